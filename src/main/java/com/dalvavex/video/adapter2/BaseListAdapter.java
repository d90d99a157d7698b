/*
 * Base for ListView adapters that hold a list of items and split getView into two steps. A
 * ViewHolder is first obtained or reused for the row, then the subclass's bindViewHolder fills it
 * from the item. Rows use one fixed layout id, or, when an ItemTypeProvider is given, a view type
 * and layout that the provider picks for each position. setData and clear run the beforeDataChange
 * hook before the data changes and then notify the list.
 */
package com.dalvavex.video.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    /**
     * Set to -1 by the provider constructors and read only when viewTypeDelegate is null.
     */
    private final int layoutId;
    protected List<T> data;
    private ItemTypeProvider<T> viewTypeDelegate;

    public BaseListAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public BaseListAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    protected BaseListAdapter(Context context, ItemTypeProvider<T> viewTypeDelegate) {
        this.context = context;
        this.layoutId = -1;
        this.viewTypeDelegate = viewTypeDelegate;
    }

    public BaseListAdapter(Context context, List<T> data, ItemTypeProvider<T> viewTypeDelegate) {
        this.context = context;
        this.data = data;
        this.layoutId = -1;
        this.viewTypeDelegate = viewTypeDelegate;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> datas) {
        beforeDataChange();
        // The list is held by reference, so changes made to it elsewhere appear after the next
        // notify.
        this.data = datas;
        notifyDataSetChanged();
    }

    public void clear() {
        // The hook runs even when there is no list, but with no list nothing is cleared or
        // notified. Clearing also empties the caller's list passed to setData, since it is the
        // same object.
        beforeDataChange();
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int i) {
        return data == null ? null : data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids do not stay with an item when the data changes.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeDelegate == null ? super.getViewTypeCount() : viewTypeDelegate.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeDelegate == null ? super.getItemViewType(position) : viewTypeDelegate.getItemType(position, getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // obtain reuses convertView only when its holder has the same layout id, so rows with
        // different layouts never share an inflated view.
        ViewHolder viewHolder = createViewHolder(position, convertView, parent);
        bindViewHolder(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    protected ViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (viewTypeDelegate == null) {
            viewHolder = ViewHolder.obtain(context, convertView, parent, layoutId, position);
        } else {
            viewHolder = ViewHolder.obtain(context, convertView, parent, viewTypeDelegate.getLayoutId(position, getItem(position)), position);
        }
        return viewHolder;
    }

    protected void beforeDataChange() {

    }

    public abstract void bindViewHolder(ViewHolder viewHolder, T bean);
}
