/*
 * Opens the statistics database through SQLHelperCore at version 2 and creates the single table
 * that InputStatistician writes and reads by column position.
 */
package com.renvirio.version3.statistic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renvirio.version3.sql.core.DataBaseInfo;
import com.renvirio.version3.sql.core.SQLHelperCore;

/**
 * 储存统计信息的数据库Helper类
 */
class InputStatisticianSQLHelper extends SQLHelperCore {

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public InputStatisticianSQLHelper(Context context) {
        super(context, DataBaseInfo.STATISTICIAN, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column order matters: readFromDatabase reads time at index 0 and num at index 1.
        sqLiteDatabase.execSQL("create table statistic(time integer,num integer);");
    }

    /**
     * An empty upgrade leaves an older database's table as it is when the version changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        //do nothing
    }
}
