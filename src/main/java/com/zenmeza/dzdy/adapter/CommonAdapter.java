/*
 * Feeds news rows to a list widget while skipping the first News in the backing list: every
 * position is shifted up by one before reading. Constructing the adapter also configures the
 * shared ImageLoader singleton. getView inflates item_item_item once per recycled row and caches
 * its many child views in a ViewHolder tag. It then uses three string fields of the News item to
 * choose what is visible: typeid picks one badge, ttno picks the headline-person variant, and
 * listtype picks a large picture, a right-hand picture or a strip of three pictures.
 */
package com.zenmeza.dzdy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.video.online.R;
import com.zenmeza.dzdy.bean.News;
import com.zenmeza.dzdy.tool.Options;

import java.io.File;
import java.util.List;

public class CommonAdapter extends BaseAdapter {
	private static final String TAG = "CommonAdapter";
	LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	List<News> newsList;
	DisplayImageOptions options;

	public CommonAdapter(Context context, List<News> newsList) {
		this.context = context;
		this.newsList = newsList;
		inflater = LayoutInflater.from(context);
		options = Options.getListOptions();
		// Runs on every construction and configures the global ImageLoader instance that the
		// imageLoader field refers to.
		initImageLoader(context);
	}

	/**
	 * Builds the loader configuration: three loader threads at priority 3 and one cached size per
	 * image in memory. Disk cache files are named by the MD5 of the image URI, and LIFO processing
	 * loads the most recently requested images first. The disk cache lives under the app's own
	 * cache directory at the path ttqc/Cache.
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "ttqc/Cache");// 获取到缓存的目录地址
		Log.d("cacheDir", cacheDir.getPath());
		// 创建配置ImageLoader(所有的选项都是可选的,只使用那些你真的想定制)，这个可以设定在APPLACATION里面，设置为全局的配置参数
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				// 线程池内加载的数量
				.threadPoolSize(3)
				.threadPriority(3)
				// 将保存的时候的URI名称用MD5 加密
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs() // Remove
																					// for
																					// release
																					// app
				.build();
		// 全局初始化此配置
		ImageLoader.getInstance().init(config);
	}
	/**
	 * Swaps the list reference without notifying the widget; the first element of the new list is
	 * skipped just like the old one.
	 */
	public void setResult(List<News> list){
		this.newsList = list;
	}
	@Override
	public int getCount() {
		// One less than the list size because the first element is never shown: a list of 11 News
		// gives 10 rows. An empty list would give -1, so the list should hold at least one item.
		return newsList.size()-1;
	}

	@Override
	public News getItem(int position) {
		// Row 0 maps to newsList index 1, and row 9 maps to index 10.
		return newsList.get(position+1);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow the list index, not the row position: row 0 has id 1.
		return position+1;
	}

	public void add(List<News> infos) {
    	// Appends in place, so the list must be modifiable; the new items come after the existing
    	// ones, and the skipped first element stays first.
    	newsList.addAll(infos);
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_item_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
			holder.item_image0 = (ImageView) convertView.findViewById(R.id.item_image_0);
			holder.item_image1 = (ImageView) convertView.findViewById(R.id.item_image_1);
			holder.item_image2 = (ImageView) convertView.findViewById(R.id.item_image_2);
			holder.item_image_layout = (LinearLayout) convertView.findViewById(R.id.item_image_layout);
			holder.large_image = (ImageView) convertView.findViewById(R.id.large_image);
			holder.image_hot = (ImageView) convertView.findViewById(R.id.image_hot);
			holder.image_tuijian = (ImageView) convertView.findViewById(R.id.image_tuijian);
			holder.image_zhuanti = (ImageView) convertView.findViewById(R.id.image_zhuanti);
			holder.iv_original = (ImageView) convertView.findViewById(R.id.image_original);
			holder.tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
			holder.img_comment_num = (ImageView) convertView.findViewById(R.id.iv_comment_num);
			holder.img_comment_num_1 = (ImageView) convertView.findViewById(R.id.iv_comment_num_1);
			holder.tv_comment_num_1 = (TextView) convertView.findViewById(R.id.tv_comment_num_1);
			holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
			holder.iv_headline_person_1 = (ImageView) convertView.findViewById(R.id.iv_headline_person_1);
			holder.iv_headline_person = (ImageView) convertView.findViewById(R.id.iv_headline_person);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads through getItem, so this is the list element one past position.
		News news = getItem(position);
		holder.tv_publish_time.setText(news.getTime());
		// Both comment-count texts get the same value up front; the layout branches below decide
		// which of the two pairs is visible.
		holder.tv_comment_num.setText(news.getPingno());
		holder.tv_comment_num_1.setText(news.getPingno());
		String typeid = news.getTypeid();
		// typeid "0" hides all four badges, and "1" to "4" each show exactly one of image_hot,
		// image_tuijian, image_zhuanti or iv_original; other values leave the badges as the
		// recycled row had them.
		if (typeid.equals("0")) {
			holder.image_hot.setVisibility(View.GONE);
			holder.image_tuijian.setVisibility(View.GONE);
			holder.image_zhuanti.setVisibility(View.GONE);
			holder.iv_original.setVisibility(View.GONE);
		}else if (typeid.equals("1")) {
			holder.image_hot.setVisibility(View.VISIBLE);
			holder.image_tuijian.setVisibility(View.GONE);
			holder.image_zhuanti.setVisibility(View.GONE);
			holder.iv_original.setVisibility(View.GONE);
		}else if (typeid.equals("2")) {
			holder.image_hot.setVisibility(View.GONE);
			holder.image_tuijian.setVisibility(View.VISIBLE);
			holder.image_zhuanti.setVisibility(View.GONE);
			holder.iv_original.setVisibility(View.GONE);
		}else if (typeid.equals("3")) {
			holder.image_hot.setVisibility(View.GONE);
			holder.image_tuijian.setVisibility(View.GONE);
			holder.image_zhuanti.setVisibility(View.VISIBLE);
			holder.iv_original.setVisibility(View.GONE);
		}else if (typeid.equals("4")) {
			holder.image_hot.setVisibility(View.GONE);
			holder.image_tuijian.setVisibility(View.GONE);
			holder.image_zhuanti.setVisibility(View.GONE);
			holder.iv_original.setVisibility(View.VISIBLE);
		}
		holder.tv_title.setText(news.getTitle());
		String ttno = news.getTtno();
		String listtype = news.getListtype();
		// With ttno "0" both headline-person markers are hidden and a comment count is shown;
		// listtype then chooses the picture layout.
		if (ttno.equals("0")) {
			holder.iv_headline_person_1.setVisibility(View.GONE);
			holder.iv_headline_person.setVisibility(View.GONE);
			//1代表个人头条
			if (listtype.equals("1")) {
				holder.img_comment_num.setVisibility(View.VISIBLE);
				holder.img_comment_num_1.setVisibility(View.GONE);
				holder.tv_comment_num.setVisibility(View.VISIBLE);
				holder.tv_comment_num_1.setVisibility(View.GONE);
				// The large picture is shown inside item_image_layout, while the three small
				// pictures and the right picture are hidden.
				String path = news.getLogo();
				holder.item_image_layout.setVisibility(View.VISIBLE);
				holder.large_image.setVisibility(View.VISIBLE);
				holder.item_image0.setVisibility(View.GONE);
				holder.item_image1.setVisibility(View.GONE);
				holder.item_image2.setVisibility(View.GONE);
				holder.right_image.setVisibility(View.GONE);
				imageLoader.displayImage(path, holder.large_image, options);
			//2代表头条右图
			} else if (listtype.equals("2")) {
				// The right-picture layout uses the second comment-count pair, img_comment_num_1
				// and tv_comment_num_1.
				holder.img_comment_num.setVisibility(View.GONE);
				holder.img_comment_num_1.setVisibility(View.VISIBLE);
				holder.tv_comment_num.setVisibility(View.GONE);
				holder.tv_comment_num_1.setVisibility(View.VISIBLE);
				String iconPath = news.getLogo();
				// An empty logo hides the right picture, but displayImage is still called with
				// that empty path.
				if (TextUtils.isEmpty(iconPath)) {
					holder.right_image.setVisibility(View.GONE);
				}else {
					holder.right_image.setVisibility(View.VISIBLE);
				}
				holder.item_image_layout.setVisibility(View.GONE);
				holder.large_image.setVisibility(View.GONE);
				holder.item_image0.setVisibility(View.GONE);
				holder.item_image1.setVisibility(View.GONE);
				holder.item_image2.setVisibility(View.GONE);
				imageLoader.displayImage(iconPath, holder.right_image, options);
				//3代表头条三图
			} else if (listtype.equals("3")) {
				holder.img_comment_num.setVisibility(View.VISIBLE);
				holder.img_comment_num_1.setVisibility(View.GONE);
				holder.tv_comment_num.setVisibility(View.VISIBLE);
				holder.tv_comment_num_1.setVisibility(View.GONE);
				holder.right_image.setVisibility(View.GONE);
				holder.large_image.setVisibility(View.GONE);
				holder.item_image_layout.setVisibility(View.VISIBLE);
				holder.item_image0.setVisibility(View.VISIBLE);
				holder.item_image1.setVisibility(View.VISIBLE);
				holder.item_image2.setVisibility(View.VISIBLE);
				// The three paths come from the first three entries of getImagelist, which must
				// hold at least three items or get throws IndexOutOfBoundsException; an empty path
				// is not passed to the loader.
				String path1 = getItem(position).getImagelist().get(0).getLogo();
				Log.i(TAG, "我是position"+position);
				String path2 = getItem(position).getImagelist().get(1).getLogo();
				String path3 = getItem(position).getImagelist().get(2).getLogo();
				if (!TextUtils.isEmpty(path1)) {
					imageLoader.displayImage(path1, holder.item_image0, options);
				}
				if (!TextUtils.isEmpty(path2)) {
					imageLoader.displayImage(path2, holder.item_image1, options);
				}
				if (!TextUtils.isEmpty(path3)) {
					imageLoader.displayImage(path3, holder.item_image2, options);
				}
			}
			//1代表个人头条，2代表头条右图，3代表头条三图
		} else if (ttno.equals("1")) {
			holder.iv_headline_person_1.setVisibility(View.GONE);
			holder.iv_headline_person.setVisibility(View.GONE);
			//1代表个人头条
			if (listtype.equals("1")) {
				// The large-picture layout shows iv_headline_person, as listtype "3" does, while
				// listtype "2" shows iv_headline_person_1 instead.
				holder.iv_headline_person_1.setVisibility(View.GONE);
				holder.iv_headline_person.setVisibility(View.VISIBLE);
				holder.item_image_layout.setVisibility(View.VISIBLE);
				holder.img_comment_num.setVisibility(View.GONE);
				holder.img_comment_num_1.setVisibility(View.GONE);
				holder.tv_comment_num.setVisibility(View.GONE);
				holder.tv_comment_num_1.setVisibility(View.GONE);
				String path = news.getLogo();
				holder.large_image.setVisibility(View.VISIBLE);
				holder.item_image0.setVisibility(View.GONE);
				holder.item_image1.setVisibility(View.GONE);
				holder.item_image2.setVisibility(View.GONE);
				holder.right_image.setVisibility(View.GONE);
				imageLoader.displayImage(path, holder.large_image, options);
			//2代表头条右图
			} else if (listtype.equals("2")) {
				holder.iv_headline_person_1.setVisibility(View.VISIBLE);
				holder.iv_headline_person.setVisibility(View.GONE);
				holder.img_comment_num.setVisibility(View.GONE);
				holder.img_comment_num_1.setVisibility(View.GONE);
				holder.tv_comment_num.setVisibility(View.GONE);
				holder.tv_comment_num_1.setVisibility(View.GONE);
				String iconPath = news.getLogo();
				// The same empty-logo rule applies as in the ttno "0" right-picture branch.
				if (TextUtils.isEmpty(iconPath)) {
					holder.right_image.setVisibility(View.GONE);
				}else {
					holder.right_image.setVisibility(View.VISIBLE);
				}
				holder.item_image_layout.setVisibility(View.GONE);
				holder.large_image.setVisibility(View.GONE);
				holder.item_image0.setVisibility(View.GONE);
				holder.item_image1.setVisibility(View.GONE);
				holder.item_image2.setVisibility(View.GONE);
				imageLoader.displayImage(iconPath, holder.right_image, options);
			//3代表头条三图
			} else if (listtype.equals("3")) {
				holder.iv_headline_person_1.setVisibility(View.GONE);
				holder.iv_headline_person.setVisibility(View.VISIBLE);
				holder.img_comment_num.setVisibility(View.GONE);
				holder.img_comment_num_1.setVisibility(View.GONE);
				holder.tv_comment_num.setVisibility(View.GONE);
				holder.tv_comment_num_1.setVisibility(View.GONE);
				holder.right_image.setVisibility(View.GONE);
				holder.large_image.setVisibility(View.GONE);
				holder.item_image_layout.setVisibility(View.VISIBLE);
				holder.item_image0.setVisibility(View.VISIBLE);
				holder.item_image1.setVisibility(View.VISIBLE);
				holder.item_image2.setVisibility(View.VISIBLE);
				// The same three-entry requirement on getImagelist applies as in the ttno "0"
				// branch.
				String path1 = getItem(position).getImagelist().get(0).getLogo();
				Log.i(TAG, "我是position"+position);
				String path2 = getItem(position).getImagelist().get(1).getLogo();
				String path3 = getItem(position).getImagelist().get(2).getLogo();
				if (!TextUtils.isEmpty(path1)) {
					imageLoader.displayImage(path1, holder.item_image0, options);
				}
				if (!TextUtils.isEmpty(path2)) {
					imageLoader.displayImage(path2, holder.item_image1, options);
				}
				if (!TextUtils.isEmpty(path3)) {
					imageLoader.displayImage(path3, holder.item_image2, options);
				}
			}
		}
		
		// Any ttno other than "0" or "1" skips all layout changes, so the row keeps the picture
		// and count visibility it had when it was last bound.
		return convertView;
	}

	/**
	 * Holds the child views looked up once per inflated row, so later binds skip findViewById.
	 */
	class ViewHolder {
		TextView tv_title;//新闻标题
		ImageView large_image;//对应个人头条中的大图
		ImageView right_image;//对于头条右图
		ImageView item_image0,item_image1,item_image2;//头条三图中的三张图片
		LinearLayout item_image_layout;//包含三张图片的布局
		ImageView img_comment_num;//表示评论数图标
		ImageView img_comment_num_1;//表示评论数图标
		TextView tv_comment_num;//评论数
		TextView tv_comment_num_1;//评论数
		TextView tv_publish_time;//发布时间
		ImageView image_hot,image_tuijian,image_zhuanti;//分别对应“热”，“推荐”，“专题”图标
		ImageView iv_original;//原创图标
		ImageView iv_headline_person;
		ImageView iv_headline_person_1;
	}
}
