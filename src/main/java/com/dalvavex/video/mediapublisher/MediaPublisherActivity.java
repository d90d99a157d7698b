package com.dalvavex.video.mediapublisher;

import android.support.v4.app.Fragment;

import com.dalvavex.video.base.BaseSingleTabActivity;

/**
 * An author's page; the intent carries the author id as "qid".
 */
public class MediaPublisherActivity extends BaseSingleTabActivity {

    @Override
    protected Fragment createContentFragment() {
        // A missing "qid" extra passes null to the fragment.
        return MediaPublisherFragment.newInstance(getIntent().getStringExtra("qid"));
    }
}
