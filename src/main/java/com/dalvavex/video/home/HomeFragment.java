/*
 * Home screen fragment that builds on the tab category fragment's pager and tab strip. It owns one
 * player view created from a shared holder and passes lifecycle, key and activity-result events to
 * that player and to the current page. onCreate creates the player before onCreateView inflates
 * the layout. initView then styles the tab strip, hides the tab bar when tab UI is off, toggles
 * the floating tab image at the strip's right edge and wires up the search button. The tab
 * entrance animation slides the strip in from the right and then pins it left of the search
 * button.
 */
package com.dalvavex.video.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.ActivityUtils;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtil;
import com.dalvavex.utils.PreferenceUtil;
import com.dalvavex.video.ActivityEventListener;
import com.dalvavex.video.R;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.navigation.VideoNavigator;
import com.dalvavex.video.video.TabCategoryFragment;
import com.dalvavex.video.video.bean.PlayerConfig;
import com.dalvavex.video.widget.PagerSlidingTab;

import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.PlayerView;

/**
 * 首页
 */
public class HomeFragment extends TabCategoryFragment implements
        View.OnClickListener, ActivityEventListener {
    /**
     * 视频播放窗口容器
     */
    protected PlayerView mPlayer;


    private ImageView mTabIV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the flag on first creation; once it is stored as true, later creations leave it
        // alone.
        if (!PreferenceUtil.getBoolean("has_upload_pk_success", false)) {
            PreferenceUtil.putBoolean("has_upload_pk_success", true);
        }
        initPlayer();
    }

    protected void initPlayer() {
        // The player comes from the shared holder, and onDestroy releases it again through the
        // same holder with the same context.
        mPlayer = PlayerHolder.getInstance().createPlayerView(getContext(), PlayerConfig.create());
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mPlayer != null) {
            mPlayer.onResume(true);
        }
    }


    @Override
    public void onPause() {
        // The player is paused before the fragment's own pause work runs.
        if (mPlayer != null) {
            mPlayer.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Release goes through the holder that created the player, using the same context it was
        // created with.
        PlayerHolder.getInstance().destroy(getContext());
        super.onDestroy();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRoot must be set before initView, which looks up every view from it.
        mRoot = inflater.inflate(R.layout.home_content, container, false);
        initView();
        return mRoot;
    }

    @Override
    public void onClick(View v) {
        // Search opens the search screen and reports the action; every other click goes to the
        // parent class handler.
        if (R.id.tab_search == v.getId()) {
            VideoNavigator.openSearch(getActivity());
            StatHelper.reportAction(AppContext.getContext(), "scream_search", "entersearch");
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // When tab UI is off the whole tab bar is hidden, but the strip styling below still runs.
        if (!VideoHelper.get().isShowTabUI()) {
            RelativeLayout tab = (RelativeLayout)mRoot.findViewById(R.id.tab_layout);
            if (tab != null) {
                tab.setVisibility(View.GONE);
            }
        }
        mTabIV = (ImageView)mRoot.findViewById(R.id.tab_float);

        // 设置tab显示样式
        mPagerSlidingTab.setTextSize(DensityUtil.dpToPx(getContext(), 16.0f));
        mPagerSlidingTab.setSelectedTextColor(ActivityUtils.getColor(
                getResources(), R.color.white));
        mPagerSlidingTab.setTextColor(ActivityUtils.getColor(
                getResources(), R.color.tab_un_select_color));
        mPagerSlidingTab.setTabScrollToEdgeListener(new PagerSlidingTab.OnTabScrollToEdgeListener() {
            @Override
            public void onScrollToEdge(PagerSlidingTab.EdgeType edgeType) {
                // At the right edge the floating image is hidden with INVISIBLE, which keeps its
                // space in the layout; any other edge shows it again.
                switch (edgeType) {
                    case RightEdge:
                        mTabIV.setVisibility(View.INVISIBLE);
                        break;

                    default:
                        mTabIV.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        mRoot.findViewById(R.id.tab_search).setOnClickListener(this);
    }

    @Override
    protected Animation getTabAnimation() {
        // The animation starts one parent width to the right and ends at the view's own place, so
        // the strip slides in from the right while Y stays fixed.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        // An overshoot tension of 1.5 carries the strip past its end before it settles back over
        // 800 ms, and fillAfter keeps the final position.
        animation.setInterpolator(new OvershootInterpolator(1.5f));
        animation.setDuration(800);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The strip is constrained left of the search button only after the slide ends.
                // The cast assumes the strip's parent is a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPagerSlidingTab
                        .getLayoutParams();
                params.addRule(RelativeLayout.LEFT_OF, R.id.tab_search);
                mPagerSlidingTab.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player gets the key first; returning false lets the host activity handle it.
        if (mPlayer != null && mPlayer.onKeyDown(keyCode, event)) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the page currently shown so that page can handle requests it
        // started itself.
        if (mPagerAdapter != null && mPagerAdapter.getCurrentFragment() != null) {
            mPagerAdapter.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

}
