/*
 * Shows a two-page tabbed screen in which two header labels sit above a ViewPager holding two list
 * fragments, and tapping a label or swiping keeps the pager and the label colours in step.
 * onCreate loads the layout, then initView wires the labels and the back button, then setData
 * attaches the pages. That order is needed because setData uses the viewpager field that initView
 * fills. The page-change listener records the selected page in currIndex, so the next selection
 * knows which label to turn back to white.
 */
package com.zenmeza.dzdy.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.online.R;
import com.zenmeza.dzdy.adapter.ChatAdatper1;
import com.zenmeza.dzdy.adapter.DailyAdapter;
import com.zenmeza.dzdy.fragment.DailyHaoListFragment;
import com.zenmeza.dzdy.fragment.DailyHaoListFragment1;

import java.util.ArrayList;

public class DailyHaoListActivity extends FragmentActivity implements
		View.OnClickListener {
	ImageView iv_back, iv_edit;
	private int currIndex = 0;
	private ViewPager viewpager;
	private int position_one;
	private TextView tv_live, tv_video;
	boolean type = false;
	DailyAdapter adapter;
	private boolean flag = true;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_hao);
		prefs=getSharedPreferences("loginmsg",Context.MODE_PRIVATE);	
		initView();
		setData();
	}

	private void initView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		iv_back = (ImageView) findViewById(R.id.iv_back);

		tv_live = (TextView) findViewById(R.id.tv_live);
		tv_video = (TextView) findViewById(R.id.tv_video);
		// Page 0 is the starting page, so its label starts in the highlight colour and the other
		// label's background is cleared.
		tv_live.setTextColor(getResources().getColor(R.color.follow));
		toSetText(tv_live, tv_video);
		// Each listener holds the page index it jumps to: 0 for the first label and 1 for the
		// second.
		tv_live.setOnClickListener(new MyOnClickListener(0));
		tv_video.setOnClickListener(new MyOnClickListener(1));
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * The order of the list fixes the page indexes, which the label click listeners and
	 * onPageSelected both rely on.
	 */
	private void setData() {
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		DailyHaoListFragment fragment1 = new DailyHaoListFragment();
		DailyHaoListFragment1 fragment2 = new DailyHaoListFragment1();
		list.add(fragment1);
		list.add(fragment2);
		ChatAdatper1 adapter = new ChatAdatper1(getSupportFragmentManager(),
				list);
		// With only two pages, a limit of 2 keeps both fragments alive instead of letting the
		// off-screen one be destroyed.
		viewpager.setOffscreenPageLimit(2);
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so that first selection does not pass
		// through onPageSelected; the label state for page 0 comes from initView instead.
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Clears the background of the label passed second, which is the one not selected; tv1 is left
	 * as it is.
	 */
	private void toSetText(TextView tv1, TextView tv2) {
		tv2.setBackgroundDrawable(null);
	}

	/**
	 * Bound to one fixed page index; when that index differs from the current page, the pager
	 * switches and fires onPageSelected, which updates the labels.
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

	@Override
	public void onClick(View v) {

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Gives the selected page's label the highlight colour and turns the other label white
		 * when arriving from it; flag is true for page 0 and false for page 1. For example, a
		 * swipe from 0 to 1 sees currIndex 0, so the live label turns white, the video label is
		 * highlighted and currIndex becomes 1.
		 */
		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);

					tv_video.setTextColor(getResources().getColor(R.color.white));
				}
				tv_live.setTextColor(getResources().getColor(R.color.follow));
				toSetText(tv_live, tv_video);
				flag = true;
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_one, 0, 0);

					tv_live.setTextColor(getResources().getColor(R.color.white));
				}
				tv_video.setTextColor(getResources().getColor(R.color.follow));
				toSetText(tv_video, tv_live);
				flag = false;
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

}
