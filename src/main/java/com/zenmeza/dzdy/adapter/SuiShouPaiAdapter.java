/*
 * Binds SuiShouPaiBean items to item_suishoupai rows showing a name, a time, a comment, a title,
 * click and share counts, a picture, an avatar and a like icon. A ViewHodler stored as the row's
 * tag caches the views after the first inflate, so recycled rows only rebind text and images. The
 * like icon switches between a liked drawable and the drawable the layout started with, which the
 * holder saves when the row is inflated.
 */
package com.zenmeza.dzdy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.bean.SuiShouPaiBean;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.view.CircleImageView;

import java.util.List;

public class SuiShouPaiAdapter extends BaseAdapter {

	private List<SuiShouPaiBean> list;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public SuiShouPaiAdapter(Context context, List<SuiShouPaiBean> list) {
		this.list = list;
		this.context = context;
		options = Options.getListOptions();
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

	/**
	 * Appends to the same list object the adapter was given, without notifying the view.
	 */
	public void add(List<SuiShouPaiBean> infos) {
		list.addAll(infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = View.inflate(context, R.layout.item_suishoupai, null);
			holder.tv_nickname=(TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.comment=(TextView) convertView.findViewById(R.id.comment);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.snap_click=(TextView)convertView.findViewById(R.id.snap_click);
			holder.tv_share=(TextView)convertView.findViewById(R.id.tv_share);
			holder.iv_pic=(ImageView)convertView.findViewById(R.id.iv_pic);
			holder.islike=(ImageView)convertView.findViewById(R.id.islike);
			// Saves the layout's own like image so a recycled row can be put back to the unliked
			// look later.
			holder.islikeDefault=holder.islike.getDrawable();
			holder.ci_avatar=(CircleImageView)convertView.findViewById(R.id.ci_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		SuiShouPaiBean bean=getItem(position);
		holder.tv_nickname.setText(bean.getUsername());
		holder.tv_time.setText(bean.getTime());
		holder.comment.setText(bean.getComment());
		holder.tv_title.setText(bean.getTitle());
		holder.snap_click.setText(bean.getSnap_click());
		holder.tv_share.setText(bean.getShares());
		// The picture and avatar are loaded through the shared ImageLoader for every row, with no
		// check for an empty URL.
		imageLoader.displayImage(bean.getimg(), holder.iv_pic, options);
		imageLoader.displayImage(bean.getAvatar(), holder.ci_avatar, options);
		// Only "1" and "0" change the icon: "1" sets the liked drawable and "0" restores the
		// default saved at inflate time.
		if(bean.getIsLike().equals("1")){
			holder.islike.setImageResource(R.drawable.dian_zan1);
		}else if(bean.getIsLike().equals("0")){
			holder.islike.setImageDrawable(holder.islikeDefault);
		}
		return convertView;
	}

	public class ViewHodler {
		public TextView tv_nickname;
		public TextView tv_time;
		public TextView comment;
		public TextView tv_title;
		public TextView snap_click;
		public TextView tv_share;
		public TextView tv_type;
		private ImageView iv_pic;
		private CircleImageView ci_avatar;
		private ImageView islike;
		private Drawable islikeDefault;
		private RelativeLayout rl_black_bg;
	}
}
