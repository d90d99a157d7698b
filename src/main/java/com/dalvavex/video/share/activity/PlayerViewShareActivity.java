/*
 * Shows a full-screen, untitled screen that holds a PlayerViewShareFragment for a captured clip or
 * image. onCreate sets the window flags and the layout, then reportPageEnter reads the launch
 * extras and locks the orientation from them. It then either finishes at once or forwards every
 * extra to the fragment's arguments Bundle under the same keys. The fragment reads those keys back
 * through these EXTRA_ constants, so they tie together the caller, this activity and the fragment.
 */
package com.dalvavex.video.share.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.dalvavex.video.R;
import com.dalvavex.video.base.BaseFragmentActivity;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.share.fragment.PlayerViewShareFragment;

public class PlayerViewShareActivity extends BaseFragmentActivity {

    /**
     * These key strings are used both on the launch Intent and in the fragment arguments. Changing
     * a value changes the key that callers must put on the Intent.
     */
    public static final String EXTRA_VIDEO_RES_INFO = "videoResInfo";
    public static final String EXTRA_REFER = "refer";
    public static final String EXTRA_EXT = "ext";
    public static final String EXTRA_FILEPATH = "filepath";
    public static final String EXTRA_IS_VIDEO = "isVideo";
    public static final String EXTRA_IS_SHARE_FILE_LANDSCAPE = "isShareFileLandscape";

    private VideoResInfo videoResInfo;
    private String refer;
    private String ext;
    private String filePath;
    private boolean isVideo;
    private boolean isShareFileLandscape;
    private PlayerViewShareFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the platform rejects it
        // once content has been added. Keep this order when editing onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_playerview_share_layout);
        reportPageEnter();
    }

    private void reportPageEnter() {
        videoResInfo = getIntent().getParcelableExtra(EXTRA_VIDEO_RES_INFO);
        refer = getIntent().getStringExtra(EXTRA_REFER);
        ext = getIntent().getStringExtra(EXTRA_EXT);
        filePath = getIntent().getStringExtra(EXTRA_FILEPATH);
        isVideo = getIntent().getBooleanExtra(EXTRA_IS_VIDEO, false);
        // When the extra is absent, the orientation defaults to landscape. The fragment derives
        // isPortrait from the same flag with the same default, so the two stay consistent.
        isShareFileLandscape = getIntent().getBooleanExtra(EXTRA_IS_SHARE_FILE_LANDSCAPE, true);
        if (isShareFileLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // With nothing to show, no fragment is created. A null VideoResInfo together with a null
        // or empty path finishes the activity right away.
        if (videoResInfo == null && TextUtils.isEmpty(filePath)) {
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_VIDEO_RES_INFO, videoResInfo);
            bundle.putString(EXTRA_REFER, refer);
            bundle.putString(EXTRA_EXT, ext);
            bundle.putString(EXTRA_FILEPATH, filePath);
            bundle.putBoolean(EXTRA_IS_VIDEO, isVideo);
            bundle.putBoolean(EXTRA_IS_SHARE_FILE_LANDSCAPE, isShareFileLandscape);
            fragment = PlayerViewShareFragment.newInstance(bundle);

            // The fragment is added only when none is present, so a recreated activity keeps the
            // restored one.
            if (getSupportFragmentManager().findFragmentById(R.id.container)
                    instanceof PlayerViewShareFragment) {
                fragment = (PlayerViewShareFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.container);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen with no transition. This applies to
        // every finish, including the early one in reportPageEnter and those called from the
        // fragment.
        overridePendingTransition(0, 0);
    }
}
