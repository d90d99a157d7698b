/*
 * Hosts the screen inflated from activity_main and owns the player created for this activity.
 * onDestroy releases that player, and a back press goes to the player first so it can consume it
 * before the app exits. Exiting releases the local server and turns the global mute flag off
 * before the activity finishes.
 */
package com.dalvavex.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.video.base.BaseFragmentActivity;
import com.dalvavex.video.player.LocalServerManager;

import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.PlayerView;

public class MainActivity extends BaseFragmentActivity {
    private static final String TAG = "MainActivity";

    @Override
    protected boolean shouldSkipPageStat() {
        return true;
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setScrollbackEnabled(false);
        setContentView(R.layout.activity_main);
        reportPageEnter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void reportPageEnter(){
        reportPageExit();
    }

    private void reportPageExit(){
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the newest launch and its
        // extras rather than the intent that first created the activity.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases the player bound to this activity through the shared holder before the base
        // class tears the activity down.
        PlayerHolder.getInstance().destroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Records the back action before the press is handled, so it is logged even when the
        // player consumes it.
        StatHelper.reportAction(this, "scream_home_back", "click_home_back");
        PlayerView videoView = PlayerHolder.getInstance().getPlayerView(this);
        // When the activity has no player, or the player's onBackPressed returns false, the press
        // leaves the app; when it returns true, the activity stays open.
        if (videoView == null || !videoView.onBackPressed()) {
            exitApp();
        }
    }

    private void exitApp(){
        // Both calls act on shared static state, so a later screen finds the server released and
        // mute switched off.
        LocalServerManager.releaseLocalServer();
        PlayerView.setGlobalMute(false);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
