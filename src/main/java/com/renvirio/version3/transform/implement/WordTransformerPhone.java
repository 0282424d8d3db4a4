package com.renvirio.version3.transform.implement;

import android.util.Log;

import com.renvirio.version3.transform.base.ISQLiteIO;
import com.renvirio.version3.transform.base.WordTransformerBase;

public class WordTransformerPhone extends WordTransformerBase {
	public WordTransformerPhone(ISQLiteIO sqlIO) {
		super(sqlIO);
	}

	/**
	 * s must hold at least four comma-separated fields, or the second log call throws.
	 */
	@Override
	public void printLog(String s) {
		Log.i("Tran", s);
		Log.i("Tran", WordTransformerBase.transformToInsertSQl(s, ","));
	}
}
