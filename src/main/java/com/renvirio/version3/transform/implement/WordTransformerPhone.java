package com.renvirio.version3.transform.implement;

import android.util.Log;

import com.renvirio.version3.transform.base.ISQLiteIO;
import com.renvirio.version3.transform.base.WordTransformerBase;

public class WordTransformerPhone extends WordTransformerBase {
	public WordTransformerPhone(ISQLiteIO sqlIO) {
		super(sqlIO);
	}

	/**
	 * The insert form is logged only when s holds at least four comma-separated fields; plain
	 * messages are logged as they are.
	 */
	@Override
	public void printLog(String s) {
		Log.i("Tran", s);
		if (s.split(",").length >= 4)
			Log.i("Tran", WordTransformerBase.transformToInsertSQl(s, ","));
	}
}
