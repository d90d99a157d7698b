/*
 * Lists red-packet records as rows of avatar, user name, time and amount. Inflated rows are reused
 * through a ViewHodler kept in each view's tag. setResult swaps the backing list by reference and
 * add appends to the current list; neither notifies the ListView.
 */
package com.zenmeza.dzdy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.bean.RedPacket;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.view.CircleImageView;

import java.util.List;

/**
 * Turns off lint's API-level warnings for the whole class.
 */
@SuppressLint("NewApi")
public class RedPacketAdapter extends BaseAdapter {
	private List<RedPacket> list;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;

	public RedPacketAdapter(Context context, List<RedPacket> list) {
		this.list = list;
		this.context = context;
		this.options = Options.getListOptions();
	}

	public void setResult(List<RedPacket> result) {
		this.list = result;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RedPacket getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes whenever records are inserted or removed
		// before it.
		return position;
	}

	public void add(List<RedPacket> infos) {
		list.addAll(infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHodler holder;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = View.inflate(context, R.layout.item_red_packet, null);
			holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		
		// The record is fetched once and used for all four fields, instead of calling getItem once
		// per field.
		RedPacket bean = getItem(position);
		imageLoader.displayImage(bean.getHeadpic(), holder.iv_icon, options);
		holder.tv_username.setText(bean.getUsername());
		holder.tv_time.setText(bean.getTime());
		// All four views are set on every bind, so a reused row never shows the previous record's
		// values.
		holder.tv_amount.setText(bean.getAmount());
		return convertView;
	}

	public class ViewHodler {
		private CircleImageView iv_icon;
		public TextView tv_username;
		public TextView tv_time;
		public TextView tv_amount;
	}
}
