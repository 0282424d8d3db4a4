/*
 * Looks up English candidates in the en table by range and fills the shared word pool through the
 * SQLManagerCore logic, which then shows them. getSomeWords fetches a small batch for typing and
 * records the latest input. Before display, that input is put at the head of the pool whenever the
 * first candidate is not exactly the input. getAllWordsWithoutMultiThread fetches a larger batch.
 * Both query the original text first and, if lowercasing changes it, query again with the
 * lowercased text into the same list.
 */
package com.renvirio.version3.sql.ciku;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.renvirio.lib.main.SQLCommander;
import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.handler.EnglishHandler;
import com.renvirio.version3.information.ControlInfoCenter;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.sql.core.SQLManagerCore;
import com.renvirio.version3.structure.EnglishWordStructure;
import com.renvirio.version3.structure.WordStructure;

import java.util.List;

public class SQLEnglishManager extends SQLManagerCore {
    private static String newestContent;
    /**
     * This single instance supplies the overridden hooks that the static methods rely on; those
     * hooks read newestContent.
     */
    private static SQLManagerCore managerCore=new SQLEnglishManager();
    /**
     * newestContent is stored before the thread check, so even a call from a stale thread updates
     * the text used for the placeholder; such a call then returns at once without touching the
     * pool.
     */
    public static boolean getSomeWords(String content, int threadID){
        newestContent=content;//用于 插入未知英文单词时使用
        if(threadID!= ControlInfoCenter.ThreadID)
            return true;

        List<WordStructure> wordStructures= WordBuffer.shiftWordPool();
        int widthOfCandidate=0;
        int count=0;
        String lowerContent;
        StringBuilder sb;
        Cursor cursor;
        SQLiteDatabase database;
        // At most two passes: "Hello" queries "Hello" and then "hello", while "hello" stops after
        // one pass.
        while(count<2){
            sb=generateSQLCommand(content, 20);//在数据库中查找content相关的词
            database = SQLBuffer.getSqlCikuHelper().getWritableDatabase();
            cursor = database.rawQuery(sb.toString(), null);
            if (cursor.moveToNext()) {//游标指向下一个
                // The width returned by the first pass is fed into the second, so the limit
                // applies to the combined candidates of both passes.
                widthOfCandidate=managerCore.putSomeWordsToPool(cursor, wordStructures, content.length(),widthOfCandidate,threadID);
            }
            cursor.close();
            lowerContent=content.toLowerCase();
            if(lowerContent.equals(content))//如果content全部小写了 则退出。 否则，尝试大写到小写的转换
                break;
            count++;
            content=lowerContent;//转成小写形式
        }
        // When the width limit was crossed, putSomeWordsToPool has already shown the words, so
        // they are shown here only when the total width stayed under the limit.
        if(widthOfCandidate<InformationCenter.candidateWidth) //只有占用的windth宽度小于给定时，才在此显示候选词
            managerCore.showWords(threadID);
        return true;

    }

    /**
     * Selects rows whose str is at least content and below the bound from
     * SQLCommander.getUpString, highest fre first and then by str, with at most count rows. Quotes
     * are doubled in both bounds.
     */
    @NonNull
    public static StringBuilder generateSQLCommand(String content, int count) {
        return new StringBuilder("select * from en where str >='")
                .append(content.replace("'","''")).append("'")//单引号需转义
                .append(" and str <'")
                .append(SQLCommander.getUpString(content).replace("'","''"))
                .append("' order by fre desc, str ")
                .append(" limit ")
                .append(count)
                .append(";");
    }

    /*获得所有的以content开头的词*/
    public static void getAllWords(EnglishHandler handler){
        String content=handler.toString();
        getAllWordsWithoutMultiThread(content);
    }

    /**
     * Uses the same two-pass case handling as getSomeWords, but with up to 256 rows per query, no
     * thread check and no width limit; putAllWordsToPool also stops at
     * InformationCenter.MAX_WORD_NUMBER.
     */
    public static boolean getAllWordsWithoutMultiThread(String content) {
        List<WordStructure> wordStructures=WordBuffer.shiftWordPool();
        String lowerContent;
        Cursor cursor;
        StringBuilder sb;
        SQLiteDatabase database;
        int j=0;
        while(j<2){
            sb=generateSQLCommand(content, 256);
            database = SQLBuffer.getSqlCikuHelper().getWritableDatabase();
            cursor = database.rawQuery(sb.toString(), null);
            if (cursor.moveToNext())//游标指向下一个
                managerCore.putAllWordsToPool(cursor,wordStructures,content.length());
            cursor.close();

            lowerContent=content.toLowerCase();
            if(lowerContent.equals(content))//如果content全部小写了 则退出。 否则，尝试大写到小写的转换
                break;
            j++;
            content=lowerContent;//转成小写形式
        }
        return true;
    }
    @Override
    protected void beforeShowWords(){
        super.beforeShowWords();
        insertTheNewestContentIfNoSuitableWord();
    }

    @Override
    protected WordStructure accessCursorAndGenerateWordStructure(boolean isNeedToGenerate, Cursor cursor, int lengthOfContent) {
        return new EnglishWordStructure().readWord(cursor,lengthOfContent);
    }

    /**
     * For example, typing "qwz" when the first candidate is "qwerty" puts an entry for "qwz" at
     * the head; an empty pool also gets one.
     */
    private void insertTheNewestContentIfNoSuitableWord() {
        WordStructure newWord;
        String firstWord;
        List<WordStructure> wordStructures= WordBuffer.getWordPool();
        firstWord=wordStructures.size()!=0? wordStructures.get(0).getWord():null;
        if(isNeedToInsertTheNewsetContent(firstWord)) {//如果当前词未包含在数据库中
            newWord=new EnglishWordStructure().setInfo(newestContent,"","",0,
                    newestContent.length(),1);//占位用的词
            WordBuffer.toTheHead(newWord);
        }
    }

    /**
     * True when the pool is empty or its first word differs from newestContent; the comparison is
     * case-sensitive.
     */
    private boolean isNeedToInsertTheNewsetContent(String firstWord) {
        return !(firstWord !=null&&firstWord.equals(newestContent));
    }

    /**
     * New words get only str and fre 200; the other columns are left to the table's defaults.
     */
    public static void creatNewWord(WordStructure wordStructure){
        SQLiteDatabase writableDatabase=SQLBuffer.getSqlCikuHelper().getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("str",wordStructure.getWord());
        contentValues.put("fre",200);
        writableDatabase.insert("en", null, contentValues);
    }
    /**
     * Removes every en row whose str equals the word exactly.
     */
    public static void delete(WordStructure wordStructure){
        SQLBuffer.getSqlCikuHelper().getWritableDatabase().delete("en", "str=?",
                new String[]{wordStructure.getWord()});
    }
}
