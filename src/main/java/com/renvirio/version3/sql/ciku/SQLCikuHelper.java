/*
 * Opens the ciku database at schema version 43 and migrates older files in onUpgrade. onCreate is
 * empty, so this helper creates no tables itself. Each step runs only when oldVersion is below its
 * number, so a database gets every step it missed in ascending order: the steps in
 * updateOldVersion first, then the three later table changes.
 */
package com.renvirio.version3.sql.ciku;

import android.app.Service;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.renvirio.version3.component.board.ChineseBoard;
import com.renvirio.version3.information.HanString;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.sql.SQLPromise;
import com.renvirio.version3.sql.SQLTransaction;
import com.renvirio.version3.sql.core.DataBaseInfo;
import com.renvirio.version3.sql.core.SQLHelperCore;

import java.io.File;
import java.util.Vector;

public class SQLCikuHelper extends SQLHelperCore {
    /**
     * Version passed to the base helper; raising it triggers onUpgrade.
     */
    static int newVersion = 43;

    public SQLCikuHelper( Context context ) {
        super( context , DataBaseInfo.CIKU , null , newVersion );
    }

    @Override
    public void onUpgrade( SQLiteDatabase db , int oldVersion , int newVersion ) {
        updateOldVersion( db , oldVersion );
        if ( oldVersion < 37 ) {
            db.execSQL( "create table string_content(key text ,content text);");
        }
        if ( oldVersion < 38 ) {
            db.execSQL( "CREATE TABLE recent_symbol(id integer ,string text,fre integer);" );
         }
        if ( oldVersion < 41 ) {
            db.execSQL( "delete from emotion where id = 36 or (id >458 and id < 463) ;  " );
         }
    }

    private void updateOldVersion( SQLiteDatabase db , int oldVersion ) {
        if ( oldVersion < 22 ) {
            try {
                // Checks that en exists. If the query throws because it does not, the catch still
                // imports the English words.
                db.rawQuery( "select count(*) from en;" , null ).close();
                db.execSQL( "drop table en;" );
                importEnglishInformation( db );
            } catch ( Exception e ) {
                importEnglishInformation( db );
                ErrorReportProvider.report( e );
            }
        }

        if ( oldVersion < 23 ) {
            db.execSQL( "alter table ci add attr integer default 0;" );
        }

        if ( oldVersion < 24 ) {
            try {
                // Checks again for the attr column; the query fails when the column is missing,
                // and the catch then adds it.
                db.rawQuery( "select max(attr) from ci;" , null ).close();
            } catch ( Exception e ) {
                db.execSQL( "alter table ci add attr integer default 0;" );
            }
        }

        if ( oldVersion < 25 ) {
            SQLTransaction.excuteSQLs( db , HanString.TranformToSql( HanString.HAN_STRINGS_3_5_5 ) );
        }
        if ( oldVersion < 26 ) {
            SQLTransaction.excuteSQLs( db , HanString.TranformToSqlNew( HanString.HAN_STRINGS_3_5_6 ) );
        }

        if ( oldVersion < 27 ) {
            // Fills an empty spe with sheng followed by yun for rows whose sheng contains a 0.
            db.execSQL( "update ci set spe = sheng||yun where sheng glob '*0*' and spe='' ;" );
        }

        if ( oldVersion < 29 ) {
            db.execSQL( "insert into zi(str,sheng,yun,fre,spe)values('\u54af','l','o',100,'');" );
        }
        if(oldVersion < 42){
            new ChineseBoard(getContext()).deleteLocalBoard();
        }
        if ( oldVersion < 43 ) {
            db.execSQL( "insert into zi(str,sheng,yun,fre,spe)values('\u5245','l','4',100,'');" );
        }
    }

    /**
     * Creates en and copies the first column of every row of en in temp1.db, which
     * SQLPromise.createDataBase provides, inserting each word with frequency 100 in one
     * transaction. It then indexes en by str and deletes temp1.db. The toast appears only when the
     * context is a Service.
     */
    public void importEnglishInformation( SQLiteDatabase db ) {
        if ( getContext() instanceof Service )//处于服务中时，提示用户。
            Toast.makeText( getContext() , "正在升级数据库，请稍候。" , Toast.LENGTH_SHORT ).show();

        db.execSQL( "create table en(str text,fre integer);" );
        SQLPromise.createDataBase( getContext() , DataBaseInfo.CIKU );
        SQLiteDatabase tempDatabase = SQLiteDatabase.openOrCreateDatabase( new File( SQLPromise.getDataBasePath( getContext() ) , "temp1.db" ) , null );

        // All words are held in memory before the target transaction starts, and the temporary
        // database is closed first.
        Vector<String> words = new Vector<>( 40000 );
        Cursor cursor = tempDatabase.rawQuery( "select * from en ;" , null );
        while ( cursor.moveToNext() ) {
            words.add( cursor.getString( 0 ) );
        }
        cursor.close();
        tempDatabase.close();

        db.beginTransaction();
        try {
            for ( String word : words ) {
                db.execSQL( "insert into en(str,fre) values (?,100);" , new Object[] { word } );
            }
            db.setTransactionSuccessful();
        } catch ( Exception e ) {
            // 未标记成功，下面结束事务时回滚
        }
        db.endTransaction();
        db.execSQL( "CREATE INDEX indc_en on en(str); " );
        new File( SQLPromise.getDataBasePath( getContext() ) , "temp1.db" ).delete();
    }

    @Override
    public void onCreate( SQLiteDatabase db ) {
    }

}
