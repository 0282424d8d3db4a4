/*
 * Gives the inherited setter logic a BoardSQLHelper, so it works on the board database.
 */
package com.renvirio.version3.sql;

import android.content.Context;

import com.renvirio.version3.sql.core.SQLSeterCore;

public class BoardSeter extends SQLSeterCore {
	public BoardSeter(Context context) {
		setSqlHelper(new BoardSQLHelper(context));
	}
}
