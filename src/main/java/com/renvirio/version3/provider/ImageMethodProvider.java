/*
 * Turns a picker Uri into a file path, case by case. Document Uris from the external storage,
 * downloads and media providers are mapped by their document id. Any other content Uri is looked
 * up by its _data column, and a file Uri returns its own path. Everything else gives null.
 * getDataColumn is the single-row query shared by the lookups.
 */
package com.renvirio.version3.provider;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把选择器返回的图片（或主题文件）Uri 转换成文件路径，无法转换时返回 null。
 */
public class ImageMethodProvider {

	public static String getPath(Context context, Uri uri) {
		// KitKat 起的文档选择器返回 DocumentsContract 的文档 Uri
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String id = DocumentsContract.getDocumentId(uri);
			// Document ids take the form type:rest. For example, "primary:Pictures/a.png" splits
			// into "primary" and "Pictures/a.png", which becomes that path under the external
			// storage root.
			String[] split = id.split(":");
			switch (uri.getAuthority()) {
			case "com.android.externalstorage.documents":
				if ("primary".equalsIgnoreCase(split[0]))
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				return null;
			case "com.android.providers.downloads.documents":
				if (id.startsWith("raw:"))
					return id.substring(4);
				return getDataColumn(context, ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.parseLong(id)), null, null);
			case "com.android.providers.media.documents":
				Uri contentUri;
				if ("image".equals(split[0]))
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				else if ("video".equals(split[0]))
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				else
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
			default:
				return null;
			}
		}
		if ("content".equalsIgnoreCase(uri.getScheme()))
			return getDataColumn(context, uri, null, null);
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
		if (cursor == null)
			return null;
		try {
			// Only the first row's _data is read, and an empty result gives null. The finally
			// block closes the cursor whether the read returns or throws.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
		} finally {
			cursor.close();
		}
	}
}
