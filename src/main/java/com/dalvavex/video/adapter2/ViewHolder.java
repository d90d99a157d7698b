/*
 * Wraps one inflated row view, tags the view with itself so obtain can find the holder again on
 * reuse, and caches child lookups by id. obtain inflates a new holder or reuses the tagged one by
 * comparing layout ids. Every setter goes through the cached lookup and returns the holder, so
 * calls can be chained.
 */
package com.dalvavex.video.adapter2;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvavex.utils.Logger2;
import com.dalvavex.video.image.ImageLoader2;

public class ViewHolder {
    private final int layoutId;
    /**
     * Maps view id to child view. A child missing from the layout is stored as null, which reads
     * back as a miss, so it is searched for again on every call.
     */
    private final SparseArray<View> views;
    private final View convertView;
    private int position;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.layoutId = layoutId;
        this.views = new SparseArray<>();
        // With attachToRoot false, the parent only supplies layout params; the adapter returns the
        // view and the list adds it.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder = null;
        // A new view is inflated when there is nothing to reuse or the view has no holder tag; an
        // inflation failure is rethrown with the context and layout id in its message.
        if (convertView == null || convertView.getTag() == null) {
            try {
                holder = new ViewHolder(context, parent, layoutId, position);
            } catch (RuntimeException e) {
                StringBuilder message = new StringBuilder()
                        .append("Inflater errors,context").append(context)
                        .append(";layoutId:").append(layoutId);
                throw new RuntimeException(message.toString(), e);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
            // If there are differences between the current layout and what the convertView represents
            if (holder.layoutId != layoutId) {
                holder = new ViewHolder(context, parent, layoutId, position);
            } else {
                holder.position = position;
            }
        }
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        return findView(viewId);
    }

    private View findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public int getPosition() {
        return position;
    }

    public ViewHolder setOnRootClickListener(View.OnClickListener listener) {
        getConvertView().setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // false maps to GONE rather than INVISIBLE, so the hidden view takes up no space.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        findView(viewId).setVisibility(visibility);
        return this;
    }


    public ViewHolder setBackgroundRes(int viewId, int resId) {
        findView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        // The cast assumes the id names a TextView; any other view type throws ClassCastException.
        TextView textView = (TextView) findView(viewId);
        textView.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView textView = (TextView) findView(viewId);
        textView.setTextColor(color);
        return this;
    }

    public ViewHolder setImageRes(int viewId, int resId) {
        ImageView view = (ImageView) findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String url) {
        View view = findView(viewId);
        // Logger2.check is given the result of the type test, but the cast on the next line runs
        // either way and throws for any other view type.
        Logger2.check(view instanceof SimpleDraweeView);
        ImageLoader2.loadUrl((SimpleDraweeView) view, url);
        return this;
    }
}
