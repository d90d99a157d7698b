/*
 * Puts the text on the clipboard as a plain-text clip with the label "text". The callback, if one
 * is given, runs only after setPrimaryClip returns without throwing.
 */
package com.dalvavex.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

	public interface CopyCallback {
		void onSuccess();
	}

	public static void copy(Context context, String text, CopyCallback callback) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
		if (callback != null) callback.onSuccess();
	}
}
