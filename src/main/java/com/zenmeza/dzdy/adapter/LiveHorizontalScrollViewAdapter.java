/*
 * Builds avatar-and-name views for a horizontal strip of ZbkBean authors. It has the shape of
 * BaseAdapter's getCount, getItem and getView but does not extend it, so its container calls these
 * methods directly. getView reuses views through a ViewHolder tag and sets an avatar click
 * listener that opens FollowActivity with the author's profile fields as extras. The list is held
 * by reference from the constructor, and there is no setter for it.
 */
package com.zenmeza.dzdy.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.activity.FollowActivity;
import com.zenmeza.dzdy.bean.ZbkBean;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.view.CircleImageView;

import java.util.List;

public class LiveHorizontalScrollViewAdapter {
	private static final String TAG = "ZBKHorizontalScrollViewAdapter";

	private Context mContext;
	private LayoutInflater mInflater;

	private List<ZbkBean> info;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Handler handler;
	public LiveHorizontalScrollViewAdapter(Context context, List<ZbkBean> info) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.info = info;
		this.options = Options.getListOptions();
		prefs = context.getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
		this.handler = new Handler();
	}

	public int getCount() {
		return info.size();
	}

	public ZbkBean getItem(int position) {
		return info.get(position);
	}

	SharedPreferences prefs;
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating against parent with attachToRoot false gives the item the parent's layout
			// params without adding it; attaching it is left to the caller.
			convertView = mInflater.inflate(R.layout.live_gallery_item, parent,
					false);
			viewHolder.mImg = (CircleImageView) convertView
					.findViewById(R.id.id_index_gallery_item_image);
			viewHolder.mText = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is caught without action, and the view is still returned,
		// possibly with a recycled item's image, name and listener.
		try{
			imageLoader.displayImage(info.get(position).getHeadpic(),
					viewHolder.mImg, options);
			final ZbkBean bean = info.get(position);
			viewHolder.mText.setText(bean.getNick_name());
			String mediaId = bean.getUserid();
			viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// These are the same extras keys as in DailyAdapter's avatar click, so both
					// entry points give FollowActivity the same profile fields.
					Intent clientIntent = new Intent(mContext,FollowActivity.class);
					clientIntent.putExtra("mediaid", bean.getUserid());
					clientIntent.putExtra("headpic", bean.getHeadpic());
					clientIntent.putExtra("username", bean.getNick_name());
					clientIntent.putExtra("isdy", bean.getIsdy());
					clientIntent.putExtra("follow_num", bean.getFollow_num());
					clientIntent.putExtra("isfollow_num", bean.getIsfollow_num());
					clientIntent.putExtra("article_num", bean.getArticle_num());
					clientIntent.putExtra("video_aut", bean.getVideo_aut());
					clientIntent.putExtra("sign",bean.getSign());
					clientIntent.putExtra("clicks", bean.getClicks());
					clientIntent.putExtra("shares", bean.getShares());
					mContext.startActivity(clientIntent);
				}
			});
		}catch(Exception e){}
		return convertView;
	}

	class ViewHolder {
		CircleImageView mImg;
		TextView mText;
	}
}
