/*
 * Reads a plain-text word list line by line and turns each usable line into an insert on the ci
 * table, all inside one database transaction. It counts the lines that converted and the lines
 * that did not. The constructor fixes the two separators, the index setters choose which field
 * holds the word and which the pinyin, and shoulbeReplace lists extra characters to blank out; set
 * all of these before calling importToDataBase. tranformToSQL cleans each line and passes it to
 * one shared Transformer, then formats that Transformer's results into SQL.
 */
package com.renvirio.version3.sql.ciku;

import android.database.sqlite.SQLiteDatabase;

import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.myInterface.IDealLine;
import com.renvirio.version3.provider.IOProvider;

import java.io.BufferedReader;

public class SQLCikuImporter{
    private SQLiteDatabase database;
    private Transformer transformer=new Transformer();
    private String ILLEGAL_SIGN="|";
    private String DEFAULT_SECOND_SIGN="'";
    private boolean isNeedToReplaceSign=false;
    private String firstSign,secondSign;
    private int successCount=0,failCount=0,pyIndex=0,wordIndex=1;
    private char shouldBeReplace[];
    /**
     * If the second separator is "|", it is swapped for "'" and every "|" in each line is later
     * rewritten the same way, so the Transformer only ever sees "'" in that role. database stays
     * null when SQLBuffer returns no helper.
     */
    public SQLCikuImporter(String sign1, String sign2){//读入前两个字符串,便于后期操作
        SQLCikuHelper sqlCikuHelper = SQLBuffer.getSqlCikuHelper();
        if(sqlCikuHelper!=null)
            database = sqlCikuHelper.getWritableDatabase();
        firstSign=sign1;
        secondSign=sign2;
        if(secondSign.equals(ILLEGAL_SIGN)){//如果二位分隔符等于  "|"，则后面需要修改
            isNeedToReplaceSign=true;
            secondSign=DEFAULT_SECOND_SIGN;//设置二级分隔符为"'"
        }
    }
    public int getSuccessCount() {
        return successCount;
    }

    public int getFailCount() {
        return failCount;
    }


    /**
     * true gives the pinyin field index 0 and the word field index 1; false swaps them.
     */
    public void setPYInFront(boolean isPYInFront){
        if(!isPYInFront) {
            pyIndex = 1;
            wordIndex = 0;
        }else{
            pyIndex=0;
            wordIndex=1;
        }
    }

    public void setIndex(int wordIndex,int pyIndex){
        this.wordIndex=wordIndex;
        this.pyIndex=pyIndex;
    }

    public void shoulbeReplace(String s){//这次导入可能需要将一些字符变为空格
        shouldBeReplace=s.toCharArray();//转化为字符数组，便于遍历
    }
    /*导入文本词典*/
    public void importToDataBase(final BufferedReader bufferedReader){
        // All inserts share one transaction, so either the whole file is committed or, if any line
        // throws, none of it is. successCount is then reset to 0, while failCount keeps what it
        // had counted.
        database.beginTransaction();//开始事务
        successCount=0;
        failCount=0;
        try{
            IOProvider.ReadFileByLineAndDeal(bufferedReader, new IDealLine() {
                @Override
                public void deal(String s) {
                    // Every entry imported here is stored with attr 3.
                    String sql=tranformToSQL(s, 3);
                    if(sql!=null) {
                        database.execSQL(sql);
                        successCount++;
                    }
                    else
                        failCount++;
                }
            });
            database.setTransactionSuccessful();//如果在关闭数据库之前没有执行这一步，就不应用写入操作。
        }catch(Exception e){
            successCount=0;
            e.printStackTrace();//输出报错信息
        }finally {
            database.endTransaction();
        }
    }

    /**
     * Returns null for a blank line or one the Transformer rejects; otherwise it returns an insert
     * with frequency 100 and the given attr.
     */
    public String tranformToSQL(String s, int attr){
        // Tabs become spaces only when neither separator is a tab, so a tab-separated file keeps
        // its field boundaries.
        if(!firstSign.equals("\t")&&!secondSign.equals("\t"))//当两个分隔符里面有制表符时不能用空格代替
             s=s.replace('\t',' ');
        s=s.trim();
        if (s.length() == 0)
            return null;
        if (isNeedToReplaceSign)
            s = s.replace(ILLEGAL_SIGN, DEFAULT_SECOND_SIGN);//将|变成'
        // Each listed character becomes a space before splitting, so it then behaves like a space
        // in the line.
        if(shouldBeReplace!=null){
            for(char c:shouldBeReplace){
                s=s.replace(c,' ');
            }
        }
        // The Transformer is reused for every line; setLine clears the spe text left over from the
        // previous line.
        transformer.setLine(s);
        transformer.setFirstSign(firstSign);
        transformer.setSecondSign(secondSign);
        transformer.setPyIndex(pyIndex);
        transformer.setWordIndex(wordIndex);
        transformer.invoke();
        if(transformer.isCanNotTransform())
            return null;
        StringBuilder sb=new StringBuilder();
        // Only the word has its quotes doubled; the sheng, yun and spe strings are inserted
        // exactly as the Transformer returns them.
        sb.append("insert into ci(str,sheng,yun,fre,spe,attr) values('")
                .append(transformer.getWord().replace("'","''")).append("','")//单引号需转义
                .append(transformer.getShengMu()).append("','")
                .append(transformer.getYunMu()).append("',100,'")
                .append(transformer.getSpeString()).append("',")
                .append(attr).append(");");
        return sb.toString();
    }
}
