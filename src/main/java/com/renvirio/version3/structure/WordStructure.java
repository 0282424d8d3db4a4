/*
 * Represents one candidate word: its text, the pinyin initials (shengmu) and finals (yunmu) as
 * parallel strings, a frequency, a count of leading characters to hide, and an attr code from the
 * constants below. Rows are loaded through readWord into setInfo. getShowWord drops the hidden
 * prefix and then applies OpenCC conversion, and that shown text drives equals, toString and the
 * width estimate. Deletion from table ci matches on word, sheng, yun and attr, and runs either at
 * once or queued on the SQLBuffer transaction.
 */
package com.renvirio.version3.structure;

import android.database.Cursor;
import android.support.annotation.Nullable;

import com.renvirio.lib.base.ObjectBuffer;
import com.renvirio.lib.pinyin.PYInformation;
import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.sql.ciku.SQLChineseManager;

public class WordStructure implements Cloneable {
    public static final int ORIGIN = 0;// 原数据
    public static final int AUTO_CREATE = 1;// 自动生成的候选
    public static final int SELF_CREATE = 2;// 造词分词成功的词组
    public static final int IMPORT_WORD = 3;// 导入词库标记
    public static final int SENTENCE = 4;// 句子标记
    public static final int CUT_WORD = 5;// 截断标记
    public static final int CONTACT = 6;// 贴词标记

    private static ObjectBuffer<WordStructure> wordStructureBuffer = new ObjectBuffer<>(WordStructure.class, 20);
    private int frequent;
    private int hideNumber = 0;
    private int attr = 0;
    private String shengmu;
    private String word;
    private String yunmu;

    public WordStructure() {
        shengmu = "";
        word = "";
        yunmu = "";
    }

    public WordStructure(WordStructure structure) {
        setInfo(structure.getWord(),
                structure.getShengmu(),
                structure.getYunmu(),
                structure.getFrequent(),
                structure.getHideNumber(),
                structure.getAttr());
    }

    public static WordStructure Obtain() {
        return wordStructureBuffer.obtain();
    }

    public static void Recycle() {
        wordStructureBuffer.recycle();
    }

    @Override
    public WordStructure clone() {
        return new WordStructure(this);
    }

    public WordStructure readWord(Cursor cursor,int hideNumber) {
        int attr = 0;
        // attr comes from the sixth column only when the cursor has more than five; otherwise it
        // stays 0 (ORIGIN).
        if(cursor.getColumnCount()>5)
            attr = cursor.getInt(5);
        return setInfo(
                cursor.getString(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getInt(3),
                hideNumber,attr);
    }

    public void deleteSelfImmediately() {
        StringBuilder stringBuilder = getDeleteCommand();
        if(stringBuilder==null)
            return;
        // SQLChineseManager.isWritingDataBase is raised only for the duration of this direct
        // write.
        SQLChineseManager.isWritingDataBase = true;
        SQLBuffer.getSqlCikuHelper().getWritableDatabase().
                execSQL(stringBuilder.toString());
        SQLChineseManager.isWritingDataBase = false;
    }

    public void deleteSelfDelay() {
        StringBuilder stringBuilder = getDeleteCommand();
        if(stringBuilder==null)
            return;

        SQLBuffer.getTransaction().addOperation(stringBuilder.toString());
    }

    @Nullable
    private StringBuilder getDeleteCommand() {
        StringBuilder stringBuilder = new StringBuilder();
        // Words shorter than two characters are never deleted; both delete paths do nothing for
        // them.
        if(getWord().length()<2)
            return null;
        return stringBuilder.append("delete from ci where ").append(selfQuaryCondition()).append(";");
    }

    public WordStructure setInfo(String word, String shengmu, String yunmu, int frequent, int hideNumber,int attr) {
        this.word = word;
        this.shengmu = shengmu;
        this.yunmu = yunmu;
        this.frequent = frequent;
        this.hideNumber = hideNumber;
        this.attr = attr;
        return this;
    }

    public int getLengthForShow(){
        // Example: 3 characters give 2.7 + 0.75 = 3.45, which is 3; 1 character gives 1.65, which
        // is 1; an empty word gives 0.
        return (int)(getShowWord().length()*0.9+0.75);
    }

    public String getWord() {
        return word;
    }

    public WordStructure setWord(String word) {
        this.word = word;
        return this;
    }

    public String getShengmu() {
        return shengmu;
    }

    public String getYunmu() {
        return yunmu;
    }

    public int getFrequent() {
        return frequent;
    }

    public void setFrequent(int frequent) {
        this.frequent = frequent;
    }

    public int getHideNumber() {
        return hideNumber;
    }

    public void setAttr(int attr){
        this.attr=attr;
    }

    public int getAttr(){
        return attr;
    }

    public String getShowWord(){
        return OpenCC.Convert(getWordAfterHide());
    }

    public String getWordAfterHide(){
        if (hideNumber==0){
            return word;
        }
        // For "abcd" with hideNumber 1 the result is "bcd". A hideNumber equal to the length gives
        // an empty string, as does one greater than the length.
        if(hideNumber>word.length())
            return "";
        return word.substring(hideNumber,word.length());
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof WordStructure))
            return false;
        WordStructure w2 = (WordStructure) o;
        // Pinyin and frequency are ignored, so two words with the same shown text and attr compare
        // equal.
        return w2.getShowWord().equals(getShowWord())&&w2.getAttr()==getAttr();
    }

    public String toString(){
        return getShowWord();
    }

    public WordStructure cut(int i){
        WordStructure s =new WordStructure();
        // Needs shengmu and yunmu to be at least i characters long, one per character, or
        // substring throws. The piece keeps hideNumber and frequency and is marked CUT_WORD.
        s.setWord(word.substring(0,i));
        s.shengmu = shengmu.substring(0,i);
        s.yunmu = yunmu.substring(0,i);
        s.hideNumber = hideNumber;
        s.frequent = frequent;
        s.attr = CUT_WORD;
        return s;
    }

    public boolean isAutoGenerete(){
        // True only for CUT_WORD pieces from cut, not for AUTO_CREATE.
        return attr==CUT_WORD;
    }

    public String toOutputFormatString() {
        String str = PYInformation.reversal(getShengmu(), getYunmu());
        // Returns "" when the pinyin cannot be rebuilt; otherwise the pinyin, a space, and the
        // shown word.
        if(str==null)
            return "";
        return str+" "+getShowWord();
    }

    // 单引号转义,防止内容破坏SQL语句
    public String selfQuaryCondition(){
        // Matches on the stored word, so any hidden prefix is part of the condition. attr is
        // numeric and left unquoted.
        return " str = '"+getWord().replace("'", "''")+"' " +
                "and sheng ='"+getShengmu().replace("'", "''")+"' " +
                "and yun = '"+getYunmu().replace("'", "''")+"' " +
                "and attr ="+getAttr();
    }
}
