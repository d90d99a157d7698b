/*
 * Shows the detail screen for one video item. initData reads the login id from preferences and the
 * infoid and type extras, then fetches and parses the detail on a worker thread. The result is
 * posted back to the main thread, where setData fills the text, tags, uploader block, player and
 * related-item strip. Each network call runs on its own Thread and reports back either through
 * handler.post with a Runnable or through integer codes that the shared handler turns into
 * like-icon changes and toasts. The fields bean, mediaidid, videoid and userid are shared by those
 * threads and the click handlers, and bean stays null until the detail response has been parsed.
 */
package com.zenmeza.dzdy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.ab.download.DownFileDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.video.online.R;
import com.zenmeza.dzdy.adapter.VideoHorizontalScrollViewAdapter;
import com.zenmeza.dzdy.bean.DetailBean;
import com.zenmeza.dzdy.bean.DetailBean_Data;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.tool.ScreenSizeUtil;
import com.zenmeza.dzdy.tool.StringUtils;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.util.parser.ApiParser;
import com.zenmeza.dzdy.view.CircleImageView;
import com.zenmeza.dzdy.view.CommentDialog;
import com.zenmeza.dzdy.view.FlowLayout;
import com.zenmeza.dzdy.view.LoginPopup;
import com.zenmeza.dzdy.view.MyHorizontalScrollViewVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives taps on related items from the horizontal strip through onClick(View, int), and
 * receives the comment dialog's callback through process.
 */
public class VideoDetailsActivity extends BaseActivity implements
		MyHorizontalScrollViewVideo.OnItemClickListener, CommentDialog.CallBack {
	private ImageView iv_back;
	private ImageView iv_collect;
	private ImageView iv_share;
	private ImageView iv_comments;
	private ImageView tv_follow;
	private TextView et_comments;
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_title;
	private TextView tv_addr;
	private TextView tv_introduce;
	private TextView tv_comments_num;
	private RelativeLayout rl_toolbar;
	private RelativeLayout rl_userinfo;
	private LinearLayout layout_bottom_options;
	private LinearLayout ll_bottom;
	VideoRootFrame player;
	private FlowLayout flowlayout_tags;
	private CircleImageView circle_avatar;
	private View viewline2;
	/**
	 * infoid comes from the launching intent, userid from the "id" preference, and type is
	 * normalised to "10" or "1" before the detail request.
	 */
	private String infoid, userid, type;
	DetailBean bean;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * mediaidid and videoid both end up holding the detail's media id; mediaidid feeds the follow
	 * requests and videoid feeds getUserInfo.
	 */
	private String mediaidid;
	DisplayImageOptions options;
	SharedPreferences prefs;
	MyHorizontalScrollViewVideo mHorizontalScrollView;
	String videoid;
	CommentDialog dialog;
	private VideoHorizontalScrollViewAdapter mAdapter;
	 /**
	  * Stays 0 when the platform has no status_bar_height dimension resource.
	  */
	 int statusBarHeight = 0;
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_video_details_2;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		mHorizontalScrollView = (MyHorizontalScrollViewVideo) findView(R.id.id_horizontalScrollView);

		tv_time = (TextView) findView(R.id.tv_time);
		tv_title = (TextView) findView(R.id.tv_title);
		ll_bottom = (LinearLayout) findView(R.id.ll_bottom);
		rl_toolbar = (RelativeLayout) findView(R.id.rl_toolbar);
		tv_addr = (TextView) findView(R.id.tv_addr);
		tv_name = (TextView) findView(R.id.tv_name);
		tv_introduce = (TextView) findView(R.id.tv_introduce);
		flowlayout_tags = (FlowLayout) findView(R.id.flowlayout_tags);
		circle_avatar = (CircleImageView) findView(R.id.circle_avatar);
		tv_follow = (ImageView) findView(R.id.tv_follow);
		rl_userinfo = (RelativeLayout) findView(R.id.rl_userinfo);
		viewline2 = findView(R.id.viewline2);
		iv_collect = (ImageView) findView(R.id.iv_collect);
		iv_share = (ImageView) findView(R.id.iv_share);
		tv_comments_num = (TextView) findView(R.id.tv_comments_num);
		iv_back = (ImageView) findView(R.id.iv_back);
		iv_comments = (ImageView) findView(R.id.iv_comments);
		et_comments = (TextView) findView(R.id.et_comments);
		player = (VideoRootFrame) findView(R.id.player);
		circle_avatar.setOnClickListener(this);

		// 获取状态栏高度
			int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
	        // getIdentifier returns 0 for a missing resource, so this guard keeps the default of 0
	        // instead of asking for a dimension with an invalid id.
	        if (resourceId > 0) {
	        	statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
	        }
	}

	@Override
	protected void initData(Intent intent, Bundle savedInstanceState) {
		options = Options.getListOptions();
		// Kept as a field so the click handlers can re-read "id" later, which lets a login made
		// after this screen opened take effect without reopening it.
		prefs = getSharedPreferences("loginmsg", MODE_PRIVATE);
		userid = prefs.getString("id", "");
		infoid = intent.getStringExtra("infoid");
		type = intent.getStringExtra("type");
		
		//获取视频详情
		if ("10".equals(type)) {
			type = "10";
		} else {
			type = "1";
		}
		new Thread(new Runnable() {
			public void run() {
				// Runs off the main thread because Android refuses network access on the UI
				// thread.
				final String strJson = HttpData.getdetail(infoid, type);

				// bean is assigned on the worker thread before the post, so the posted block and
				// later clicks read the same parsed object. Until this completes, bean is null and
				// click handlers that dereference it do nothing.
				bean = ApiParser.parseDetailBean(strJson);

				handler.post(new Runnable() {

					@Override
					public void run() {
						// Runs on the main thread, where the handler was created. isFollow and
						// setData both rely on mediaidid, which is assigned just before they are
						// called.
						if (bean.getStatuses_code().equals("10001")) {
							// 设置数据
							mediaidid = bean.getMediaid();
							isFollow(mediaidid);
							setData(bean);
						} else {
							ToastTools.showToast(getApplicationContext(),
									"获取详情失败!");
						}

					}
				});

			}
		}).start();

		// Starts immediately and in parallel with the detail fetch, since it needs only infoid and
		// userid.
		getsnap();
	}

	@Override
	protected void setListener() {
		tv_follow.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_comments.setOnClickListener(this);
		et_comments.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
		mHorizontalScrollView.setOnItemClickListener(this);
	}

	/**
	 * 展示点赞
	 */
	private void getsnap() {

		// 展示点赞
		new Thread(new Runnable() {
			public void run() {
				final String strJson = HttpData.getsnap(infoid, userid);

				// On "10001" code 106 is sent and the like icon is shown filled; any other status
				// leaves the icon as laid out.
				String code = JSONUtil.resolveJson(strJson, "statuses_code");
				if (code.equals("10001")) {
					handler.sendEmptyMessage(106);
				}

			}
		}).start();

		new Thread(new Runnable() {
			public void run() {
				// Fire-and-forget: the response is ignored and nothing is posted back to the UI.
				HttpData.ddhistory(infoid, userid);

				return;
			}
		}).start();
	}

	/**
	 * Toggles the like through addsnap and maps the outcome to handler codes: a null response
	 * sends 404, "10001" sends 107, "10002" sends 108, and anything else sends 109.
	 */
	private void collectArticles() {

		new Thread(new Runnable() {
			public void run() {
				final String strJson = HttpData.addsnap(infoid, userid);
				if (strJson == null) {
					handler.sendEmptyMessage(404);
					return;
				}

				String code = JSONUtil.resolveJson(strJson, "statuses_code");
				if (code.equals("10001")) {
					handler.sendEmptyMessage(107);
				} else if (code.equals("10002")) {
					handler.sendEmptyMessage(108);
				} else {
					handler.sendEmptyMessage(109);
				}

			}
		}).start();

	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.circle_avatar:
			getUserInfo();
			break;
		case R.id.iv_collect:
			// Re-read on every tap so a login completed through the popup counts. Both an empty id
			// and "0" are treated as logged out.
			userid = prefs.getString("id", "");
			if (TextUtils.isEmpty(userid) || userid.equals("0")) {
				LoginPopup menuWindow = new LoginPopup(this, false);
				menuWindow.showAtLocation(
						(View) findViewById(R.id.activity_video_details_2),
						Gravity.FILL, 0, 0);
			} else {
				collectArticles();
			}

			break;
		case R.id.iv_comments:
			if (bean == null) {
				break;
			}
			// Opens the comment list for this item. It needs bean's infoid and title, which is why
			// a null bean ends the case first.
			Intent commentIntent = new Intent(this,
					PicturesCommentsActivity.class);
			if (TextUtils.isEmpty(userid)) {
				userid = "0";
			}
			commentIntent.putExtra("id", bean.getInfoid());
			commentIntent.putExtra("title", bean.getTitle());
			startActivity(commentIntent);
			break;
		case R.id.iv_share:
			if (bean == null) {
				break;
			}
			showShare();
			break;
		case R.id.et_comments:
			if (bean == null) {
				break;
			}

			 // The dialog is given the item id; when it finishes it reaches this activity again
			 // through process.
			 dialog = new CommentDialog(this, bean.getInfoid());
			dialog.show();
			break;
		case R.id.tv_follow:
			userid = prefs.getString("id", "");
			if (TextUtils.isEmpty(userid) || userid.equals("0")) {
				LoginPopup menuWindow = new LoginPopup(this, false);
				menuWindow.showAtLocation(
						(View) findViewById(R.id.activity_video_details_2),
						Gravity.FILL, 0, 0);
			} else {
				requestFollow();
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 关注或取消关注
	 */
	private void requestFollow() {
		// The follow request toggles the state. With status "10001", a result_code of "1" shows
		// the followed icon and "0" shows the add icon, each with the server's msg as a toast. Any
		// other result_code changes nothing and shows no toast.
		new Thread(new Runnable() {
			public void run() {
				final String strJson = HttpData.follow(userid, mediaidid);
				handler.post(new Runnable() {
					public void run() {
						String code = JSONUtil.resolveJson(strJson,
								"statuses_code");
						if (code.equals("10001")) {
							String result = JSONUtil.resolveJson(strJson,
									"result_code");
							if (result.equals("1")) {
								tv_follow
										.setImageResource(R.drawable.img_already_gz);
								String msg = JSONUtil.resolveJson(strJson,
										"msg");
								ToastTools.showToast(getApplicationContext(),
										msg);
							} else if (result.equals("0")) {
								tv_follow.setImageResource(R.drawable.img_add_gz);
								String msg = JSONUtil.resolveJson(strJson,
										"msg");
								ToastTools.showToast(getApplicationContext(),
										msg);
							}
						} else {
							ToastTools.showToast(getApplicationContext(),
									"请求失败!");
						}
					}
				});
			}
		}).start();
	}

	private void addShare() {
		new Thread(new Runnable() {
			public void run() {
				// Reads bean on the worker thread; the only caller, showShare, is reached only
				// after the click handler has checked that bean is not null.
				HttpData.addShare(bean.getInfoid());
			}
		}).start();
	}

	/**
	 * 判断是否关注过
	 * 
	 * @param mediaid
	 */
	private void isFollow(final String mediaid) {
		// A logged-out user is sent to the server as "0".
		if (TextUtils.isEmpty(userid)) {
			userid = "0";
		}
		new Thread(new Runnable() {
			public void run() {
				final String strJson = HttpData.isFollow(userid, mediaid);
				handler.post(new Runnable() {
					public void run() {

						// 设置数据
						String code = JSONUtil.resolveJson(strJson,
								"statuses_code");
						// Only "10000" shows the add-follow icon; every other status, including a
						// failed request, shows the already-followed icon.
						if (code.equals("10000")) {
							tv_follow.setImageResource(R.drawable.img_add_gz);
						} else {
							tv_follow
									.setImageResource(R.drawable.img_already_gz);
						}
					}
				});
			}
		}).start();
	}

	private void setData(DetailBean bean) {

		tv_title.setText(bean.getTitle());
		tv_time.setText(bean.getCreatetime());
		tv_comments_num.setText(bean.getComments_count());
		videoid = bean.getMediaid();
		if (TextUtils.isEmpty(bean.getLocation())) {
			tv_addr.setVisibility(View.GONE);
		} else {
			tv_addr.setVisibility(View.VISIBLE);
			tv_addr.setText(bean.getLocation());

		}
		tv_introduce.setText(bean.getContent());
		String username = bean.getUsername();
		String avatar = bean.getAvatar();
		// The uploader row and its divider appear only when both the name and the avatar URL are
		// non-empty. The name and avatar are still bound even when the row is hidden.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(avatar)) {
			rl_userinfo.setVisibility(View.GONE);
			viewline2.setVisibility(View.GONE);
		} else {
			rl_userinfo.setVisibility(View.VISIBLE);
			viewline2.setVisibility(View.VISIBLE);
		}
		tv_name.setText(username);
		imageLoader.displayImage(avatar, circle_avatar, options);
		setKeyData(bean.getKey());
		// The same URL is given as both the standard and the high-definition source, so switching
		// quality in the player plays the same stream.
		initVideo(VideoInfo.VideoType.MP4, bean.getVideourl(), bean.getVideourl());
		
		// A null or empty related list hides the strip and returns before any adapter is built.
		if (bean.getData() == null || bean.getData().size() == 0)
		{
			mHorizontalScrollView.setVisibility(View.GONE);
			return ;
		}
		
		mHorizontalScrollView.setVisibility(View.VISIBLE);
		mAdapter = new VideoHorizontalScrollViewAdapter(this,
				bean.getData());

		mHorizontalScrollView.initDatas(mAdapter,bean.getData().size());
	}

	/**
	 * Adds one clickable tag per entry that StringUtils extracts from the key string, and hides
	 * the tag area when the key is empty.
	 */
	private void setKeyData(String key) {
		if (TextUtils.isEmpty(key)) {
			flowlayout_tags.setVisibility(View.GONE);
		} else {
			flowlayout_tags.setVisibility(View.VISIBLE);
			String[] keys = StringUtils.convertStrToArray(key);
			// One MarginLayoutParams instance is shared by every tag; it is only read, so sharing
			// it is harmless here.
			ViewGroup.MarginLayoutParams lp2 = getmarginLayout();
			for (int i = 0; i < keys.length; i++) {
				TextView tv_tag = getTxtView();
				tv_tag.setText(keys[i]);
				tv_tag.setLayoutParams(lp2);
				flowlayout_tags.addView(tv_tag, lp2);
				tv_tag.setOnClickListener(new CustomListener(keys[i]));
			}
		}
	}

	/**
	 * Holds the tag's word in a field because the anonymous listener cannot capture the changing
	 * loop variable. Tapping a tag opens a search for that word.
	 */
	class CustomListener implements View.OnClickListener {

		private String keyWord;

		public CustomListener(String keyWord) {
			this.keyWord = keyWord;
		}

		@Override
		public void onClick(View view) {
			Intent intent1 = new Intent(getApplicationContext(),
					SearchResultActivity.class);
			intent1.putExtra("keyWord", keyWord);
			startActivity(intent1);

		}

	}

	/**
	 * Builds the two-entry source list, standard first and high-definition second, hands it to the
	 * player and wires the full-screen toggle. Player errors are only printed and state changes
	 * are ignored.
	 */
	private void initVideo(VideoInfo.VideoType type, String sdUrl, String hdUrl) {

		List<VideoInfo> infos = new ArrayList<VideoInfo>();
		VideoInfo sdInfo = new VideoInfo();
		sdInfo.description = "标清";
		sdInfo.type = type;
		sdInfo.url = sdUrl;
		infos.add(sdInfo);

		VideoInfo hdInfo = new VideoInfo();
		hdInfo.description = "高清";
		hdInfo.type = type;
		hdInfo.url = hdUrl;
		infos.add(hdInfo);

		player.setListener(new PlayerListener() {

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
			}

			@Override
			public void onStateChanged(int state) {

			}
		});

		player.play(infos);

		player.setToggleFullScreenHandler(new UiChangeInterface() {

			@Override
			public void OnChange() {
				// The toggle flips on the player's current state: from full screen it returns to
				// portrait and restores the layout, otherwise it forces landscape and enlarges the
				// player.
				if (player.isFullScreen()) {// 如果已经是全屏了
					// 切换到小屏幕界面
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setPortrait();
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					setFullScreen();
				}
			}
		});
	}

	/**
	 * Created on the main thread, so messages from the worker threads are handled there. Codes 106
	 * and 107 show the liked icon (107 also toasts), 108 shows the unliked icon, 109 and 404 only
	 * toast, and any other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 106:
				iv_collect.setImageResource(R.drawable.dianzan1);
				break;
			case 107:
				Toast.makeText(VideoDetailsActivity.this, "点赞成功",
						Toast.LENGTH_SHORT).show();
				iv_collect.setImageResource(R.drawable.dianzan1);
				break;
			case 108:
				Toast.makeText(VideoDetailsActivity.this, "取消点赞",
						Toast.LENGTH_SHORT).show();
				iv_collect.setImageResource(R.drawable.dian_zan0);
				break;
			case 109:
				ToastTools.showToast(DownFileDao.mContext, "点赞失败");
				break;
			case 404:
				Toast.makeText(DownFileDao.mContext, "网络连接异常",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Hides the bottom bar and toolbar and swaps the screen dimensions. If the screen is reported
	 * as 1080 by 1920 in portrait, the player becomes 1920 wide and 1080 high to fill the
	 * landscape view.
	 */
	private void setFullScreen() {

		ll_bottom.setVisibility(View.GONE);
		rl_toolbar.setVisibility(View.GONE);
		ViewGroup.LayoutParams lp = player.getLayoutParams();
		lp.width = ScreenSizeUtil.getScreenHeight(VideoDetailsActivity.this);
		lp.height = ScreenSizeUtil.getScreenWidth(VideoDetailsActivity.this);
		player.setLayoutParams(lp);
	}

	/**
	 * Restores both bars and gives the player the full screen width and a fixed height of 230 dp.
	 */
	private void setPortrait() {

		ll_bottom.setVisibility(View.VISIBLE);
		rl_toolbar.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = player.getLayoutParams();
		lp.width = ScreenSizeUtil.getScreenWidth(VideoDetailsActivity.this);
		lp.height = ScreenSizeUtil.Dp2Px(VideoDetailsActivity.this, 230);
		player.setLayoutParams(lp);
	}

	/**
	 * Each tag gets 8 dp of left margin and 10 dp of top margin, with no right or bottom margin,
	 * which spaces it from its neighbour and from the row above.
	 */
	private ViewGroup.MarginLayoutParams getmarginLayout() {
		ViewGroup.MarginLayoutParams lp3 = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp3.leftMargin = ScreenSizeUtil
				.fromDipToPx(VideoDetailsActivity.this, 8);
		lp3.rightMargin = 0;
		lp3.topMargin = ScreenSizeUtil
				.fromDipToPx(VideoDetailsActivity.this, 10);
		lp3.bottomMargin = 0;
		return lp3;
	}

	/**
	 * Builds one tag view with 5 dp padding on every side, the gray rounded background, and black
	 * 16 sp text, since setTextSize without a unit uses sp.
	 */
	private TextView getTxtView() {
		TextView tv_tag = new TextView(VideoDetailsActivity.this);
		tv_tag.setBackgroundResource(R.drawable.rect_gray_bg_key);
		tv_tag.setPadding(
				ScreenSizeUtil.fromDipToPx(VideoDetailsActivity.this,5),
				ScreenSizeUtil.fromDipToPx(VideoDetailsActivity.this,5),
				ScreenSizeUtil.fromDipToPx(VideoDetailsActivity.this,5),
				ScreenSizeUtil.fromDipToPx(VideoDetailsActivity.this,5));
		tv_tag.setTextColor(getResources().getColor(R.color.black));
		tv_tag.setTextSize(16);
		return tv_tag;
	}

	/**
	 * Called back by CommentDialog. It broadcasts the action "notify" so that receivers registered
	 * elsewhere can react to the new comment.
	 */
	@Override
	public void process() {
		Intent intent = new Intent();
		intent.setAction("notify");
		sendBroadcast(intent);
	}

	private void showShare() {
		// The share is recorded before the sheet opens, so it is counted even if the user then
		// cancels.
		addShare();
		OnekeyShare oks = new OnekeyShare();

		String url = bean.getFxurl();
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(bean.getTitle());
		oks.setTitleUrl(url);
		oks.setText(bean.getContent());
		// Falls back to a fixed logo image when the item has no picture URL.
		if (!TextUtils.isEmpty(bean.getPic_url())) {
			oks.setImageUrl(bean.getPic_url());
		} else {
			oks.setImageUrl("http://media.example/images/logo250.png");
		}
		oks.setUrl(url);
		oks.setComment("分享");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setVenueName(getString(R.string.app_name));
		oks.show(this);
	}

	/**
	 * Opens a fresh instance of this screen for the tapped related item and finishes the current
	 * one, so Back skips the screen being left. No type extra is passed, so the new screen
	 * requests type "1".
	 */
	@Override
	public void onClick(View view, int pos) {
		Intent intent = new Intent();
		intent.putExtra("infoid", ((DetailBean_Data) bean.getData().get(pos)).getInfoid());
		intent.setClass(this, VideoDetailsActivity.class);
		startActivity(intent);
		finish();

	}
	/**
	 * Fetches the uploader's profile for videoid and copies each named JSON field into the intent
	 * extras. The activity is started from the worker thread once the response arrives.
	 */
	private void getUserInfo(){
		new Thread(new Runnable() {
			public void run() {

				String jsonStr = HttpData.getUserInfo(videoid, "1", "");

				Intent clientIntent = new Intent(VideoDetailsActivity.this, FollowActivity.class);
				clientIntent.putExtra("mediaid", videoid);
				clientIntent.putExtra("headpic", JSONUtil.resolveJson(jsonStr, "headpic"));
				clientIntent.putExtra("username", JSONUtil.resolveJson(jsonStr, "m_name"));
				clientIntent.putExtra("follow_num", JSONUtil.resolveJson(jsonStr, "follow"));
				clientIntent.putExtra("isfollow_num", JSONUtil.resolveJson(jsonStr, "isfollow_num"));
				clientIntent.putExtra("article_num", JSONUtil.resolveJson(jsonStr, "article_num"));
				clientIntent.putExtra("video_aut", JSONUtil.resolveJson(jsonStr, "video_aut"));
				clientIntent.putExtra("sign", JSONUtil.resolveJson(jsonStr, "sign"));
				clientIntent.putExtra("clicks", JSONUtil.resolveJson(jsonStr, "clicks"));
				clientIntent.putExtra("shares", JSONUtil.resolveJson(jsonStr, "shares"));
				startActivity(clientIntent);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// The player is paused before super.onDestroy so playback stops with the screen.
		if (player != null) {
			player.pause();
		}
		super.onDestroy();
	}
}
