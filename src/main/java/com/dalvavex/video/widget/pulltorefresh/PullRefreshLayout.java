/*
 * Lets the user pull a wrapped content view down to start a refresh, and shows a header that
 * slides down with the content. A drag is taken over in onInterceptTouchEvent only when the
 * content is already scrolled to its top. onTouchEvent then moves the content by half the finger
 * distance. On release, the offset is compared with headerHeight to decide whether a refresh
 * starts. Every change of position goes through setOffset, which moves the content and the header
 * together and rewrites the header text. A separate tip bar is shown by setTipResult and is hidden
 * later by a posted runnable.
 */
package com.dalvavex.video.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvavex.video.R;

/**
 * Wraps a list: pulling it down past the header's height and letting go starts a refresh (the
 * listener is told); a tip bar then shows the result for a moment.
 */
public class PullRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * How long a tip that is not kept stays visible before hideTip runs, in milliseconds.
	 */
	private static final long TIP_SHOW_MS = 1500;

	private final TextView header;
	private final TextView tip;
	private final int headerHeight;
	private final int touchSlop;
	private View content;
	private OnRefreshListener listener;
	private boolean refreshing;
	private boolean dragging;
	private float downY;
	/**
	 * Current pull distance in pixels, applied as the content's translation. While refreshing it
	 * is held at headerHeight.
	 */
	private int offset;
	/**
	 * Time of the last resetCorrectPositionTime in milliseconds. It starts at zero, so
	 * interception is not blocked until that method is called.
	 */
	private long correctPositionTime;

	public PullRefreshLayout(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// The header is 48dp tall, so a density of 2.0 gives 96px. That same value is the release
		// threshold and the offset held while refreshing.
		headerHeight = (int) (48 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.GRAY);
		// The header is added first. wrap later inserts the content at index 0, so the header and
		// the tip draw over the content.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
		tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		tip.setVisibility(GONE);
		addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (32 * density), Gravity.TOP));
		// Sets the initial header text: not refreshing and an offset of 0 select the pull string.
		updateHeader();
	}

	public void wrap(View view) {
		content = view;
		// Index 0 keeps the content beneath the header and the tip. setOffset(0) clears any
		// translation and hides the header.
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOffset(0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setPaddingHorizontal(int padding) {
		setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
	}

	public void setPaddingVertical(int padding) {
		setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
	}

	public void setTipColor(int backgroundColor, int textColor) {
		tip.setBackgroundColor(backgroundColor);
		tip.setTextColor(textColor);
	}

	/** Shows the tip for a moment; with keep it stays until the next one. */
	public void setTipResult(String text, boolean keep) {
		tip.setText(text);
		tip.setVisibility(VISIBLE);
		tip.bringToFront();
		// bringToFront makes the tip the last child, so it draws above the header. Removing the
		// pending hide gives a new tip its full time instead of the earlier tip's timer. With keep
		// set, nothing is posted and the tip stays until a later call.
		removeCallbacks(hideTip);
		if (!keep) {
			postDelayed(hideTip, TIP_SHOW_MS);
		}
	}

	private final Runnable hideTip = new Runnable() {
		@Override
		public void run() {
			tip.setVisibility(GONE);
		}
	};

	public void setRefreshing(boolean refreshing) {
		setRefreshing(refreshing, false);
	}

	/** notify: the listener is told, as when the user pulls. */
	public void setRefreshing(boolean refreshing, boolean notify) {
		this.refreshing = refreshing;
		// Starting a refresh holds the content one header height down so the loading text stays in
		// view; ending returns it to 0.
		setOffset(refreshing ? headerHeight : 0);
		// The listener is told only when starting and only with notify set. The one-argument
		// setRefreshing never notifies.
		if (refreshing && notify && listener != null) {
			listener.onRefresh();
		}
	}

	/** Puts the list at the given pull offset at once. */
	public void setToCorrectPosition(int position) {
		// Clearing dragging sends the rest of the current gesture back to default touch handling.
		dragging = false;
		setOffset(position);
	}

	/** The position was just put right (a tap refresh): a pull in the next moment is ignored. */
	public void resetCorrectPositionTime() {
		correctPositionTime = System.currentTimeMillis();
	}

	private void setOffset(int value) {
		offset = value;
		if (content != null) {
			content.setTranslationY(value);
		}
		// The header sits at value - headerHeight so its bottom meets the content's top. For
		// example, 40 - 96 = -56 leaves only the header's bottom 40px showing.
		header.setTranslationY(value - headerHeight);
		// At 0 the header is made INVISIBLE rather than GONE, so its layout space is kept.
		header.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
		updateHeader();
	}

	private void updateHeader() {
		// The header shows loading while refreshing. Otherwise it shows the release text once the
		// offset reaches headerHeight, and the pull text before that.
		header.setText(refreshing ? R.string.pull_refresh_loading
				: offset >= headerHeight ? R.string.pull_refresh_release : R.string.pull_refresh_pull);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Nothing is intercepted while refreshing, when no content is wrapped, or within 300 ms of
		// resetCorrectPositionTime.
		if (refreshing || content == null || System.currentTimeMillis() - correctPositionTime < 300) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag starts only on downward movement beyond the touch slop, and only when the
				// content cannot scroll further up (-1 means upward). Ordinary scrolling inside
				// the content therefore still reaches it.
				if (ev.getY() - downY > touchSlop && !content.canScrollVertically(-1)) {
					dragging = true;
				}
				break;
		}
		// Returning true takes the rest of the gesture from the content, so the following moves
		// arrive in onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// The offset is half the finger distance, clamped at 0. A finger 250px below downY
				// gives 125, which is at least 96, so the header reads release.
				setOffset((int) Math.max(0, (ev.getY() - downY) / 2));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				// Cancel is handled like up. An offset of 125 against 96 starts a refresh and
				// notifies the listener; an offset of 60 snaps back to 0 with no call.
				setRefreshing(offset >= headerHeight, true);
				break;
		}
		return true;
	}
}
