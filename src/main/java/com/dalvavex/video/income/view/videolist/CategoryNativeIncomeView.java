/*
 * Shows a native ad as a video-list item. After inflation it finds its children and handles their
 * clicks. bind fills the cover, avatar, title and description from a NativeAdItem and reports
 * exposure. An item click sends an "ad_list" stat and hands the click to the ad. The more button,
 * hidden by initViews, opens a dislike dialog whose submit closes the ad and tells the
 * CategoryAdListener.
 */
package com.dalvavex.video.income.view.videolist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.Logger2;
import com.dalvavex.video.R;
import com.dalvavex.video.covercycle.CoverCycler;
import com.dalvavex.video.datamanager.DislikeReasonArray;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.image.ImageLoader2;
import com.dalvavex.video.income.NativeAdItem;
import com.dalvavex.video.thirdpart.widget.DislikeDialog;
import com.dalvavex.video.thirdpart.widget.DislikeDialog.DislikeListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryNativeIncomeView extends FrameLayout implements View.OnClickListener {

    private CategoryAdListener adViewListener;
    private SimpleDraweeView coverView;
    private SimpleDraweeView avatarView;
    private TextView descView;
    private TextView titleView;
    private ImageView moreButton;
    /**
     * List position, reported as "timeline_" plus this value.
     */
    private int position;
    private Point downPoint;
    private Point upPoint;
    private NativeAdItem adItem;
    /**
     * Field initializers run after the super constructor, so getContext is available here. The
     * cast requires an Activity context or construction throws ClassCastException.
     */
    private Activity activity = ((Activity)getContext());
    /**
     * Built lazily on first use and then reused by every dialog.
     */
    private DislikeReasonArray dislikeReasons;

    public CategoryNativeIncomeView(Context context) {
        this(context, null);
    }

    public CategoryNativeIncomeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryNativeIncomeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        bindListeners();
    }

    private void initViews() {
        coverView = (SimpleDraweeView) findViewById(R.id.advertiser_content_cover);
        avatarView = (SimpleDraweeView) findViewById(R.id.advertiser_avatar);
        descView = (TextView) findViewById(R.id.advertiser_content_des);
        titleView = (TextView) findViewById(R.id.advertiser_title);
        moreButton = (ImageView) findViewById(R.id.more_img);
        moreButton.setVisibility(GONE);
    }

    private void bindListeners() {
        setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.downPoint == null) {
                downPoint = new Point((int) ev.getX(), (int) ev.getY());
            } else {
                downPoint.set((int) ev.getX(), (int) ev.getY());
            }

        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (this.upPoint == null) {
                upPoint = new Point((int) ev.getX(), (int) ev.getY());
            } else {
                upPoint.set((int) ev.getX(), (int) ev.getY());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A null item returns at once, leaving the previously bound content on screen.
     */
    public void bind(@Nullable NativeAdItem adItem, int position) {
        if (adItem == null) {
            return;
        }
        this.position = position;
        this.adItem = adItem;
        loadCover();
        validateAdItem();
        ImageLoader2.loadUrl(avatarView, adItem.logo);
        titleView.setText(adItem.title);
        descView.setText(adItem.description);
        reportExposure();
    }

    /**
     * onAdShown runs on every bind. The stat event is sent only the first time an item is seen,
     * guarded by its exposed flag.
     */
    private void reportExposure() {
        if (adItem != null) {
            if (adItem != null) {
                adItem.onAdShown(this);
            }
            if (!adItem.exposed) {
                adItem.exposed = true;
                // 列表页广告曝光
                StatHelper.reportActionLabelReferExt(activity, "ad_list",
                        "show", adItem.getAdStyle() + "", "timeline_" + position, null);
                Logger2.d("IncomePlayerStatHelper", "nativead " + adItem.title + "打点了 ");
            }
        }
    }


    /**
     * The ad image serves as both the cover and its fallback when handed to CoverCycler.
     */
    private void loadCover() {
        VideoResInfo videoResInfo = new VideoResInfo();
        videoResInfo.cover = adItem.image;
        videoResInfo.coverBak = adItem.image;
        CoverCycler.getInstance().startCycle(coverView, videoResInfo);
    }

    private void validateAdItem() {
        if (adItem == null) {
            return;
        }

    }


    /**
     * The state is copied only when the package name is non-empty, an item is bound, and the item
     * reports the same app.
     */
    public void updateDownloadStatus(String packageName, int status, int progress) {
        if (!TextUtils.isEmpty(packageName) && adItem != null && adItem.isSameApp(packageName)) {
            adItem.appStatus = status;
            adItem.downloadProgress = progress;
        }
    }

    /**
     * A null view is ignored. Root clicks count as item clicks only if this view's id is
     * advertiser_list_item.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.more_img) {
            showDislikeDialog();
        } else if (id == R.id.advertiser_list_item) {
            handleItemClick(false);
        }
    }


    /**
     * Only submit has an effect; going back or touching outside leaves the ad in place. The chosen
     * reasons are not read.
     */
    private void showDislikeDialog() {
        DislikeDialog.Builder builder =  new DislikeDialog.Builder(((Activity) getContext()));
        builder.setReasons(getDislikeReasons()).setListener(new DislikeListener() {
            @Override
            public void onBack() {

            }

            @Override
            public void onSubmit(List<DislikeReasonArray.DislikeReason> reasons) {
                if (CategoryNativeIncomeView.this.adItem != null) {
                    CategoryNativeIncomeView.this.adItem.onAdClosed();
                }
                if (CategoryNativeIncomeView.this.adViewListener != null) {
                    CategoryNativeIncomeView.this.adViewListener.onDislike();
                }
            }

            @Override
            public void onOutsideTouch() {

            }
        }).build().show();

    }

    /**
     * Three reasons in fixed order: duplicate, low content, dislike. Captions are read from app
     * resources once, when the list is first built.
     */
    private DislikeReasonArray getDislikeReasons() {
        if (dislikeReasons != null) {
            return dislikeReasons;
        }
        dislikeReasons = new DislikeReasonArray();
        dislikeReasons.reasons = new ArrayList<>();
        DislikeReasonArray.DislikeReason reason1 = new DislikeReasonArray.DislikeReason();
        reason1.caption = AppContext.get().getString(R.string.recommend_duplicate);
        dislikeReasons.reasons.add(reason1);

        DislikeReasonArray.DislikeReason reason2 = new DislikeReasonArray.DislikeReason();
        reason2.caption = AppContext.get().getString(R.string.recommend_low_content);
        dislikeReasons.reasons.add(reason2);

        DislikeReasonArray.DislikeReason reason3 = new DislikeReasonArray.DislikeReason();
        reason3.caption = AppContext.get().getString(R.string.recommend_dislike);
        dislikeReasons.reasons.add(reason3);
        return dislikeReasons;
    }

    /**
     * Each non-null reason adds "," plus its caption, then the leading comma is removed. For
     * example, [A, null, B] gives ",A,B" and then "A,B". A null or empty list returns null; a list
     * of only nulls returns "".
     */
    private String buildReasonText(List<DislikeReasonArray.DislikeReason> reasons) {
        if (reasons != null && reasons.size() > 0) {
            StringBuilder textBuilder = new StringBuilder();
            int size = reasons.size();

            for (int i = 0; i < size; i++) {
                DislikeReasonArray.DislikeReason r = reasons.get(i);
                if (r != null) {
                    textBuilder.append("," + r.caption);
                }
            }
            // drop the leading separator
            if (textBuilder.length() > 0) {
                textBuilder.deleteCharAt(0);
            }
            return textBuilder.toString();
        }
        return null;
    }

    /**
     * Both branches send the same click event. The ad's click handler runs only when the context
     * is an Activity.
     */
    private void handleItemClick(boolean buttonClick) {
        Context context = getContext();
        if (context != null && adItem != null) {
            if (buttonClick) {
                StatHelper.reportActionLabelReferExt(activity,
                        "ad_list", "click",
                        adItem.getAdStyle() + "", "timeline_" + position, null);
            } else {
                StatHelper.reportActionLabelReferExt(activity,
                        "ad_list", "click",
                        adItem.getAdStyle() + "", "timeline_" + position, null);
            }
            if (context instanceof Activity && adItem != null) {
                adItem.onAdClick((Activity) context, this);
            }
        }
    }


    public void setAdViewListener(@Nullable CategoryAdListener adViewListener) {
        this.adViewListener = adViewListener;
    }
}
