/*
 * Lists the logged-in user's subscriptions page by page in a pull-to-refresh list. Page 1 loads on
 * a worker thread at startup. Pull-down refresh reloads page 1 and replaces the contents, and
 * pull-up load-more fetches the next page and appends it. Network calls run on background threads,
 * and UI changes go through mHandler as posted runnables or as messages 404 and 1. The refresh and
 * load-more paths finish by calling onLoad to stop the list indicators.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.dailycar.view.pullrefresh.ExpertXListView;
import com.video.online.R;
import com.zenmeza.dzdy.bean.Subscription;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.fragment.adapter.ReadAdapter;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.ToastTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyReadActivity extends Activity implements OnClickListener {
	private ExpertXListView lv;
	String userid = "";
	private SharedPreferences prefs;
	/**
	 * Created in onCreate on the main thread, so handleMessage and posted runnables run on the UI
	 * thread.
	 */
	private Handler mHandler;
	private List<Subscription> list = new ArrayList<Subscription>();
	ReadAdapter adapter;

	private ImageView iv_back;
	String ttkeid;
	/**
	 * One-based page number sent to HttpData.mySubs; it is reset to 1 on refresh and incremented
	 * before each load-more request.
	 */
	int page =1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_read);
		lv = (ExpertXListView) findViewById(R.id.lv_my_read);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		prefs = getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
		// Unlike the comment screen, there is no "0" fallback here, so userid stays "" when no id
		// is stored.
		userid = prefs.getString("id", userid);

		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 404 is sent when a response is empty, and 1 when load-more gets a status other
				// than "10001".
				case 404:
					ToastTools.showToast(MyReadActivity.this, "网络连接超时");
					onLoad();
					break;
				case 1:
					ToastTools.showToast(MyReadActivity.this, "已经没有数据了");
					onLoad();
					break;
				}
			};
		};
		initListview();
		lv.setXListViewListener(xListViewListener);
		// Enables the pull-up footer so that onLoadMore can fire.
		lv.setPullLoadEnable(true);
	}

	private void initListview() {
		new Thread(new Runnable() {
			public void run() {
				String result = HttpData.mySubs(userid, "" + page);
				System.out.println("--------------我的订阅" + result);
				// An empty first response shows nothing and no toast, leaving the list without an
				// adapter until a refresh or load-more succeeds.
				if (TextUtils.isEmpty(result)) {
				} else {
					final String data = JSONUtil.resolveJson(result, "data");
					mHandler.post(new Runnable() {
						public void run() {
							// Only the first result builds the adapter; if a refresh already
							// created one, this result is dropped.
							if (adapter == null) {
								list = JSONUtil.TransformSub(data);
								adapter = new ReadAdapter(
										getApplicationContext(), list);
								lv.setAdapter(adapter);
								// The item click listener is attached only on this startup path.
								clickItem();
							}
						}
					});
				}
			}
		}).start();
	}

	private ExpertXListView.IXListViewListener xListViewListener = new ExpertXListView.IXListViewListener() {
		public void onRefresh() {
			new Thread(new Runnable() {
				public void run() {
					// The page resets before the request, so a later load-more continues from page
					// 2.
					page =1;
					String result = HttpData.mySubs(userid, "" + page);
					System.out.println("============="+"订阅"+result);
					if (TextUtils.isEmpty(result)) {
						mHandler.sendEmptyMessage(404);
					} else {
						String statuses = JSONUtil.resolveJson(result,"statuses_code");
						// Any status other than "10001" only stops the indicators and keeps the
						// current list.
						if(statuses.equals("10001")){
							final String data = JSONUtil.resolveJson(result,"data");
							mHandler.post(new Runnable() {
								public void run() {
									if (adapter==null) {
										list = JSONUtil.TransformSub(data);
										adapter = new ReadAdapter(getApplicationContext(), list);
										lv.setAdapter(adapter);
									}else{
										// setResult swaps the adapter's whole list for page 1.
										list = JSONUtil.TransformSub(data);
										adapter.setResult(list);
										adapter.notifyDataSetChanged();
									}
									onLoad();
								}
							});
						}else{
							mHandler.post(new Runnable() {
								public void run() {
									onLoad();
								}
							});
						}
					}

				}
			}).start();
		}

		public void onLoadMore() {
			new Thread(new Runnable() {
				public void run() {
					// The counter is not reduced when a request fails, so after a failed page 2
					// the next pull asks for page 3.
					page++;
					String result = HttpData.mySubs(userid, "" + page);
					if (TextUtils.isEmpty(result)) {
						mHandler.sendEmptyMessage(404);
					} else {
						String statuses = JSONUtil.resolveJson(result,"statuses_code");
						if(statuses.equals("10001")){
							final List<Subscription> list2 = JSONUtil.TransformSub(JSONUtil.resolveJson(result,"data"));
							mHandler.post(new Runnable() {
								public void run() {
									// If the first load produced no adapter, the adapter is
									// built here from this page.
									if (adapter == null) {
										list = list2;
										adapter = new ReadAdapter(getApplicationContext(), list);
										lv.setAdapter(adapter);
									} else {
										// Appends this page's items after those already shown.
										adapter.add(list2);
										adapter.notifyDataSetChanged();
									}
									onLoad();
								}
							});
						}else {
							// A non-success status is treated as the end of the data: the handler
							// shows a toast and stops the indicators.
							mHandler.sendEmptyMessage(1);
						}
					}
				}
			}).start();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
	private void onLoad() {
		// Both indicators are stopped whichever one started, and the refresh time is set to the
		// current time as a locale string.
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(new Date().toLocaleString());
	}
	
	private void clickItem() {
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}
}
