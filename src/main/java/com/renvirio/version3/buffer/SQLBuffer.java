/*
 * Holds the shared database helper and transaction for the word tables, plus a per-table cache of
 * the largest fre value. initSQLManager must run first, because getMaxFre and the getters return
 * the static fields it fills. reFreshMaxFre overwrites a cached maximum without querying.
 */
package com.renvirio.version3.buffer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvirio.version3.sql.SQLTransaction;
import com.renvirio.version3.sql.ciku.SQLCikuHelper;

import java.util.HashMap;

public class SQLBuffer {

	private static SQLCikuHelper sqlCikuHelper;
	
	private static SQLTransaction transaction;

	private static HashMap<String, Integer> maxFres = new HashMap<String, Integer>(2);

	private static int accessCount;
	
	public static SQLCikuHelper getSqlCikuHelper(){
		return sqlCikuHelper;
	}
	
	public static SQLTransaction getTransaction(){
		return transaction;
	}

	/**
	 * Each object is created only while its field is still null, so repeated calls keep the first
	 * helper and transaction.
	 */
	public static void initSQLManager(Context context){
		if(sqlCikuHelper == null){
			sqlCikuHelper = new SQLCikuHelper(context);
		}
		if(transaction == null){
			transaction = new SQLTransaction(sqlCikuHelper);
		}
	}
	
	/**
	 * A cached value is returned without touching the database; otherwise max(fre) is queried once
	 * and stored, so later table changes are seen only through reFreshMaxFre.
	 */
	public static Integer getMaxFre(String tableName){
		Integer fre = maxFres.get(tableName);
		if(fre != null){
			return fre;
		}
		SQLiteDatabase db = getSqlCikuHelper().getWritableDatabase();
		Cursor cursor = db.rawQuery("select max(fre) from " + tableName + " ;",null);
		cursor.moveToNext();
		fre = cursor.getInt(0);
		cursor.close();
		maxFres.put(tableName, fre);
		return fre;
	}
	
	public static void reFreshMaxFre(String tableName, int last){
		maxFres.remove(tableName);
		maxFres.put(tableName, last);
	}
}
