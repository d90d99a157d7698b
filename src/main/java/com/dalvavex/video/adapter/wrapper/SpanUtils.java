/*
 * Helpers that let a wrapping adapter override grid span sizes while keeping the span lookup the
 * wrapped adapter installed. adjustSpan replaces a GridLayoutManager's lookup with one that calls
 * a SpanSizeCallback. setFullSpan2 marks a staggered-grid row as full width.
 */
package com.dalvavex.video.adapter.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public class SpanUtils {

    public interface SpanSizeCallback {
        public int resolve(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }


    public static void adjustSpan(final RecyclerView.Adapter adapter, RecyclerView recyclerView, final SpanSizeCallback callback) {
        // Must come before reading the lookup below, so a lookup the inner adapter sets on attach
        // is the one captured and delegated to.
        adapter.onAttachedToRecyclerView(recyclerView); // attach to recyclerView so that would change the oldLookup
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup oldSpanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Layout managers other than GridLayoutManager keep their lookup unchanged.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.resolve(gridLayoutManager, oldSpanSizeLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());

        }
    }


    public static void setFullSpan2(RecyclerView.ViewHolder viewHolder) {
        ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams(); // 先获得
        // Only staggered-grid params are changed; other layout params are left alone.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true); // 自己设置成 true, 表示占满一行
        }
    }
}
