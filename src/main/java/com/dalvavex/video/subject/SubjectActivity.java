package com.dalvavex.video.subject;

import android.support.v4.app.Fragment;

import com.dalvavex.video.base.BaseSingleTabActivity;

/**
 * A subject page; the intent carries the subject id as "qid".
 */
public class SubjectActivity extends BaseSingleTabActivity {

    @Override
    protected Fragment createContentFragment() {
        // A missing "qid" extra reaches SubjectFragment.newInstance as null.
        return SubjectFragment.newInstance(getIntent().getStringExtra("qid"));
    }
}
