/*
 * Lists Data items as video cards with a cover image, a title, a play count and a like count. The
 * from value passed to the constructor picks one of two row layouts for the whole adapter. Both
 * layouts are read with the same holder setup, so they must share view ids. Each count comes from
 * one of two fields per item, and the first field wins whenever it is not null.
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
import com.zenmeza.dzdy.bean.Data;
import com.zenmeza.dzdy.tool.Options;

import java.util.List;

public class VideoAdapter extends BaseAdapter {

	private List<Data> list;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private String from;

	public VideoAdapter(Context context, List<Data> list, String from) {
		this.list = list;
		this.context = context;
		// Uses getListOptions1, an image option set different from the one the other list adapters
		// here use.
		options = Options.getListOptions1();
		this.from = from;
	}

	public void setResult(List<Data> result) {
		this.list = result;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Data getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(List<Data> infos) {
		list.addAll(infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			holder = new ViewHodler();
			// from is fixed per adapter, so every recycled row already has the chosen layout; "1"
			// selects item_small_video1 and any other value selects item_video_vr.
			if (from.equals("1")) {
				convertView = View.inflate(context,
						R.layout.item_small_video1, null);
			} else {
				convertView = View.inflate(context,
						R.layout.item_video_vr, null);
			}
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_liulan = (TextView) convertView
					.findViewById(R.id.tv_liulan);
			holder.tv_canyu = (TextView) convertView
					.findViewById(R.id.tv_canyu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		String url = getItem(position).getImg();
		imageLoader.displayImage(url, holder.iv_pic, options);
		holder.tv_title.setText(getItem(position).getTitle());
		// Only null falls back: a click of "35" shows "35次播放", while a null click with a
		// browse_count of "7" shows "7次播放".
		if (getItem(position).getClick() != null) {
			holder.tv_liulan.setText(getItem(position).getClick() + "次播放");
		} else {
			holder.tv_liulan.setText(getItem(position).getBrowse_count()
					+ "次播放");
		}

		// The like count uses the same fallback: a null snapclick uses snap_count instead, with
		// the "赞" suffix either way.
		if (getItem(position).getsnapclick() != null) {
			holder.tv_canyu.setText(getItem(position).getsnapclick() + "赞");
		} else {
			holder.tv_canyu.setText(getItem(position).getSnap_count() + "赞");
		}

		return convertView;
	}

	class ViewHodler {
		private ImageView iv_pic;
		private TextView tv_title;
		private TextView tv_liulan;
		private TextView tv_canyu;
	}
}
