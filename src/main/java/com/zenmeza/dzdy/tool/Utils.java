package com.zenmeza.dzdy.tool;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path of a picked media Uri: a file Uri gives its path, a content Uri its DATA column.
 */
public class Utils {

	public static String getPath(Context context, Uri uri) {
		// A file Uri already carries its path, so no resolver query is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor gives null. The finally closes the cursor on both paths.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
