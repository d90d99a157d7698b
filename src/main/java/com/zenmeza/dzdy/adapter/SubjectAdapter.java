/*
 * Shows TopicBean.Data rows with an avatar, an optional picture, text, a time and a like count,
 * and lets the user like or share each one. Liked state is kept in SharedPreferences under each
 * item's infoid, where the value "1" means liked. It is read both when a row is bound and when the
 * like button is tapped. A tap on an unliked item starts a background request, and only a success
 * code raises the row's count and saves the flag. The forward button opens a OnekeyShare dialog
 * built from the item.
 */
package com.zenmeza.dzdy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.zenmeza.dzdy.bean.TopicBean;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.SharedPreferencesUtils;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.view.CircleImageView;

import java.util.List;

public class SubjectAdapter extends BaseAdapter {

	private List<TopicBean.Data> list;
	private Context context;
	private Drawable praise_praised;
	private Drawable praise_default;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	String title;

	public SubjectAdapter(Context context, List<TopicBean.Data> list) {
		this.context = context;
		this.list = list;
		// Bounds are set here because setCompoundDrawables draws each drawable at its own bounds,
		// and unset bounds would draw it at zero size; the minimum width and height give its
		// natural size.
		praise_praised = context.getResources().getDrawable(
				R.drawable.icon_dianzan_sele);
		praise_default = context.getResources().getDrawable(
				R.drawable.icon_dianzan);
		praise_praised.setBounds(0, 0, praise_praised.getMinimumWidth(),
				praise_praised.getMinimumHeight());
		praise_default.setBounds(0, 0, praise_default.getMinimumWidth(),
				praise_default.getMinimumHeight());
	}

	public void setResult(List<TopicBean.Data> result) {
		this.list = result;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TopicBean.Data getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(List<TopicBean.Data> infos) {
		list.addAll(infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = View.inflate(context, R.layout.item_subject, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_head_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_head_icon);
			holder.praiseTv = (TextView) convertView
					.findViewById(R.id.moment_item_praise);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}

		imageLoader.displayImage(getItem(position).getUser_pic(),
				holder.iv_head_icon, options);
		if (TextUtils.isEmpty(getItem(position).getPic_url())) {
			holder.iv_pic.setVisibility(View.GONE);
		} else {
			holder.iv_pic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(getItem(position).getPic_url(),
					holder.iv_pic, options);
		}
		holder.tv_content.setText(getItem(position).getText());
		holder.tv_name.setText(getItem(position).getUsername());
		holder.tv_time.setText(getItem(position).getCreate_time());
		holder.praiseTv.setText(getItem(position).getDing());
		// The forward view is looked up on every bind rather than only when the row is inflated.
		holder.forwardTv = (TextView) convertView
				.findViewById(R.id.moment_item_forward);

		// The final copies let the anonymous listeners below capture this row's item and holder.
		final TopicBean.Data bean = getItem(position);

		final ViewHodler h = holder;

		// The like icon is set in both branches so a recycled row does not keep the previous
		// item's icon.
		if (isDianZan(getItem(position).getInfoid())) {
			holder.praiseTv.setCompoundDrawables(praise_praised, null, null,
					null);
		} else {
			holder.praiseTv.setCompoundDrawables(praise_default, null, null,
					null);
		}

		holder.praiseTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks preferences again at tap time, because the item may have been liked after
				// this row was bound; tapping an item already liked only shows a toast.
				if (isDianZan(bean.getInfoid())) {
					ToastTools.showToast(context, "已经赞过!");
				} else {
					requestDianZan(bean, h);
				}
			}
		});

		holder.forwardTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(bean);
			}
		});

		return convertView;
	}

	private void showShare(TopicBean.Data bean) {
		final OnekeyShare oks = new OnekeyShare();
		String url = bean.getFxurl();
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(context.getString(R.string.share));
		oks.setTitleUrl(url);
		// The title is the fixed share string, while the body is the item text with the link
		// appended directly, with no separator.
		oks.setText(bean.getText() + url);

		// 没有图片时使用默认logo
		if (!TextUtils.isEmpty(bean.getPic_url())) {
			oks.setImageUrl(bean.getPic_url());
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

	// 判断是否已赞
	private boolean isDianZan(String id) {
		// An id that was never stored returns the default "", so items never liked read as not
		// liked.
		String status = SharedPreferencesUtils.getString(context, id, "");
		return status.equals("1");
	}

	/**
	 * The HTTP call runs on a new thread to keep network work off the main thread. An empty
	 * response, or any statuses_code other than "10001", changes nothing, so the count and the
	 * flag stay as they were.
	 */
	private void requestDianZan(final TopicBean.Data bean, final ViewHodler h) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpData.snippetDingOrCai(bean.getInfoid(), "1");
				if (!TextUtils.isEmpty(result)) {
					if (JSONUtil.resolveJson(result, "statuses_code").equals("10001")) {
						// ding must hold a decimal integer string; for example "12" is parsed to
						// 12, becomes 13 and is written back as "13".
						int dingCount = Integer.parseInt(bean.getDing());
						dingCount = dingCount + 1;
						final String dingStr = String.valueOf(dingCount);
						// The new count, view updates and the liked flag are posted to the UI
						// thread. The flag is saved only after a successful request.
						h.praiseTv.post(new Runnable() {
							@Override
							public void run() {
								bean.setDing(dingStr);
								h.praiseTv.setText(dingStr);
								h.praiseTv.setCompoundDrawables(praise_praised, null, null, null);
								SharedPreferencesUtils.putString(context, bean.getInfoid(), "1");
							}
						});
					}
				}
			}
		}).start();
	}

	class ViewHodler {
		private ImageView iv_pic;
		private TextView tv_content;
		private TextView tv_name;
		private TextView tv_time;
		private CircleImageView iv_head_icon;
		private TextView praiseTv;
		private TextView forwardTv;
	}
}
