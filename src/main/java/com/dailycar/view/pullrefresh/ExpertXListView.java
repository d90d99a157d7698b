/*
 * Builds a list with a collapsible header row above the items and a footer row below them, and
 * turns finger drags into refresh and load-more requests for one listener. onTouchEvent sums each
 * gesture's vertical drag in mPulled. When the finger lifts, a pull down past PULL_DISTANCE at the
 * top starts a refresh, and a pull up past it with the footer on screen starts a load; a tap on
 * the footer also starts a load. mRefreshing and mLoading block repeat requests until the owner
 * calls stopRefresh, stopLoadMore or hintFooterStr.
 */
package com.dailycar.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a load-more footer (tap it, or pull up at the end).
 */
public class ExpertXListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Drag distance in raw pixels, not scaled by density, that a gesture must exceed to trigger
	 * either action.
	 */
	private static final int PULL_DISTANCE = 60;
	private IXListViewListener mListener;
	private LinearLayout mHeaderView, mHeaderContent;
	private TextView mHeaderHint, mHeaderTime, mFooterView;
	private boolean mPullRefresh = true, mPullLoad, mRefreshing, mLoading;
	/**
	 * mLastY is -1 between gestures, so the first move adds nothing to mPulled; mPulled grows
	 * positive for a downward drag.
	 */
	private float mLastY = -1, mPulled;

	public ExpertXListView(Context context) {
		this(context, null);
	}

	public ExpertXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10 dp in pixels, e.g. 20 at density 2.0, used as the top and bottom padding of header
		// and footer.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContent.setPadding(0, pad, 0, pad);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		mHeaderView = wrap(mHeaderContent);
		// Must come after wrap, because setShown changes the layout params that wrap gave
		// mHeaderContent; the header starts collapsed to height 0.
		showHeader(false);
		// Passing false keeps the header row from being selectable as a list item.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, pad, 0, pad);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(wrap(mFooterView), null, false);
		// Like the header, this needs the layout params from wrap; the footer stays hidden until
		// the owner enables loading.
		setPullLoadEnable(false);
	}

	/** A list row that takes its content's height, so a content of height 0 hides the row. */
	private static LinearLayout wrap(View content) {
		LinearLayout row = new LinearLayout(content.getContext());
		row.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private static void setShown(View content, boolean shown) {
		// Height 0 collapses the row instead of removing it, so header and footer keep their
		// places in the list.
		content.getLayoutParams().height = shown ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
		content.requestLayout();
	}

	private void showHeader(boolean shown) {
		setShown(mHeaderContent, shown);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public View getHeaderView() {
		return mHeaderView;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		setShown(mFooterView, enable);
		// The label is left alone while a load runs, so the loading text stays visible.
		if (enable && !mLoading) {
			mFooterView.setText("查看更多");
		}
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText("下拉刷新");
		showHeader(false);
	}

	/** Ends a running load; a text set by hintFooterStr stays. */
	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears the loading flag so a later tap or pull can load again, and shows the given text
	 * instead of the default label.
	 */
	public void hintFooterStr(String str) {
		mLoading = false;
		mFooterView.setText(str);
	}

	private void startLoadMore() {
		// Without loading enabled, with a load already running or with no listener, the tap or
		// pull does nothing.
		if (mPullLoad && !mLoading && mListener != null) {
			mLoading = true;
			mFooterView.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Guards against a move that arrives with no down before it.
			if (mLastY != -1) {
				mPulled += ev.getRawY() - mLastY;
			}
			mLastY = ev.getRawY();
			// Header feedback happens only at the top of the list with no refresh running; e.g.
			// mPulled 80 opens the header with the release hint, and 30 opens it with the pull
			// hint.
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0) {
				showHeader(mPulled > 0);
				mHeaderHint.setText(mPulled > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
			}
			break;
		// Up, cancel and any other action end the gesture.
		default:
			mLastY = -1;
			// Same conditions as on move, plus a listener; the header stays open during the
			// refresh until stopRefresh collapses it.
			if (mPulled > PULL_DISTANCE && mPullRefresh && !mRefreshing
					&& getFirstVisiblePosition() == 0 && mListener != null) {
				mRefreshing = true;
				mHeaderHint.setText("正在刷新...");
				mListener.onRefresh();
			} else if (!mRefreshing) {
				showHeader(false);
			}
			// getCount includes the header and footer rows, so this tests that the footer is on
			// screen; an upward pull makes mPulled negative, e.g. -75 starts a load.
			if (mPulled < -PULL_DISTANCE
					&& getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			mPulled = 0;
			break;
		}
		// The list still gets every event, so it scrolls normally during a pull.
		return super.onTouchEvent(ev);
	}
}
