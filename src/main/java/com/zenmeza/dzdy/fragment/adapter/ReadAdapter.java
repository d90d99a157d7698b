/*
 * Feeds a list view with Subscription rows showing nickname, signature and head picture. Its
 * constructor also configures the process-wide ImageLoader, reads the stored user id from the
 * "loginmsg" preferences and opens the "config" preferences for editing. addRead does its network
 * call on a new thread. When no user id is stored, addRead instead posts message 1 to the handler,
 * so the login toast is shown on the thread that built the adapter.
 */
package com.zenmeza.dzdy.fragment.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.video.online.R;
import com.zenmeza.dzdy.bean.Subscription;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Options;

import java.io.File;
import java.util.List;

/**
 * 我阅读的适配器
 * 
 */
public class ReadAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	Context context;
	List<Subscription> list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private static final String TAG = "ReadAdapter";
	/**
	 * Stays empty when no "id" is stored; addRead treats an empty id as not logged in.
	 */
	String userid = "";// 用户id
	String resultCode;
	boolean flagStates;// 标志位,每个订阅的订阅状态
	String zjid;// 专辑id
	boolean flag = false;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the adapter; the background thread in addRead posts here because a Toast needs a
	 * looper thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "登录后才能订阅", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
	/**
	 * 存放登录信息的sp
	 */
	private SharedPreferences prefs;
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	public ReadAdapter(Context context, List<Subscription> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		options = Options.getListOptions();

		// Runs on every construction and configures the singleton that every
		// ImageLoader.getInstance() caller shares, including the other adapters.
		initImageLoader(context);
		// 从存放登陆信息的sp取出用户的id
		prefs = context.getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
		userid = prefs.getString("id", userid);

		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"ttqc/Cache");

		Log.d("cacheDir", cacheDir.getPath());

		// Three threads at below-normal priority. LIFO order serves the most recently requested
		// images first, which favours rows just scrolled into view. Disk cache files are named by
		// the MD5 of the image URI, and the memory cache keeps one decoded size per URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	public void setResult(List<Subscription> result) {
		list = result;
	}

	public int getCount() {
		// No null check here, so list must be set before the list view asks for a count.
		return list.size();
	}

	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void add(List<Subscription> infos) {
		// Appends in place to the list given to the constructor or to setResult; the caller must
		// then call notifyDataSetChanged.
		list.addAll(infos);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_activity_local, null);
			holder = new ViewHolder();
			holder.tV_namezl = (TextView) view.findViewById(R.id.tV_namezl);
			holder.tV_suki = (TextView) view.findViewById(R.id.tV_suki);
			holder.iV_headpic = (ImageView) view.findViewById(R.id.iV_headpic);
			holder.image_myread = (ImageView) view
					.findViewById(R.id.image_my_read);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Reads list directly rather than through getItem, with the same bounds rule.
		final Subscription headLine = list.get(position);
		holder.tV_namezl.setText(headLine.getNickname());
		holder.tV_suki.setText(headLine.getSign());
		String iconPath = headLine.getHeadpic();

		// The head picture loads asynchronously with the list display options shared with the
		// other rows.
		imageLoader.displayImage(iconPath, holder.iV_headpic, options);
		return view;
	}

	private void addRead() {
		new Thread(new Runnable() {
			public void run() {
				// An empty user id means no login, so message 1 goes to the handler instead of a
				// server call.
				if (TextUtils.isEmpty(userid)) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					String jsonStr = HttpData.addRead(userid, zjid);
					if (!TextUtils.isEmpty(jsonStr)) {
						// Only the "result" field of the reply is kept; an empty reply leaves
						// resultCode unchanged.
						resultCode = JSONUtil.resolveJson(jsonStr, "result");
					}
				}
			}
		}).start();
	}

	/**
	 * Holds the row's child views between recycles.
	 */
	class ViewHolder {
		TextView tV_namezl;
		TextView tV_suki;
		ImageView iV_headpic;
		ImageView image_myread;
	}
}
