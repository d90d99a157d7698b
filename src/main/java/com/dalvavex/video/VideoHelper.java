/*
 * Lazily created singleton that sets up the video SDK once and is then its entry point.
 * Construction resets the shared network interceptor list to URL encryption followed by signing.
 * _Init copies the caller's option, loads settings for the channel, then starts logging, stats,
 * ads, the player plugins, the local server and the data cache. Calls after a successful setup
 * return true without repeating it. The getters, the screen launchers and the fragment factories
 * read this state, and the tab filter stored by SetVideoTabFilter decides isShowTabUI.
 */
package com.dalvavex.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.ActivityUtils;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.thread.BackgroundExecutors;
import com.dalvavex.utils.thread.ThreadUtils2;
import com.dalvavex.video.base.SdkInitializer;
import com.dalvavex.video.base.network.interceptor.InterceptorManager;
import com.dalvavex.video.base.network.interceptor.SignInterceptor;
import com.dalvavex.video.base.network.interceptor.UrlEncryptInterceptor;
import com.dalvavex.video.cache.DataCacheManager;
import com.dalvavex.video.config.PlayerControllerImpl;
import com.dalvavex.video.config.SettingLoader;
import com.dalvavex.video.image.AppInitHelper;
import com.dalvavex.video.income.AdManager;
import com.dalvavex.video.income.view.detail.DetailBigImageAdView;
import com.dalvavex.video.player.LocalServerManager;
import com.dalvavex.video.player.PluginLoader;
import com.dalvavex.video.sdk.CategoryInfoBase;
import com.dalvavex.video.sdk.VideoAkAD;
import com.dalvavex.video.sdk.VideoOption;
import com.dalvavex.video.sdk.VideoSwitcher;
import com.dalvavex.video.sdk.VideoTabFragement;
import com.dalvavex.video.sdk.listener.AdViewListener;
import com.dalvavex.video.sdk.listener.FragmentLifeCycle;
import com.dalvavex.video.sdk.listener.PlayerControler;
import com.dalvavex.video.sdk.listener.VideoPlayListener;
import com.dalvavex.video.search.SearchActivity;
import com.dalvavex.video.video.VideoListDataLoader;
import com.dalvavex.video.video.VideoListFragment;
import com.dalvavex.video.videodetails.ui.fragment.VideoHistoryCache;
import com.dalvavex.video.widget.video.VideoStatHelper;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.videocloud.QHVCPlayerPlugin;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.PlayerView;

public class VideoHelper
{
    /**
     * The single shared instance, created on the first call to get.
     */
    private static VideoHelper _inst;
    private VideoOption mVideoOption;
    private List<Integer> mVideoTabFilter;
    /**
     * Set only at the very end of a successful _Init, so any early return leaves it false and a
     * later Init call runs setup again.
     */
    private boolean mIsInit = false;
    private VideoSetting mSetting;

    public static VideoHelper get() {
        if(_inst == null) {
            _inst = new VideoHelper();
        }
        return _inst;
    }

    /**
     * Clearing first leaves the shared list with only these two interceptors, in this order: URL
     * encryption, then signing.
     */
    private VideoHelper() {
        InterceptorManager.getInstance().clear();
        InterceptorManager.getInstance().addInterceptor(new UrlEncryptInterceptor());
        InterceptorManager.getInstance().addInterceptor(new SignInterceptor());
    }

    public VideoSetting getSetting() {
        return mSetting;
    }

    public VideoOption getVideoOption() {
        return mVideoOption;
    }

    /**
     * Channel-based entry point: no switcher is applied to the loaded settings.
     */
    public boolean Init(final Context context, String channel, VideoOption option)
    {
        return _Init(context, channel, null, option);
    }

    /**
     * Switcher-based entry point: settings are loaded with an empty channel, and the switcher is
     * then passed to the settings' Init.
     */
    public boolean Init(final Context context, VideoSwitcher switcher, VideoOption option)
    {
        return _Init(context, "", switcher, option);
    }

    private boolean _Init(final Context context, String channel, VideoSwitcher switcher,
                          VideoOption option)
    {
        if(context == null) {
            return false;
        }

        // A repeat call returns true at once and ignores the new channel, switcher and option.
        if(mIsInit) {
            return true;
        }

        mVideoOption = new VideoOption(option);
        mSetting = SettingLoader.load(context, channel);
        // With no settings, init fails and mIsInit stays false before any of the SDK setup below
        // has run, though mVideoOption has already been replaced.
        if(mSetting == null) {
            return false;
        }
        if(switcher != null) {
            mSetting.Init(switcher);
        }

        // AppContext must be set before setLogEnable, because setLogEnable passes
        // AppContext.getContext to Logger2.init.
        AppContext.init(context);
        setLogEnable(mSetting.UseLogCatLog, mSetting.UseFileLog);
        ActivityUtils.init(new ThreadUtils2.SafePostRunnableFinder());
        // The A/B test setup runs on a background executor, and init returns without waiting for
        // it.
        BackgroundExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                preloadOnBackgroundThread(context);
            }
        });
        StatHelper.init(context, mSetting.GetAppid());
        VideoAkAD.Init(context, mSetting.Debugmodel, mSetting.Debugmodel);
        AdManager.preloadVideoListAd();

        // Settings choose the player: either the plugins are installed, or the default plugin is
        // marked as not installed.
        if(mSetting.UseNbPlayer) {
            PluginLoader.initPlugins(context);
        }else {
            QHVCPlayerPlugin.getInstance().setDefaultPluginInstalled(false);
        }

        // load sdk
        SdkInitializer.initSdk(context);

        PlayerView.SetDebugModel(mSetting.Debugmodel);

        LocalServerManager.initLocalServer();

        DataCacheManager.init();

        mIsInit = true;
        return mIsInit;
    }

    public boolean unInit()
    {
        if(!mIsInit) {
            return false;
        }
        // Tears down every held player, the history and load-time caches and the image cache, then
        // flushes play stats. mIsInit is left as it is, so a later Init call still returns true
        // without setting anything up.
        PlayerHolder.getInstance().destroyAll();
        VideoHistoryCache.clear();
        VideoListDataLoader.clearLoadTimes();
        AppInitHelper.clearCache();
        VideoStatHelper.flushPlayStats(AppContext.getContext());
        return true;
    }

    public void clearImageCache() {
        AppInitHelper.clearCache();
    }


    /**
     * Needs mVideoOption, which Init sets. The first call creates a detail big-image ad view and
     * stores it on the option, and later calls return that same object.
     */
    public AdViewListener getmDetailimgAd() {
        if(mVideoOption.bigImgListener ==null){
            mVideoOption.bigImgListener = new DetailBigImageAdView();
        }
        return mVideoOption.bigImgListener;
    }

    public FragmentLifeCycle GetDetailFragmentLifeCycle() {
        return mVideoOption != null ? mVideoOption.DetailFragmentListener : null;
    }

    public VideoPlayListener getPlayListener() {
        return mVideoOption != null ? mVideoOption.playCtrlListener : null;
    }

    /**
     * Returns null when the activity is null or has no player view; otherwise each call builds a
     * new controller around the same player view.
     */
    public PlayerControler getPlayerControler(Activity context) {
        PlayerControllerImpl player = null;
        if(context != null) {
            PlayerView playerView = PlayerHolder.getInstance().getPlayerView(context);
            if(playerView != null) {
                player = new PlayerControllerImpl(playerView);
            }
        }
        return player;
    }

    /**
     * Logger2 is configured for logcat output, file output or both; the second logger is switched
     * on only when Logger2 then reports itself enabled.
     */
    private void setLogEnable(boolean useLogCat, Boolean useFileLog) {
        Logger2.setEnable(useLogCat, useFileLog);
        Logger2.init(AppContext.getContext());
        if(Logger2.isEnable()) {
            Logger.enable();
        }
    }

    protected void preloadOnBackgroundThread(final Context context) {
        StatHelper.setupAbTest(context);
    }

    /**
     * A non-empty list is stored as a copy. Null or empty clears the filter, and isShowTabUI
     * treats a cleared filter as showing tabs.
     */
    public void SetVideoTabFilter(List<Integer> mVideoTabFilter) {
        if(mVideoTabFilter != null && mVideoTabFilter.size() > 0) {
            this.mVideoTabFilter = new ArrayList<Integer>(mVideoTabFilter);
        }else {
            this.mVideoTabFilter = null;
        }
    }

    /**
     * A null intent is replaced by an empty one. Either way its target class is overwritten with
     * MainActivity, and passing 0, 0 turns off the transition animation.
     */
    private void showMainActivity(Activity context, Intent intent){
        if(intent == null){
            intent = new Intent();
        }
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }

    public void showVideoListActivity(List<Integer> mVideoTabFilter, Activity context, Intent intent){
        SetVideoTabFilter(mVideoTabFilter);
        showMainActivity(context, intent);
    }

    public void showVideoSearchActivity(Activity context, Intent intent) {
        if(intent == null){
            intent = new Intent();
        }
        intent.setClass(context, SearchActivity.class);
        context.startActivity(intent);
    }

    public Fragment GetVideoFragment(List<Integer> mVideoTabFilter)
    {
        SetVideoTabFilter(mVideoTabFilter);
        return new VideoTabFragement();
    }

    public void OnActivityDestroy(Activity activity) {
        if(activity != null) {
            PlayerHolder.getInstance().destroy(activity);
        }
    }

    /**
     * Calling onBackPressed is itself the check, so the player acts on the press. Returns false
     * when the player consumed it, and true when there is no player or the player declined it.
     */
    public boolean isCanBack(Activity activity){
        PlayerView playerView = PlayerHolder.getInstance().getPlayerView(activity);
        if(playerView != null && playerView.onBackPressed()){
            return false;
        }else {
            return true;
        }
    }
    
    public Fragment GetVideoFragment(CategoryInfoBase categoryInfoBase)
    {
        // Builds a list fragment from the category's mId and name, with the fixed arguments 1, 0
        // and null.
        return VideoListFragment.newInstance(categoryInfoBase.mId, categoryInfoBase.name, 1, 0, null);
    }

    public List<Integer> GetVideoTabFilter()
    {
        return mVideoTabFilter;
    }
    
    /**
     * Tabs show when there is no filter or it has more than one entry. For example, a filter of
     * [5] hides them, and [5, 7] shows them.
     */
    public boolean isShowTabUI()
    {
        return (mVideoTabFilter == null || mVideoTabFilter.size() > 1);
    }
}
