package com.dalvavex.video.topic;

import android.support.v4.app.Fragment;

import com.dalvavex.video.base.BaseSingleTabActivity;

/**
 * A topic page; the intent's extras ("topic_id") become the fragment's arguments.
 */
public class TopicActivity extends BaseSingleTabActivity {

    @Override
    protected Fragment createContentFragment() {
        // All extras are passed on, so "topic_id" and any other key reach the fragment.
        return TopicFragment.newInstance(getIntent().getExtras());
    }
}
