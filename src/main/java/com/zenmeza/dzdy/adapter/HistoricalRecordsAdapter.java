/*
 * Shows ItemBean history entries as rows with a thumbnail, title, play count and play time.
 * Inflated rows are reused through a ViewHodler stored in each view's tag. setResult swaps the
 * backing list and add appends to the current one; neither notifies the ListView, so the caller
 * has to.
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

import java.util.List;

public class HistoricalRecordsAdapter extends BaseAdapter {
	private List<ItemBean> list;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;

	public HistoricalRecordsAdapter(Context context, List<ItemBean> list) {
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
		// With no view to reuse, the layout is inflated and its child views are looked up once;
		// later binds read them back from the tag.
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = View.inflate(context, R.layout.item_historical_records, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_total_time = (TextView) convertView.findViewById(R.id.tv_total_time);
			holder.tv_liulan = (TextView) convertView.findViewById(R.id.tv_liulan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		String url = getItem(position).getImg();
		// The cover is loaded through the shared ImageLoader singleton, using the list display
		// options from Options.
		imageLoader.displayImage(url, holder.iv_pic, this.options);

		holder.tv_title.setText(getItem(position).getTitle());
		// The click count gets a plays suffix, so 1500 shows as "1500次播放".
		holder.tv_liulan.setText(getItem(position).getClick() + "次播放");
		holder.tv_total_time.setText(getItem(position).getPlaytime());
		return convertView;
	}

	class ViewHodler {
		private ImageView iv_pic;
		private TextView tv_total_time;
		private TextView tv_title;
		private TextView tv_liulan;
	}
}
