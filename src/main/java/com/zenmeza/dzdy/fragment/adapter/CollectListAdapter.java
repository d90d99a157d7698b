/*
 * Binds collected items to list rows, using one of three row layouts chosen by how many title
 * pictures an item has. getItemViewType picks the layout and getView inflates it only when no
 * recycled row is available, caching the row's views in a ViewHolder. Text fields are filled from
 * the item, and up to two pictures are loaded through the shared ImageLoader. setResult swaps the
 * backing list and add appends to it; in both cases the caller then has to call
 * notifyDataSetChanged.
 */
package com.zenmeza.dzdy.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.bean.CollectBean_Data;
import com.zenmeza.dzdy.bean.NewsPic;
import com.zenmeza.dzdy.tool.Options;

import java.util.List;

public class CollectListAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	Context context;
	List<CollectBean_Data> clientInfo;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * The type values 0, 2 and 3 must all be below getViewTypeCount (4), or the list view's
	 * recycler goes out of range.
	 */
	private static final int NO_PIC = 0; // 无图

	private static final int HAVE_ONE_PIC = 2; // 有一张图

	private static final int HAVE_TWO_PIC = 3; // 有两张图

	public CollectListAdapter(Context context, List<CollectBean_Data> clientInfo) {
		this.context = context;
		this.clientInfo = clientInfo;
		inflater = LayoutInflater.from(context);
		// Shared display options applied to every picture this adapter loads.
		options = Options.getListOptions();
	}


	/**
	 * Only replaces the reference; the list view does not refresh until notifyDataSetChanged is
	 * called.
	 */
	public void setResult(List<CollectBean_Data> result) {
		this.clientInfo = result;
	}

	@Override
	public int getCount() {
		return clientInfo == null ? 0 : clientInfo.size();
	}

	@Override
	public CollectBean_Data getItem(int position) {
		// Returns null when the list is missing or empty; getView and getItemViewType use the
		// result without a check, so they only run for positions that getCount reports.
		return clientInfo != null && clientInfo.size() != 0 ? (CollectBean_Data) clientInfo
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(List<CollectBean_Data> infos) {
		// Needs a non-null list, since it adds into the one already held.
		clientInfo.addAll(infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		// A recycled row already has a ViewHolder, because the list view only hands back rows of
		// the same view type.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case NO_PIC:
				convertView = View.inflate(context, R.layout.item_list_1, null);
				break;
			case HAVE_ONE_PIC:
				convertView = View.inflate(context, R.layout.item_list_2, null);
				break;
			case HAVE_TWO_PIC:
				convertView = View.inflate(context, R.layout.item_list_3, null);
				break;
			}

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_comments_count = (TextView) convertView
					.findViewById(R.id.tv_comments_count);
			
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.iv_ad_pic = (ImageView) convertView.findViewById(R.id.iv_ad_pic);
			holder.iv_image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectBean_Data bean = getItem(position);
		

		holder.tv_title.setText(bean.getTitle());
		holder.tv_label.setText(bean.getLabel());
		holder.tv_time.setText(bean.getCreate_time());
		// The count comes after a fixed label and two spaces.
		holder.tv_comments_count.setText("评论  " + bean.getComments_count());
		// One picture fills iv_image; with two or more, only the first two are shown and any
		// further pictures are skipped.
		if (bean.getTitle_pic().size() == 1) {
			imageLoader.displayImage(((NewsPic) bean.getTitle_pic().get(0)).getPic_url(),
					holder.iv_image, options);
		} else if (bean.getTitle_pic().size() > 1) {
			imageLoader.displayImage(((NewsPic) bean.getTitle_pic().get(0)).getPic_url(),
					holder.iv_image, options);
			imageLoader.displayImage(((NewsPic) bean.getTitle_pic().get(1)).getPic_url(),
					holder.iv_image2, options);
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Maps the picture count to a layout: 0 gives NO_PIC (0), 1 gives HAVE_ONE_PIC (2), and
		// any count above 1 gives HAVE_TWO_PIC (3), so an item with 5 pictures uses type 3.
		int type = NO_PIC;
		if (getItem(position).getTitle_pic().size() == 0) {
			type = NO_PIC;
			// 一张图片
		} else if (getItem(position).getTitle_pic().size() == 1) {
			type = HAVE_ONE_PIC;
			// 两张图片
		} else if (getItem(position).getTitle_pic().size() > 1) {
			type = HAVE_TWO_PIC;
		}

		return type;

	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	class ViewHolder {
		ImageView iv_image, iv_image2, iv_ad_pic;
		TextView tv_title, tv_time, tv_comments_count,tv_label;

	}
}
