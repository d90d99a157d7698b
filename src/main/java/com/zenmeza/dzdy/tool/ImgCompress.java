package com.zenmeza.dzdy.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/**
 * Shrinks a picture before upload: decoded at most about 800x480, saved back as JPEG.
 */
public class ImgCompress {

	public static Bitmap getimage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = 1;
		while (opts.outWidth / scale > 480 * 2 || opts.outHeight / scale > 800 * 2) {
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** A null bitmap (an unreadable file) leaves the file as it is. */
	public static void saveBitmap2file(Bitmap bmp, String path) {
		if (bmp == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
