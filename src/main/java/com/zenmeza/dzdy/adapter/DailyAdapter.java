/*
 * Lists authors in a ListView, showing each one's name, signature, published count, avatar and a
 * follow-state icon. getView reuses rows through a ViewHolder kept in the view tag and sets two
 * click listeners. The avatar opens FollowActivity with the author's profile fields. For a
 * logged-in user, the follow icon calls request, which runs HttpData.follow on a background thread
 * and posts the icon and isdy changes back through the handler. setResult swaps the list reference
 * and add appends to the current list; neither notifies the ListView, so callers must do it.
 */
package com.zenmeza.dzdy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.activity.FollowActivity;
import com.zenmeza.dzdy.bean.DailyHaoBean;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.tool.Preference;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.view.CircleImageView;

import java.util.List;

public class DailyAdapter extends BaseAdapter {
	private List<DailyHaoBean> list;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	int type;// 1:视频 其它：文章
	private Handler handler;
	private Context context;

	public DailyAdapter(Context context, List<DailyHaoBean> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		this.options = Options.getListOptions();
		// new Handler() binds to the Looper of the constructing thread, so request's posted
		// updates run on whichever thread built the adapter, normally the UI thread.
		this.handler = new Handler();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DailyHaoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setResult(List<DailyHaoBean> result) {
		// Stores the caller's list by reference without copying it, so a later add appends into
		// that same list.
		this.list = result;
	}

	public void add(List<DailyHaoBean> infos) {
		list.addAll(infos);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_dailyhao, null);
			viewHolder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
			viewHolder.tv_fb = (TextView) convertView.findViewById(R.id.tv_fb);
			viewHolder.iv_add_gz = (ImageView) convertView.findViewById(R.id.iv_add_gz);
			convertView.setTag(viewHolder);// 给View添加一个格外的数据
		} else {
			viewHolder = (ViewHolder) convertView.getTag();// 把缓存好的对应的view对应的viewholder取出来
		}
		final DailyHaoBean bean = getItem(position);
		viewHolder.tv_name.setText(bean.getNick_name());
		viewHolder.tv_introduce.setText(bean.getSign());
		// For example, an article count of 12 shows "已发布12视频" when type is 1, and "已发布12篇" for any
		// other type.
		if (type == 1) {
			viewHolder.tv_fb.setText("已发布" + bean.getArticles() + "视频");
		} else {
			viewHolder.tv_fb.setText("已发布" + bean.getArticles() + "篇");
		}

		imageLoader.displayImage(bean.getHeadpic(), viewHolder.iv_icon,
				options);

		// Only "Y" and "N" change the icon; any other value leaves whatever image the recycled row
		// showed before.
		if (bean.getIsdy().equals("Y")) {
			viewHolder.iv_add_gz.setImageResource(R.drawable.img_already_gz);
		} else if (bean.getIsdy().equals("N")) {
			viewHolder.iv_add_gz.setImageResource(R.drawable.img_add_gz);
		}

		final String mediaId = bean.getUserid();
		// The tag records which bean this button currently shows, so request's callback can check
		// that before redrawing a recycled view.
		viewHolder.iv_add_gz.setTag(bean);
		viewHolder.iv_add_gz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty stored user id shows a login toast instead of sending the follow
				// request.
				if(TextUtils.isEmpty(Preference.getUserid())){
					ToastTools.showToast(context, "请先登录!");
				} else {
					request(mediaId, viewHolder.iv_add_gz, position);
				}
			}
		});

		viewHolder.iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent clientIntent = new Intent(context,
						FollowActivity.class);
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
				context.startActivity(clientIntent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		CircleImageView iv_icon; // 头像
		TextView tv_name; // 姓名
		TextView tv_fb; // 发布视频数
		TextView tv_introduce; // 介绍
		ImageView iv_add_gz; // +关注
	}

	protected void request(final String mediaId, final ImageView iv,
			final int position) {
		// The bean is read on the UI thread at click time, so later list changes cannot affect
		// which entry gets updated.
		final DailyHaoBean bean = list.get(position);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// This is a blocking network call, so it runs on the worker thread; views are
				// touched only inside handler.post.
				final String response = HttpData.follow(
						Preference.getUserid(), mediaId);
				// Only a statuses_code of "10001" leads to any change; any other response is
				// dropped without feedback.
				if (JSONUtil.resolveJson(response, "statuses_code").equals(
						"10001")) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							// A result_code of "0" marks the row as not followed (isdy "N", add
							// icon) and "1" as followed ("Y", followed icon); any other code
							// changes nothing.
							if (JSONUtil.resolveJson(response, "result_code")
									.equals("0")) {
								// If the view has been recycled for another row in the meantime,
								// only the bean is updated, and the next getView draws it.
								if (iv.getTag() == bean) {
									iv.setImageResource(R.drawable.img_add_gz);
								}
								// The bean was captured at click time, so a replaced or reordered
								// list does not redirect the update to another row.
								bean.setIsdy("N");
							} else if (JSONUtil.resolveJson(response,
									"result_code").equals("1")) {
								if (iv.getTag() == bean) {
									iv.setImageResource(R.drawable.img_already_gz);
								}
								bean.setIsdy("Y");
							}
						}
					});
				}
			}
		}).start();
	}
}
