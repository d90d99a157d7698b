/*
 * Header view for a topic page. After inflation from XML, onFinishInflate binds its child views,
 * setData fills in the title, subtitle, avatar and a dimmed background, and clicks either close
 * the hosting activity or pass the stored topic to an OnHeaderActionListener. The share button is
 * hidden when the views are bound, so by default only the back button acts.
 */
package com.dalvavex.video.topic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvavex.utils.ActivityUtils;
import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.category.CategoryInfo;
import com.dalvavex.video.image.ImageLoader2;

public class TopicHeader extends RelativeLayout implements View.OnClickListener {

    private SimpleDraweeView backgroundView;
    private SimpleDraweeView avatarView;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * Set by the fragment to receive share requests carrying the header's topic.
     */
    private OnHeaderActionListener clickListener;

    public interface OnHeaderActionListener {
        void onShare(CategoryInfo.Topic topic);
    }

    /**
     * Last non-null topic passed to setData; a later null hides the header but keeps this value.
     */
    private CategoryInfo.Topic topic;

    public void setTopicHeaderClickListener(OnHeaderActionListener l) {
        clickListener = l;
    }

    public TopicHeader(Context context) {
        this(context, null);
    }

    public TopicHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(CategoryInfo.Topic topic) {
        // A null topic hides the header entirely and leaves the earlier text and images in place.
        if (topic == null) {
            setVisibility(View.GONE);
        } else {
            this.topic = topic;
            setVisibility(View.VISIBLE);
            titleView.setText(topic.title);

            //简介显示：直接显示简介，如果没有就显示默认简介
            String desc = topic.subtitle;
            subtitleView.setText(TextUtils.isEmpty(desc) ? getContext().getString(R.string.topic_subtitle_default) : desc);

            //背景显示：直接显示背景 -> 显示头像
            ImageLoader2.loadUrl(avatarView, topic.avatar);
            String cover = topic.cover;
            // The background uses cover, or the avatar when cover is empty.
            String bg = TextUtils.isEmpty(cover) ? topic.avatar : cover;
            ImageLoader2.loadUrl(backgroundView, bg);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookups happen only here, so the header must be inflated from a layout; built with
        // a constructor alone, its views stay null and setData with a topic would fail.
        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.topic_header_name);
        subtitleView = (TextView) findViewById(R.id.topic_header_desc);
        avatarView = (SimpleDraweeView) findViewById(R.id.topic_header_avatar);
        backgroundView = (SimpleDraweeView) findViewById(R.id.topic_header_bg);
        ActivityUtils.setDimAlpha(backgroundView, 0.4f);
        findViewById(R.id.topic_header_back).setOnClickListener(this);
        findViewById(R.id.topic_header_share).setOnClickListener(this);
        //隐藏分享按钮
        findViewById(R.id.topic_header_share).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.topic_header_back) {
            closeActivity(getContext());
        } else if (id == R.id.topic_header_share) {
            if (clickListener != null) {
                // topic is null if setData never received one; TopicFragment.onShare returns early
                // in that case.
                clickListener.onShare(topic);
            }
        }
    }

    private void closeActivity(Context context) {
        if (context instanceof Activity) {
            if (!((Activity)context).isFinishing()) {
                ((Activity)context).finish();
            }
        }
    }
}
