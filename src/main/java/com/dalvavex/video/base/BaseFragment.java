/*
 * Base fragment that tracks whether a page is shown and calls onEnter when it appears and onLeave
 * when it goes away. The lifecycle (onResume and onPause) and setUserVisibleHint both drive these
 * calls. A fragment inside a ViewPager only enters on resume while its hint marks it visible, and
 * a fragment that hosts a ViewPager never enters or leaves on its own. The isEnter flag makes
 * repeated calls harmless, so each enter is matched by one leave.
 */
package com.dalvavex.video.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.Logger2;
import com.qihoo.quickvideo.report.QHStatAgent;

/**
 * fragmentPage 相关
 */

public abstract class BaseFragment extends Fragment {

    protected boolean isCreated = false;
    private static String TAG = "BaseFragment";
    /**
     * Set only from setUserVisibleHint, so it stays false for fragments that never get a hint.
     */
    protected boolean isVisible = false; // 当前 Fragment 是否处于active状态
    protected boolean isEnter = false; // 当前是否处于 enter(onShow) 状态

    protected boolean hasViewPagerChild() {
        return false; // 对于含有子viewpage的fragment，需要相应继承返回true
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Logger2.isDebugEnabled())
            Logger2.debug(TAG, "speedUp onCreate " + this);
        isCreated = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Logger2.isDebugEnabled())
            Logger2.debug(TAG, "speedUp onAttach " + this);
    }

    @Override
    public void onPause() {
        // Example: for a ViewPager child that is not the current page, isVisible is false, so
        // pausing does not call onLeave again.
        if (!hasViewPagerChild() /* 我没有子 fragment */ && (!isViewPagerChild() /* 我不是别人的孩子 */ || isVisible)) /* 或者我是别人的孩子但是我现在是 active state */
            onLeave();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasViewPagerChild() && (!isViewPagerChild() || isVisible))
            onEnter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * @param isVisibleToUser 父fragment主要传入这个参数，我们只需要做状态同步而且确保父fragment和子fragment 在 onShow, onLeave 中逻辑正确
     *                        父fragment在进行 显示或隐藏的逻辑的时候，亦会同步设置 子fragment的显示或隐藏.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger2.debug(TAG, "speedUp setUserVisibleHint " + this + " isVisibleToUser = " + isVisibleToUser);
        this.isVisible = isVisibleToUser; // 标记
        // A fragment hosting its own ViewPager leaves enter and leave to its code, so the hint
        // only updates the flag.
        if (!hasViewPagerChild()) { // 如果自己有子 fragment的话， 需要自己手动去管理
            if (isVisibleToUser) {
                onEnter();
            } else {
                onLeave();
            }
        }
    }

    protected abstract boolean isViewPagerChild();

    protected void onEnter() {
        // Skips repeated enters and pages with an empty id, so the stat calls below run once per
        // visible period.
        if (isEnter || TextUtils.isEmpty(getPageId())) return;
        isEnter = true;
        Logger2.debug(TAG, "onEnter getPageId " + getPageId());
        if (getContext() != null) QHStatAgent.d(getContext(), getPageId());
        StatHelper.setChannel(getPageId());
    }

    public void onLeave() {
        // The isEnter check ensures a leave is only reported after a matching enter.
        if (!isEnter || TextUtils.isEmpty(getPageId())) return;
        isEnter = false; // 结束
        Logger2.debug(TAG, "onLeave getPageId " + getPageId());
        if (getContext() != null) StatHelper.reportEventId(getContext(), getPageId());
        StatHelper.setUserIdentity(getPageId());
    }

    protected abstract String getPageId(); // 必须返回个唯一标示

    public boolean isCreated() {
        return isCreated;
    }
}
