/*
 * Queues SQL statements for the SQLCikuHelper database and runs them later as one batch.
 * addOperation creates the queue on first use and appends to it. endTransaction hands the flush to
 * the shared SQL thread pool, while endTransactionWithoutMutilThread flushes on the calling
 * thread. The static excuteSQLs overloads run a given list or array in one transaction, printing
 * any failure and rolling the whole batch back.
 */
package com.renvirio.version3.sql;

import android.database.sqlite.SQLiteDatabase;

import com.renvirio.version3.buffer.ExecutorBuffer;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.sql.ciku.SQLCikuHelper;

import java.util.Vector;

public class SQLTransaction {

	private SQLCikuHelper sqlCikuHelper = null;
	private Vector<String> sqlStrings = null;

	public SQLTransaction(SQLCikuHelper sqlCikuHelper) {
		this.sqlCikuHelper = sqlCikuHelper;
	}

	private void beginTransaction() {
		if (sqlStrings == null)
			sqlStrings = new Vector<>();
	}

	public static void excuteSQLs(SQLiteDatabase db, Vector<String> sqls) {
		db.beginTransaction();
		try {
			for (String sql : sqls) {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	public static void excuteSQLs(SQLiteDatabase db, String[] sqls) {
		db.beginTransaction();
		try {
			for (String sql : sqls) {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public void endTransaction() {
		try {
		// Failures to submit the task, such as a rejected execution, are reported rather than
		// thrown; the empty-queue check runs later on the pool thread.
		ExecutorBuffer.SQLTHREADPOOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					if (isNeedToTransaction() == false)
						return;
					endTransactionWithoutMutilThread();
				} catch (Exception e) {
					ErrorReportProvider.report(e);
				}
			}
		});
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	public void endTransactionWithoutMutilThread() {
		try {
			if (isNeedToTransaction() == false)
				return;
			SQLiteDatabase db = sqlCikuHelper.getWritableDatabase();
			// Only the statements queued now form the batch; ones added meanwhile wait for the next.
			int size = sqlStrings.size();
			db.beginTransaction();
			try {
				for (int i = 0; i < size; i++) {
					db.execSQL(sqlStrings.get(i));
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				ErrorReportProvider.report(e);
			}
			// A failed batch is rolled back, yet its statements are still removed from the queue,
			// so they are dropped rather than retried.
			db.endTransaction();
			sqlStrings.subList(0, size).clear();
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	/**
	 * False while no operation has been added yet, or after a flush has emptied the queue.
	 */
	private boolean isNeedToTransaction() {
		return sqlStrings == null ? false : sqlStrings.size() == 0 ? false
				: true;
	}

	public boolean addOperation(String sql) {
		if (sqlStrings != null) {
			sqlStrings.add(sql);
			return true;
		}
		// The queue always exists after beginTransaction, so the statement is appended here.
		beginTransaction();
		if (sqlStrings != null) {
			sqlStrings.add(sql);
			return true;
		}
		return false;
	}
}
