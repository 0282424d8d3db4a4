/*
 * Converts simplified Chinese text to traditional through the OpenCC converter whenever the global
 * traditional flag is set, and otherwise returns the input unchanged. init must be given a Context
 * before the first conversion.
 */
package com.renvirio.version3.structure;

import android.content.Context;

import com.renvirio.version3.sql.ciku.SQLCikuSeter;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

public class OpenCC {
    static Context context;
    static Object[]lock = new Object[]{};
    public static void init(Context context){
        OpenCC.context = context;
    }
    public static String Convert(String content){
        if(SQLCikuSeter.isUsingTraditional){
            // All conversions share one lock, so they run one at a time.
            synchronized (lock) {
                return ChineseConverter.convert(content, ConversionType.S2T, context);
            }
        }
        return content;
    }
}
