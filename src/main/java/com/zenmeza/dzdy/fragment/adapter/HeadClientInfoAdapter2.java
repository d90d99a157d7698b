/*
 * Binds home-feed items to list rows, using one of four row layouts chosen by whether an item has
 * an ad image and how many title pictures it has. getItemViewType chooses the layout and getView
 * inflates a row only when none is recycled, caching its views and the title's original colors in
 * a ViewHolder. Each bind loads up to two title pictures plus the ad image, then colors the title
 * gray when a read flag is stored in preferences for that item. setResult and add change the
 * backing list and leave the refresh to the caller.
 */
package com.zenmeza.dzdy.fragment.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.bean.ClientHomeInfo;
import com.zenmeza.dzdy.bean.ClientHomePic;
import com.zenmeza.dzdy.tool.Options;

import java.util.List;

public class HeadClientInfoAdapter2 extends BaseAdapter {
	LayoutInflater inflater = null;
	Context context;
	List<ClientHomeInfo> clientInfo;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private static final int NO_PIC = 0; // 无图

	private static final int HAVE_ADPIC = 1; // 有广告图

	private static final int HAVE_ONE_PIC = 2; // 有一张图

	private static final int HAVE_TWO_PIC = 3; // 有两张图

	public HeadClientInfoAdapter2(Context context, List<ClientHomeInfo> clientInfo) {
		this.context = context;
		this.clientInfo = clientInfo;
		inflater = LayoutInflater.from(context);
		// Shared display options applied to every picture this adapter loads.
		options = Options.getListOptions();
	}


	public void setResult(List<ClientHomeInfo> result) {
		// Only replaces the reference; the caller must call notifyDataSetChanged for the list view
		// to refresh.
		this.clientInfo = result;
	}

	@Override
	public int getCount() {
		return clientInfo == null ? 0 : clientInfo.size();
	}

	@Override
	public ClientHomeInfo getItem(int position) {
		// Returns null for a missing or empty list; callers only ask for positions that getCount
		// reports.
		return clientInfo != null && clientInfo.size() != 0 ? (ClientHomeInfo) clientInfo
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(List<ClientHomeInfo> infos) {
		// Appends into the list already held, so that list must not be null.
		clientInfo.addAll(infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case NO_PIC:
				convertView = View.inflate(context, R.layout.item_list_1, null);
				break;
			case HAVE_ADPIC:
				convertView = View.inflate(context, R.layout.item_list_4, null);
				break;
			case HAVE_ONE_PIC:
				convertView = View.inflate(context, R.layout.item_list_2, null);
				break;
			case HAVE_TWO_PIC:
				convertView = View.inflate(context, R.layout.item_list_3, null);
				break;
			}

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			// Captured once, when the row is first inflated, before any read item has turned the
			// title gray.
			holder.titleColors = holder.tv_title.getTextColors();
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
		ClientHomeInfo bean = getItem(position);
		

		holder.tv_title.setText(bean.getTitle());
		holder.tv_time.setText(bean.getCreate_time());
		holder.tv_comments_count.setText("评论  " + bean.getComments_count());
		// Up to two title pictures are shown; with more than two, the rest are skipped.
		if (bean.getTitle_pic().size() == 1) {
			imageLoader.displayImage(((ClientHomePic) bean.getTitle_pic().get(0)).getPic_url(),
					holder.iv_image, options);
		} else if (bean.getTitle_pic().size() > 1) {
			imageLoader.displayImage(((ClientHomePic) bean.getTitle_pic().get(0)).getPic_url(),
					holder.iv_image, options);
			imageLoader.displayImage(((ClientHomePic) bean.getTitle_pic().get(1)).getPic_url(),
					holder.iv_image2, options);
		}
		// Runs for every row type, whether or not the item has an ad address.
		imageLoader.displayImage(bean.getAdimgurl(), holder.iv_ad_pic, options);
		String infoid = bean.getInfoid();
		// The preferences are read on every bind, so a flag written elsewhere shows up the next
		// time the row is bound.
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// The read flag is stored in the "config" preferences under the item's infoid. Unread
		// items get the layout's original title colors back, since rows are recycled.
		boolean isRead = sp.getBoolean(infoid, false);
		if (isRead) {
			holder.tv_title.setTextColor(Color.GRAY);
		} else {
			holder.tv_title.setTextColor(holder.titleColors);
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		int type = NO_PIC;
		// Order matters: a non-empty ad address wins over any picture count. For example, an item
		// with an ad address and 2 pictures gets HAVE_ADPIC (1), and only items without an ad
		// address are sorted by picture count: 0, 1, or more than 1.
		if ((TextUtils.isEmpty(getItem(position).getAdimgurl()))
				&& getItem(position).getTitle_pic().size() == 0) {
			type = NO_PIC;

			// 广告图
		} else if (!TextUtils.isEmpty(getItem(position).getAdimgurl())) {
			type = HAVE_ADPIC;

			// 一张图片
		} else if (TextUtils.isEmpty(getItem(position).getAdimgurl())
				&& getItem(position).getTitle_pic().size() == 1) {
			type = HAVE_ONE_PIC;

			// 两张图片
		} else if (TextUtils.isEmpty(getItem(position).getAdimgurl())
				&& getItem(position).getTitle_pic().size() > 1) {
			type = HAVE_TWO_PIC;

		}

		return type;

	}

	@Override
	public int getViewTypeCount() {
		// One slot for each of the four type values 0 to 3.
		return 4;
	}

	class ViewHolder {
		ImageView iv_image, iv_image2, iv_ad_pic;
		TextView tv_title, tv_time, tv_comments_count;
		ColorStateList titleColors;

	}
}
