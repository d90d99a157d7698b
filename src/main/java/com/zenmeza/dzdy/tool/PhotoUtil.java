package com.zenmeza.dzdy.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Opens the camera writing its picture to the given file; the result comes back with request
 * code 110.
 */
public class PhotoUtil {
	public static final int TAKE_PHOTO = 110;

	public static void takePhoto(Activity activity, File out) {
		out.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri(activity, out));
		activity.startActivityForResult(intent, TAKE_PHOTO);
	}

	/** A content URI for another app to read or write the file (FileProvider in the manifest). */
	public static Uri uri(Context context, File file) {
		// The authority is the package name plus ".fileprovider" and must match the manifest
		// entry; a file outside the provider's configured paths makes getUriForFile throw.
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}
}
