/*
 * Top-level category tab page. A VideoTypesLoader supplies the categories, and once it has data
 * refreshViewpager builds the pager, with getAdapter creating a CategoryPagerAdapter narrowed to
 * the ids in the tab filter when a filter exists. A finished category query calls refresh(true) on
 * the base class. Tab clicks update the tab's corner icon, tell the adapter whether the same tab
 * was tapped again, scroll the strip so the tab is fully visible and send a stat event.
 */
package com.dalvavex.video.video;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.Logger2;
import com.dalvavex.video.R;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.base.MultiTabDataLoadFragment;
import com.dalvavex.video.base.dataloader.BaseDataLoader;
import com.dalvavex.video.datamanager.category.CategoryInfo;
import com.dalvavex.video.datamanager.category.CategoryManager;
import com.dalvavex.video.datamanager.category.CategoryQueryNotify;
import com.dalvavex.video.pager.CategoryPagerAdapter;
import com.dalvavex.video.sdk.CategoryInfoBase;
import com.dalvavex.video.sdk.VideoTypesLoader;
import com.dalvavex.video.video.corner.TabCornerManager;
import com.dalvavex.video.widget.PagerSlidingTab;

import java.util.ArrayList;
import java.util.List;

public class TabCategoryFragment extends MultiTabDataLoadFragment implements
        CategoryQueryNotify, PagerSlidingTab.OnTabItemClickListener,
        PagerSlidingTab.OnTabScrollListener {


    private static final String TAG = "TabCategoryFragment";

    public VideoTypesLoader mloader;
    public CategoryPagerAdapter mPagerAdapter;

    @Override
    protected boolean isViewPagerChild() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter is created later, so visibility changes that arrive before it exists are not
        // forwarded.
        if (mPagerAdapter != null) {
            mPagerAdapter.setVisibleToUser(isVisibleToUser);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mPagerSlidingTab.setOnTabItemClickListener(this);
        mPagerSlidingTab.setOnTabScrollListener(this);
        // onCreateDataLoader returns whatever mloader holds, which stays null until initView has
        // created it here.
        initLoader();
    }

    protected void initLoader() {
        // Created once; later initView calls keep the same loader.
        if (mloader == null) {
            mloader = new VideoTypesLoader();
            if (mloader != null) {
                mloader.Init(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        CategoryManager.getInstance().removeListener(this);
        super.onDestroy();
    }


    //[start] 重写基类方法

    @Override
    protected BaseDataLoader onCreateDataLoader() {
        return mloader;
    }

    @Override
    protected void refreshViewpager() {
        // Acts only while mPagerAdapter is null and the loader has data; mloader must already
        // exist when this runs.
        if (mPagerAdapter == null && mloader.HasData()) {
            loadAdapter();
            notifyDataSetChanged();
            // With one page or none the strip is hidden; with two or more, showTabAnim is used to
            // show it.
            if (mPagerAdapter.getCount() <= 1) {
                mPagerSlidingTab.setVisibility(View.GONE);
            } else {
                showTabAnim();
            }
            setCurrentItem();
        }
    }

    private void setCurrentItem() {
        if (mViewPager != null) {
            // The first page is always selected after the pager is built.
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * Returns null here, so showTabAnim does nothing unless a subclass supplies an animation.
     */
    protected Animation getTabAnimation() {
        return null;
    }

    private void showTabAnim() {
        final Animation animation = getTabAnimation();
        if (animation != null) {
            // Posted to the strip, so the visibility and animation change on a later pass of its
            // message queue.
            mPagerSlidingTab.post(new Runnable() {
                @Override
                public void run() {
                    mPagerSlidingTab.setVisibility(View.VISIBLE);
                    mPagerSlidingTab.startAnimation(animation);
                }
            });
        }
    }


    /**
     * 获取封装category info的adapter
     */
    @Override
    protected PagerAdapter getAdapter() {
        if (mViewPager != null) {
            // Keeps two pages on each side of the current one alive.
            mViewPager.setOffscreenPageLimit(2);
        }
        List<CategoryInfo> infos = new ArrayList<>();
        List<Integer> tabFilter = VideoHelper.get().GetVideoTabFilter();
        List categoryInfos = mloader.getCategoryInfos();
        // A null filter keeps every category; otherwise only categories whose mId is in the filter
        // remain, in loader order. Example: categories 1, 2, 5 with filter [5, 1] give 1, 5, and
        // an empty filter gives no pages.
        if (tabFilter != null) {
            for (CategoryInfo cate : (List<CategoryInfo>) categoryInfos) {
                if (tabFilter.contains(cate.mId)) {
                    infos.add(cate);
                }
            }
            categoryInfos = infos;
        }
        mPagerAdapter = new CategoryPagerAdapter(this.getChildFragmentManager(), categoryInfos, this);
        return mPagerAdapter;
    }

    //[end]


    @Override
    public void onTabItemClickListener(View view, int oldIndex, int index) {
        if (view != null) {
            // The tab view's tag must hold its CategoryInfo; TabCornerManager uses it both to
            // decide the icon and to save the corner mark.
            CategoryInfo info = (CategoryInfo) view.getTag();
            ImageView iconView = (ImageView) view.findViewById(R.id.tab_item_icon);
            if (iconView != null) {
                // Visibility is changed only when it differs, and hiding uses INVISIBLE, so the
                // icon keeps its space in the tab.
                if (TabCornerManager.getInstance().isShowCornerAfterClick(info)) {
                    if (iconView.getVisibility() != View.VISIBLE) {
                        iconView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (iconView.getVisibility() == View.VISIBLE) {
                        iconView.setVisibility(View.INVISIBLE);
                    }
                }
            }
            if (mPagerAdapter != null && mViewPager != null) {
                Logger2.debug(TAG, "lastPosition" + oldIndex + ",newPosition:" + index);
                // Tapping the tab that is already selected marks the adapter as reselected; any
                // other tab clears that mark.
                if (oldIndex == index) {
                    mPagerAdapter.setReselected(true);
                } else {
                    mPagerAdapter.setReselected(false);
                }
                scrollToShowWholeTab(view, index);
            }
            TabCornerManager.getInstance().saveCornerMark(info);
            StatHelper.reportAction(getActivity(), "scream_channel", "click");
        }
    }

    @Override
    public void onTabScroll(boolean isScroll) {

        Logger2.debug(TAG, "onTabScroll scroll:" + isScroll);
        if (isScroll) {
            StatHelper.reportAction(getActivity(), "scream_channel", "slip");
        }
    }

    private void notifyDataSetChanged() {
        Logger2.debug(TAG, "notifyDataSetChanged");
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
        if (mPagerSlidingTab != null) {
            mPagerSlidingTab.notifyDataSetChanged();
        }
    }

    //[start] 响应CateGory结果

    @Override
    public void onCategoryQueryFinish(boolean success, List<CategoryInfoBase> retList) {
        // The success flag and the returned list are ignored; every finished query triggers a
        // refresh.
        refresh(true);
    }
    //[end]

    private void scrollToShowWholeTab(View tab, int position) {
        int tabsContainerWidth = mPagerSlidingTab.getWidth();
        int tabWidth = tab.getWidth();
        int[] leftToScreen = new int[2];
        mPagerSlidingTab.getLocationOnScreen(leftToScreen);
        int[] currentToScreen = new int[2];
        tab.getLocationOnScreen(currentToScreen);
        int needDistance = currentToScreen[0] + tabWidth - tabsContainerWidth;
        if (needDistance > 0) {
            mPagerSlidingTab.smoothScrollBy(needDistance, 0);
        }
        float leftDistance = leftToScreen[0];
        // Left overflow: a negative value means the tab starts left of the strip's left edge on
        // screen, so the strip scrolls back by that amount.
        float scrollBack = currentToScreen[0] - leftDistance;
        if (scrollBack < 0) {
            mPagerSlidingTab.smoothScrollBy((int) scrollBack, 0);
        }
    }


}
