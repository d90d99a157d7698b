package com.zenmeza.dzdy.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/**
 * Shrinks a picture before upload: decoded with a power-of-two sampling until its long side is at
 * most 800 and its short side at most 480 pixels, saved back as JPEG.
 */
public class ImgCompress {

	public static Bitmap getimage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads bounds only: no pixels are allocated, just outWidth and outHeight.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = 1;
		int longSide = Math.max(opts.outWidth, opts.outHeight), shortSide = Math.min(opts.outWidth, opts.outHeight);
		// Example: 3000x2000 needs scale 8 (375x250), because scale 4 leaves 750x500 and 500 >
		// 480. An unreadable file leaves both sizes at -1, so scale stays 1 and decodeFile returns
		// null.
		while (longSide / scale > 800 || shortSide / scale > 480) {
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
			// Quality 80 of 100; the file is overwritten as JPEG whatever its format was.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
