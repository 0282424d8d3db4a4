package com.zqc.opencc.android.lib;

/**
 * Stand-in for the OpenCC Android library's conversion kinds: only simplified to traditional is used.
 */
public enum ConversionType {
	S2T
}
