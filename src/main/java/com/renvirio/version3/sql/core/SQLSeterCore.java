/*
 * Stores numeric settings as name/value rows in table s, with names and defaults taken from
 * SeterInfo.SETER_ITEMS by index. getSetValue reads a value and writes the default when the value
 * is absent, while saveSetValue only updates an existing row. setSqlHelper must be called before
 * any database access, because getDatabase locks on the helper.
 */
package com.renvirio.version3.sql.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.CheckBox;

import com.renvirio.version3.myInterface.ISQLSeterCore;
import com.renvirio.version3.provider.ErrorReportProvider;

public class SQLSeterCore  implements ISQLSeterCore {
    private SQLHelperCore sqlHelper;
    public SQLHelperCore getSqlHelper(){
        return sqlHelper;
    }
    /**
     * Locking on the helper serializes getWritableDatabase calls made through any seter that
     * shares this helper.
     */
    public  SQLiteDatabase getDatabase(){
        synchronized (sqlHelper) {
            return sqlHelper.getWritableDatabase();
        }
    }

    public void setSqlHelper(SQLHelperCore sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    /**
     * The update changes nothing if the row does not exist yet; getSetValue inserts that row on
     * first read.
     */
    @Override
    public  void saveSetValue(int id, double value) {
        String val=String.valueOf(value);
        String name= SeterInfo.SETER_ITEMS[id].getItemName();
        getDatabase().execSQL("update s set value = "+val+" where name='"+name+"';");
    }

    /**
     * Only ever checks the box; a value of 0 or less leaves its current state as it is.
     */
    public void setCheckBoxBySet(CheckBox checkBox, int id) {
        double setValue=getSetValue(id);
        if (setValue > 0 )
            checkBox.setChecked(true);//设置选中
    }

    /**
     * A stored value of exactly -1 is handled like a missing row: the default is inserted and
     * returned.
     */
    @Override
    public double getSetValue(int id) {
        double result = -1;
        String name;
        Cursor cursor;
        try {
            name= SeterInfo.SETER_ITEMS[id].getItemName();
            cursor = getDatabase().rawQuery("select * from s where name = '" + name + "';", null);
            if (cursor.moveToNext())//游标指向下一个
                result = cursor.getDouble(1);
            cursor.close();
            if (result == -1) {
                result= SeterInfo.SETER_ITEMS[id].getDefaultValue();
                insertSetValue(id, result);
            }
            return result;
        }
        catch(SQLiteException e) {
            // On SQLiteException the table is created and the default is returned without being
            // stored; any other exception is reported and also yields the default.
            getDatabase().execSQL("create table if not exists  s(name text,value integer);");
        } catch(Exception e){
            ErrorReportProvider.report(e);
        }

        return SeterInfo.SETER_ITEMS[id].getDefaultValue();
    }

    private void insertSetValue(int id, double result) {
        String name= SeterInfo.SETER_ITEMS[id].getItemName();
        String val=String.valueOf(result);
        getDatabase().execSQL("insert into s(name,value)values("+"'"+name+"',"+val+");");
    }
}
