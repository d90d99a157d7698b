/*
 * Lists comments for the item whose id arrives in the intent, paging through
 * HttpData.getcommentlist. The first page and refreshes are fetched on a worker thread and
 * returned to mHandler as message 200, which replaces the whole list; load-more fetches the next
 * page on a worker and appends on the UI thread through mHandler. New comments are written in
 * CommentDialog, whose callback process() reloads page 1 and broadcasts "notify". The activity
 * registers with EventBus and, on back, posts "icomment:" plus the last count received.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dailycar.view.pullrefresh.ExpertXListView;
import com.video.online.R;
import com.zenmeza.dzdy.adapter.CommentAdapter;
import com.zenmeza.dzdy.bean.Comment;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.view.CommentDialog;
import com.ypy.eventbus.EventBus;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class PicturesCommentsActivity extends Activity implements CommentDialog.CallBack{
	private TextView tv_picture_name,tv_comments_count;
	Context context;
	private String title, id;
	private SharedPreferences prefs;
	List<Comment> commentList = new LinkedList<Comment>();
	private ExpertXListView mListView;
	private Handler mHandler;
	private EditText et_comments;
	private ImageView iv_back,iv_publish_click;
	private LinearLayout rl_bottom;
	/**
	 * One-based page number sent as text; refresh resets it to 1 and load-more raises it before
	 * requesting.
	 */
	int page = 1;
	String resultCode, userid="";
	CommentAdapter latestCommentsAdapter;
	CommentDialog dialog;
	/**
	 * Last comment count from the server; empty until the first reply, and posted over EventBus on
	 * back.
	 */
	private String comment_count ="";

	protected static final int COMMENT_SUCCESS = 10;
	protected static final int COMMENT_FAILED = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getApplicationContext().getSharedPreferences("loginmsg",
				Context.MODE_PRIVATE);
		// An absent or empty user id is replaced with "0".
		userid = prefs.getString("id", userid);
		if(TextUtils.isEmpty(userid)){
			userid = "0";
		}
		context = this;
		setContentView(R.layout.activity_pictures_comments);
		// The check avoids a second registration; onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		init();
	}

	private void init() {
		tv_picture_name = (TextView) findViewById(R.id.tv_picture_name);
		rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
		tv_comments_count = (TextView) findViewById(R.id.tv_comments_count);
		et_comments = (EditText) findViewById(R.id.et_comments);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mListView = (ExpertXListView) findViewById(R.id.xListView);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// This id is sent with every page request and handed to the comment dialog.
		id = intent.getStringExtra("id");
		tv_picture_name.setText("评论");

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		rl_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is made on each tap, bound to this item id; it reports back through
				// process().
				dialog = new CommentDialog(PicturesCommentsActivity.this, id);
				dialog.show();
			}
		});

		initView();
	}

	private void initView() {
		mListView.setXListViewListener(xListViewListener );
		// Handles first-page and refresh replies on the UI thread: null or empty text shows a
		// timeout toast; "10000" shows a no-comments toast after still updating the count;
		// otherwise the list is replaced, with load-more enabled only above five entries (six
		// enables it, five does not), and the adapter is created once and reused afterwards.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 200:
					String result = (String) msg.obj;
					if (result != null && !result.equals("")) {
						String resultCode = JSONUtil.resolveJson(result,
								"statuses_code");
						comment_count = JSONUtil.resolveJson(result,
								"comment_count");
						tv_comments_count.setText(comment_count);
						if (resultCode.equals("10000")) {
							Toast.makeText(context, "没有相关评论", Toast.LENGTH_SHORT)
									.show();
						} else {
							String list = JSONUtil.resolveJson(result, "data");
							commentList = JSONUtil.TransformComment(list);
							if(commentList.size()>5){
								mListView.setPullLoadEnable(true);
							}
							if (latestCommentsAdapter == null) {
								latestCommentsAdapter = new CommentAdapter(context,
										commentList);
								mListView.setAdapter(latestCommentsAdapter);
							} else {
								latestCommentsAdapter.setResult(commentList);
								latestCommentsAdapter.notifyDataSetChanged();
							}
						}
					}else{
						Toast.makeText(context, "网络连接超时",
								Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
		};
		loadData();
	}

	/**
	 * Restarts from page 1 so the reply in message 200 replaces the list instead of appending.
	 */
	private void refreshListview() {
			page = 1;
			loadData();
	}

	public void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// page is read when the thread runs, not when loadData was called.
				String jsonStr = HttpData.getcommentlist(page + "", id);
				Message msg = new Message();
				msg.what = 200;
				msg.obj = jsonStr;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Stops both list indicators and stamps the current time as the last refresh.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(new Date().toLocaleString());
	}

	private void getmoreList() {
		page++;
		String result = HttpData.getcommentlist(page + "", id);
		if (result == null || result.equals("")) {
			Toast.makeText(context, "网络连接超时", Toast.LENGTH_LONG).show();
		}

	}

	private ExpertXListView.IXListViewListener xListViewListener = new ExpertXListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// postDelayed with 0 runs on the UI thread; onLoad is called right after starting the
			// fetch, so the indicator stops before the reply arrives.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					page = 1;
					loadData();
					onLoad();
				}
			}, 0);
		}

		@Override
		public void onLoadMore() {
			// page is not rolled back on an empty or "404" reply, so the next attempt asks for the
			// following page; pageStr fixes the value this request uses.
			page = page + 1;
			final String pageStr = page + "";
			// This request runs on a background thread; the reply is handled back on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
			final String result = HttpData.getcommentlist(pageStr, id);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Null, empty or "404" replies are all treated as no more comments.
					if (!TextUtils.isEmpty(result)&&!"404".equals(result)) {
						if (JSONUtil.resolveJson(result, "statuses_code").equals(
								"10000")) {
							Toast.makeText(context, "没有更多的评论了", Toast.LENGTH_SHORT).show();
							onLoad();
							return;
						} else {
							String data = JSONUtil.resolveJson(result, "data");
							List<Comment> commentList = JSONUtil
									.TransformComment(data);
							// Appends to the adapter made by the first page; load-more is only
							// enabled after that page filled it with more than five entries.
							latestCommentsAdapter.add(commentList);
							latestCommentsAdapter.notifyDataSetChanged();
						}
					}else{
						ToastTools.showToast(context, "没有更多的评论了");
					}
					onLoad();
				}
			}, 0);
				}
			}).start();
		}
	};


	public void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Gives the EventBus registration a String handler; the body does nothing.
	 */
	public void onEventMainThread(String s) {
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Posts after leaving, e.g. "icomment:12" for a count of 12, or "icomment:" if no reply
	 * arrived yet.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		EventBus.getDefault().post("icomment:" + comment_count);
	}

	@Override
	public void process() {
		refreshListview();
		Intent intent = new Intent();
		intent.setAction("notify");
		sendBroadcast(intent);
	}
}
