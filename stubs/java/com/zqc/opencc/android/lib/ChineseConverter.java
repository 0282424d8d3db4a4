package com.zqc.opencc.android.lib;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * Stand-in for the OpenCC Android library's converter, handing on to opencc4j.
 */
public class ChineseConverter {
	public static String convert(String text, ConversionType type, Context context) {
		// S2T is the only conversion kind
		return ZhConverterUtil.toTraditional(text);
	}
}
