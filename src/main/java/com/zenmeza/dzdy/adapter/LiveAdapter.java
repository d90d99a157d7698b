/*
 * Binds live-broadcast ItemBean entries to rows of item_video_vr, the layout MyVideoAdapter also
 * uses, showing a cover, title, status label and view count. Rows are reused through a ViewHodler
 * in the view tag. setResult and add change the backing list without notifying the ListView.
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
import com.zenmeza.dzdy.bean.ItemBean;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.view.CircleImageView;

import java.util.List;

public class LiveAdapter extends BaseAdapter {
	private List<ItemBean> list;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;

	public LiveAdapter(Context context, List<ItemBean> list) {
		this.list = list;
		this.context = context;
		this.options = Options.getListOptions();
	}

	public void setResult(List<ItemBean> result) {
		this.list = result;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ItemBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(List<ItemBean> infos) {
		list.addAll(infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHodler holder;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = View.inflate(context, R.layout.item_video_vr, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_label);
			holder.tv_total_time = (TextView) convertView.findViewById(R.id.tv_total_time);
			holder.circle_icon = (CircleImageView) convertView.findViewById(R.id.circle_icon);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_canyu = (TextView)convertView.findViewById(R.id.tv_canyu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		
		// The duration field of the shared layout is hidden on every bind, so no row here shows
		// it, recycled or not.
		holder.tv_total_time.setVisibility(View.GONE);
		String url = getItem(position).getPic_url();
		imageLoader.displayImage(url, holder.iv_pic, options);
		
		holder.tv_title.setText(getItem(position).getTitle());
		// Status "20" labels the row as live now, "21" as a replay and "22" as an upcoming
		// broadcast. Any other status sets an empty label, so a recycled row drops its old one.
		String label = "";
		if(getItem(position).getStatus().equals("20")){
			label = "正在直播";
		} else if(getItem(position).getStatus().equals("21")){
			label = "视频回放";
		} else if(getItem(position).getStatus().equals("22")){
			label = "直播预告";
		}
		holder.tv_status.setText(label);
		// The view count gets a suffix, so 300 views shows as "300浏览".
		holder.tv_canyu.setText(getItem(position).getViews() + "浏览");
		return convertView;
	}

	class ViewHodler {
		private ImageView iv_pic;
		private TextView tv_total_time;
		private TextView tv_title;
		private TextView tv_status;
		private TextView tv_jieshao;
		private TextView tv_canyu;
		private CircleImageView circle_icon;
		private TextView tv_username;
	}
}
