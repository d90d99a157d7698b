/*
 * Shows a media author's profile. The header text and avatar come from the launching Intent's
 * extras, and a three-page ViewPager below holds fragments of that author's content. A
 * HeaderViewPager wraps the header and the pager, and it is told which page's fragment is the
 * current scrollable container, first in setData and then on every page change. A follow button
 * shows and toggles the logged-in user's follow state through two background HTTP calls whose
 * results come back through the shared handler to change the icon and show toasts. The user id
 * comes from the "loginmsg" preferences; with no login, tapping follow opens a login popup instead
 * of calling the server.
 */
package com.zenmeza.dzdy.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.download.DownFileDao;
import com.dailycar.widget.HeaderViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.adapter.ChatAdatper;
import com.zenmeza.dzdy.fragment.HeaderViewPagerFragment;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.fragment.MyArticleFragment;
import com.zenmeza.dzdy.fragment.TabSuiShouPaiFragment;
import com.zenmeza.dzdy.fragment.TabVideoFragment;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.view.CircleImageView;
import com.zenmeza.dzdy.view.LoginPopup;

import java.util.ArrayList;

/**
 * 关注界面
 */
public class FollowActivity extends FragmentActivity implements View.OnClickListener{
	private TextView tv_video1, text_video, video_aut, username, clicks,
			shares, sign, tv_video2, tv_video3, text_fans, text_follow;
	private ViewPager viewpager;
	private int currIndex = 0;
	private int position_one, position_two;
	CircleImageView circleImageView;
	private HeaderViewPager scrollableLayout;
	private ImageView iv_follow;
	/**
	 * The avatar is loaded through this shared loader with the list options below.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = Options.getListOptions();
	SharedPreferences prefs;
	private String userid;
	/**
	 * The same list is given to the adapter, so its index equals the pager page; onPageSelected
	 * uses that to pick the scroll container.
	 */
	private ArrayList<HeaderViewPagerFragment> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow2);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		tv_video1 = (TextView) findViewById(R.id.tv_video1);
		tv_video2 = (TextView) findViewById(R.id.tv_video2);
		tv_video3 = (TextView) findViewById(R.id.tv_video3);
		text_fans = (TextView) findViewById(R.id.text_fans);
		text_follow = (TextView) findViewById(R.id.text_follow);
		text_video = (TextView) findViewById(R.id.text_video);
		video_aut = (TextView) findViewById(R.id.video_aut);
		username = (TextView) findViewById(R.id.username);
		clicks = (TextView) findViewById(R.id.clicks);
		shares = (TextView) findViewById(R.id.shares);
		sign = (TextView) findViewById(R.id.sign);
		iv_follow=(ImageView)findViewById(R.id.iv_follow);
		circleImageView = (CircleImageView) findViewById(R.id.circleImageView);
		tv_video1.setTextColor(getResources().getColor(R.color.follow));
		iv_follow.setOnClickListener(this);
		tv_video1.setOnClickListener(new MyOnClickListener(0));
		tv_video2.setOnClickListener(new MyOnClickListener(1));
		tv_video3.setOnClickListener(new MyOnClickListener(2));
		scrollableLayout = (HeaderViewPager) findViewById(R.id.scrollableLayout);
		// Page 0 starts selected: its label gets the highlight colour and the underline
		// background, and the second label's background is cleared.
		toSetText(tv_video1, tv_video2);
		setData();
	}
	
	private void setData() {
		list = new ArrayList<HeaderViewPagerFragment>();
		Bundle data = new Bundle();
		// Every header value is read with getStringExtra, so the launching Intent must put the
		// counts as String extras.
		username.setText(getIntent().getStringExtra("username"));
		imageLoader.displayImage(getIntent().getStringExtra("headpic"),
				circleImageView, options);
		text_fans.setText(getIntent().getStringExtra("isfollow_num"));
		text_follow.setText(getIntent().getStringExtra("follow_num"));
		text_video.setText(getIntent().getStringExtra("article_num"));
		shares.setText(getIntent().getStringExtra("shares"));
		clicks.setText(getIntent().getStringExtra("clicks"));
		
		// video_aut and sign fall back to fixed default text when the extra is an empty string;
		// calling equals here requires both extras to be present.
		if (!getIntent().getStringExtra("video_aut").equals("")) {
			video_aut.setText(getIntent().getStringExtra("video_aut"));
		} else {
			video_aut.setText("\u4f18\u8d28\u6c7d\u8f66\u89c6\u9891\u539f\u521b\u4f5c\u8005");
		}
		if (!getIntent().getStringExtra("sign").equals("")) {
			sign.setText(getIntent().getStringExtra("sign"));
		} else {
			sign.setText("\u6bcf\u65e5\u66f4\u65b0\u6c7d\u8f66\u7684\u65b9\u65b9\u9762\u9762\uff0c\u8ba9\u4f60\u66f4\u61c2\u8f66");
		}
		
		// prefs must be set here because onClick reads it again when the follow button is tapped.
		prefs=getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
		userid=prefs.getString("id", "");
		// Starts the follow-state check before the pages are built; the icon changes later, when
		// the handler runs the result.
		isFollow(getIntent().getStringExtra("mediaid"));
		
		// One Bundle is shared by the first two fragments: follow=1, the author's mediaid and
		// from="follow".
		data.putInt("follow", 1);
		data.putString("mediaid", getIntent().getStringExtra("mediaid"));
		data.putString("from", "follow");
		TabSuiShouPaiFragment fragment1 = new TabSuiShouPaiFragment();
		TabVideoFragment fragment2 = new TabVideoFragment();
		fragment1.setArguments(data);
		fragment2.setArguments(data);
		list.add(fragment1);
		list.add(fragment2);
		// The article page gets the mediaid through its constructor instead of the shared
		// arguments.
		list.add(new MyArticleFragment(getIntent().getStringExtra("mediaid")));
		ChatAdatper adapter = new ChatAdatper(getSupportFragmentManager(),
				list);
		// A limit of 2 keeps all three pages alive, so the header layout's scroll container stays
		// attached when switching.
		viewpager.setOffscreenPageLimit(2);
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		// This has to be set here because the setCurrentItem(0) above runs before the page
		// listener exists and so never reaches onPageSelected.
		scrollableLayout.setCurrentScrollableContainer(list.get(0));
		scrollableLayout
				.setOnScrollListener(new HeaderViewPager.OnScrollListener() {

					@Override
					public void onScroll(int currentY, int maxY) {
						// Scroll progress as a fraction from 0 to 1; for example, currentY 150 of
						// maxY 300 gives 0.5.
						float alpha = currentY * 1.0f / maxY;
					}
				});
	}
	
	/**
	 * An empty user id is replaced with "0", so a visitor who is not logged in still gets a status
	 * check. Status "10000" shows the add icon; any other status shows the already-following icon.
	 */
	private void isFollow(final String mediaid) {
		if(TextUtils.isEmpty(userid)){
			userid="0";
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final String response = HttpData.isFollow(userid, mediaid);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(JSONUtil.resolveJson(response, "statuses_code").equals("10000")){
							iv_follow.setImageResource(R.drawable.img_add_gz);
						}else{
							iv_follow.setImageResource(R.drawable.img_already_gz);
						}
					}
				});
			}
		}).start();;
	}
	
	/**
	 * A null response sends message 404 so the handler shows a network toast. Otherwise, status
	 * "10001" with result_code "1" means now following and "0" means not following; each shows the
	 * server's msg. Any other status shows a general failure toast.
	 */
	private void setFollow() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final String response = HttpData.follow(userid, getIntent().getStringExtra("mediaid"));
				if (response == null) {
					handler.sendEmptyMessage(404);
					return;
				}
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(JSONUtil.resolveJson(response, "statuses_code").equals("10001")){
							if(JSONUtil.resolveJson(response, "result_code").equals("1")){
								iv_follow.setImageResource(R.drawable.img_already_gz);
								ToastTools.showToast(getApplicationContext(), JSONUtil.resolveJson(response, "msg"));
							}else if(JSONUtil.resolveJson(response, "result_code").equals("0")){
								iv_follow.setImageResource(R.drawable.img_add_gz);
								ToastTools.showToast(getApplicationContext(), JSONUtil.resolveJson(response, "msg"));
							}
							
						}else{
							ToastTools.showToast(getApplicationContext(), "\u8bf7\u6c42\u5931\u8d25!");
						}
					}
				});
			}
		}).start();;
	}

	/**
	 * Bound to one fixed page index (0, 1 or 2); switching pages fires onPageSelected, which does
	 * the header work.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewpager.setCurrentItem(index);
		}
	};
	
	/**
	 * Gives tv1 the underline drawable and clears tv2's background.
	 */
	private void toSetText(TextView tv1, TextView tv2) {
		tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_mylike));
		tv2.setBackgroundDrawable(null);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Same header-switch logic as the other tab screen: the leaving headers turn white.
		 */
		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// The header's scroll target is switched to the new page's fragment before any label
			// work, so header scrolling follows the visible list.
			scrollableLayout.setCurrentScrollableContainer(list.get(arg0));
			// The third label is reset on every change, so cases 0 and 1 need not handle it; case
			// 2 highlights it again.
			tv_video3.setTextColor(getResources().getColor(R.color.white));
			tv_video3.setBackgroundDrawable(null);
			switch (arg0) {
			case 0:
				// Uses != so that arriving from page 2 also whitens the second label; for example,
				// going from 2 to 0 turns tv_video2 white and highlights tv_video1.
				if (currIndex != 0) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);

					tv_video2.setTextColor(getResources().getColor(R.color.white));
				}
				tv_video1.setTextColor(getResources().getColor(R.color.follow));
				toSetText(tv_video1, tv_video2);
				break;
			case 1:
				if (currIndex != 1) {
					animation = new TranslateAnimation(0, position_one, 0, 0);

					tv_video1.setTextColor(getResources().getColor(R.color.white));
				}
				tv_video2.setTextColor(getResources().getColor(R.color.follow));
				toSetText(tv_video2, tv_video1);
				break;
			case 2:
				// Both other labels are whitened without any check; toSetText underlines label 3
				// and clears label 1, and label 2's background is cleared the line before.
				animation = new TranslateAnimation(position_one, position_two, 0, 0);
				tv_video1.setTextColor(getResources().getColor(R.color.white));
				tv_video2.setTextColor(getResources().getColor(R.color.white));
				tv_video2.setBackgroundDrawable(null);
				tv_video3.setTextColor(getResources().getColor(R.color.follow));
				toSetText(tv_video3, tv_video1);
				break;

			default:
				break;
			}
			// Updated only after the switch, because the cases compare against the page being
			// left.
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
		}
	};
	
	/**
	 * Created on the UI thread and used both for posted runnables and for the 404 message; that
	 * toast uses DownFileDao.mContext, not this activity.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 404:
				Toast.makeText(DownFileDao.mContext, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_follow:
			// The id is read again at tap time with "0" as the default, so a login made after the
			// screen opened is picked up. An empty id or "0" counts as logged out and shows the
			// login popup filling the root view.
			userid = prefs.getString("id", "0");
			if (TextUtils.isEmpty(userid) || userid.equals("0")) {
				LoginPopup menuWindow = new LoginPopup(this, false);
				menuWindow.showAtLocation(
						(View) findViewById(R.id.activity_follow2),
						Gravity.FILL, 0,
						0);
			}else{
				setFollow();
			}
			break;

		default:
			break;
		}
	}
}
