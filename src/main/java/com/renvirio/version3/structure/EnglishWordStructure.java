/*
 * English-word variant of a candidate. It reads only the word and its frequency from a cursor,
 * shows the word as stored, and estimates its display width.
 */
package com.renvirio.version3.structure;

import android.database.Cursor;

public class EnglishWordStructure extends WordStructure {
    @Override
    public int getLengthForShow() {
        char[] chars = getShowWord().toCharArray();
        // A single character returns 1 here, because the sum below would truncate, e.g. 0.55 to 0.
        if(chars.length==1)
            return 1;
        // Widths are summed and then truncated: for "Hi", 0.75 + 0.55 = 1.3, which gives 1.
        double length = 0;
        for(char c :chars){
            // 大写字母占用长度大于小写字母
            if (c >='A'&&c<='Z') {
                length+=0.75;
            }else{
                length+=0.55;
            }
        }
        return (int)length;

    }

    @Override
    public WordStructure readWord(Cursor cursor,int hideNumber) {
        return setInfo(cursor.getString(0),
                "",
                "",
                cursor.getInt(1),
                hideNumber,0);
    }

    @Override
    public String getShowWord() {
        return getWord();
    }


}
