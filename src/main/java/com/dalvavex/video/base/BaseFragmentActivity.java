/*
 * Base activity that wraps content in a ScrollbackLayout, reports page statistics and runs common
 * teardown. Every setContentView variant ends by calling setScrollbackEnabled, which inflates the
 * layout once and attaches it to the activity after the subclass's content is set. onResume and
 * onPause send page entry and exit reports, gated by the subclass's shouldSkipPageStat and
 * getPageId. onDestroy cancels HTTP requests tagged with this activity, removes it from
 * ActivityStack and calls onTaskRootDestroyed if it is the task root.
 */
package com.dalvavex.video.base;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.ActivityStack;
import com.dalvavex.video.R;
import com.dalvavex.video.base.network.HttpClient;
import com.dalvavex.video.widget.ScrollbackLayout;
import com.qihoo.quickvideo.report.QHStatAgent;

public abstract class BaseFragmentActivity extends FragmentActivity {

    protected final String tag = "BaseFragmentActivity";
    protected ScrollbackLayout scrollbackLayout;
    /**
     * Defaults to true, so the first setContentView creates the layer unless a subclass disables
     * it beforehand.
     */
    private boolean scrollbackEnabled = true;

    public void setScrollbackEnabled(boolean enabled) {
        this.scrollbackEnabled = enabled;
        // The layer is inflated at most once, and only while enabled; later calls reuse the same
        // instance.
        if (scrollbackEnabled && scrollbackLayout == null) {
            scrollbackLayout = (ScrollbackLayout) LayoutInflater.from(this).inflate(R.layout.base, null);
            scrollbackLayout.attachToActivity(this);
        }
        // Runs on every call, so toggling after creation only flips the flag on the existing
        // layer.
        if (scrollbackLayout != null) {
            scrollbackLayout.setScrollbackEnable(scrollbackEnabled);
        }
    }

    protected abstract boolean shouldSkipPageStat();

    protected abstract String getPageId();

    @Override
    protected void onResume() {
        super.onResume();

        reportPageEnter();
    }

    @Override
    protected void onPause() {
        super.onPause();

        reportPageExit();
    }

    @Override
    protected void onDestroy() {
        // Tagged HTTP requests are cancelled first, before the framework teardown runs.
        HttpClient.cancelByTag(this);
        super.onDestroy();
        ActivityStack.remove(this);
        // isTaskRoot asks the system about the task, not about ActivityStack, so removing the
        // activity from that stack does not change the answer.
        if (isTaskRoot()) {
            onTaskRootDestroyed();
        }
    }

    protected void onTaskRootDestroyed() {
    }

    private void reportPageEnter() {
        // A skipped stat or an empty page id bypasses only the id-specific calls; the final agent
        // call runs on every resume regardless.
        if (!shouldSkipPageStat()) {
            if (!TextUtils.isEmpty(getPageId())) {
                QHStatAgent.d(this, getPageId());
                StatHelper.setChannel(getPageId());
            }
        }
        QHStatAgent.e(this);
    }

    private void reportPageExit() {
        if (!shouldSkipPageStat()) {
            if (!TextUtils.isEmpty(getPageId())) {
                StatHelper.reportEventId(this, getPageId());
                StatHelper.setUserIdentity(getPageId());
            }
        }
        QHStatAgent.d(this);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Re-applies the current flag after the content is set; on first use this is what creates
        // the layer.
        setScrollbackEnabled(scrollbackEnabled);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setScrollbackEnabled(scrollbackEnabled);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setScrollbackEnabled(scrollbackEnabled);
    }

    /**
     * Both exclude-view methods do nothing until the layer exists, so calling them before
     * setContentView has no effect.
     */
    public void addScrollBackExcludeView(View excludeView) {
        if (scrollbackLayout != null) {
            scrollbackLayout.addExcludeView(excludeView);
        }
    }

    public void removeScrollBackExcludeView(View excludeView) {
        if (scrollbackLayout != null) {
            scrollbackLayout.removeExcludeView(excludeView);
        }
    }
}
