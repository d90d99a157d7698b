/*
 * Shows VoteBean.Data options as rows with an image, text and a check box, and the first row uses
 * its own layout. Checked states are kept in a static map from position to Boolean, shared by
 * every instance and replaced by each constructor. getView reads that map to set each check box,
 * and other code can read or replace it through the static accessors.
 */
package com.zenmeza.dzdy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.bean.VoteBean;
import com.zenmeza.dzdy.tool.Options;

import java.util.HashMap;
import java.util.List;

public class VoteAdapter extends BaseAdapter {

	private Context context;
	private List<VoteBean.Data> list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private static HashMap<Integer, Boolean> isSelected;

	public VoteAdapter(Context context, List<VoteBean.Data> list) {
		this.context = context;
		this.list = list;
		options = Options.getListOptions();
		// Each new adapter discards the previous map, so only the states set for the latest
		// adapter remain.
		VoteAdapter.isSelected = new HashMap<Integer, Boolean>();
		initData();
	}

	/**
	 * Seeds false for positions 0 to size-1; a three-item list yields {0=false, 1=false, 2=false}.
	 * getView unboxes the map value for each position, so every position shown needs an entry.
	 */
	private void initData() {
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		VoteAdapter.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VoteBean.Data getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With two view types, the ListView reuses position 0's item_vote_0 row only for type 0
		// and item_vote rows only for later positions, so the cached holder always matches its
		// layout.
		int type = getItemViewType(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case 0:
				convertView = View.inflate(context, R.layout.item_vote_0, null);
				break;
			case 1:
				convertView = View.inflate(context, R.layout.item_vote, null);
				break;
			default:
				break;
			}
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(getItem(position).getImg_url(), holder.iv_pic,
				options);
		holder.tv_text.setText(getItem(position).getContent());
		holder.cb.setChecked(getIsSelected().get(position));
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	public class ViewHolder {
		public ImageView iv_pic;
		public TextView tv_text;
		public CheckBox cb;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
