package com.dalvavex.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 
 *
 * Bitmap 工具类
 * 
 */
public class BitmapUtils {

	private static final int SCALE_FACTOR = 2;

	public static int getBitmapByteCount(Bitmap bitmap) {

		int size = 0;
		try {
			if (bitmap != null) {
				// getAllocationByteCount counts the whole backing buffer, which can exceed the
				// visible pixels when a bitmap is reused; older APIs only report the pixel bytes.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					size = bitmap.getAllocationByteCount();
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					size = bitmap.getByteCount();
				} else {
					// Rows times row stride, including any row padding, for APIs before
					// getByteCount existed.
					size = bitmap.getRowBytes() * bitmap.getHeight();
				}
			}
		} catch (Exception e) {

		}
		return size;
	}
	
	/**
	 * Decode the bitmap from file in memory safe mode <br>
	 * 
	 * @param filePath
	 * @param reqWidth
	 * @param reqHeight
	 * @return wanted bitmap, null if the file does not exist.
	 */

	public static Bitmap decodeSampledFile(File filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = null;
		Bitmap b = null;
		// A missing file returns null before any decoding is tried.
		if (filePath == null || !filePath.exists()) {
			return null;
		}
		// With a non-positive width or height options stays null and the file is decoded at full
		// size.
		if (reqWidth > 0 && reqHeight > 0) {
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Bounds-only pass: fills outWidth and outHeight without allocating pixels, which
			// roundToPowerOfTwo needs.
			BitmapFactory.decodeFile(filePath.getPath(), options);

			// The smaller requested side is the minimum side length, and width times height caps
			// the pixel count.
			options.inSampleSize = roundToPowerOfTwo(options, Math.min(reqWidth, reqHeight), reqWidth * reqHeight);
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
		}
		try {
			b = BitmapFactory.decodeFile(filePath.getPath(), options);
		} catch (OutOfMemoryError e1) {
			try {
				// A second attempt with identical options, so it only succeeds if memory was freed
				// in between.
				b = BitmapFactory.decodeFile(filePath.getPath(), options);
			} catch (OutOfMemoryError e2) {
				e2.printStackTrace();
			}
		}

		return b;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		} else {
			// Intrinsic sizes of -1, as for a color drawable, make createBitmap throw
			// IllegalArgumentException; this method does not catch it.
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
					drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * Decode the bitmap from resource in memory safe mode
	 * 
	 * @param resources
	 * @param reqWidth
	 * @param reqHeight
	 * @return wanted bitmap, null if the resource does not exist.
	 */

	public static Bitmap decodeSampledResource(Resources resources, int resourceId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = null;
		Bitmap b = null;
		if (reqWidth > 0 && reqHeight > 0) {
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(resources, resourceId, options);

			options.inSampleSize = roundToPowerOfTwo(options, Math.min(reqWidth, reqHeight), reqWidth * reqHeight);
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
		}
		try {
			b = BitmapFactory.decodeResource(resources, resourceId, options);
		} catch (OutOfMemoryError e1) {
			try {
				b = BitmapFactory.decodeResource(resources, resourceId, options);
			} catch (OutOfMemoryError e2) {
				e2.printStackTrace();
			}
		}
		return b;
	}

	/**
	 * Decode the bitmap from resource safely<br>
	 * 
	 * @param resources
	 * @param resourceId
	 * @param reqWidth
	 * @param reqHeight
	 * @return wanted bitmap, null if the resource does not exist.
	 */

	public static Bitmap decodeResourceSafely(Resources resources, int resourceId, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			// Full-size decode first; the sampled decode is used only when this returns null or
			// throws, such as on OutOfMemoryError.
			bitmap = BitmapFactory.decodeResource(resources, resourceId, option);
			if (bitmap == null) {
				bitmap = decodeSampledResource(resources, resourceId, reqWidth, reqHeight);
			}
		} catch (Throwable t) {
			bitmap = decodeSampledResource(resources, resourceId, reqWidth, reqHeight);
		}
		return bitmap;
	}

	/**
	 * Convert the bitmap to png byte array
	 * 
	 * @param bitmap
	 *            source bitmap
	 * @param isRecycle
	 *            if we should recycle the bitmap
	 * @return PNG byte array
	 */

	public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean isRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] bytes = null;
		try {
			bitmap.compress(CompressFormat.PNG, 100, output);
			bytes = output.toByteArray();
		} catch (Throwable e) {
			bytes = null;
			e.printStackTrace();
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isRecycle) {
				// Recycled in finally, so the bitmap is recycled even when compress fails and null
				// is returned.
				bitmap.recycle();
			}
		}
		return bytes;
	}

	/**
	 * Calculate the final sample size
	 * 
	 * @param options
	 * @param minSideLength
	 *            shorter side's length
	 * @param maxNumOfPixels
	 *            max number of pixels
	 * @return sample size
	 */

	private static int roundToPowerOfTwo(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {

		int sampleSize = computeSampleRatio(options, minSideLength, maxNumOfPixels);

		int sampleSizeFinal = 1;
		// Small ratios round up to a power of two, e.g. 3 gives 4 and 5 gives 8; above 8 they
		// round up to a multiple of 8, e.g. 9 gives 16 and 17 gives 24.
		if (sampleSize <= 8) {
			while (sampleSizeFinal < sampleSize) {
				sampleSizeFinal <<= 1;
			}
		} else {
			sampleSizeFinal = (sampleSize + 7) / 8 * 8;
		}

		return sampleSizeFinal;
	}

	/**
	 * Calculate an sample size value based on a target width and height
	 * 
	 * @param options
	 *            a bitmap with the options
	 * @param reqWidth
	 *            target width
	 * @param reqHeight
	 *            target height
	 * @return sample size value
	 */

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Integer division truncates, e.g. 1000 by 300 gives 3 so the result stays at least as
		// large as requested; a zero requested size throws ArithmeticException.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = height / reqHeight;
			final int widthRatio = width / reqWidth;

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;
		}

		if (inSampleSize < 1) {
			inSampleSize = 1;
		}

		return inSampleSize;
	}

	// A value of -1 leaves the corresponding bound unconstrained.
	private static int computeSampleRatio(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// Smallest ratio keeping pixels within the cap, e.g. 4000x3000 with a cap of 1,000,000
		// gives ceil(sqrt(12)) = 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// Largest ratio keeping the shorter side at least minSideLength, e.g. 4000x3000 with 500
		// gives min(8, 6) = 6.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),
				Math.floor(h / minSideLength));

		// When both bounds cannot hold at once, the pixel cap wins over the side length.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// With both bounds given the upper bound is returned, so the image is shrunk as far as the
		// side constraint allows.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public static boolean saveBitmap(Bitmap bitmap, File file, int quality, CompressFormat format) {
		boolean result = false;
		// Checks external storage state even when file points elsewhere, so nothing is written
		// while it is not mounted.
		if (bitmap == null || file == null || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return result;
		}

		// getParentFile returns null for a bare file name, which makes this line throw.
		FileUtils2.makeDirs(file.getParentFile().getPath());

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			result = bitmap.compress(format, quality, fos);
			fos.flush();
		} catch (IOException e) {
			result = false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
					if (Logger2.isDebug())
						ex.printStackTrace();
				}
			}
		}
		return result;
	}

	public static void saveBitmapToExternal(Bitmap bitmap, String name, int quality) {
		saveBitmap(bitmap, new File(Environment.getExternalStorageDirectory().getPath() + "/" + name), quality,
				CompressFormat.PNG);
	}

	public static Bitmap captureView(View view) {
		return captureViewWithCache(view, false);
	}

	private static Bitmap captureViewWithCache(View view, boolean createCopy) {
		Bitmap bitmap = null;
		try {
			bitmap = captureViewWithQuality(view, 1, createCopy);
		} catch (OutOfMemoryError e) {
			// Just consume this error so we do not crash.
		}
		return bitmap;
	}

	private static Bitmap captureViewWithQuality(View view, int passes, boolean createCopy) {
		Bitmap bitmap = null;

		final boolean willNotCache = view.willNotCacheDrawing();

		// Caching is forced on for the capture; the original flag, background color and quality
		// are saved first and restored in both branches.
		view.setWillNotCacheDrawing(false);

		final int color = view.getDrawingCacheBackgroundColor();

		view.setDrawingCacheBackgroundColor(0);

		final int quality = view.getDrawingCacheQuality();

		// A cache built with a non-zero background color is discarded so the new cache uses the
		// transparent background set above.
		if (color != 0) {
			view.destroyDrawingCache();
		}

		if (passes > 1) {
			view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
		}

		view.buildDrawingCache();

		Bitmap cacheBitmap = view.getDrawingCache();
		if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
			bitmap = scaleBitmap(cacheBitmap, cacheBitmap.getWidth(), cacheBitmap.getHeight(),
					(createCopy || passes == 1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444));

			// scaleBitmap returns the source itself when it runs out of memory; the drawing cache
			// is destroyed right after, so a separate copy is needed.
			if (bitmap == cacheBitmap) {
				bitmap = copyBitmap(cacheBitmap);
			}
			// Destroy the cache so we can restore the previous settings.
			view.destroyDrawingCache();

			// Restore caching properties from original quality settings.
			view.setDrawingCacheQuality(quality);
			view.setWillNotCacheDrawing(willNotCache);
			view.setDrawingCacheBackgroundColor(color);
		} else {
			// Restore caching properties from original quality settings.
			view.setDrawingCacheQuality(quality);
			view.setWillNotCacheDrawing(willNotCache);
			view.setDrawingCacheBackgroundColor(color);

			// Free up some more memory in devices. Hopefully we will still have
			// enough memory before the next retry.
			if (passes < 2) {
				collectGarbage();
				bitmap = captureViewWithQuality(view, passes + 1, createCopy);
			}
		}
		return bitmap;
	}

	private static Bitmap copyBitmap(Bitmap source) {
		Bitmap copy = null;
		try {
			copy = Bitmap.createBitmap(source);
		} catch (OutOfMemoryError o) {
			// Retry once after a garbage collection.
			collectGarbage();
			copy = Bitmap.createBitmap(source);
		}
		return copy;
	}

	public static Bitmap rotateBitmapByExif(String imgPath, Bitmap bitmap) throws IOException, OutOfMemoryError {
		ExifInterface exifInterface = new ExifInterface(imgPath);
		int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
		float rotate = 0.0F;
		switch (orientation) {
		// Only the three rotation orientations are handled; the others, including mirrored ones,
		// leave the bitmap unrotated.
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotate = 180F;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotate = 270F;
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			rotate = 90F;
			break;
		}

		Matrix matrix = new Matrix();
		matrix.setRotate(rotate, (float) bitmap.getWidth(), (float) bitmap.getHeight());
		Bitmap newImg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return the input unchanged, so the input is recycled only when a new
		// bitmap was made.
		if (bitmap != newImg) {
			bitmap.recycle();
			bitmap = newImg;
		}

		return bitmap;
	}
	public static Bitmap cloneBitmap(Bitmap bitmap) {
		// 如果原始位图不为空
		Bitmap shot = null;
		if (bitmap != null) {
			try {
				shot = scaleBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
			} catch (OutOfMemoryError E) {
				E.printStackTrace();
				collectGarbage();
			} catch (Exception ex) {
			}
		}
		return shot;
	}

	private static Bitmap scaleBitmap(Bitmap source, int width, int height, Bitmap.Config config) {
		// 创建指定大小的位图
		Bitmap destBitmap = null;
		try {
			// A null config, as for some bitmap formats, falls back to ARGB_4444, which halves
			// memory against ARGB_8888 but lowers quality.
			destBitmap = createBitmapSafely(width, height, config == null ? Bitmap.Config.ARGB_4444 : config);
			destBitmap.setDensity(source.getDensity());

			// 建立目标位图画布
			Canvas destCanvas = new Canvas(destBitmap);
			Paint destPaint = new Paint();
			destPaint.setDither(true);
			destPaint.setAntiAlias(true);

			Rect src = new Rect(0, 0, source.getWidth(), source.getHeight());
			Rect dst = new Rect(0, 0, width, height);
			destCanvas.drawBitmap(source, src, dst, destPaint);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// Fall back to the source bitmap.
			destBitmap = source;
		}

		return destBitmap;
	}

	private static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config) {

		Bitmap bitmap = null;

		try {

			bitmap = Bitmap.createBitmap(width, height, config);

		} catch (OutOfMemoryError e) {

			e.printStackTrace();

			collectGarbage();

			// A second OutOfMemoryError here propagates to the caller.
			bitmap = Bitmap.createBitmap(width, height, config);

		}

		return bitmap;

	}

	/**
	 * 从视频文件中获取指定时间的帧画面
	 * 
	 * @param videoPath
	 *            视频路径
	 * @param time
	 *            指定帧的时间
	 * @return 该帧画面对应的bitmap
	 */
	public static Bitmap extractVideoFrameAtTime(String videoPath, int time) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		try {
			retriever.setDataSource(videoPath, new HashMap());
			// time is passed to getFrameAtTime, which takes microseconds; the frame comes from the
			// nearest sync frame, not necessarily the exact time.
			bitmap = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// Ignore failures while cleaning up.
			}
		}

		return bitmap;
	}

	/**
	 * 从视频文件中获取一帧画面的Bitmap
	 * 
	 * @param videoPath
	 *            视频路径
	 * @return 返回该帧画面对应的Bitmap
	 */
	public static Bitmap extractVideoFrame(String videoPath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		try {
			retriever.setDataSource(videoPath);
			bitmap = retriever.getFrameAtTime();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// Ignore failures while cleaning up.
			}
		}

		return bitmap;
	}

	private static void collectGarbage() {
		System.gc();

	}
}
