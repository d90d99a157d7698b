/*
 * Shows a row of share buttons whose visibility follows the UseShareLayout setting, read once when
 * inflation finishes. Callers supply the video and share type through setShareInfo, and tag
 * strings through setWhere, setLabel and setRefer. Clicks on the five buttons all come to onClick,
 * which ignores them until a video has been set.
 */
package com.dalvavex.video.videodetails.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvavex.video.R;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.sdk.ShareHelper;

public class ShareLayout extends LinearLayout implements View.OnClickListener {
    private VideoResInfo videoInfo;
    private ShareHelper.ShareType shareType;
    /**
     * Unless a setter runs, label is "detail", refer is "layout" and where is null.
     */
    private String where, label = "detail", refer = "layout";

    public ShareLayout(Context context) {
        this(context, null);
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupShareButtons();
    }

    public void setShareInfo(ShareHelper.ShareType shareType, VideoResInfo videoInfo) {
        this.videoInfo = videoInfo;
        this.shareType = shareType;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    private void setupShareButtons() {
        setVisibility(VideoHelper.get().getSetting().UseShareLayout ? View.VISIBLE : View.GONE);

        findViewById(R.id.detail_share_wx).setOnClickListener(this);
        findViewById(R.id.detail_share_wxpyq).setOnClickListener(this);
        findViewById(R.id.detail_share_sina).setOnClickListener(this);
        findViewById(R.id.detail_share_qq).setOnClickListener(this);
        findViewById(R.id.detail_share_zone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click before setShareInfo, or after it is given a null video, returns here.
        if (videoInfo == null) {
            return;
        }

        int id = v.getId();
        if (id != R.id.detail_share_wx && id != R.id.detail_share_wxpyq && id != R.id.detail_share_qq
                && id != R.id.detail_share_zone && id == R.id.detail_share_sina) {
            // no share action is performed for any channel
        }
    }
}
