/*
 * Shows PosterShareFragment, which builds a poster for a single video and offers share and save
 * actions. onCreate inflates the layout and reads the VideoResInfo, refer and label extras. It
 * hands them to the fragment under the same keys, and a missing VideoResInfo finishes the activity
 * before any fragment is added. finish suppresses the exit animation.
 */
package com.dalvavex.video.share.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalvavex.video.R;
import com.dalvavex.video.base.BaseFragmentActivity;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.share.fragment.PosterShareFragment;

public class PosterShareActivity extends BaseFragmentActivity {

    public static final String EXTRA_VIDEO_RES_INFO = "videoResInfo";
    public static final String EXTRA_REFER = "refer";
    public static final String EXTRA_LABEL = "label";

    private VideoResInfo videoResInfo;
    private String refer;
    private String label;
    private PosterShareFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_share_layout);
        reportPageEnter();
    }

    private void reportPageEnter() {
        videoResInfo = getIntent().getParcelableExtra(EXTRA_VIDEO_RES_INFO);
        refer = getIntent().getStringExtra(EXTRA_REFER);
        label = getIntent().getStringExtra(EXTRA_LABEL);

        // Only the video info is required, because the fragment reads its cover, title, play count
        // and duration. refer and label may be null and are still forwarded.
        if (videoResInfo == null) {
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_VIDEO_RES_INFO, videoResInfo);
            bundle.putString(EXTRA_REFER, refer);
            bundle.putString(EXTRA_LABEL, label);
            fragment = PosterShareFragment.newInstance(bundle);

            // Added only when the fragment manager has not already restored one.
            if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof PosterShareFragment) {
                fragment = (PosterShareFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            } else {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, fragment)
                        .commit();
            }
        }
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    protected boolean shouldSkipPageStat() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations close the screen with no transition, including when the fragment
        // finishes it after share, save or close.
        overridePendingTransition(0, 0);
    }
}
