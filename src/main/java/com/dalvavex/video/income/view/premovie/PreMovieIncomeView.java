/*
 * Runs a pre-roll ad overlay. Once inflated, it looks up its child views and routes their clicks
 * to itself. bind fills the overlay from an ad item and an AdStatus, then arms a timer that hides
 * the ad after the status's retry count in milliseconds. In the loading state that timer is a
 * CountDownTimer2 that also shows the remaining seconds; in any other state it is a delayed task
 * on ExecutorHolder. Every handled click cancels the pending timer, and listener callbacks run on
 * a BackgroundExecutor thread, so receivers must hop to the UI thread themselves.
 */
package com.dalvavex.video.income.view.premovie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.DensityUtil;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.thread.BackgroundExecutor;
import com.dalvavex.utils.thread.ExecutorHolder;
import com.dalvavex.video.R;
import com.dalvavex.video.income.CountDownTimer2;
import com.dalvavex.video.income.NativeAdItem;
import com.dalvavex.video.income.state.AdStatus;
import com.dalvavex.video.image.ImageLoader2;
import com.dalvavex.video.webview.WebViewActivity;

/**
 * Des: 视频播放广告前贴片广告
 */

public class PreMovieIncomeView extends FrameLayout implements View.OnClickListener {

    public static final String TAG = "PreMovieAdView";
    /**
     * Selects which of the two timers is running. cancelTimers reads it, so it must still hold the
     * previous status when bind cancels the old timer.
     */
    private AdStatus adStatus;
    private NativeAdItem adItem;
    private boolean detailPage;
    /**
     * Coordinates of the last ACTION_DOWN and ACTION_UP in this view's own pixels. Each Point is
     * allocated once and then overwritten.
     */
    private Point downPoint;
    private Point upPoint;
    /**
     * Wall-clock time of the last bind. getSpendTime measures seconds from here; it stays 0 until
     * the first bind.
     */
    private long startTime;
    /**
     * Delayed hide runnable, used when the status is not loading. It is kept so cancelTimers can
     * remove exactly this task from the executor.
     */
    private Runnable hideTask = null;

    private LinearLayout titleLayout;
    private TextView titleView;
    private TextView closeView;
    private TextView replayView;
    private TextView timerView;
    private LinearLayout skipLayout;
    private TextView detailView;
    private ImageView finishButton;
    private SimpleDraweeView adImageView;
    /**
     * Countdown used only while the status is loading. It is cleared to null when cancelled.
     */
    private CountDownTimer2 countDownTimer;

    private PreMovieAdListener adViewListener;

    public PreMovieIncomeView(@NonNull Context context) {
        this(context, null);
    }

    public PreMovieIncomeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreMovieIncomeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child views exist only after inflation, so lookups and listeners are set up here; calling
     * bind before this point would dereference null fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        bindListeners();
    }

    private void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.premovie_title_layout);
        titleView = (TextView) findViewById(R.id.premovie_title_view);
        replayView = (TextView) findViewById(R.id.premovie_ad_replay);
        detailView = (TextView) findViewById(R.id.premovie_ad_detail);
        timerView = (TextView) findViewById(R.id.premovie_ad_timer);
        closeView = (TextView) findViewById(R.id.premovie_ad_close);
        skipLayout = (LinearLayout) findViewById(R.id.premovie_ad_skip_layout);
        adImageView = (SimpleDraweeView) findViewById(R.id.premovie_adview);
        finishButton = (ImageView) findViewById(R.id.premovie_finish_btn);
    }

    private void bindListeners() {
        replayView.setOnClickListener(this);
        detailView.setOnClickListener(this);
        skipLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // Clicks on the overlay itself also reach onClick. There they count as a body click only
        // if this view's id is premovie_item.
        setOnClickListener(this);
    }

    /**
     * A null item or status returns before touching any state. Otherwise the old timer is
     * cancelled first, using the old status, so a rebind never leaves a stale hide pending.
     */
    public void bind(@Nullable NativeAdItem adItem, boolean detailPage, AdStatus adStatus) {
        if (adItem == null || adStatus == null) {
            return;
        }
        cancelTimers();
        this.adStatus = adStatus;
        this.detailPage = detailPage;
        this.adItem = adItem;
        this.startTime = System.currentTimeMillis();

        ImageLoader2.loadUrl(adImageView, adItem.image);
        updateFinishButton(detailPage);
        updateTitle(adItem);

        // Replay is offered only for a failed status, and close only for an expired one; every
        // other status hides both.
        replayView.setVisibility(adStatus.isFailed() ? VISIBLE : GONE);
        closeView.setVisibility(adStatus.isExpired() ? VISIBLE : GONE);
        setStatusView(adItem);
        setupTimer();

        // Goes through the overridden setVisibility, so an overlay that is already visible skips
        // the show hook. The exposure report follows either way.
        setVisibility(VISIBLE);
        reportExposure();
    }

    private void reportExposure() {
        // The exposed flag lives on the item, so the show event and onAdShown fire once per item
        // even if the same item is bound again.
        if (adItem != null && !adItem.exposed) {
            adItem.exposed = true;
            if (adItem != null) {
                adItem.onAdShown(this);
            }
            reportEvent("show", null);
        }
    }

    private void updateFinishButton(boolean detailPage) {
        // On the detail page the finish button takes the left edge, so the title is pushed in to
        // 30dp; elsewhere it sits at 13dp.
        if (detailPage) {
            finishButton.setVisibility(VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            lp.leftMargin = DensityUtil.dpToPx(30f);
            titleView.setLayoutParams(lp);
        } else {
            finishButton.setVisibility(GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            lp.leftMargin = DensityUtil.dpToPx(13f);
            titleView.setLayoutParams(lp);
        }
    }

    private void updateTitle(@NonNull NativeAdItem adItem) {
        // The title bar appears only when the status is ready and the title is non-empty.
        boolean visible = adItem != null && adStatus.isReady() && !TextUtils.isEmpty(adItem.title);
        titleLayout.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            titleView.setText(adItem.title);
        }
    }

    /**
     * Both branches use getRetryCount as a duration in milliseconds. For example, 5000 shows "5",
     * and the view is hidden after five seconds either way.
     */
    private void setupTimer() {

        timerView.setVisibility(adStatus.isLoading() ? VISIBLE : GONE);
        if (adStatus.isLoading()) {
            int time = adStatus.getRetryCount();
            // Integer division truncates, so 5500 ms displays as "5".
            timerView.setText(time / 1000 + "");
            countDownTimer = new CountDownTimer2(time, 1000L) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    Logger2.d("handleTimer", " " + millisUntilFinished);
                    // onTick's thread is not assumed; View.post runs the text update on the view's
                    // UI thread.
                    timerView.post(new Runnable() {
                        @Override
                        public void run() {
                            timerView.setText(millisUntilFinished / 1000 + "");
                        }
                    });
                }

                @Override
                public void onFinish() {
                    hideAd();
                }
            };
            countDownTimer.start();
        } else {
            hideTask = new Runnable() {
                @Override
                public void run() {
                    hideAd();
                }
            };
            // The runnable is stored in hideTask before it is posted, so cancelTimers can find and
            // remove it.
            ExecutorHolder.getInstance().postDelayed(hideTask, adStatus.getRetryCount());
        }
    }

    /**
     * Only the timer matching the current status is cancelled; a null status falls to the
     * delayed-task branch. The task is removed only if the executor still holds it.
     */
    private void cancelTimers() {
        if (adStatus != null && adStatus.isLoading()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } else {
            if (hideTask != null && ExecutorHolder.getInstance().contains(hideTask)) {
                ExecutorHolder.getInstance().remove(hideTask);
                hideTask = null;
            }
        }
    }

    private void setStatusView(@Nullable NativeAdItem adItem) {
        if (adItem != null) {
            detailView.setText(adItem.getActionText());
        }
    }

    /**
     * Acts only on a real change, so repeated calls do not re-run the hooks. The hook runs before
     * the visibility actually flips.
     */
    @Override
    public void setVisibility(int visible) {
        if (visible != getVisibility()) {
            if (visible == VISIBLE) {
                onShown();
            } else {
                onHidden();
            }
            super.setVisibility(visible);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the timers so the hide callback cannot fire after the view has left the window.
        onHidden();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void onShown() {

    }

    private void onHidden() {
        cancelTimers();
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
     * With no listener set, the hide request is silently dropped.
     */
    private void hideAd() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (PreMovieIncomeView.this.adViewListener != null) {
                    PreMovieIncomeView.this.adViewListener.hide();
                }
            }
        });
    }

    /**
     * Order is cancel, then close bookkeeping (onAdClosed plus a close_click event with seconds
     * watched), then the listener's show callback.
     */
    private void skipAd() {
        cancelTimers();
        onCloseClick();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (PreMovieIncomeView.this.adViewListener != null) {
                    PreMovieIncomeView.this.adViewListener.show();
                }
            }
        });
    }

    private void onCloseClick() {

        if (adItem != null) {
            if (adItem != null) {
                adItem.onAdClosed();
            }
            reportEvent("close_click", getSpendTime() + "");
        }
    }

    /**
     * The replay_click event carries the seconds since bind. The listener's onReplay runs on the
     * background executor.
     */
    private void onReplayClick() {
        cancelTimers();
        reportEvent("replay_click", getSpendTime() + "");
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (PreMovieIncomeView.this.adViewListener != null) {
                    PreMovieIncomeView.this.adViewListener.onReplay();
                }
            }
        });
    }

    /**
     * Every event goes under "ad_after_patch", labelled with the ad style and referred as "detail"
     * or "list" by page. Without a bound item nothing is sent.
     */
    private void reportEvent(String action, String postion) {
        if (adItem != null) {
            if (this.detailPage) {
                StatHelper.reportActionLabelReferExt(getContext(), "ad_after_patch", action
                        , adItem.getAdStyle() + "", "detail", postion);
            } else {
                StatHelper.reportActionLabelReferExt(getContext(), "ad_after_patch", action,
                        adItem.getAdStyle() + "", "list", postion);
            }
        }
    }

    /**
     * Reports the click with seconds watched before opening the ad. Both steps need a context and
     * a bound item.
     */
    private void handleAdBodyClick() {
        Context context = getContext();
        if (context != null && adItem != null) {
            reportEvent("click", getSpendTime() + "");
            openAd();
        }
    }

    /**
     * Casts the context to Activity, so this view must be created with an Activity context.
     */
    private void openAd() {
        if (this.adItem != null) {
            this.adItem.onAdClick((Activity) getContext(), this);
        }
    }

    /**
     * Opens WebViewActivity with the URL and the ad title. An empty URL or a missing item does
     * nothing.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url) && adItem != null) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", adItem.title);
            getContext().startActivity(intent);
        }
    }

    /**
     * Unlike skip and replay, finishing sends no stat event; it only cancels the timer and
     * notifies the listener.
     */
    private void onFinishClick() {
        cancelTimers();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (PreMovieIncomeView.this.adViewListener != null) {
                    PreMovieIncomeView.this.adViewListener.onFinish();
                }
            }
        });
    }

    public void setAdViewListener(@Nullable PreMovieAdListener adViewListener) {
        this.adViewListener = adViewListener;
    }

    /**
     * For a body or detail click, the timer is cancelled and the overlay hidden before the click
     * is reported and the ad opened.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.premovie_ad_replay) {
            onReplayClick();
        } else if (id == R.id.premovie_ad_skip_layout) {
            skipAd();
        } else if (id == R.id.premovie_finish_btn) {
            onFinishClick();
        } else if (id == R.id.premovie_item || R.id.premovie_ad_detail == id) {
            cancelTimers();
            hideAd();
            handleAdBodyClick();
        }
    }

    /**
     * Whole seconds since bind, truncated: 2.9 s gives 2. Before any bind it returns 0.
     */
    private long getSpendTime() {
        if (startTime > 0) {
            return (System.currentTimeMillis() - startTime) / 1000;
        }
        return 0;
    }
}
