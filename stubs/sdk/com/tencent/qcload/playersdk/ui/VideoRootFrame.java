// Stand-in for the player UI SDK's VideoRootFrame (com.tencent.qcload.playersdk): a renderer that plays
// nothing. It takes the video list, shows the chosen entry, reports its state to the listener and calls
// the full-screen handler from its own toggle button.
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.List;

public class VideoRootFrame extends FrameLayout {
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSED = 2;

	private final TextView info;
	private final LinearLayout menu;
	private PlayerListener listener;
	private UiChangeInterface toggle;
	private List<VideoInfo> videos;
	private boolean fullScreen;
	private int status;

	public VideoRootFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		info = new TextView(context);
		info.setTextColor(Color.WHITE);
		info.setGravity(Gravity.CENTER);
		addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menu = new LinearLayout(context);
		addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		TextView full = new TextView(context);
		full.setText("[ ]");
		full.setTextColor(Color.WHITE);
		full.setPadding(24, 24, 24, 24);
		full.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (toggle != null) {
					toggle.OnChange();
				}
				fullScreen = !fullScreen;
			}
		});
		addView(full, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
	}

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	public void setToggleFullScreenHandler(UiChangeInterface handler) {
		toggle = handler;
	}

	public void setMenu(List<TitleMenu> menus) {
		menu.removeAllViews();
		for (final TitleMenu m : menus) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(m.iconId);
			icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m.action != null) {
						m.action.action();
					}
				}
			});
			menu.addView(icon);
		}
	}

	public void play(List<VideoInfo> list) {
		videos = list;
		play();
	}

	public void play() {
		if (videos == null || videos.isEmpty() || videos.get(0).url == null) {
			report(0, new IllegalArgumentException("no video"));
			return;
		}
		VideoInfo v = videos.get(0);
		info.setText((v.description == null ? "" : v.description + " ") + v.url);
		report(STATE_PLAYING, null);
	}

	public void pause() {
		report(STATE_PAUSED, null);
	}

	public int getCurrentStatus() {
		return status;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	private void report(final int state, final Exception e) {
		if (e == null) {
			status = state;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (e != null) {
					listener.onError(e);
				} else {
					listener.onStateChanged(state);
				}
			}
		});
	}
}
