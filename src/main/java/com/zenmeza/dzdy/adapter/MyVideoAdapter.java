/*
 * Shows the user's SuiShouPaiBean videos in rows of item_video_vr, filling the cover, title, tag
 * label, duration line and time. Rows are reused through a ViewHodler in the view tag. setResult
 * swaps the backing list and add appends to it; neither notifies the ListView.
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
import com.zenmeza.dzdy.bean.SuiShouPaiBean;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.view.CircleImageView;

import java.util.List;

public class MyVideoAdapter extends BaseAdapter {
	private List<SuiShouPaiBean> list;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;

	public MyVideoAdapter(Context context, List<SuiShouPaiBean> list) {
		this.list = list;
		this.context = context;
		this.options = Options.getListOptions();
	}

	public void setResult(List<SuiShouPaiBean> result) {
		this.list = result;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SuiShouPaiBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(List<SuiShouPaiBean> infos) {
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
			holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
			holder.tv_total_time = (TextView) convertView.findViewById(R.id.tv_total_time);
			holder.circle_icon = (CircleImageView) convertView.findViewById(R.id.circle_icon);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_canyu = (TextView)convertView.findViewById(R.id.tv_canyu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}

		// The five views filled here are rewritten on every bind, so reused rows don't keep old
		// values; circle_icon and tv_username are not written.
		String url = getItem(position).getimg();
		imageLoader.displayImage(url, holder.iv_pic, options);
		holder.tv_title.setText(getItem(position).getTitle());
		holder.tv_label.setText(getItem(position).getTag());
		// A fixed prefix plus the duration, so a duration of "02:15" shows "视频信息/02:15".
		holder.tv_total_time.setText("视频信息"+"/"+getItem(position).getDuration());
		// tv_canyu holds a view count in LiveAdapter; here it shows the video's time string.
		holder.tv_canyu.setText(getItem(position).getTime());

		return convertView;
	}

	class ViewHodler {

		private ImageView iv_pic;

		private TextView tv_total_time;

		private TextView tv_title;

		private TextView tv_label;

		private TextView tv_jieshao;

		private TextView tv_canyu;

		private CircleImageView circle_icon;

		private TextView tv_username;
	}
}
