/*
 * Adds footers to a GridView by wrapping its adapter in a HeaderViewListAdapter with an empty
 * header list and the stored footer list. addFooterView records the footer and sets the current
 * adapter again, and setAdapter does the wrapping, so footers may be added before or after the
 * adapter.
 */
package com.dalvavex.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/** A grid whose footer views follow the items (one cell each). */
public class GridViewWithHeader extends GridView {

	/**
	 * Footers in the order they were added; nothing here removes them.
	 */
	private final ArrayList<ListView.FixedViewInfo> footers = new ArrayList<ListView.FixedViewInfo>();

	public GridViewWithHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFooterView(View view) {
		// FixedViewInfo is an inner class of ListView, so a throwaway ListView instance is needed
		// to create one.
		ListView.FixedViewInfo info = new ListView(getContext()).new FixedViewInfo();
		info.view = view;
		info.isSelectable = false;
		footers.add(info);
		ListAdapter adapter = getAdapter();
		// An adapter that is already wrapped is unwrapped first, so setAdapter wraps the inner
		// adapter instead of nesting wrappers.
		if (adapter instanceof HeaderViewListAdapter) {
			setAdapter(((HeaderViewListAdapter) adapter).getWrappedAdapter());
		} else if (adapter != null) {
			setAdapter(adapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With no footers or a null adapter, the adapter passes through unwrapped.
		super.setAdapter(footers.isEmpty() || adapter == null ? adapter
				: new HeaderViewListAdapter(new ArrayList<ListView.FixedViewInfo>(), footers, adapter));
	}
}
