/*
 * Answers ISQLiteIO lookups from an Android SQLiteDatabase by querying table zi or ci for an exact
 * str match.
 */
package com.renvirio.version3.transform.implement;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvirio.version3.transform.base.CKWordStructure;
import com.renvirio.version3.transform.base.ISQLiteIO;

import java.sql.SQLException;
import java.util.Vector;

public class SQLiteIOPhone implements ISQLiteIO {
	SQLiteDatabase database;

	public SQLiteIOPhone(SQLiteDatabase sqLiteDatabase) {
		database = sqLiteDatabase;
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		return false;
	}

	@Override
	public Vector<CKWordStructure> queryZi(String w) throws SQLException {
		return query(w, "zi");
	}

	@Override
	public Vector<CKWordStructure> queryCi(String w) throws SQLException {
		return query(w, "ci");
	}

	/**
	 * tableName comes only from the two constant callers while w is bound as a parameter; columns
	 * are read by position as str, sheng, yun, fre, and spe is left empty.
	 */
	private Vector<CKWordStructure> query(String w, String tableName) throws SQLException {
		Cursor cursor = database.rawQuery("select * from " + tableName
				+ " where str = ? order by fre desc;", new String[] { w });
		Vector<CKWordStructure> result = new Vector<CKWordStructure>();
		while (cursor.moveToNext()) {
			CKWordStructure cw = new CKWordStructure(cursor.getString(0),
					cursor.getString(1), cursor.getString(2),
					cursor.getInt(3), "");
			result.add(cw);
		}
		cursor.close();
		// No rows gives null rather than an empty vector, which is how ciTransform knows to stop
		// growing a prefix.
		if (result.size() == 0)
			return null;
		return result;
	}
}
