/*
 * Opens the board database at schema version 2 through SQLHelperCore; first creation makes one
 * table s of name and integer value pairs, and upgrading changes nothing.
 */
package com.renvirio.version3.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renvirio.version3.sql.core.DataBaseInfo;
import com.renvirio.version3.sql.core.SQLHelperCore;

public class BoardSQLHelper extends SQLHelperCore {
	public BoardSQLHelper(Context context) {
		super(context, DataBaseInfo.BOARD, null, 2);
	}

	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE s(name text,value integer);";
		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
