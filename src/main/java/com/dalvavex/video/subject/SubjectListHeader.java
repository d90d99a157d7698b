/*
 * Header at the top of the subject list: it fills the title, update description, update time and
 * description from a subject info, gives the height of its top block for the title bar fade, and
 * finishes the host activity on back. Its child views are looked up in onFinishInflate, so it must
 * be inflated from a layout containing those ids before setData or getHeaderTopHeight is called.
 */
package com.dalvavex.video.subject;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.SubjectVideoResInfo;

public class SubjectListHeader extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout headerTop;
    private ImageView shareButton;
    private TextView titleView;
    private TextView updateDescView;
    private TextView updateAtView;
    private TextView descView;

    public SubjectListHeader(Context context) {
        this(context, null);
    }

    public SubjectListHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectListHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setData(SubjectVideoResInfo info) {
        // A null info leaves every text unchanged.
        if (info != null) {
            titleView.setText(info.title);
            updateDescView.setText(info.updateDesc);
            updateAtView.setText(info.updateTime);
            descView.setText(info.description);
        }
    }

    public int getHeaderTopHeight() {
        // Returns 0 before layout; SubjectFragment subtracts the title bar height from this and
        // divides by the result.
        return headerTop.getHeight();
    }

    private void initViews() {
        headerTop = (RelativeLayout) findViewById(R.id.subject_detail_header_top);
        shareButton = (ImageView) findViewById(R.id.subject_detail_share);

        titleView = (TextView) findViewById(R.id.subject_title);
        updateDescView = (TextView) findViewById(R.id.subject_update_desc);
        updateAtView = (TextView) findViewById(R.id.subject_update_at);
        descView = (TextView) findViewById(R.id.subject_desc);

        findViewById(R.id.subject_detail_back).setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.subject_detail_back) {
            // Casts the context to an Activity and skips finish if it is already finishing.
            Activity activity = (Activity) getContext();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        } else if (id == R.id.subject_detail_share) {

        }
    }
}
