/*
 * Fills a list with Data rows, each showing an optional picture, an avatar, a name, a time and a
 * title, plus a play icon and a share button for one status value. getView inflates
 * item_live_fragment only for a fresh row and keeps its views in a ViewHodler stored as the row's
 * tag, so a recycled row only has its content reset. The share button's listener captures the
 * row's item and passes it to showShare, which builds a OnekeyShare dialog from that item's
 * fields.
 */
package com.zenmeza.dzdy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.bean.Data;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.view.CircleImageView;

import java.util.List;

public class SubLiveAdapter extends BaseAdapter {

	private List<Data> list;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public SubLiveAdapter(Context context, List<Data> list) {
		this.list = list;
		this.context = context;
		options = Options.getListOptions();
	}

	/**
	 * Swaps the list reference without notifying the attached view, so the caller has to call
	 * notifyDataSetChanged for the change to appear.
	 */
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
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	/**
	 * Appends to the list object held now, which is the one passed to the constructor or
	 * setResult, so the caller's list grows too.
	 */
	public void add(List<Data> infos) {
		list.addAll(infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = View.inflate(context,
					R.layout.item_live_fragment, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_head_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_head_icon);
			holder.iv_play_icon = (ImageView) convertView
					.findViewById(R.id.iv_play_icon);
			holder.tv_share = (TextView) convertView
					.findViewById(R.id.tv_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		String url = getItem(position).getImg();
		// Both branches set visibility because a recycled row may still carry the previous item's
		// state; a null or empty URL hides the picture.
		if (TextUtils.isEmpty(url)) {
			holder.iv_pic.setVisibility(View.GONE);
		} else {
			holder.iv_pic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(url, holder.iv_pic, options);
		}
		// Status "21" shows the play icon and share button, and every other status hides both, so
		// recycled rows are reset either way.
		if (getItem(position).getStatus().equals("21")) {
			holder.iv_play_icon.setVisibility(View.VISIBLE);
			holder.tv_share.setVisibility(View.VISIBLE);
		}else{
			holder.iv_play_icon.setVisibility(View.GONE);
			holder.tv_share.setVisibility(View.GONE);
		}
		imageLoader
				.displayImage(getItem(position).getAvatar(), holder.iv_head_icon, options);
		holder.tv_content.setText(getItem(position).getTitle());
		holder.tv_name.setText(getItem(position).getUsername());
		holder.tv_time.setText(getItem(position).getAddtime());
		// A fresh listener on each bind ties the share button to the item now at this position,
		// not to the item the recycled row first showed.
		holder.tv_share.setOnClickListener(new CustomOnClickListener(
				getItem(position)));
		return convertView;
	}

	/**
	 * The item's fxurl is used as the title link, the shared link and the site link; the username
	 * is the title and the item title is the body text.
	 */
	public void showShare(Data bean) {
		final OnekeyShare oks = new OnekeyShare();
		String url = bean.getFxurl();
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(bean.getUsername());
		oks.setTitleUrl(url);
		oks.setText(bean.getTitle());

		// 没有图片时使用默认logo
		if (!TextUtils.isEmpty(bean.getImg())) {
			oks.setImageUrl(bean.getImg());
		} else {
			oks.setImageUrl("http://static.example/images/logo250.png");
		}

		oks.setUrl(url);
		oks.setComment("分享");
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setVenueName(context.getString(R.string.app_name));
		oks.show(context);
	}

	class CustomOnClickListener implements View.OnClickListener {

		private Data bean;

		public CustomOnClickListener(Data bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			showShare(bean);
		}
	}

	class ViewHodler {
		private ImageView iv_pic;
		private TextView tv_content;
		private TextView tv_status;
		private TextView tv_name;
		private TextView tv_time;
		CircleImageView iv_head_icon;
		private ImageView iv_play_icon;
		private TextView tv_share;
	}
}
