package com.dalvavex.video.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.dalvavex.video.R;
import com.dalvavex.video.widget.PagerSlidingTab;

/**
 * 多tab 页面基础类 tab样式设置，适配
 */
public abstract class BaseMultiTabActivity extends BaseFragmentActivity {

	/**
	 * The view pager.
	 */
	protected ViewPager viewPager;
	/**
	 * The tabs.
	 */
    protected PagerSlidingTab tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the views are looked up, and both views must exist before
		// the tab style and pager are set up below.
		setContentView(R.layout.common_multi_tab_wrapper);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabs = (PagerSlidingTab) findViewById(R.id.tabs);
		initTabStyle();
		// Runs the overridable pager setup hook. Subclasses that override it, such as the video
		// base, replace the content view and skip the pager entirely.
		reportPageExit();
	}
	
	/**
	 * Inits the tab style.
	 */
	private void initTabStyle() {
		// Zero dip hides the underline. The 3 dip indicator is converted to pixels for the current
		// screen density.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				0, getResources().getDisplayMetrics()));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				3, getResources().getDisplayMetrics()));
		tabs.setSelectedTextColor(0xff000000);
		tabs.setTextColor(Color.parseColor("#999999"));
	}

	/**
	 * Sets up the pager.
	 *
	 * @param adapter the pager adapter
	 */
	private void setupPager(PagerAdapter adapter) {
		viewPager.setAdapter(adapter);
	    // The adapter must be set on the pager before the tab strip is bound to it.
	    tabs.setViewPager(viewPager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	        @Override
	        public void onPageSelected(int arg0) {
	        }
	        @Override
	        public void onPageScrolled(int arg0, float arg1, int arg2) {
	        }
	        @Override
	        public void onPageScrollStateChanged(int arg0) {
	        }
	    });
	}

	/**
	 * Sets up the pager with the adapter from {@link #reportPageEnter()}.
	 */
	protected void reportPageExit() {
		// The subclass supplies the adapter here. It is passed straight to the pager, so a null
		// return reaches ViewPager.setAdapter unchecked.
		final PagerAdapter adapter = reportPageEnter();
		setupPager(adapter);
	}

	/**
	 * Creates the pager adapter.
	 *
	 * @return the pager adapter
	 */
	protected abstract PagerAdapter reportPageEnter();

	
}
