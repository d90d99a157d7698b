/*
 * Drives a photo flow through startActivityForResult. takePhoto or selectPhoto starts the camera
 * or the gallery, and the activity must pass its onActivityResult arguments to
 * attachToActivityForResult. That method either starts a square crop or reports the file to the
 * listener. outputFile is the shared state: takePhoto sets it before launch, a gallery result
 * replaces it with the picked path, and crop points it at the crop target so the later
 * REQ_ZOOM_PHOTO result reports the cropped file.
 */
package com.zenmeza.dzdy.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenmeza.dzdy.tool.PhotoUtil;
import com.zenmeza.dzdy.tool.Utils;

import java.io.File;

/**
 * Takes a photo with the camera or picks one from the gallery, optionally crops it square, and
 * hands the result file to the listener. Crop runs only where a crop screen exists.
 */
public class LQRPhotoSelectUtils {
	/**
	 * Request codes for startActivityForResult, matched again in attachToActivityForResult; a host
	 * activity using the same codes for other screens would have those results taken here.
	 */
	public static final int REQ_TAKE_PHOTO = 10001;
	public static final int REQ_SELECT_PHOTO = 10002;
	public static final int REQ_ZOOM_PHOTO = 10003;

	public interface PhotoSelectListener {
		void onFinish(File outputFile, Uri outputUri);
	}

	private final Activity activity;
	private final PhotoSelectListener listener;
	private final boolean shouldCrop;
	/**
	 * Set by takePhoto, a gallery result or crop, and read when the matching result arrives, so
	 * one flow must finish before another starts on the same instance.
	 */
	private File outputFile;

	public LQRPhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean shouldCrop) {
		this.activity = activity;
		this.listener = listener;
		this.shouldCrop = shouldCrop;
	}

	/**
	 * Names each file by its tag, then the current time in milliseconds, then .jpg, in a photo
	 * folder under the external cache dir.
	 */
	private File newFile(String tag) {
		File dir = new File(activity.getExternalCacheDir(), "photo");
		dir.mkdirs();
		return new File(dir, tag + System.currentTimeMillis() + ".jpg");
	}

	public void takePhoto() {
		outputFile = newFile("take");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtil.uri(activity, outputFile));
		activity.startActivityForResult(intent, REQ_TAKE_PHOTO);
	}

	public void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQ_SELECT_PHOTO);
	}

	/**
	 * A result other than RESULT_OK, such as a cancelled camera, ends the flow without calling the
	 * listener.
	 */
	public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// A gallery result carries only a uri. Utils.getPath turns it into the path that becomes
		// outputFile, and a missing uri or a null path drops the result.
		if (requestCode == REQ_SELECT_PHOTO) {
			String path = data == null || data.getData() == null ? null : Utils.getPath(activity, data.getData());
			if (path == null) {
				return;
			}
			outputFile = new File(path);
		} else if (requestCode != REQ_TAKE_PHOTO && requestCode != REQ_ZOOM_PHOTO) {
			return;
		}
		// Camera and gallery results go to crop when shouldCrop is set. If crop returns false, the
		// uncropped file is reported. A REQ_ZOOM_PHOTO result is never cropped again, which ends
		// the loop, and by then outputFile already names the cropped file.
		if (requestCode != REQ_ZOOM_PHOTO && shouldCrop && crop()) {
			return;
		}
		listener.onFinish(outputFile, Uri.fromFile(outputFile));
	}

	private boolean crop() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(PhotoUtil.uri(activity, outputFile), "image/*");
		// When no activity answers the crop action, nothing is launched and outputFile keeps the
		// uncropped photo.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			return false;
		}
		File cropped = newFile("crop");
		Uri out = PhotoUtil.uri(activity, cropped);
		// The output uri is set as ClipData as well as EXTRA_OUTPUT, so the read and write grant
		// flags also cover it for the crop screen.
		intent.setClipData(ClipData.newRawUri(null, out));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
				.putExtra(MediaStore.EXTRA_OUTPUT, out);
		outputFile = cropped;
		activity.startActivityForResult(intent, REQ_ZOOM_PHOTO);
		return true;
	}
}
