/*
 * Turns query cursors into WordStructure entries in a candidate list and triggers their display
 * through GUIHandler. Subclasses override hooks to build the entries and to adjust the list before
 * it is shown. Callers pass a cursor already moved to its first row, and each put method reads
 * from that row onward. putSomeWordsToPool closes the cursor it receives; the other two put
 * methods leave it open.
 */
package com.renvirio.version3.sql.core;

import android.database.Cursor;

import com.renvirio.version3.handler.GUIHandler;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.structure.WordStructure;

import java.util.List;

public class SQLManagerCore {
    /**
     * widthOfCandidate accumulates across calls: each added word contributes its show length times
     * InformationCenter.fontWidth, capped at candidateWidth-1. Example: with candidateWidth 600
     * and fontWidth 30, show length 5 adds 150, while show length 25 would add 750 and is capped
     * at 599. Once the total passes candidateWidth or the list holds more than 20 items, the words
     * are shown and the method returns early.
     */
    public int putSomeWordsToPool(Cursor cursor, List<WordStructure> wordStructures, int lengthOfContent, int widthOfCandidate, int threadID) {
        boolean isGettingSomeWords=(widthOfCandidate<InformationCenter.candidateWidth);
        WordStructure wordStructure;
        int dlt;
        if(isGettingSomeWords){//如果的确需要获得一些项目（以最终占用宽度大小为标准）
            do {
                wordStructure= accessCursorAndGenerateWordStructure(false, cursor, lengthOfContent);
                // Entries in this branch come from WordStructure.Obtain, so a rejected one leads
                // to WordStructure.Recycle.
                if (!wordStructures.add(wordStructure))//如果加入失败
                    WordStructure.Recycle();//则说明该项目不被需求，被回收利用
                else{
                    dlt=(int) (wordStructure.getLengthForShow()* InformationCenter.fontWidth);//计算显示出该词汇需要的长度
                    widthOfCandidate+=dlt>InformationCenter.candidateWidth?InformationCenter.candidateWidth-1:dlt;
                    if(widthOfCandidate>InformationCenter.candidateWidth||wordStructures.size()>20){//如果占用的宽度已经超过了设定的最大宽度，那么退出，不再下一步的获取该content的所有词
                        showWords(threadID);
                        cursor.close();
                        return widthOfCandidate;
                    }
                }

            } while (cursor.moveToNext());//游标指向下一个
        }else{
            //直到成功加入一个词为止
            while(!wordStructures.add(accessCursorAndGenerateWordStructure(true, cursor, lengthOfContent))&&cursor.moveToNext()){
            }
        }

        cursor.close();
        return widthOfCandidate;//表示占用的宽度
    }

    public void showWords(int threadID) {
        beforeShowWords();
        GUIHandler.showWordsInMainThread(threadID);
    }

    protected void beforeShowWords() {

    }

    /**
     * isNeedToGenerate true builds a new WordStructure; false takes one from WordStructure.Obtain.
     */
    protected WordStructure accessCursorAndGenerateWordStructure(boolean isNeedToGenerate, Cursor cursor, int lengthOfContent) {
        WordStructure wordStructure=null;
        if(isNeedToGenerate)
            wordStructure=new WordStructure().readWord(cursor,lengthOfContent);
        else
            wordStructure=WordStructure.Obtain().readWord(cursor,lengthOfContent);
        return wordStructure;
    }



    /**
     * Adds rows from the current one onward until the cursor ends or the list reaches
     * InformationCenter.MAX_WORD_NUMBER; the check runs after each add, so at least one row is
     * always added.
     */
    public void putAllWordsToPool(Cursor cursor, List<WordStructure> wordStructures, int lengthOfContent) {
        do {
            wordStructures.add( accessCursorAndGenerateWordStructure(true, cursor, lengthOfContent));
        } while (cursor.moveToNext()&&wordStructures.size()<InformationCenter.MAX_WORD_NUMBER);
    }
    /**
     * Runs beforeShowWords and the runnable once, when the list first reaches
     * shouldDoSomeThingWordCount; if it already had that many items, they never run. Example: with
     * a count of 10 and 7 items, they run after the third add.
     */
    public void putAllWordsToPoolAndDoSomeThing(Cursor cursor, List<WordStructure> wordStructures, int shouldDoSomeThingWordCount , Runnable runnable) {
        boolean isDoingSomeThing =wordStructures.size()>=shouldDoSomeThingWordCount;
        do {
            wordStructures.add(accessCursorAndGenerateWordStructure(true,cursor,0));
            if(!isDoingSomeThing &&wordStructures.size()>=shouldDoSomeThingWordCount){
                beforeShowWords();
                if(runnable!=null)
                    runnable.run();
                isDoingSomeThing =true;
            }
        } while (cursor.moveToNext()&&wordStructures.size()<InformationCenter.MAX_WORD_NUMBER);
    }
}
