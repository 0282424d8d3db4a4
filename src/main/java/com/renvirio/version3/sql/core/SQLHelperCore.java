/*
 * Extends SQLiteOpenHelper with file-level backup and restore of one database described by a
 * DataBaseInfo. Backup copies the live file from the app's database path into
 * IOProvider.EXTERNAL_DIRECTORY under the backup name, replacing any earlier copy. Restore copies
 * a backup from a path or a content URI over the live file. Subclasses still supply onCreate and
 * onUpgrade, and getVersion and setVersion work on this class's own field.
 */
package com.renvirio.version3.sql.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.renvirio.version3.provider.IOProvider;
import com.renvirio.version3.sql.SQLPromise;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

abstract public class SQLHelperCore extends SQLiteOpenHelper {
    Context context = null;
    private int version;
    private DataBaseInfo dataBaseInfo;

    public SQLHelperCore(Context context, DataBaseInfo dataBaseInfo, SQLiteDatabase.CursorFactory factory
            , int version) {
        super(context, dataBaseInfo.getName(), factory, version);
        this.dataBaseInfo = dataBaseInfo;
        this.version = version;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean backUpDataBase() {
        return backUpDataBase(getBackupName());
    }

    /**
     * Returns false when there is no live file, when IOProvider.CheckExternalDiretory reports
     * false, or when the source cannot be opened. Deleting first means an existing backup with the
     * same name is replaced.
     */
    public boolean backUpDataBase(String backupName) {
        File oldFile = context.getDatabasePath(getName());
        if (!oldFile.exists())
            return false;
        if(!IOProvider.CheckExternalDiretory())
            return false;
        File newFile = new File(IOProvider.EXTERNAL_DIRECTORY, backupName);
        if (newFile.exists())
            newFile.delete();
        try {
            IOProvider.copyInputStreamToFile(new FileInputStream(oldFile), newFile);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    public String getName() {
        return dataBaseInfo.getName();
    }

    public String getBackupName() {
        return dataBaseInfo.getBackupName();
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean restoreDataBase() {
        return restoreDataBase(IOProvider.EXTERNAL_DIRECTORY + File.separator + getBackupName());
    }

    /**
     * Returns false when the file does not exist or any exception occurs. The target path comes
     * from SQLPromise.getDataBasePath, whereas backup reads from context.getDatabasePath.
     */
    public boolean restoreDataBase(String path) {
        try {
            File backUpFile = new File(path);
            if (backUpFile == null || !backUpFile.exists())
                return false;
            File oldFile = new File(SQLPromise.getDataBasePath(context), getName());
            IOProvider.copyInputStreamToFile(new FileInputStream(backUpFile), oldFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false when the resolver yields no stream or when opening or copying throws.
     */
    public boolean restoreDataBase(Uri uri) {
        try {
            // The backup is opened through the ContentResolver, which also serves URIs that name no
            // file path; a missing backup throws here.
            InputStream backUpStream = getContext().getContentResolver().openInputStream(uri);
            if (backUpStream == null)
                return false;
            File oldFile = new File(SQLPromise.getDataBasePath(context), getName());
            IOProvider.copyInputStreamToFile(backUpStream, oldFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
