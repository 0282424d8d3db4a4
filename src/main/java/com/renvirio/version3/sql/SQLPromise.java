/*
 * Makes sure the database files listed in DATA_BASE_INFOS exist in the app's database directory. A
 * missing file is copied from the raw resource whose id its info carries and checked again; if
 * still absent, a new SQLCikuHelper restores it. With an Activity, storage-write and audio
 * permissions are first requested when writing is not granted. The request is asynchronous, so the
 * checks do not wait for the answer.
 */
package com.renvirio.version3.sql;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.renvirio.version3.provider.IOProvider;
import com.renvirio.version3.sql.ciku.SQLCikuHelper;
import com.renvirio.version3.sql.core.DataBaseInfo;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;

public class SQLPromise {


	private static final DataBaseInfo[]
			DATA_BASE_INFOS = {DataBaseInfo.CIKU, DataBaseInfo.THEME};

	public static void promiseDataBaseExists(Context context) {
		checkPermission(context);
		for (int i = 0; i < DATA_BASE_INFOS.length; i++) {
			if (!promiseDataBaseExists(context, DATA_BASE_INFOS[i])) {
				getSQLHelper(context, DATA_BASE_INFOS[i]).restoreDataBase();
			}
		}
	}

	private static void checkPermission(final Context context){
		if((context instanceof Activity) == false)
			return;
		if (context.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions((Activity) context,//这个方法只能放在Activity里使用
					new String[]{
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
							android.Manifest.permission.RECORD_AUDIO}, 0);
	}

	private static SQLCikuHelper getSQLHelper(Context context, DataBaseInfo info) {
		if (info == DataBaseInfo.CIKU)
			return new SQLCikuHelper(context);
		else
			return new SQLCikuHelper(context);
	}

	private static boolean promiseDataBaseExists(Context context, DataBaseInfo info) {

		if (checkFilePath(context, info.getName()))
			return true;
		createDataBase(context, info);
		return checkFilePath(context, info.getName());
	}

	public static boolean checkFilePath(Context context, String dataBaseName) {
		// Creates the database directory when missing, so even this existence check has that side
		// effect.
		File file = new File(getDataBasePath(context));
		if (!file.exists())
			file.mkdir();
		file = new File(getDataBasePath(context), dataBaseName);
		return file.exists();
	}

	public static String getDataBasePath(Context context) {
		// The directory is found by taking the path Android gives for "ciku.db" and cutting it at
		// its last separator.
		String dataBasePath = context.getDatabasePath("ciku.db")
				.getAbsolutePath();
		return dataBasePath.substring(0,
				dataBasePath.lastIndexOf(File.separator));
	}

	public static void createDataBase(Context context,
									  DataBaseInfo dataBaseInfo) {
		// An id of 0 means no bundled copy, so nothing is written and the recheck in
		// promiseDataBaseExists stays false.
		if(dataBaseInfo.getId() == 0)
			return ;
		File file = new File(getDataBasePath(context), dataBaseInfo.getName());
		InputStream inputStream = context.getResources().openRawResource(
				dataBaseInfo.getId());
		IOProvider.copyInputStreamToFile(inputStream, file);
	}

	/**
	 * Copies every info in the set in iteration order, without first checking whether its file
	 * exists.
	 */
	public static void createDataBase(Context context,
									  Set<DataBaseInfo> dataBaseInfos) {
		Iterator<DataBaseInfo> it = dataBaseInfos.iterator();
		while (it.hasNext())
			createDataBase(context, it.next());
	}

}
