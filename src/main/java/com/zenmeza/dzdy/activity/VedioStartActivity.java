/*
 * Shows one video item: it reads an item id from the launching intent, fetches the item's detail
 * on a background thread, then on the main thread fills in the title, counters, author name and
 * avatar and starts MP4 playback. Once the detail is shown, it checks in the background whether
 * the current user already likes the item and records a history entry. The like, share and author
 * actions each run their network call on a worker thread. Like results come back as message codes
 * to the handler, which is the only place the like icon and counter change. Tapping the layout
 * toggles between play and pause, and playState tracks which one is active.
 */
package com.zenmeza.dzdy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.tencent.qcload.playersdk.util.VideoInfo.VideoType;
import com.video.online.R;
import com.zenmeza.dzdy.bean.DetailBean;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.tool.ScreenSizeUtil;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.util.parser.ApiParser;
import com.zenmeza.dzdy.view.CircleImageView;
import com.zenmeza.dzdy.view.LoginPopup;

import java.util.ArrayList;
import java.util.List;

public class VedioStartActivity extends BaseActivity{

	VideoRootFrame player;
	TextView tv_name;
	TextView tv_title;
	TextView tv_comments;
	TextView tv_collect;
	TextView tv_share;
	private CircleImageView circle_avatar;
	ImageView iv_share;
	ImageView iv_comments;
	ImageView iv_collect;
	/**
	 * Null until the detail request returns; the comment, share and avatar handlers return early
	 * while it is null.
	 */
	DetailBean bean;
	ImageView video_stop;
	ImageView x_exit;
	
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	SharedPreferences prefs;
	RelativeLayout rel_all;
	int playState = 0; // 0 暂停  1播放
	private String mediaidid;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_vedio_start;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		player = findView(R.id.player);
		iv_collect = findView(R.id.iv_collect);
		tv_name = findView(R.id.tv_name);
		tv_title = findView(R.id.tv_title);
		tv_comments = findView(R.id.tv_comments);
		circle_avatar = findView(R.id.circle_avatar);
		iv_comments = findView(R.id.iv_comments);
		iv_collect = findView(R.id.iv_collect);
		tv_collect = findView(R.id.tv_collect);
		x_exit = findView(R.id.x_exit);
		video_stop = findView(R.id.video_stop);
		rel_all = findView(R.id.rel_all);
		iv_share = findView(R.id.iv_share);
		tv_share = findView(R.id.tv_share);
		// Login state lives in the private "loginmsg" preferences under "id"; an empty value or
		// "0" means nobody is logged in.
		prefs = getApplicationContext().getSharedPreferences("loginmsg", MODE_PRIVATE);
	    userid = prefs.getString("id", "");  

		rel_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// State 1 pauses and shows the video_stop overlay; any other value plays and hides
				// it. The playback listener also resets this to 0 when it pauses.
				if(playState == 1){
					player.pause();
					video_stop.setVisibility(View.VISIBLE);
					playState = 0;
				}else{
					player.play();
					video_stop.setVisibility(View.INVISIBLE);
					playState = 1;
				}
			}
		});
	}

	@Override
	protected void initData(Intent intent, Bundle savedInstanceState) {
		options = Options.getListOptions();

		prefs = getSharedPreferences("loginmsg",MODE_PRIVATE);
		userid = prefs.getString("id", "");  
		infoid = intent.getStringExtra("infoid");
		type = intent.getStringExtra("type");
		// Any type other than "10", including null, becomes "1".
		if("10".equals(type)){
			type = "10";
		}else{
			type = "1";
		}
		// The request runs off the main thread, and handler.post hands the parsed bean back to the
		// main thread because setData touches views.
		new Thread(new Runnable(){
			public void run() {
				String response = HttpData.getdetail(infoid,"1");
				bean = ApiParser.parseDetailBean(response);
				handler.post(new Runnable(){
					public void run() {
						// Only status "10001" fills the screen. Any other code shows the failure
						// toast, but bean stays assigned, so the comment and share buttons still
						// respond.
						if(bean.getStatuses_code().equals("10001")){
							mediaidid = bean.getMediaid();
							setData(bean);
						}else{
							ToastTools.showToast(getApplicationContext(), "获取详情失败!");
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void setListener() {
		iv_comments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(VedioStartActivity.this,
						PicturesCommentsActivity.class);
				if (TextUtils.isEmpty(userid)) {
					userid = "0";
				}
				// The comments screen receives only the item's infoid and title.
				intent.putExtra("id", bean.getInfoid());
				intent.putExtra("title", bean.getTitle());
				startActivity(intent);
			}
		});
		iv_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (bean == null) {
					return;
				}
				Toast.makeText(VedioStartActivity.this, "点击分享", Toast.LENGTH_SHORT).show();
				showShare();
			}
		});
		// 点赞
		iv_collect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The id is read again on each tap, so a value saved after the screen opened is
				// picked up.
				userid = prefs.getString("id", "");  
				// 判断当前是否登录   0 未登录
				if(TextUtils.isEmpty(userid) || userid.equals("0")){
					// When no one is logged in, the login popup is anchored on the root view and
					// no like request is sent.
					LoginPopup menuWindow = new LoginPopup(VedioStartActivity.this,false);  
			        menuWindow.showAtLocation((View) findViewById(R.id.activity_video_details_2),  
			                Gravity.FILL, 0, 0);
				}else{
					collectArticles();
				}
			}
		});
		circle_avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (bean == null) {
					return;
				}
				getUserInfo();
			}
		});
		x_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onViewClick(View v) {

	}

	/**
	 * Runs on the main thread after a successful detail load. The liked-state and history requests
	 * started by getsnap rely on infoid and userid, which initData has already set.
	 */
	private void setData(DetailBean bean) {
		tv_title.setText(bean.getTitle());
		tv_collect.setText(bean.getsnapclick());
		tv_comments.setText(bean.getComments_count());
		tv_share.setText(bean.getShares());
		String username = bean.getUsername();
		String avatar = bean.getAvatar();

		tv_name.setText(username);
		imageLoader.displayImage(avatar, circle_avatar, options);
		
		// The URL is always played as MP4, whatever the item type.
		initVideo(VideoType.MP4, bean.getVideourl());
		getsnap();
	}

	private void initVideo(VideoType videoType,String url1) {
		List<VideoInfo> videos = new ArrayList<VideoInfo>();

		VideoInfo v1 = new VideoInfo();
		v1.type = videoType;
		v1.url = url1;
		videos.add(v1);
		// Playback starts right away, so playState is set to 1 here to keep the tap toggle in
		// sync.
		player.play(videos);
		playState = 1;
		player.setListener(new PlayerListener() {

			@Override
			public void onStateChanged(int state) {
				// Checks the player's own status rather than the state argument. At status 6 it
				// pauses and shows the overlay, so the next tap resumes playback.
				if(player.getCurrentStatus() == 6){
					player.pause();
					video_stop.setVisibility(View.VISIBLE);
					playState = 0;
				}
			}

			@Override
			public void onError(Exception e) {

			}

		});
		player.setToggleFullScreenHandler(new UiChangeInterface(){
			@Override
			public void OnChange() {
			}});

	}

	/**
	 * Sizes the player to the full screen width and 230 dp high, converted to pixels by
	 * ScreenSizeUtil.
	 */
	private void setPortrait() {
		ViewGroup.LayoutParams lp = player.getLayoutParams();
		lp.width = ScreenSizeUtil.getScreenWidth(this);
		lp.height = ScreenSizeUtil.Dp2Px(this, 230);
		player.setLayoutParams(lp);
	}

	/**
	 * Uses the screen height as the width and leaves the height as it was.
	 */
	private void setFullScreen() {
		ViewGroup.LayoutParams lp = player.getLayoutParams();
		lp.width = ScreenSizeUtil.getScreenHeight(this);
		player.setLayoutParams(lp);
	}
	
	private void showShare() {
		// The share request is sent before the dialog opens, whether or not the user finishes
		// sharing.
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
	    oks.setImageUrl(TextUtils.isEmpty(bean.getPic_url())?"http://share.example/images/logo250.png":bean.getPic_url());
	    oks.setUrl(url);
	    oks.setComment("分享");
	    oks.setSite(getString(R.string.app_name));
	    oks.setSiteUrl(url);
	    oks.setVenueName(getString(R.string.app_name));
	    // 启动分享
	    oks.show(this);
	}
	private void addShare() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpData.addShare(bean.getInfoid());
			}
		}).start();
	}
	
	/**
	 * 通过infoid 判定是否收藏
	 */
	private void getsnap() {

		// Only status "10001" sends message 106, which switches to the filled like icon; any other
		// status leaves the icon as it was.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = HttpData.getsnap(infoid, userid);
				String resultcode = JSONUtil.resolveJson(json, "statuses_code");
				if (resultcode.equals("10001")) {
					handler.sendEmptyMessage(106);
				}
			}
		}).start();
		// A separate request whose response is ignored.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpData.ddhistory(infoid, userid);
			}
		}).start();
	}

	
	private void collectArticles() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				String json = HttpData.addsnap(infoid,userid);
				// A null response is reported as message 404, the network error toast.
				if (json == null) {
					handler.sendEmptyMessage(404);
					return;
				}
				String resultcode = JSONUtil.resolveJson(json, "statuses_code");

				// "10001" maps to 107 (liked, count up), "10002" to 108 (unliked, count down), and
				// anything else to 109 (failure toast).
				if (resultcode.equals("10001")) {
					handler.sendEmptyMessage(107);
				} else if (resultcode.equals("10002")) {
					handler.sendEmptyMessage(108);
				} else {
					handler.sendEmptyMessage(109);
				}
			}
		}).start();
	}

	public void showToast(String str) {
		// Uses DownFileDao.mContext rather than this activity as the toast context.
		Toast.makeText(DownFileDao.mContext, str, Toast.LENGTH_LONG).show();
	}

	/**
	 * Bound to the thread that created the activity. Worker threads send message codes here
	 * instead of touching views themselves.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 107:
				Toast.makeText(VedioStartActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
				iv_collect.setImageResource(R.drawable.dianzan1);
				// The new count comes from the text on screen, so "12" becomes "13"; the server's
				// count is not fetched again.
				int collectTotal = Integer.parseInt(tv_collect.getText().toString()) + 1;
				tv_collect.setText(collectTotal + "");
				break;
			case 108:
				Toast.makeText(VedioStartActivity.this, "取消点赞", Toast.LENGTH_SHORT).show();
				iv_collect.setImageResource(R.drawable.dianzan0);
				// Decrements the displayed text the same way, so "12" becomes "11".
				collectTotal = Integer.parseInt(tv_collect.getText().toString()) - 1;
				tv_collect.setText(collectTotal + "");
				break;
			case 109:
				ToastTools.showToast(DownFileDao.mContext, "点赞失败");
				break;
			case 106:
				iv_collect.setImageResource(R.drawable.dianzan1);
				break;
			case 404:
				// 网络连接异常时的操作
				Toast.makeText(DownFileDao.mContext, "网络连接异常", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};
	private String infoid;
	private String userid;
	private String type;
	
	/**
	 * 获取作者的信息
	 */
	private void getUserInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The author's profile is fetched and unpacked on the worker thread. Each field is
				// copied into the intent as a string, and the activity is started from that
				// thread.
				String jsonStr = HttpData.getUserInfo(bean.getUserid(), "1","");
				Intent intent = new Intent();
				intent.setClass(VedioStartActivity.this, FollowActivity.class);
				// The "mediaid" extra carries the author's user id from the detail bean.
				intent.putExtra("mediaid", bean.getUserid());
				intent.putExtra("headpic", JSONUtil.resolveJson(jsonStr, "headpic"));
				intent.putExtra("username", JSONUtil.resolveJson(jsonStr, "m_name"));
				intent.putExtra("follow_num",JSONUtil.resolveJson(jsonStr, "follow"));
				intent.putExtra("isfollow_num",JSONUtil.resolveJson(jsonStr, "isfollow_num"));
				intent.putExtra("article_num",JSONUtil.resolveJson(jsonStr,	"article_num"));
				intent.putExtra("video_aut",JSONUtil.resolveJson(jsonStr, "video_aut"));
				intent.putExtra("sign", JSONUtil.resolveJson(jsonStr, "sign"));
				intent.putExtra("clicks", JSONUtil.resolveJson(jsonStr, "clicks"));
				intent.putExtra("shares", JSONUtil.resolveJson(jsonStr, "shares"));
				startActivity(intent);
				
				
			}
		}).start();
		
	}

	@Override
	protected void onDestroy() {
		// Pauses the player rather than releasing it; the null check covers the case where the
		// activity is destroyed before initView assigned the player.
		if (player != null) {
			player.pause();
		}
		super.onDestroy();
	}
}
