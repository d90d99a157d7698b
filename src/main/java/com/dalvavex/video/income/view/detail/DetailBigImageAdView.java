/*
 * Shows one big-image detail-page ad at a time from ads taken out of the detail loader's cache.
 * GetView builds or reuses the layout, drains the cache into a local list and reports the count to
 * the load listener, polling on a background thread when nothing is cached yet. playNextAd then
 * cycles through that list, binding each ad's image and title and reporting it as shown; clicks on
 * the image, title or root are forwarded to the bound ad.
 */
package com.dalvavex.video.income.view.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvavex.video.R;
import com.dalvavex.video.image.ImageLoader2;
import com.dalvavex.video.income.AdManager;
import com.dalvavex.video.income.NativeAdItem;
import com.dalvavex.video.income.loader.NativeIncomeLoader;
import com.dalvavex.video.sdk.listener.AdViewListener;
import com.dalvavex.video.sdk.listener.IncomeAdLoadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetailBigImageAdView implements View.OnClickListener, AdViewListener {

    // constants options
    private static final int MAX_TRY_TIME = 50;

    private NativeAdItem currentAd;
    /**
     * Synchronized because the polling thread in GetView appends while the UI thread reads.
     */
    private List<NativeAdItem> ads = Collections.synchronizedList(new ArrayList<NativeAdItem>());

    private TextView titleView;
    private TextView tipView;
    private SimpleDraweeView imageView;
    private RelativeLayout rootView;
    private IncomeAdLoadListener loadListener;

    // the data record
    private int currentIndex;
    /**
     * The context of the last GetView call; createView compares against it to decide whether to
     * inflate again.
     */
    private Context context;

    public DetailBigImageAdView() {
    }

    @Override
    public View GetView(Context context, final String appId, final String[] adids, final IncomeAdLoadListener loadLis) {
        loadListener = loadLis;

        // createView runs before this.context is updated, so it compares the new context with the
        // previous one.
        View rootView = createView(context);
        this.context = context;
        ads.clear();
        // -1 makes the first playNextAd land on index 0.
        currentIndex = -1;
        fillAds();
        int size = ads.size();
        if (size == 0) {
            // Nothing is cached yet: poll every 100 ms, up to 52 attempts (about 5.2 s), since the
            // check i++ > 50 first passes when i is 51; an interrupt during the sleep ends polling
            // early.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int i = 0;
                    while (true) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }

                        // The ads list is filled here while the UI thread may read it; the list
                        // is synchronized.
                        fillAds();
                        final int sz = ads.size();
                        if (sz > 0) {
                            // Reported on the main thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadListener != null) {
                                        loadListener.OnAdLoadSucess(sz, 0);
                                    }
                                }
                            });
                            return;
                        }

                        if (i++ > MAX_TRY_TIME) {
                            return;
                        }
                    }
                }
            }).start();
        } else {
            if (loadListener != null) {
                loadListener.OnAdLoadSucess(size, 0);
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (currentAd != null) {
            // Requires the context given to GetView to be an Activity.
            currentAd.onAdClick((Activity) context, rootView);
        }
    }

    @Override
    public boolean playNextAd() {
        // Ad views are made visible even when no ad ends up bound.
        setAdVisible(true);
        int size = ads.size();
        if (size <= 0) {
            return false;
        }

        // Wraps around the list: with 3 ads the indices go 0, 1, 2, 0. With a single ad the second
        // call gives index 0 again, equal to currentIndex, so it returns false and that ad is not
        // bound again.
        int tempIndex = (currentIndex + 1) % size;
        if (tempIndex == currentIndex) {
            return false;
        }

        currentIndex = tempIndex;
        boolean bindAd = bindAd(ads.get(currentIndex));
        if (bindAd && rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        return bindAd;
    }

    /**
     * Loads the image, sets the title, reports the impression through onAdShown and routes clicks
     * on the image, title and root to onClick, which forwards them to this ad. createView must
     * have run first, because rootView is used without a check.
     */
    public boolean bindAd(NativeAdItem ad) {
        if (ad == null) {
            return false;
        }

        if (imageView != null) {
            imageView.setOnClickListener(this);
            ImageLoader2.loadUrl(imageView, ad.image);
        }

        if (titleView != null) {
            titleView.setOnClickListener(this);
            titleView.setText(ad.title);
        }

        if (ad != null) {
            ad.onAdShown(rootView);
        }
        rootView.setOnClickListener(this);
        this.currentAd = ad;
        return true;
    }

    private void fillAds() {
        // Drains the loader's cache completely; takeAd(false) keeps each take from triggering a
        // new request.
        NativeIncomeLoader adLoader = AdManager.getDetailBigImageAd();
        if (adLoader != null) {
            while (true) {
                NativeAdItem incomeAd = adLoader.takeAd(false);
                if (incomeAd == null) {
                    break;
                } else {
                    ads.add(incomeAd);
                }
            }
        }
    }

    public View createView(Context context) {
        // Inflates again only on the first call or for a different context; the views start hidden
        // until playNextAd shows them.
        if (rootView == null || this.context != context) {
            rootView = (RelativeLayout) View.inflate(context, R.layout.detail_ad_bigimg, null);
            imageView = (SimpleDraweeView) rootView.findViewById(R.id.bigimage);
            titleView = (TextView) rootView.findViewById(R.id.adtitle);
            tipView = (TextView) rootView.findViewById(R.id.staticadtip);

            setAdVisible(false);
        }

        return rootView;
    }

    public void setAdVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (imageView != null) {
            imageView.setVisibility(visibility);
        }

        if (titleView != null) {
            titleView.setVisibility(visibility);
        }

        if (tipView != null) {
            tipView.setVisibility(visibility);
        }

        if (rootView != null) {
            // Padding is in pixels: 13 on every side while visible, none when hidden.
            int padding = visible ? 13 : 0;
            rootView.setPadding(padding, padding, padding, padding);
        }
    }
}
