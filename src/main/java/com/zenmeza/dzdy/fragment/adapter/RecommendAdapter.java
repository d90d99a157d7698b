/*
 * Feeds the recommendation list with ClientHomeInfo items drawn in seven row layouts.
 * getItemViewType maps each item to one of the type constants from its cornermark, type code, ad
 * image and title pictures. getView inflates the matching layout once per recycled row and puts
 * every child id any layout might hold into one ViewHolder. It then binds fields by testing the
 * type and cornermark codes again. The list view recycles rows only within a type, so the two sets
 * of tests must stay in step, or an item is bound against views its layout lacks.
 */
package com.zenmeza.dzdy.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.adapter.HorizontalScrollViewAdapter;
import com.zenmeza.dzdy.bean.ClientHomeInfo;
import com.zenmeza.dzdy.bean.ClientHomePic;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.view.MyHorizontalScrollView;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	Context context;
	List<ClientHomeInfo> clientInfo;// 推荐分页数据

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	/**
	 * Type constants run from 0 to 6 to match getViewTypeCount's 7, since the list view requires
	 * every reported type to lie in that range.
	 */
	private static final int NO_PIC = 0;// 没有图片
	private static final int HAVE_ADPIC = 1;// 有广告图片
	private static final int HAVE_ONE_PIC = 2;// 有一张图片
	private static final int HAVE_TWO_PIC = 3;// 有两张图片
	private static final int HAVE_GALLERY = 4;// 画报
	private static final int HAVE_VIDEO = 5;// 视频
	private static final int HAVE_ATTITUDE = 6;// 态度
	private HorizontalScrollViewAdapter mAdapter;

	public RecommendAdapter(Context context, List<ClientHomeInfo> clientInfo) {
		this.context = context;
		this.clientInfo = clientInfo;
		inflater = LayoutInflater.from(context);
		options = Options.getListOptions();
	}

	public void setResult(List<ClientHomeInfo> result) {
		clientInfo = result;
	}

	public int getCount() {
		return clientInfo == null ? 0 : clientInfo.size();
	}

	public ClientHomeInfo getItem(int position) {
		return clientInfo == null ? null
				: clientInfo.size() == 0 ? null : clientInfo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void add(List<ClientHomeInfo> infos) {
		clientInfo.addAll(infos);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type is computed before inflation so that a recycled convertView always comes from a
		// row of the same layout.
		int type = getItemViewType(position);
		ViewHolder holder = null;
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
			// Only the gallery layout looks up iv_subject_icon, so that field is null in every
			// other holder.
			case HAVE_GALLERY:
				convertView = View.inflate(context, R.layout.item_list_5, null);
				holder.iv_subject_icon = (ImageView) convertView
						.findViewById(R.id.iv_subject_icon);
				break;
			case HAVE_VIDEO:
				convertView = View.inflate(context,
						R.layout.item_recommend_video_vr, null);
				break;
			case HAVE_ATTITUDE:
				convertView = View.inflate(context,
						R.layout.item_recommend_attitude, null);
				break;
			default:
				break;
			}
			// Every layout runs the same lookups; ids absent from the inflated layout make
			// findViewById return null, so a holder holds only the views its layout contains.
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_comments_count = (TextView) convertView
					.findViewById(R.id.tv_comments_count);
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.iv_ad_pic = (ImageView) convertView
					.findViewById(R.id.iv_ad_pic);
			holder.iv_image2 = (ImageView) convertView
					.findViewById(R.id.iv_image2);
			holder.mHorizontalScrollView = (MyHorizontalScrollView) convertView
					.findViewById(R.id.id_horizontalScrollView);
			holder.rl_subject = (RelativeLayout) convertView
					.findViewById(R.id.rl_subject);
			holder.tv_total_time = (TextView) convertView
					.findViewById(R.id.tv_total_time);
			holder.tv_canyu = (TextView) convertView
					.findViewById(R.id.tv_canyu);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_description = (TextView) convertView
					.findViewById(R.id.tv_description);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ClientHomeInfo bean = getItem(position);
		holder.tv_title.setText(bean.getTitle());
		// Codes 11 to 15 are tested only when cornermark is not "3"; gallery items fall through to
		// the final branch, in line with getItemViewType's choice of HAVE_GALLERY.
		if (bean.getType().equals("11") && !bean.getCornermark().equals("3")) {// 直播
			holder.tv_type.setText("直播");
			// Live rows hide the duration because tv_total_time is shared with the video rows that
			// show it.
			holder.tv_total_time.setVisibility(View.GONE);
			holder.tv_canyu.setText(bean.getClick() + "浏览");
			imageLoader.displayImage(bean.getImg(), holder.iv_pic, options);
		} else if (bean.getType().equals("12")
				&& !bean.getCornermark().equals("3")) {// 视频
			holder.tv_type.setText("视频");
			holder.tv_total_time.setVisibility(View.VISIBLE);
			holder.tv_total_time.setText(bean.getPlaytime());
			holder.tv_canyu.setText(bean.getClick() + "浏览");
			imageLoader.displayImage(bean.getImg(), holder.iv_pic, options);
		} else if (bean.getType().equals("13")
				&& !bean.getCornermark().equals("3")) {// VR
			holder.tv_type.setText("VR");
			holder.tv_total_time.setText(bean.getPlaytime());
			holder.tv_canyu.setText(bean.getClick() + "浏览");
			imageLoader.displayImage(bean.getImg(), holder.iv_pic, options);
		} else if (bean.getType().equals("14")
				&& !bean.getCornermark().equals("3")) {// 我说
			imageLoader.displayImage(bean.getImg(), holder.iv_pic, options);
			holder.tv_type.setText("我说");
			holder.tv_description.setText(bean.getContent());
			// Opinion rows count participants from the comment count, while vote rows below use
			// the attitude count.
			holder.tv_num.setText(bean.getCommentcount() + "人参加");
		} else if (bean.getType().equals("15")
				&& !bean.getCornermark().equals("3")) {// 投票
			imageLoader.displayImage(bean.getImg(), holder.iv_pic, options);
			holder.tv_type.setText("投票");
			holder.tv_description.setText(bean.getContent());
			holder.tv_num.setText(bean.getAttitudecount() + "人参加");
		} else {
			// Reached by picture rows, ad rows and gallery rows alike.
			holder.tv_label.setText(bean.getCategory_name());
			holder.tv_time.setText(bean.getCreate_time());
			holder.tv_comments_count.setText("评论" + "  "
					+ bean.getComments_count());
			// One title picture fills iv_image. Two or more fill iv_image and iv_image2, and any
			// picture past the second is ignored. None leaves both views untouched.
			if (bean.getTitle_pic().size() == 1) {
				imageLoader.displayImage(((ClientHomePic) bean.getTitle_pic().get(0))
						.getPic_url(), holder.iv_image, options);
			} else if (bean.getTitle_pic().size() > 1) {
				imageLoader.displayImage(((ClientHomePic) bean.getTitle_pic().get(0))
						.getPic_url(), holder.iv_image, options);
				imageLoader.displayImage(((ClientHomePic) bean.getTitle_pic().get(1))
						.getPic_url(), holder.iv_image2, options);
			}
			// The ad image is requested for every item reaching this branch, whatever its layout.
			imageLoader.displayImage(bean.getAdimgurl(), holder.iv_ad_pic,
					options);
		}

		return convertView;
	}

	public int getItemViewType(int position) {
		int type;
		// Decision order: cornermark "3" wins over any type code; after that come type codes 11 to
		// 13, then 14 and 15; only the remaining items are classified by their pictures.
		String str = getItem(position).getCornermark();// 标签
		if (str.equals("3")) {
			type = HAVE_GALLERY;
		} else if (getItem(position).getType().equals("11")
				|| getItem(position).getType().equals("12")
				|| getItem(position).getType().equals("13")) {
			type = HAVE_VIDEO;
		} else if (getItem(position).getType().equals("14")) {
			type = HAVE_ATTITUDE;
		} else if (getItem(position).getType().equals("15")) {
			type = HAVE_ATTITUDE;
		} else {
			// With no ad URL (null counts as empty for TextUtils.isEmpty), the title picture count
			// picks the layout: 0 gives NO_PIC, 1 gives HAVE_ONE_PIC, 2 or more give HAVE_TWO_PIC.
			if (TextUtils.isEmpty(getItem(position).getAdimgurl())
					&& getItem(position).getTitle_pic().size() == 0) {
				type = NO_PIC;
			} else if (!TextUtils.isEmpty(getItem(position).getAdimgurl())) {
				type = HAVE_ADPIC;
			} else if (TextUtils.isEmpty(getItem(position).getAdimgurl())
					&& getItem(position).getTitle_pic().size() == 1) {
				type = HAVE_ONE_PIC;
			} else if (TextUtils.isEmpty(getItem(position).getAdimgurl())
					&& getItem(position).getTitle_pic().size() > 1) {
				type = HAVE_TWO_PIC;
			} else {
				type = NO_PIC;
			}
		}
		return type;
	}

	public int getViewTypeCount() {
		// One slot per constant from 0 to 6, counted even though codes 14 and 15 share
		// HAVE_ATTITUDE.
		return 7;
	}

	/**
	 * Runs the HttpData call on its own thread, which keeps network work off the main thread;
	 * nothing is reported back to the adapter.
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
	 * One holder type serves all seven layouts; the lookups in getView decide which of its fields
	 * are null for a given layout.
	 */
	class ViewHolder {
		ImageView iv_subject_icon;
		RelativeLayout rl_subject;
		TextView tv_title;
		TextView tv_label;
		TextView tv_time;
		TextView tv_comments_count;
		ImageView iv_image;
		ImageView iv_ad_pic;
		ImageView iv_image2;
		MyHorizontalScrollView mHorizontalScrollView;
		// video vr start
		TextView tv_total_time;
		TextView tv_canyu;
		ImageView iv_pic;
		TextView tv_type;
		TextView tv_description;
		TextView tv_num;
		// video vr end
	}
}
