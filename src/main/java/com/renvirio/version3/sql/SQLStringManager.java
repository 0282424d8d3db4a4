/*
 * Keeps one image path per integer model id in the picture table of the SQLCikuHelper database.
 * setPicturePath reads first and then inserts or updates, and each step opens and closes its own
 * writable connection.
 */
package com.renvirio.version3.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvirio.version3.sql.ciku.SQLCikuHelper;

public class SQLStringManager {

    private SQLCikuHelper sqlCikuHelper = null;
    public final static int BUCKGROUND = 0;

    public SQLStringManager(SQLCikuHelper sqlCikuHelper) {
        this.sqlCikuHelper = sqlCikuHelper;
    }

    public SQLStringManager(Context context){
        sqlCikuHelper = new SQLCikuHelper(context);
    }

    private void updatePicturePath(int model, String path) {
        // Every "//" becomes "////" before storing, so "a//b" is saved as "a////b";
        // readerPicturePath returns the stored text without reversing this.
        String paths = path.replaceAll("//", "////");

        SQLiteDatabase sqLiteDatabase;
        sqLiteDatabase = sqlCikuHelper.getWritableDatabase();
        sqLiteDatabase.execSQL("update picture set path = ? where id = " + model + ";",
                new Object[]{paths});
        sqLiteDatabase.close();
    }

    private void insertPicturePath(int model, String path) {
        String paths = path.replaceAll("//", "////");

        SQLiteDatabase sqLiteDatabase;
        sqLiteDatabase = sqlCikuHelper.getWritableDatabase();
        sqLiteDatabase.execSQL("insert into picture(id,path)values("
                + model + ",?);", new Object[]{paths});
        sqLiteDatabase.close();
    }

    /**
     * A null read means no row yet and leads to an insert; otherwise the existing row is updated.
     */
    public void setPicturePath(int model, String path) {
        if (readerPicturePath(model) == null)
            insertPicturePath(model, path);
        else
            updatePicturePath(model, path);
    }

    public String readerPicturePath(int model) {
        String path = null;
        SQLiteDatabase sqLiteDatabase = sqlCikuHelper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from picture where id = "
                + model + ";", null);
        // Only the first matching row is read, with column 1 as the path; null is returned when no
        // row matches.
        while (cursor.moveToNext()) {
            path = cursor.getString(1);
            break;
        }
        cursor.close();
        sqLiteDatabase.close();
        return path;
    }
}
