/*
 * Base activity that hosts one content fragment, supplied by createContentFragment, inside the
 * container of a fixed wrapper layout. onCreate sets that layout and adds the fragment only on a
 * fresh start; if useSingleTabLayout returns false, the activity finishes at once. Page statistics
 * are skipped by default.
 */
package com.dalvavex.video.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dalvavex.video.R;

/**
 * 承载单个内容Fragment的页面
 */
public abstract class BaseSingleTabActivity extends BaseFragmentActivity {

    protected abstract Fragment createContentFragment();

    protected boolean useSingleTabLayout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useSingleTabLayout()) {
            initContentView();
            // A non-null bundle means the fragment manager restores the earlier fragment, so
            // adding here too would create a second copy.
            if (savedInstanceState == null) {
                addContentFragment();
            }
        } else {
            finish();
        }
    }

    protected void addContentFragment() {
        Fragment fragment = createContentFragment();
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.common_content_layout, fragment);
            ft.commit();
        }
    }

    protected void initContentView() {
        setContentView(R.layout.common_single_tab_wrapper);
    }

    @Override
    protected boolean shouldSkipPageStat() {
        return true;
    }

    @Override
    protected String getPageId() {
        return null;
    }
}
