/*
 * Flow layout of tappable words. setHotWords rebuilds one TextView per eligible keyword. onMeasure
 * packs the children left to right into rows that wrap at the available width, and onLayout
 * repeats the same row rule to place them. Measure and layout must keep identical wrapping logic,
 * or children would be placed where their height was not counted. The listener is read at tap
 * time, so it may be set after the words.
 */
package com.dalvavex.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.keyword.KeywordParser;

import java.util.List;

/**
 * The hot-word card's wall: the words not picked yet, laid out in wrapping rows; a tap on one is
 * handed to the listener.
 */
public class HotWordWallLayout extends ViewGroup {

	public interface HotWordClickListener {
		void onWordClick(TextView view, KeywordParser.KeywordInfo keywordInfo);
	}

	private final int spacing;
	private HotWordClickListener itemClickListener;

	public HotWordWallLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8dp in pixels, 16 at density 2. It is the gap between words and between rows, and the
		// base of the word padding.
		spacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public void setItemClickListener(HotWordClickListener listener) {
		this.itemClickListener = listener;
	}

	/** Shows the words from sortIndex on that are not picked. */
	public void setHotWords(List<KeywordParser.KeywordInfo> words, int sortIndex) {
		removeAllViews();
		if (words == null) return;
		// A negative sortIndex counts as 0; an index at or past the end shows nothing.
		for (int i = Math.max(0, sortIndex); i < words.size(); i++) {
			final KeywordParser.KeywordInfo word = words.get(i);
			// Null entries and entries whose enabled flag is true are left out.
			if (word == null || word.enabled) continue;
			final TextView text = new TextView(getContext());
			text.setText(word.keyword);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			text.setBackgroundResource(R.drawable.detail_share_button_bg);
			text.setPadding(spacing * 2, spacing, spacing * 2, spacing);
			text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) itemClickListener.onWordClick(text, word);
				}
			});
			addView(text);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// Wraps only when the row already holds a word, so a word wider than the space still
			// gets a row of its own.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			// x includes the trailing gap. With widths 100 and 120, gap 16 and maxWidth 230, the
			// second word would start at 116, and 116 + 120 = 236 > 230, so it wraps.
			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// Width is the full spec size whatever the mode; height is the rows plus the gaps between
		// them plus the vertical padding.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), y + rowHeight + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			// Positions are offset by the left and top padding, matching the padding subtracted
			// from maxWidth.
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
