/*
 * Shows a short toast with the given text in one call.
 */
package com.zenmeza.dzdy.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * 对toast的简易封装。
 */
public class ToastTools {

	public static void showToast(Context context, String text) {  
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
