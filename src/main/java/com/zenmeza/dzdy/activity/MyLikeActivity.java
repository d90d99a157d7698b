/*
 * Shows two fragments in a ViewPager with two tab labels above it. Tapping a label moves the pager
 * to that page. A swipe or a tap ends in onPageSelected, which recolours the labels and moves the
 * underline drawable to the selected one through toSetText. currIndex remembers the previous page,
 * so only the label that was selected before is reset to white.
 */
package com.zenmeza.dzdy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.adapter.ChatAdatper1;
import com.zenmeza.dzdy.fragment.MyLikeFragment1;
import com.zenmeza.dzdy.fragment.MyLikeFragment2;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.view.CircleImageView;

import java.util.ArrayList;

public class MyLikeActivity extends FragmentActivity implements OnClickListener {
	private ViewPager viewpager;
	private TextView tv_video1, tv_video2;
	/**
	 * Horizontal offset used as the start or end x of the tab TranslateAnimation.
	 */
	private int position_one;
	private int position_two;
	/**
	 * Index of the last selected page; it starts at 0 to match setCurrentItem(0) and the
	 * first-label styling in onCreate.
	 */
	private int currIndex = 0;
	private ImageView iv_back;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = Options.getListOptions();
	CircleImageView circleImageView ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_like);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		tv_video1 = (TextView) findViewById(R.id.tv_video1);
		tv_video2 = (TextView) findViewById(R.id.tv_video2);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		circleImageView = (CircleImageView) findViewById(R.id.circleImageView);

		// The first label is styled as selected by hand, because no page event fires for the
		// initial page.
		tv_video1.setTextColor(getResources().getColor(R.color.follow));

		// Index 0 and 1 match the order in which setData adds the two fragments to the adapter.
		tv_video1.setOnClickListener(new MyOnClickListener(0));
		tv_video2.setOnClickListener(new MyOnClickListener(1));
		
		iv_back.setOnClickListener(this);

		toSetText(tv_video1, tv_video2);
		setData();
	}

	private void setData() {
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		MyLikeFragment1 viewFragment1 = new MyLikeFragment1();
		MyLikeFragment2 viewFragment2 = new MyLikeFragment2();

		list.add(viewFragment1);
		list.add(viewFragment2);

		ChatAdatper1 adatper = new ChatAdatper1(getSupportFragmentManager(),
				list);
		// With only two pages, a limit of 2 keeps both fragments alive, so neither is rebuilt when
		// swiping back and forth.
		viewpager.setOffscreenPageLimit(2);
		viewpager.setAdapter(adatper);
		viewpager.setCurrentItem(0);

		// The listener is attached after setCurrentItem(0), so the initial label state comes from
		// onCreate and not from onPageSelected.
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// arg0 is the newly selected page. For example, moving from page 1 to page 0 turns
			// label two white, gives label one the follow colour, and moves the underline to label
			// one.
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					tv_video2.setTextColor(getResources()
							.getColor(R.color.white));
				}
				tv_video1.setTextColor(getResources()
						.getColor(R.color.follow));
				toSetText(tv_video1, tv_video2);
				break;
			case 1:
				if (currIndex == 0) {

					animation = new TranslateAnimation(0, position_one, 0, 0);
					tv_video1.setTextColor(getResources()
							.getColor(R.color.white));
				}
				tv_video2.setTextColor(getResources()
						.getColor(R.color.follow));
				toSetText(tv_video2, tv_video1);
				break;
			}
			// The new index is stored so the next selection knows which label to reset.
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
		}

	}

	public class MyOnClickListener implements OnClickListener {
		/**
		 * Page index this listener selects: 0 for the first label, 1 for the second.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewpager.setCurrentItem(index);
		}
	};

	/**
	 * Callers pass the selected label first; it gets the underline drawable and the other label
	 * loses its background.
	 */
	private void toSetText(TextView forward, TextView backward) {
		forward.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bottom_mylike));
		backward.setBackgroundDrawable(null);
	}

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
}
