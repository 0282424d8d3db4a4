/*
 * Describes a query for a typed vector: per-position shengmu and yunmu InfoUnits, a combined
 * specialString, a stroke count and a focus index. Obtain takes an instance from an ObjectBuffer
 * and resets it, and toQueryInformation fills it. generateToNewByIndex cuts a separate copy down
 * to the focus index.
 */
package com.renvirio.lib.queryinf;

import android.support.annotation.NonNull;

import com.renvirio.lib.base.IPinyinOrBiHua;
import com.renvirio.lib.base.ObjectBuffer;
import com.renvirio.lib.bihua.BiHua;
import com.renvirio.lib.main.PinYinOrBiHuaVectors;

import java.util.List;

public class QueryInfoStructure {
    InfoUnit shengInfo = new InfoUnit();
    InfoUnit yunInfo = new InfoUnit();
    StringBuilder specialString = new StringBuilder();
    PinYinOrBiHuaVectors pinYinOrBiHuaVectors;
    private static ObjectBuffer<QueryInfoStructure> QueryInfoStructureBuffer = new ObjectBuffer<>(QueryInfoStructure.class,2);
    //这个用于惰性聚焦触发查询同样内容的。
    private int index = -1;
    //双拼时的输出声母标记位
    private boolean isQueryForSub = false;

    public int biHuaNumber() {
        return biHuaNumber;
    }

    private int biHuaNumber = 0;

    public PinYinOrBiHuaVectors getPinYinOrBiHuaVectors() {
        return pinYinOrBiHuaVectors;
    }

    public static QueryInfoStructure Obtain() {
        // Every field is reset so a recycled instance carries nothing over from its last query.
        QueryInfoStructure queryInfoStructure = QueryInfoStructureBuffer.obtain();
        queryInfoStructure.shengInfo.clear();
        queryInfoStructure.yunInfo.clear();
        queryInfoStructure.specialString.setLength(0);
        queryInfoStructure.index=-1;
        queryInfoStructure.isQueryForSub=false;
        queryInfoStructure.biHuaNumber =0;
        queryInfoStructure.pinYinOrBiHuaVectors =null;
        return queryInfoStructure;
    }

    public static QueryInfoStructure toQueryInformation(PinYinOrBiHuaVectors pinYinOrBiHuaVectors) {
        QueryInfoStructure queryInfoStructure = Obtain();
        queryInfoStructure.pinYinOrBiHuaVectors = pinYinOrBiHuaVectors;
        StringBuilder shengMuBuilder = new StringBuilder();
        StringBuilder yunMuBuilder = new StringBuilder();
        // The loop stops at the first stroke and stores the vector's stroke counter; only the
        // pinyin units before it enter the InfoUnits.
        for (IPinyinOrBiHua pinYinOrBiHua : pinYinOrBiHuaVectors.getVector()) {
            if (pinYinOrBiHua instanceof BiHua){
                queryInfoStructure.biHuaNumber = pinYinOrBiHuaVectors.getBiHuaCounter();
                break;
            } else {
                shengMuBuilder.append(queryInfoStructure.shengInfo.appandInfo(pinYinOrBiHua.getShengMu()));
                yunMuBuilder.append(queryInfoStructure.yunInfo.appandInfo(pinYinOrBiHua.getYunMu()));
            }
        }
        // All shengmu characters come first, then all yunmu characters, so the length is twice the
        // pinyin count, which subHalfString relies on. Empty parts add their store character here,
        // not '?'.
        queryInfoStructure.specialString.append(shengMuBuilder).append(yunMuBuilder);
        // index stays -1 unless the vector reports a focused sub-position.
        if (pinYinOrBiHuaVectors.isFocusSub())
            queryInfoStructure.setIndex(pinYinOrBiHuaVectors.getIndex());
        return queryInfoStructure;
    }

    @NonNull
    private static String subHalfString(int index, StringBuilder stringBuilder) {
        // Keeps the first index characters of each half; e.g. "abcxyz" with index 2 gives "abxy".
        int halfLength = stringBuilder.length()>>1;
        return stringBuilder.substring(0,index)+stringBuilder.
                substring(halfLength,halfLength+index);
    }

    public InfoUnit getShengInfo() {
        return shengInfo;
    }

    public InfoUnit getYunInfo() {
        return yunInfo;
    }

    public StringBuilder getSpecialString() {
        return specialString;
    }

    public void setSpecialString(StringBuilder specialString) {
        this.specialString = specialString;
    }

    public boolean isCompletePY() {
        return !isShengUnknowInside() && !yunInfo.isUnknowInside;
    }

    public boolean isShengUnknowInside() {
        return shengInfo.isUnknowInside;
    }

    /**
     * Counts the pinyin units before any stroke, one shengmu character per unit.
     */
    public int length() {
        return this.shengInfo.getString().length();
    }

    public static List<PinYinOrBiHuaVectors> ForTestAnalyzeBlurPinYin(PinYinOrBiHuaVectors pinYinOrBiHuaVectors) {
        return BlurPinYInQueryInfo.analyzeBlurPinYin(pinYinOrBiHuaVectors);
    }
    public static List<IPinyinOrBiHua> ForTestGetBlurPinyinOrBiHuas(IPinyinOrBiHua pinYinOrBiHua) {
        return BlurPinYInQueryInfo.getBlurPinyinOrBiHuas(pinYinOrBiHua);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isQueryForSub() {
        // This is a read-and-clear: a second call returns false until setIsQueryForSub(true) runs
        // again.
        boolean isQueryForSub = this.isQueryForSub;
        this.isQueryForSub=false;
        return isQueryForSub;
    }

    public void setIsQueryForSub(boolean isQueryForSub) {
        this.isQueryForSub = isQueryForSub;
    }

    public boolean isCompletePYByIndex(){
        // -1 means no focus index, which is reported as incomplete.
        if (this.index==-1)
            return false;
        return !shengInfo.isHaveUnknewBeforeIndex(index)&&!yunInfo.isHaveUnknewBeforeIndex(index);
    }

    public QueryInfoStructure generateToNewByIndex() {
        // Only values below -1 return this; -1 itself passes and produces an empty structure,
        // since every prefix length is then zero.
        if (index<-1) return this;
        // Built with new rather than Obtain, so the copy keeps biHuaNumber 0, index -1 and no
        // vectors.
        QueryInfoStructure queryInfoStructure = new QueryInfoStructure();

        queryInfoStructure.shengInfo = shengInfo.generateToNewByIndex(index);
        queryInfoStructure.yunInfo = yunInfo.generateToNewByIndex(index);
        queryInfoStructure.specialString.append(subHalfString(index+1,specialString));
        return queryInfoStructure;
    }
}
