/*
 * Base list adapter that builds every row as a CommonViewHolder and leaves binding to subclasses
 * through bindItem. Rows use a single layout id, or an ItemTypeSelector turns each position and
 * item into a view type and that view type into a layout id. The item list is held by reference
 * and may be null, which counts as zero rows. Every data-changing method calls onBeforeDataChange
 * first and then notifies RecyclerView.
 */
package com.dalvavex.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * @Title MultiTypeAdapter
 * @Description 多种item类型的列表 Adapter
 * 构造时，可以传入指定的数据列表 List<ITEM>, 也可以不传入, 作为后续设置
 * 构造时，需要指明指定item的类型， 1. 都是同一种类型，传入R.layout.x, 2. 多种类型的，需要传入ItemTypeSelector, 根据指定接口返回不同的视图类型.
 * MultiTypeAdapter 内部创建 viewHolder时，由MultiTypeAdapter中的构造提供创建时的 布局资源id, 数据绑定由子类实现
 */
public abstract class MultiTypeAdapter<ITEM> extends RecyclerView.Adapter {
    /**
     * The two methods are used for different things. getViewType(position, item) supplies the view
     * type from getItemViewType. getViewType(int) is called from createItemViewHolder with that
     * view type and must return a layout resource id.
     */
    public interface ItemTypeSelector<T> {
        public int getViewType(int position);
        public int getViewType(int position, T item);
    }

    protected final Context context;
    protected List<ITEM> items;

    private ItemTypeSelector viewTypeSelector;

    /**
     * Holds -1 when a selector is given, because the layout then comes from the selector.
     */
    private final int itemLayoutId;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Leaves items null, so getItemCount returns 0 until replaceItems is called.
     */
    protected MultiTypeAdapter(Context context, int itemLayoutId) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
    }

    public MultiTypeAdapter(Context context, List<ITEM> items, int itemLayoutId) {
        this.context = context;
        this.items = items;
        this.itemLayoutId = itemLayoutId;
    }

    protected MultiTypeAdapter(Context context, ItemTypeSelector itemTypeSelector) {
        this.context = context;
        this.itemLayoutId = -1;
        this.viewTypeSelector = itemTypeSelector;
    }

    public MultiTypeAdapter(Context context, List<ITEM> items, ItemTypeSelector itemTypeSelector) {
        this.context = context;
        this.items = items;
        this.itemLayoutId = -1;
        this.viewTypeSelector = itemTypeSelector;
    }

    public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // With a selector the view type is turned back into a layout id, so each view type needs
        // its own layout.
        return viewTypeSelector != null
                ? CommonViewHolder.inflate(context, parent, viewTypeSelector.getViewType(viewType))
                : CommonViewHolder.inflate(context, parent, itemLayoutId)
                ;
    }

    public void replaceItems(List<ITEM> data) {
        onBeforeDataChange();
        // Stores the caller's list itself, so later changes to that list show up here once a
        // notify call is made.
        items = data;
        notifyDataSetChanged();
    }

    public void clearItems() {
        onBeforeDataChange();
        if (items != null) {
            // Empties the stored list in place, which is also the list the caller passed in.
            // Nothing is notified while items is null.
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void refreshItems(List<ITEM> datas, final int positionStart, int count) {
        onBeforeDataChange();
        // Falls back to a full refresh when either list is null, the sizes differ, or count covers
        // the whole list. Example: old and new lists both hold 20 items; start 5, count 3 notifies
        // only rows 5 to 7; count 20 notifies all.
        if (datas == null || items == null || datas.size() != items.size() || count >= datas.size()) {
            items = datas;
            notifyDataSetChanged();
        } else {
            items = datas;
            notifyItemRangeChanged(positionStart, count);
        }
    }

    /**
     * Empty hook for subclasses, called before each replace, clear or refresh.
     */
    protected void onBeforeDataChange() {

    }

    /**
     * 将具体的数据 item 绑定到 viewHolder, 对于怎么绑定其中的视图，由于不同的item布局有可能不一样，
     * 交给子类去实现
     */
    public void bindViewHolder(CommonViewHolder holder, int position) {
        // Only reached for positions below getItemCount, so items is not null here.
        bindItem(holder, items.get(position), position);
    }

    public abstract void bindItem(CommonViewHolder holder, ITEM item, int pos);

    @Override
    public int getItemViewType(int position) {
        // Without a selector, super returns the default type 0, so all rows share one type.
        return viewTypeSelector != null ? viewTypeSelector.getViewType(position, items.get(position)) : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
