/*
 * Header view for an author profile. It inflates its own layout into itself on construction, and
 * bind fills the avatar, name, description, video count, fan count and verified badge from a
 * MediaResInfo. Both constructors call initViews, so the child references exist before bind is
 * called. Optional parts are shown or hidden on each bind according to the data.
 */
package com.dalvavex.video.mediapublisher;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.MediaResInfo;
import com.dalvavex.video.image.ImageLoader2;

public class MediaPublisherInfoView extends RelativeLayout {

    private TextView nameView;
    private TextView descView;
    private TextView fansView;
    private TextView videoCountView;
    private SimpleDraweeView avatarView;
    private ImageView verifiedIcon;

    public MediaPublisherInfoView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The XML constructor; the fragment inflates its header layout and casts the root to this
     * type, so that root must be this view.
     */
    public MediaPublisherInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Every field is set on both branches, so the view can be rebound with another author.
     */
    public void bind(MediaResInfo info) {
        ImageLoader2.loadUrl(avatarView, info.avatar);
        nameView.setText(info.name);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the description.
        if (TextUtils.isEmpty(info.description)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(info.description);
        }
        // The count passes through FormatUtils with two unit patterns supplied here; the string
        // resource wraps the result.
        videoCountView.setText(getContext().getString(R.string.media_publisher_video_count, FormatUtils.formatCountWithUnits(info.videoTotal, "%1$d万", "%1$s亿")));
        // Zero or a negative count hides both the count and its divider. The divider is looked up
        // on each bind and may be absent from the layout.
        if(info.fansCount <= 0) {
            fansView.setVisibility(View.GONE);
            View divider = findViewById(R.id.divider);
            if(divider != null){
                divider.setVisibility(View.GONE);
            }
        } else {
            fansView.setVisibility(View.VISIBLE);
            View divider = findViewById(R.id.divider);
            if(divider != null){
                divider.setVisibility(View.VISIBLE);
            }
            fansView.setText(getContext().getString(R.string.media_publisher_fans_count, FormatUtils.formatCountWithUnits(info.fansCount, "%1$d万", "%1$s亿")));
        }
        // Only the value 1 shows the badge; any other value hides it.
        if (info.isVerify==1){
            verifiedIcon.setVisibility(VISIBLE);
        }else {
            verifiedIcon.setVisibility(GONE);
        }
    }

    protected void initViews(Context context) {
        // Passing this as the parent attaches the inflated children under this RelativeLayout, so
        // the lookups below search those children.
        LayoutInflater.from(context).inflate(R.layout.view_media_publisher_info, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.avater_view);
        nameView = (TextView) findViewById(R.id.personal_info_name);
        descView = (TextView)findViewById(R.id.personal_info_desc);
        fansView = (TextView) findViewById(R.id.personal_info_fans_num);
        videoCountView = (TextView) findViewById(R.id.personal_info_video_num);
        verifiedIcon = (ImageView)findViewById(R.id.imageV);
    }

    /**
     * Implemented by MediaPublisherFragment, whose onFocusClick is also reached from the title
     * bar's right text.
     */
    public interface InfoViewListener{
        void onFocusClick();
        void onMoreClick();
    }

}
