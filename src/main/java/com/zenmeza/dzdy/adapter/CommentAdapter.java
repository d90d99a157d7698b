/*
 * Binds comment rows for a ListView, reusing recycled rows. Avatars load through ImageLoader with
 * the shared list display options.
 */
package com.zenmeza.dzdy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.bean.Comment;
import com.zenmeza.dzdy.tool.Options;

import java.util.List;

/**
 * Comment rows: avatar, name, time and text.
 */
public class CommentAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Not final: setResult swaps in a new list, and add appends to whichever list is current.
	 */
	private List<Comment> list;
	private final DisplayImageOptions options = Options.getListOptions();

	public CommentAdapter(Context context, List<Comment> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Keeps the caller's list itself. Neither this nor add notifies the view, so callers must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setResult(List<Comment> result) {
		list = result;
	}

	public void add(List<Comment> more) {
		list.addAll(more);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Comment getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so ids follow positions when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is given. Every field is set below on
			// each call, so a reused row keeps nothing of its previous comment.
			convertView = View.inflate(context, R.layout.item_comment, null);
		}
		Comment c = getItem(position);
		ImageLoader.getInstance().displayImage(c.getAvatar(), (ImageView) convertView.findViewById(R.id.circle_avatar), options);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(c.getUsername());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(c.getCreatetime());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(c.getContent());
		return convertView;
	}
}
