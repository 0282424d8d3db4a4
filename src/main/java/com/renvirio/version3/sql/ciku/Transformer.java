/*
 * Splits one dictionary line into a word and its pinyin syllables, then converts the syllables
 * into initial and final strings with PYTranformer. Callers set the line, separators and indexes,
 * call invoke, and check isCanNotTransform before reading getWord, getShengMu, getYunMu and
 * getSpeString. Both separators go to String.split, so they are read as regular expressions.
 */
package com.renvirio.version3.sql.ciku;

import android.support.annotation.NonNull;

import com.renvirio.lib.pinyin.PYTranformer;

public class Transformer {
    private PYTranformer pyTranformer=new PYTranformer();
    private boolean canNotTransfrom;
    private int pyIndex=0,wordIndex=1;
    private StringBuilder speString=new StringBuilder();

    public void setPyIndex(int i){
        pyIndex=i;
    }
    public void setWordIndex(int i){
        wordIndex=i;
    }

    private String firstSign,secondSign,line;
    public void setFirstSign(String s){
        firstSign=s;
    }
    public void setSecondSign(String s){
        secondSign=s;
    }

    /**
     * Clearing speString here matters because invoke only ever appends to it.
     */
    public void setLine(String line){
        this.line=line;
        speString.setLength(0);
    }

    boolean isCanNotTransform(){
        return canNotTransfrom;
    }
    private String[] shengMuAndYunMu;
    private String word;

    public String getWord() {
        return word;
    }

    public String getShengMu(){
        return shengMuAndYunMu[0];
    }
    public String getYunMu(){
        return shengMuAndYunMu[1];
    }
    public StringBuilder getSpeString(){
        return speString;
    }

    /**
     * Example: the line "ni'hao 你好" with first sign " ", second sign "'", pyIndex 0 and wordIndex
     * 1 gives the word "你好" and the syllables {"ni","hao"}; the lengths match, so conversion goes
     * ahead. It fails when there are fewer than two fields, an index is past the end, the word has
     * one character, the syllable count differs from the word length, or PYTranformer returns
     * null.
     */
    public Transformer invoke(){//可能的话, 解析出该行的词和拼音
        String[] split = line.split(firstSign);//将该行按一级分隔符分开
        String[] pinyins;//拼音字符串
        int length=split.length;
        if (length < 2||length<=wordIndex||length<=pyIndex){
            canNotTransfrom = true;
            return this;
        }else{
            canNotTransfrom=false;
        }
        word = split[wordIndex];//词
        pinyins = split(split[pyIndex], secondSign);//拼音
        if (word.length() != pinyins.length||word.length() < 2) {
            canNotTransfrom = true;//转化失败
            return this;
        }
        shengMuAndYunMu = pyTranformer.tranformPYs(pinyins);
        if(shengMuAndYunMu==null){
            canNotTransfrom=true;
            return this;
        }
        // When the initials string contains "0", initials and finals are joined into speString;
        // otherwise speString stays empty.
        if(shengMuAndYunMu[0].contains("0"))//如果有0，需要标识出来
            speString.append(shengMuAndYunMu[0])
                    .append(shengMuAndYunMu[1]);
        canNotTransfrom = false;//可以成功转化
        return this;
    }

    /**
     * Drops one leading separator, so "'ni'hao" yields {"ni","hao"} and not an empty first
     * element; only the separator's first character is compared.
     */
    @NonNull
    private String[] split(String pinyinLine, String separator){//防止出现数组越界
        if(pinyinLine.length()>0&&pinyinLine.charAt(0)==separator.charAt(0))//如果第一个字符是分隔符，
            pinyinLine=pinyinLine.substring(1);
        return pinyinLine.split(separator);
    }
}
