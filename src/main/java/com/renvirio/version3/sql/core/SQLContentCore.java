/*
 * Reads and writes text settings in the string_content key/content table, using the helper that a
 * subclass supplies through initSQLHelperCore. The constructor calls that method before the
 * subclass's own field initializers have run.
 */
package com.renvirio.version3.sql.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class SQLContentCore {
    public SQLContentCore(Context context){
        sqlHelper = initSQLHelperCore(context);
    }
    public SQLiteDatabase getDatabase() {
        return getSqlHelper().getWritableDatabase();
    }
    SQLHelperCore sqlHelper;
    public abstract SQLHelperCore initSQLHelperCore(Context context);
    public SQLHelperCore getSqlHelper() {
        return sqlHelper;
    }
    /**
     * Example: the first read of BLUR_PINYIN finds no row, inserts the enum's default and returns
     * it. Later reads return the stored text and also copy it into the enum constant.
     */
    public String getContent(ContentInfo contentInfo){
        Cursor cursor=getDatabase().rawQuery("select content from string_content where key= "+"\"" + contentInfo.getKey() + "\";", null);
        if (cursor.moveToNext())//游标指向下一个
            contentInfo.setContent(cursor.getString(0));
        else//数据库中没有该项时，插入默认内容
            insertContent(contentInfo);
        cursor.close();
        return contentInfo.getContent();
    }

    private void insertContent(ContentInfo contentInfo) {
        SQLiteDatabase database=getDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("key",contentInfo.getKey());
        contentValues.put("content",contentInfo.getContent());
        database.insert("string_content",null,contentValues);
    }
    /**
     * Updates an existing row only; saving a key that has never been read or inserted changes
     * nothing.
     */
    public void saveContent(ContentInfo contentInfo){
        SQLiteDatabase database=getDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("content",contentInfo.getContent());
        database.update("string_content",contentValues,"key = ?",new String[]{contentInfo.getKey()});
    }

}
