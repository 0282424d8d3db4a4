/*
 * Expands a typed pinyin sequence into every sequence reachable through the enabled fuzzy pairs,
 * and builds shengmu and yunmu query strings. For each syllable, analyzeBlurPinYin gets the
 * variants from getBlurPinyinOrBiHuas. getMultiCopy then clones the groups and appendBlurPinYin
 * gives each group one variant. initPinYin fills static InfoUnit buffers.
 */
package com.renvirio.lib.queryinf;

import android.support.annotation.NonNull;

import com.renvirio.lib.base.IPinyinOrBiHua;
import com.renvirio.lib.base.UnitStructure;
import com.renvirio.lib.bihua.BiHua;
import com.renvirio.lib.main.PinYinOrBiHuaVectors;
import com.renvirio.lib.pinyin.BlurPinYinPair;
import com.renvirio.lib.pinyin.BlurPinYins;
import com.renvirio.lib.pinyin.PYInformation;
import com.renvirio.lib.pinyin.Pinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BlurPinYInQueryInfo {
    /**
     * These fields are static, so every instance shares these buffers; initPinYin copies their
     * text into sheng and yun before returning.
     */
    static InfoUnit shengUnit = new InfoUnit();
    static InfoUnit yunUnit = new InfoUnit();
    String sheng;
    String yun;


    /**
     * When the vector starts with pinyin, BlurPinYins.HasBlur() must be true, because
     * getBlurPinyinOrBiHuas dereferences the published pairs.
     */
    public static List<PinYinOrBiHuaVectors> analyzeBlurPinYin(PinYinOrBiHuaVectors pinYinOrBiHuaVectors) {
        PinYinOrBiHuaVectors origin = new PinYinOrBiHuaVectors() {
            @Override
            protected void onSetFocusSub() {

            }
        };
        //初始化一组PinYinOrBiHuaVectors为缓存
        List<PinYinOrBiHuaVectors> last = new ArrayList<>();
        //最原始的那个Vector，
        last.add(origin);

        //每个unit
        List<IPinyinOrBiHua> units;
        Vector<IPinyinOrBiHua> vector = pinYinOrBiHuaVectors.getVector();

        // Trace with two syllables that have one variant each: the groups grow 1 to 2 to 4 and end
        // as [a,b], [a',b], [a,b'], [a',b'].
        for (int index = 0; index < vector.size(); index++) {
            IPinyinOrBiHua unit = vector.get(index);
            // A stroke ends the expansion; that unit and everything after it are left out of every
            // group.
            if (unit instanceof BiHua) break;//模糊音不响应笔画的情况下遇到笔画就结束了。
            List<PinYinOrBiHuaVectors> next;
            // The limit is tested before expanding, so the step that crosses 64 can still multiply
            // the list by up to four.
            if (last.size() < 64) {
                //得到解析好的模糊音们
                units = getBlurPinyinOrBiHuas(unit);
                //将二维的缓存解析为[0][0],[1][0],[0][1],[1][1],
                next = getMultiCopy(last, units);

            } else {
                //缓存已达64组，不再展开模糊音
                units = new ArrayList<>();
                // A single entry makes appendBlurPinYin add the unchanged unit to every group, so
                // all groups keep the same length.
                units.add(unit);//防止遍历到空导致崩溃
                next = last;
            }

            // This must run after getMultiCopy. The copies are taken before this unit is appended,
            // and the first entries of next are the same objects as last.
            appendBlurPinYin(last, units, next);
            last = next;
        }
        //这个0永远是初始化的那个
        last.remove(0);
        return last;
    }

    /**
     * 将解析出的模糊音依次追加到二维缓存中对应的各组里
     */
    private static void appendBlurPinYin(List<PinYinOrBiHuaVectors> origin, List<IPinyinOrBiHua> units, List<PinYinOrBiHuaVectors> last) {
        for (int str_index = 0; str_index < units.size(); str_index++) {
            IPinyinOrBiHua unit = units.get(str_index);
            for (int or_index = 0; or_index < origin.size(); or_index++) {
                last.get(origin.size() * str_index + or_index).add(unit);
            }
        }
    }

    /**
     * 保留原有各组，并按模糊音的个数额外复制（个数-1）份
     *
     * @param units 解析之后的模糊音
     */
    @NonNull
    private static List<PinYinOrBiHuaVectors> getMultiCopy(List<PinYinOrBiHuaVectors> first, List<IPinyinOrBiHua> units) {
        List<PinYinOrBiHuaVectors> result = new ArrayList<>();
        result.addAll(first);//原始[0]是要有的

        for (int j = 1; j < units.size(); j++) {//看units的size来确实是否需要多copy，并且第一个[0]不需要copy
            for (int i = 0; i < first.size(); i++) {//看原始[0]的size，
                result.add(first.get(i).Copy());
            }
        }
        return result;
    }

    /**
     * 返回原拼音以及按已启用的模糊音规则得到的、声韵搭配合法的拼音
     */
    @NonNull
    public static List<IPinyinOrBiHua> getBlurPinyinOrBiHuas(IPinyinOrBiHua pinYinOrBiHua) {

        UnitStructure oneShengBlur = null;
        UnitStructure oneYunBlur = null;
        // Each pair is tried on the shengmu first; on a match, continue skips that pair's yunmu
        // test. For each part, the earliest enabled pair wins.
        for (BlurPinYinPair pair : BlurPinYins.getBlurPinYinPairs().getBlurPinYinPairsList()) {
            if (oneShengBlur == null) {
                UnitStructure blurPinYin = pair.getBlurPinYin(pinYinOrBiHua.getShengMu());
                if (blurPinYin != null) {
                    oneShengBlur = blurPinYin;
                    continue;
                }
            }
            if (oneYunBlur == null) {
                UnitStructure blurPinYin = pair.getBlurPinYin(pinYinOrBiHua.getYunMu());
                if (blurPinYin != null)
                    oneYunBlur = blurPinYin;
            }
            if (oneShengBlur != null && oneYunBlur != null)
                break;
        }
        List<IPinyinOrBiHua> units = new ArrayList<>();
        units.add(pinYinOrBiHua);

        // E.g. with zh/z and ang/an enabled, zh+ang yields zh+ang, z+ang, zh+an and z+an, each new
        // one kept only if isYunSuitSheng accepts it.
        if (oneShengBlur != null) {
            if (PYInformation.isYunSuitSheng(oneShengBlur, pinYinOrBiHua.getYunMu())) {
                IPinyinOrBiHua u = new Pinyin();
                u.setYunMu(pinYinOrBiHua.getYunMu());
                u.setShengMu(oneShengBlur);
                units.add(u);
            }
        }
        if (oneYunBlur != null) {
            if (PYInformation.isYunSuitSheng(pinYinOrBiHua.getShengMu(), oneYunBlur)) {
                IPinyinOrBiHua u = new Pinyin();
                u.setShengMu(pinYinOrBiHua.getShengMu());
                u.setYunMu(oneYunBlur);
                units.add(u);
            }

        }
        if (oneShengBlur != null && oneYunBlur != null) {
            boolean yunSuitSheng = PYInformation.isYunSuitSheng(oneShengBlur, oneYunBlur);
            if (yunSuitSheng) {
                IPinyinOrBiHua u = new Pinyin();
                u.setShengMu(oneShengBlur);
                u.setYunMu(oneYunBlur);
                units.add(u);
            }

        }
        return units;
    }

    public BlurPinYInQueryInfo initPinYin(PinYinOrBiHuaVectors pinYinOrBiHuaVectors) {
        shengUnit.clear();
        yunUnit.clear();
        // Takes index+1 leading units, e.g. index 2 covers the first three; index -1 yields empty
        // strings.
        int index = pinYinOrBiHuaVectors.getIndex();
        for (IPinyinOrBiHua pinYinOrBiHua : pinYinOrBiHuaVectors.getVector()) {
            if (index < 0) break;
            shengUnit.appandInfo(pinYinOrBiHua.getShengMu());
            yunUnit.appandInfo(pinYinOrBiHua.getYunMu());
            index--;
        }
        sheng = shengUnit.toString();
        yun = yunUnit.toString();
        return this;
    }

    public String getSheng() {
        return this.sheng;
    }

    public String getYun() {
        return this.yun;
    }


}
