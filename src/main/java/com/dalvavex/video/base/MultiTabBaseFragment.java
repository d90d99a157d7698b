/*
 * Base fragment that shows a ViewPager beneath a PagerSlidingTab strip from a shared wrapper
 * layout. onCreateView inflates that layout into mRoot, and initView looks up both views. The
 * strip gets this fragment as its page listener, a zero underline, a 3 dp indicator and fixed text
 * colours. Subclasses supply the adapter and call loadAdapter, which links adapter, pager and
 * strip only when getAdapter returns non-null.
 */
package com.dalvavex.video.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvavex.video.R;
import com.dalvavex.video.widget.PagerSlidingTab;

public abstract class MultiTabBaseFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    protected PagerSlidingTab mPagerSlidingTab;
    protected ViewPager mViewPager;
    protected View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new layout is inflated on each call, so its strip differs from mPagerSlidingTab and
        // gets configured again.
        mRoot = inflater.inflate(R.layout.common_multi_tab_wrapper, null);
        initView();
        return mRoot;
    }

    protected void initView() {
        mViewPager = (ViewPager) mRoot.findViewById(R.id.viewpager);
        initPageSlidingTab();
    }

    private void initPageSlidingTab() {
        // The tab strip is configured once per inflated layout; a later initView on the same layout
        // keeps the existing one and its listener.
        PagerSlidingTab tab = (PagerSlidingTab) mRoot.findViewById(R.id.tabs);
        if (mPagerSlidingTab != tab) {
            mPagerSlidingTab = tab;
            mPagerSlidingTab.setOnPageChangeListener(this);

            // 分割线底部矩形，如果不需要分割线，传入 0.0f 即可
            int underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    0.0f, getResources().getDisplayMetrics());
            // applyDimension multiplies dp by the display density, so the 0 dp underline is 0 px
            // at any density.
            mPagerSlidingTab.setUnderlineHeight(underlineHeight);

            // tab下面的指示器(下滑线)高度
            int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    3.0f, getResources().getDisplayMetrics());
            // Example: the 3 dp indicator becomes 9 px at density 3.0, and 4 px at density 1.5
            // after the int cast truncates 4.5.
            mPagerSlidingTab.setIndicatorHeight(indicatorHeight);

            initPagerSlidingTab(mPagerSlidingTab);
        }
    }

    private void initPagerSlidingTab(PagerSlidingTab mPagerSlidingTab) {
        mPagerSlidingTab.setSelectedTextColor(Color.parseColor("#d33d3e"));
        mPagerSlidingTab.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    protected boolean hasViewPagerChild() {
        return true;
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    protected void loadAdapter() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            // The adapter is set before the strip is linked, so the strip attaches to a pager that
            // already has its pages.
            mViewPager.setAdapter(adapter);
            mPagerSlidingTab.setViewPager(mViewPager);
        }
    }

    protected abstract PagerAdapter getAdapter();
}
