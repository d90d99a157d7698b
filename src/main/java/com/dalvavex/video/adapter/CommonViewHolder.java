/*
 * Wraps a RecyclerView row view, caching child lookups by id and offering chainable setters for
 * text, images, visibility and click listeners. A click anywhere on the row goes to the holder's
 * own onClick, which passes it to the ItemClickListener if one has been set.
 */
package com.dalvavex.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvavex.video.image.ImageLoader2;

/**
 * @Title CommonViewHolder
 * @Description 封装了一下 {@link RecyclerView.ViewHolder} 的子操作, 提高一点使用的便捷性
 * 整个 itemView 的点击通过 {@link ItemClickListener} 转发出去, 子视图的点击可通过 setOnClickListener 设置
 */

public class CommonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final View rootView;
    /**
     * Maps a view id to the child view found for it. A null lookup result is also stored, but a
     * null read from the cache triggers the search again.
     */
    private final SparseArray<View> viewCache; // stores views
    private ItemClickListener clickCallback;


    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
        rootView = itemView;
        // The holder itself listens for row clicks, so setItemClickListener can be called at any
        // time without re-registering on the view.
        rootView.setOnClickListener(this);
        viewCache = new SparseArray<>();
    }

    public static CommonViewHolder wrap(Context context, View view) {
        return new CommonViewHolder(context, view);
    }

    public static CommonViewHolder inflate(Context context, ViewGroup parent, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonViewHolder(context, view);
    }

    /**
     * @return this holder's itemView
     */
    public View getRootView() {
        return rootView;
    }

    public View findView(int viewId) {
        return findViewCached(viewId);
    }

    /**
     * Searches the row's view tree only on the first request for an id. Later calls return the
     * cached view, so repeated binds on a recycled holder avoid findViewById.
     */
    private View findViewCached(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    public CommonViewHolder setText(int viewId, CharSequence value) {
        // The cast throws ClassCastException if the id belongs to a view that is not a TextView.
        // If the id is not in the layout, the null view makes setText throw.
        TextView view = (TextView)findViewCached(viewId);
        view.setText(value);
        return this;
    }

    public CommonViewHolder setImageUri(int viewId, String uri) {
        ImageLoader2.loadUrl((SimpleDraweeView) findViewCached(viewId), uri);
        return this;
    }

    public CommonViewHolder setImageUriAsync(int viewId, String uri) {
        // Hands the uri to ImageLoader2.loadLocalFile, whereas setImageUri goes through loadUrl.
        // The view must be a SimpleDraweeView.
        ImageLoader2.loadLocalFile((SimpleDraweeView) findViewCached(viewId), uri);
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visibility) {
        // False maps to GONE, not INVISIBLE, so the hidden view also gives up its layout space.
        findViewCached(viewId).setVisibility(visibility ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        findViewCached(viewId).setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setItemClickListener(ItemClickListener listener) {
        clickCallback = listener;
        return this;
    }


    public interface ItemClickListener {
        public void onItemClick();
    }

    @Override
    public void onClick(View v) {
        // Row clicks are dropped while no listener is set.
        if (clickCallback != null) {
            clickCallback.onItemClick();
        }
    }
}
