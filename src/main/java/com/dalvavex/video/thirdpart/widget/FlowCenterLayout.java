/*
 * Horizontal LinearLayout that lays out its children as wrapping, centered rows of chips and
 * builds those chips from dislike reasons. setDataList creates one selectable TextView per reason
 * and tags it with that reason. Each tap toggles a chip, and getSelectedChoices reads the tags of
 * the selected chips back. onMeasure and onLayout walk the children with the same row-breaking
 * rule: a child that would push the row past the inner width starts a new row. layoutRow places
 * one finished row. The layout-params overrides ensure every child carries margin params for those
 * casts.
 */
package com.dalvavex.video.thirdpart.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvavex.utils.DensityUtil;
import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.DislikeReasonArray;
import com.dalvavex.video.datamanager.DislikeReasonArray.DislikeReason;

import java.util.ArrayList;
import java.util.List;

public class FlowCenterLayout extends LinearLayout {
    /**
     * Pixel gap from the itemgap attribute, used between chips of a row and between rows. It is 0
     * when the attribute is absent or the view is built in code.
     */
    private int itemGap;
    /**
     * Nothing in this class changes it, so every row is centered.
     */
    private boolean  centerItems  = true;
    private ColorStateList textColors;
    /**
     * Inner padding of each chip, converted from dp once when the class loads.
     */
    private static final int horizontalPadding = DensityUtil.dpToPx(29f);
    private static final int verticalPadding = DensityUtil.dpToPx(10f);
    private SelectionListener selectionListener;
    /**
     * Toggles the tapped chip and then recounts the selection over all children, so the listener
     * gets true whenever at least one chip is selected.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view != null) {
                view.setSelected(!view.isSelected());
            }
            if (selectionListener != null) {
                List<DislikeReason> selectedChoices = getSelectedChoices();
                boolean selected = selectedChoices != null && selectedChoices.size() > 0;
                selectionListener.onSelectionChanged(selected);
            }
        }
    };

    public interface SelectionListener {
        void onSelectionChanged(boolean selected);
    }

    public FlowCenterLayout(Context context) {
        this(context, null);
    }

    public FlowCenterLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowCenterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalOrientation();
        readAttributes(attrs);
    }

    public void setFlowLayoutSelected(FlowCenterLayout.SelectionListener listener) {
        this.selectionListener = listener;
    }

    private void setHorizontalOrientation() {
        setOrientation(HORIZONTAL);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray styles = getContext().obtainStyledAttributes(attrs, R.styleable.FlowCenterLayout);
            try {
                this.itemGap = styles.getDimensionPixelSize(R.styleable.FlowCenterLayout_itemgap, 0);

            } finally {
                // Recycling in finally returns the TypedArray even if reading the attribute
                // throws.
                styles.recycle();
            }
        }
    }

    /**
     * Appends one chip per non-null reason after any existing children, so a second call adds more
     * chips. Each chip's id is its index in dataList and its tag is the reason, which
     * getSelectedChoices reads back.
     */
    public void setDataList(DislikeReasonArray dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        TextView itemView = null;
        int size = dataList.size();

        for (int i = 0; i < size; i++) {
            DislikeReason reason = dataList.getReason(i);
            if (reason != null) {
                itemView = createReasonView(reason.caption);
                itemView.setId(i);
                itemView.setTag(reason);
                this.addView(itemView);
            }
            // When the reason is null, no chip is added for that index.
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets a provisional size, then measureChildren measures each child against this
        // layout's full specs before the rows are summed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count == 0) { // it's empty, do nothing
            setMeasuredDimension(0, 0);
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int maxWidthOfMultipleRows = 0;
        int currentRowWidth = 0;

        int maxHeightOfMultipleRows = 0;
        int maxHeightOfRows = 0;
        int currentRows = 0;
        // Space left for chips between the left and right padding.
        int rowWidth = widthSize - paddingLeft - paddingRight;

        // measure all children, then sum up the rows' heights and track the widest row
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Example with rowWidth 300, itemGap 10 and three chips 120 wide: the row width goes 120,
        // then 120+10+120=250, then 250+10+120=380 > 300, so a second row starts at 120. The
        // widest row is 250 and there are two rows with one vertical gap.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // The gap is included in this test, matching onLayout, so both passes break rows alike.
            if (currentRowWidth + childWidth + (i == 0 ? 0 : itemGap) > rowWidth) { //a new row
                maxWidthOfMultipleRows = Math.max(currentRowWidth, maxWidthOfMultipleRows);
                // A vertical gap is added only before the second and later rows.
                maxHeightOfMultipleRows += (currentRows == 0 ? 0 : itemGap) + maxHeightOfRows;
                currentRows++;

                currentRowWidth = childWidth;
                maxHeightOfRows = childHeight;
            } else {
                currentRowWidth += childWidth + (i == 0 ? 0 : itemGap);
                maxHeightOfRows = Math.max(maxHeightOfRows, childHeight);
            }

            // process last row
            if (i == count - 1) {
                // The final row never triggers the overflow test, so its width and height are
                // added here.
                maxWidthOfMultipleRows = Math.max(maxWidthOfMultipleRows, currentRowWidth);
                maxHeightOfMultipleRows += (currentRows == 0 ? 0 : itemGap) + maxHeightOfRows;
                currentRows++;
            }
        }

        maxWidthOfMultipleRows += paddingLeft + paddingRight;
        maxHeightOfMultipleRows += paddingBottom + paddingTop;

        // measure itself
        int selfWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : maxWidthOfMultipleRows;
        int selfHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : maxHeightOfMultipleRows;

        setMeasuredDimension(selfWidth, selfHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int currentRowWidth = 0;
        int maxHeightOfRows = 0;

        int currentRows = 0;
        int cursorTop = paddingTop;
        int cursorLeft = paddingLeft;
        int startIndex = 0;

        int count = getChildCount();
        // Only the very first child skips the gap. A child that opens a new row still has the gap
        // counted in its overflow test, but the new row's width starts at childWidth alone, as in
        // onMeasure.
        boolean noItemYet = true;
        int margin;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // every child except the very first one is preceded by a gap
            margin = noItemYet ? 0 : itemGap;
            noItemYet = false;

            // This equals currentRowWidth + childWidth + margin > (r - l) - paddings, the same
            // test onMeasure applies when the assigned width equals the measured width.
            if (l + paddingLeft + currentRowWidth + childWidth + margin > r - paddingRight) { // to next row
                // center the row horizontally
                if (centerItems) {
                    // Example with r - l = 340, paddings of 20 each and a row 250 wide:
                    // (340-250-40)/2 = 25, so cursorLeft = 45. An odd leftover is truncated.
                    int freeSpace = (int) ((r - l - currentRowWidth - paddingLeft - paddingRight) * 1.0 / 2.0);
                    cursorLeft = paddingLeft + freeSpace;
                }

                // Passes the row's top before adding its height. layoutRow adds the gap for rows
                // after the first, and the line below also accumulates it, so row n starts at
                // paddingTop plus the heights of the earlier rows plus n gaps.
                layoutRow(cursorTop, cursorLeft, startIndex, i, currentRows);
                startIndex = i;
                cursorTop += maxHeightOfRows + (currentRows == 0 ? 0 : itemGap);
                currentRows++;

                currentRowWidth = childWidth;
                maxHeightOfRows = childHeight;
            } else {
                currentRowWidth += childWidth + margin;
                maxHeightOfRows = Math.max(maxHeightOfRows, childHeight);
            }

            // process the last row
            if (i == count - 1) {
                // center the row horizontally
                if (centerItems) {
                    int freeSpace = (int) ((r - l - currentRowWidth - paddingLeft - paddingRight) * 1.0 / 2.0);
                    cursorLeft = paddingLeft + freeSpace;
                }

                // count is an exclusive end, so the row runs through the last child.
                layoutRow(cursorTop, cursorLeft, startIndex, count, currentRows);
                currentRows++;
            }
        }
    }

    /**
     * Places children from startIndex up to, but not including, endIndex left to right from
     * cursorLeft, with itemGap between chips and each child's own margins around it.
     */
    private void layoutRow(int cursorTop, int cursorLeft, int startIndex, int endIndex, int currentRows) {
        cursorTop += currentRows == 0 ? 0 : itemGap;

        for (int i = startIndex; i < endIndex; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            cursorLeft += lp.leftMargin;
            cursorLeft += (i == startIndex ? 0 : itemGap);
            // The child's bounds exclude its margins: it starts after the left margin and below
            // the top margin, at its measured size.
            child.layout(cursorLeft, cursorTop + lp.topMargin,
                    cursorLeft + child.getMeasuredWidth(), cursorTop + lp.topMargin + child.getMeasuredHeight());
            cursorLeft += child.getMeasuredWidth() + lp.rightMargin;
        }
    }

    /**
     * These overrides give children LinearLayout.LayoutParams, a MarginLayoutParams subclass, so
     * the casts in onMeasure and onLayout hold for children added in code or from XML.
     */
    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LinearLayout.LayoutParams(lp);
    }

    private TextView createReasonView(String content) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        view.setBackgroundResource(R.drawable.dislike_item_bg_selector);
        view.setTextColor(getColorStateList());
        // setTextSize(float) takes scaled pixels (sp).
        view.setTextSize(14);
        view.setText(content);
        view.setOnClickListener(itemClickListener);
        return view;
    }

    /**
     * Built once and shared by all chips. ColorStateList uses the first matching state set, so the
     * selected entry must come before the empty default, which matches any state.
     */
    private ColorStateList getColorStateList() {
        if (textColors == null) {
            final int[] colors = new int[] {
                    Color.parseColor("#FB3B3B"),    // selected text color
                    Color.parseColor("#333333")     // unselected text color
            };

            final int[][] states = new int[][] {
                    new int[] {android.R.attr.state_selected},
                    new int[] {}   // default
            };
            textColors = new ColorStateList(states, colors);
        }
        return textColors;
    }

    /**
     * Returns null when there are no children, otherwise the reasons of the selected chips in
     * child order, possibly an empty list. Children whose tag is not a DislikeReason are skipped.
     */
    public List<DislikeReason> getSelectedChoices() {
        int count = this.getChildCount();
        if (count <= 0) {
            return null;
        }

        List<DislikeReason> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            Object tag = child.getTag();
            if (child.isSelected() && tag instanceof DislikeReason) {
                list.add((DislikeReason) tag);
            }
        }
        return list;
    }

}
