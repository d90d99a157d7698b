/*
 * Wraps another RecyclerView adapter and puts header views before its rows and footer views after
 * them. Positions are shifted by the header count before being passed to the inner adapter.
 * Headers and footers get view-type keys from separate ranges, and onCreateViewHolder uses those
 * keys to tell them apart from inner types. When attached, the wrapper makes header and footer
 * rows span the full width in GridLayoutManager and StaggeredGridLayoutManager.
 */
package com.dalvavex.video.adapter.wrapper;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalvavex.video.adapter.CommonViewHolder;

/**
 * 给内部 adapter 添加 header 和 footer
 */


public class HeaderFooterWrapperAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types are 100000 plus index and footer types are 200000 plus index. Inner adapter
     * view types that fall into these ranges would be taken for headers or footers.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000; // header类型取值
    private static final int BASE_ITEM_TYPE_FOOTER = 200000; // footer类型取值

    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>(); // header视图数组
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>(); // footer视图数组
    private RecyclerView.Adapter innerAdapter;

    /**
     * @param adapter 内部的adapter
     */
    public HeaderFooterWrapperAdapter(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The stored View is wrapped directly, not inflated, so each header or footer view
        // instance is what the list shows.
        if (headerViews.get(viewType) != null)
            return CommonViewHolder.wrap(parent.getContext(), headerViews.get(viewType));
        else if (footerViews.get(viewType) != null)
            return CommonViewHolder.wrap(parent.getContext(), footerViews.get(viewType));
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Header keys rise in insertion order, so keyAt(position) matches the header at that
        // position. Example: with 2 headers and 10 inner rows, position 12 gives footer index 12 -
        // 2 - 10 = 0, which is type 200000.
        if (isHeaderPosition(position)) return headerViews.keyAt(position);
        else if (isFooterPosition(position)) return footerViews.keyAt(position - getHeaderCount() - getRealItemCount());
        return innerAdapter.getItemViewType(position - getHeaderCount()); // maybe not override, means is default value
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    // must via this api to assign data to view, as we has to adjust position

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views carry their own content, so nothing is bound for them.
        if (isHeaderPosition(position)) return;
        else if (isFooterPosition(position)) return;
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getRealItemCount(); // 当前实际的itemcount, 是该子adapter的 原数据量totalcount + header数量 + footer数量
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // adjustSpan attaches the inner adapter first, so any span lookup it installs becomes
        // oldLookup. Header and footer rows take the whole span count, and inner rows ask
        // oldLookup with the header-shifted position, or take 1 span if there is none.
        SpanUtils.adjustSpan(innerAdapter, recyclerView, new SpanUtils.SpanSizeCallback() {
            @Override
            public int resolve(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                int viewType = getItemViewType(position);
                if (headerViews.get(viewType) != null) return layoutManager.getSpanCount(); // header占整行
                else if (footerViews.get(viewType) != null) return layoutManager.getSpanCount();
                return oldLookup != null ? /* 旧的 lookup 还是需要返回 */ oldLookup.getSpanSize(position - getHeaderCount()) : 1; // 默认返回 1
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // In a staggered grid, span size comes from the row's layout params, so full width is set
        // here as each header or footer view is attached.
        if (isHeaderPosition(position) || isFooterPosition(position))
            SpanUtils.setFullSpan2(holder); // 注意还有 header 和 footer 设置为 占满列
    }

    private boolean isHeaderPosition(int position) { // header是放在最前面
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        // Has no upper bound, so any position past the inner rows counts as a footer.
        return position >= (getHeaderCount() + getRealItemCount());
    }

    public void addHeaderView(View view) {
        // The key is the current size plus the base, so the first header is 100000 and the second
        // 100001. No notify call is made here.
        headerViews.put(headerViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public void addFooterView(View view) {
        footerViews.put(footerViews.size() + BASE_ITEM_TYPE_FOOTER, view);
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void removeItemAt(int position) {
        // The position is relative to the inner adapter. getItemCount is read after the notify, so
        // the inner data is expected to have dropped the item already. The range-changed call then
        // rebinds every remaining inner row so their shifted positions are refreshed.
        notifyItemRemoved(getHeaderCount() + position);
        notifyItemRangeChanged(getHeaderCount(), getItemCount() - getHeaderCount() - getFooterCount());
    }
}
