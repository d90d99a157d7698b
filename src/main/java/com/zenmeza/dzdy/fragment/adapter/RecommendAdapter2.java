/*
 * Feeds a list of ItemBean video entries, all bound to one layout showing title, duration,
 * uploader name and avatar, like icon and count, comment text and play count. getView inflates the
 * layout and looks up its views once per recycled row through a ViewHolder. It then fills the
 * views and starts two asynchronous image loads through the shared ImageLoader. Data is held by
 * reference and changed through setResult or add, after which the caller must refresh the view.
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
import com.zenmeza.dzdy.adapter.RecommendSubjectAdapter;
import com.zenmeza.dzdy.bean.ItemBean;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.view.CircleImageView;

import java.util.List;

public class RecommendAdapter2 extends BaseAdapter {

	LayoutInflater inflater = null;
	Context context;
	List<ItemBean> clientInfo;// 推荐分页数据

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	private static final int HAVE_VIDEO = 5;// 视频
	private RecommendSubjectAdapter mAdapter;

	public RecommendAdapter2(Context context, List<ItemBean> clientInfo) {
		this.context = context;
		this.clientInfo = clientInfo;
		inflater = LayoutInflater.from(context);
		options = Options.getListOptions();
	}

	public void setResult(List<ItemBean> result) {
		clientInfo = result;
	}

	public int getCount() {
		// A null list counts as empty.
		return clientInfo == null ? 0 : clientInfo.size();
	}

	public ItemBean getItem(int position) {
		// Returns null for a null or empty list; otherwise an out-of-range position throws
		// IndexOutOfBoundsException.
		return clientInfo == null ? null
				: clientInfo.size() == 0 ? null : clientInfo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void add(List<ItemBean> infos) {
		// Appends in place; clientInfo must not be null here.
		clientInfo.addAll(infos);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// With a single layout, any recycled row already holds the full set of views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_recommend_video_vr,
					null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.snap_click = (TextView) convertView.findViewById(R.id.snap_click);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.tv_total_time = (TextView) convertView
					.findViewById(R.id.tv_total_time);
			holder.tv_canyu = (TextView) convertView
					.findViewById(R.id.tv_canyu);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.iv_snap = (ImageView) convertView.findViewById(R.id.iv_snap);
			holder.circle_avatar = (CircleImageView) convertView.findViewById(R.id.circle_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ItemBean bean = getItem(position);
		// An issnap of "1" shows the liked icon and "0" the unliked one. Any other value leaves
		// whatever icon the recycled row had, and a null issnap throws NullPointerException.
		if (bean.getIssnap().equals("1")) {
			holder.iv_snap.setImageResource(R.drawable.dian_zan1);
		} else if (bean.getIssnap().equals("0")) {
			holder.iv_snap.setImageResource(R.drawable.dian_zan0);
		}
		holder.tv_title.setText(bean.getTitle());
		holder.tv_total_time.setVisibility(View.VISIBLE);
		holder.tv_total_time.setText(bean.getPlaytime());
		holder.username.setText(bean.getUsername());
		holder.snap_click.setText(bean.getSnap_click());
		holder.comment.setText(bean.getComment());
		// The play count gets a suffix, e.g. a click value of "120" gives "120次播放".
		holder.tv_canyu.setText(bean.getClick() + "次播放");
		imageLoader.displayImage(bean.getAvatar(), holder.circle_avatar, options);
		// The avatar and the cover load asynchronously with the same display options; each request
		// is tied to its own view.
		imageLoader.displayImage(bean.getImg(), holder.iv_pic, options);

		return convertView;
	}

	/**
	 * Every row reports type 5. A type only has to be below getViewTypeCount's 7, so the other six
	 * types never occur.
	 */
	public int getItemViewType(int position) {
		int type;
		type = HAVE_VIDEO;
		return type;
	}

	public int getViewTypeCount() {
		return 7;
	}

	/**
	 * Runs the HttpData call on its own thread, which keeps network work off the main thread; its
	 * outcome is not passed back.
	 */
	private void analyData(final String infoid) {
		// 加载网络数据
		new Thread(new Runnable() {
			public void run() {
				HttpData.analyData(infoid);
			}
		}).start();

	}

	/**
	 * Same pattern as analyData, but calling HttpData.analyDataSubject.
	 */
	private void analyDataSubject(final String infoid) {
		/**
		 * 调起接口
		 */
		new Thread(new Runnable() {
			public void run() {
				HttpData.analyDataSubject(infoid);
			}
		}).start();
	}

	/**
	 * Holds the row's views between recycles, so binding does no lookups.
	 */
	class ViewHolder {
		CircleImageView circle_avatar;// 播主头像
		TextView username;
		ImageView iv_snap;// 点赞image
		TextView snap_click;// 点赞数目
		TextView comment;// 评论
		TextView tv_title;
		TextView tv_total_time;
		TextView tv_canyu;
		ImageView iv_pic;

	}
}
