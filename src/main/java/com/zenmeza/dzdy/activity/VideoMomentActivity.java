/*
 * Plays a video whose id, title and address arrive as intent extras, shows that video's comments
 * from the server page by page, and lets the user post a new comment. Each network call runs on a
 * plain background thread and passes its result back to the main thread through mHandler. Message
 * 200 carries a comment-list response, and COMMENT_SUCCESS or COMMENT_FAILED reports a post.
 * mHandler is created in initData before the first load starts, so every later thread can reach
 * it. The page field is shared: refresh and a successful post reset it to 1, and load-more raises
 * it.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dailycar.view.pullrefresh.ExpertXListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.qcload.playersdk.ui.PlayerActionInterface;
import com.tencent.qcload.playersdk.ui.TitleMenu;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.video.online.R;
import com.zenmeza.dzdy.adapter.CommentAdapter;
import com.zenmeza.dzdy.bean.Comment;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.tool.ToastTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 视频页面（评论，视频播放，分享）
 * 
 */
public class VideoMomentActivity extends Activity {

	private Context context;
	private TextView tv_title;
	private String id;
	private ImageView iv_back;
	private SharedPreferences prefs;
	String weburl;
	private RelativeLayout rl_top;
	private LinearLayout ll_bottom;
	private ImageView iv_thumb;

	private ImageView iv_publish_click;
	private EditText et_comments;

	/**
	 * Message codes for a comment post; the handler also reacts to the literal 200, which carries
	 * a comment-list response.
	 */
	protected static final int COMMENT_SUCCESS = 10;
	protected static final int COMMENT_FAILED = 11;
	String resultCode;
	private TextView tv_right;
	private TextView tv_picture_name;
	private TextView tv_comment;
	String state;
	String infoid;

	private Handler mHandler;
	/**
	 * Holds the list from the latest page-1 response; the handler replaces it each time rather
	 * than appending to it.
	 */
	List<Comment> commentList = new LinkedList<Comment>();
	CommentAdapter latestCommentsAdapter;
	/**
	 * One-based page number sent with each comment-list request, shared by refresh, load-more and
	 * reload after posting.
	 */
	int page = 1;
	private ExpertXListView mListView;
	String userid = "";
	VideoRootFrame player;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_details);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = VideoMomentActivity.this;
		prefs = getSharedPreferences("loginmsg", MODE_PRIVATE);
		// The stored login id, or an empty string when none has been saved, is sent as the
		// poster's id.
		userid = prefs.getString("id", "");
		player = (VideoRootFrame) findViewById(R.id.player);
		options = Options.getListOptions();
		// Runs after player and userid are set, because initView starts playback and wires the
		// post button that uses userid.
		initView();
	}

	/**
	 * 初始化视频播放器
	 * 
	 * @param type
	 * @param sdUrl
	 * @param hdUrl
	 */
	private void initVideo(VideoInfo.VideoType type, String sdUrl, String hdUrl) {
		// Only the first menu icon gets an action; the other two are added with no action set.
		List<TitleMenu> videoTitleMenus = new ArrayList<TitleMenu>();
		TitleMenu m1 = new TitleMenu();
		m1.iconId = R.drawable.ic_share;

		m1.action = new PlayerActionInterface() {
			@Override
			public void action() {
				// 点击分享图标的响应方法
				Toast.makeText(VideoMomentActivity.this, "share icon taped", Toast.LENGTH_SHORT).show();
			}
		};

		videoTitleMenus.add(m1);

		TitleMenu m2 = new TitleMenu();
		m2.iconId = R.drawable.ic_favorite;

		videoTitleMenus.add(m2);

		TitleMenu m3 = new TitleMenu();
		m3.iconId = R.drawable.ic_perm_identity;

		videoTitleMenus.add(m3);

		player.setMenu(videoTitleMenus);

		// Two quality entries of the same type are handed to the player, and the player offers a
		// switch between them.
		List<VideoInfo> videos = new ArrayList<VideoInfo>();

		VideoInfo sdInfo = new VideoInfo();
		sdInfo.description = "标清";
		sdInfo.type = type;
		sdInfo.url = sdUrl;
		videos.add(sdInfo);

		VideoInfo hdInfo = new VideoInfo();
		hdInfo.description = "高清";
		hdInfo.type = type;
		hdInfo.url = hdUrl;
		videos.add(hdInfo);

		player.setListener(new PlayerListener() {
			@Override
			public void onError(Exception e) {
				// 错误监听
				e.printStackTrace();
			}

			@Override
			public void onStateChanged(int state) {
				// 播放器状态监听
			}
		});

		player.play(videos);

		// 重置播放器展示全屏还是半屏的响应事件；
		player.setToggleFullScreenHandler(new UiChangeInterface() {
			@Override
			public void OnChange() {
				// The handler flips the screen: from full screen it goes back to portrait,
				// otherwise it goes to landscape.
				if (player.isFullScreen()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		});
	}

	private void initView() {
		// 顶部标题栏
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				VideoMomentActivity.this.finish();
			}
		});

		iv_publish_click = (ImageView) findViewById(R.id.iv_publish_click);
		et_comments = (EditText) findViewById(R.id.et_comments);
		// 评论列表
		mListView = (ExpertXListView) findViewById(R.id.xListView);
		Intent intent = getIntent();

		// This id keys both the comment-list requests and new comments.
		id = intent.getStringExtra("id");
		tv_title.setText(intent.getStringExtra("title"));
		String videoUrl = intent.getStringExtra("videourl");
		iv_publish_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startThread();
			}
		});
		// Creates mHandler and starts the first page load; this must come before anything that
		// sends messages, such as the post button.
		initData();

		// 视频
		player.setVisibility(View.VISIBLE);
		iv_thumb.setVisibility(View.GONE);
		// The same address is used for both the standard and high quality entries.
		initVideo(VideoInfo.VideoType.MP4, videoUrl, videoUrl);

	}

	/**
	 * 评论
	 */
	protected void startThread() {
		// Trimmed first, so input made only of spaces is rejected like empty input.
		final String comment = et_comments.getText().toString().trim();
		if (TextUtils.isEmpty(comment)) {
			Toast.makeText(context, "评论不能为空", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = HttpData.publishComment(id, userid, comment);
					System.out.println("----pinglun" + result + "id" + id);
					resultCode = JSONUtil.resolveJson(result, "statuses_code");
					// Only the code "10001" counts as success; every other value is reported as a
					// failed post.
					if (resultCode.equals("10001")) {
						Message msg = new Message();
						msg.what = COMMENT_SUCCESS;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = COMMENT_FAILED;
						mHandler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * 得到评论数据
	 */
	private void initData() {
		mListView.setXListViewListener(xListViewListener);
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 200:
					String result = (String) msg.obj;
					// An empty or missing response, which is what a failed request yields here, is
					// shown as a timeout.
					if (result == null || result.equals("")) {
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_LONG).show();
					} else {
						String resultCode = JSONUtil.resolveJson(result, "statuses_code");
						String comment_count = JSONUtil.resolveJson(result, "comment_count");
						// The code "10000" means the video has no comments, and the current list
						// stays as it is.
						if (resultCode.equals("10000")) {// 没有相关评论
							Toast.makeText(context, "没有相关评论", Toast.LENGTH_SHORT).show();
						} else {
							String data = JSONUtil.resolveJson(result, "data");
							commentList = JSONUtil.TransformComment(data);
							// Pull-to-load-more is switched on only when the first response holds
							// more than 5 comments, so 6 enables it and 5 does not.
							if (commentList.size() > 5) {
								mListView.setPullLoadEnable(true);
							}
							// The adapter is built once; later page-1 results swap its data in
							// place.
							if (latestCommentsAdapter == null) {
								latestCommentsAdapter = new CommentAdapter(context, commentList);
								mListView.setAdapter(latestCommentsAdapter);
							} else {
								latestCommentsAdapter.setResult(commentList);
								latestCommentsAdapter.notifyDataSetChanged();
							}
						}
					}
					break;
				case COMMENT_SUCCESS:
					showToast(context, "评论成功");
					// The input is cleared whether the post succeeded or failed.
					et_comments.setText("");
					// Reloads page 1 so that the new comment shows in the list.
					refreshListview();
					break;
				case COMMENT_FAILED:
					showToast(context, "评论失败");
					et_comments.setText("");
					break;
				default:
					break;
				}
			}
		};
		loadData();
	}

	/**
	 * 刷新列表
	 */
	private void refreshListview() {
		page = 1;
		loadData();
	}

	/**
	 * 获取评论列表数据
	 */
	public void loadData() {
		// Sends whatever page is current, and the handler's case 200 replaces the whole list, so
		// this is meant for page 1.
		new Thread(new Runnable() {
			public void run() {
				// 网络请求获取返回数据
				String jsonStr = HttpData.getcommentlist(page + "", id);

				Message msg = new Message();
				msg.what = 200;
				msg.obj = jsonStr;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 刷新，添加数据
	 */
	private ExpertXListView.IXListViewListener xListViewListener = new ExpertXListView.IXListViewListener() {
		public void onRefresh() {
			// A zero delay runs the reload on the main thread; onLoad stops the indicator as soon
			// as the request starts, not when it returns.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					page = 1;
					loadData();
					onLoad();
				}
			}, 0);
		}

		public void onLoadMore() {
			// The page is raised before the request, so from page 1 this fetches page 2.
			page = page + 1;
			new Thread(new Runnable() {
				public void run() {
					final String result = HttpData.getcommentlist(page + "", id);
					// Posted back to the main thread because the adapter and the list view may
					// only be touched there.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							if (TextUtils.isEmpty(result)) {
								ToastTools.showToast(context, "没有更多的评论了");
							} else if (JSONUtil.resolveJson(result, "statuses_code").equals("10000")) {
								Toast.makeText(context, "没有更多的评论了", Toast.LENGTH_SHORT).show();
								onLoad();
							} else {
								String data = JSONUtil.resolveJson(result, "data");
								List<Comment> commentList2 = JSONUtil.TransformComment(data);
								// Later pages are appended to the adapter instead of replacing its
								// data, unlike the page-1 path.
								latestCommentsAdapter.add(commentList2);
								latestCommentsAdapter.notifyDataSetChanged();
							}
							// Runs on every outcome, so the load-more footer always stops
							// spinning.
							onLoad();
						}
					}, 0);
				}
			}).start();
		}
	};

	/**
	 * 刷新成功后重置底部状态
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Shows the local time of this stop as the list's last refresh time.
		mListView.setRefreshTime(new Date().toLocaleString());
	}

	public void showToast(Context context2, String text) {
		Toast.makeText(context2, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			// Pauses playback so the player stops when the screen closes.
			player.pause();
		}
		super.onDestroy();
	}
}
