package com.zenmeza.dzdy.tool;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.video.online.R;

/**
 * Bottom popup offering "take photo" (btn_take_photo) and "pick photo" (btn_pick_photo); both go
 * to the caller's listener, cancel closes it. It wraps a PopupWindow and offers only the View form
 * of showAtLocation.
 */
public class SelectPicPopupWindow {
	private final PopupWindow window;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		View view = LayoutInflater.from(context).inflate(R.layout.popup_select_pic, null);
		// Focusable true lets the back key dismiss the popup.
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Both buttons share the caller's listener, which must tell them apart by view id.
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A background drawable is needed for outside touches to dismiss the popup; 0xb0000000 is
		// black at about 69% opacity.
		window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}
}
