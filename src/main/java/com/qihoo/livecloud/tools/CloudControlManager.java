/*
 * Fetches an encrypted remote config file, keeps its raw body in shared preferences and its
 * decrypted JSON in memory, and fetches it again on a timer. loadConfig stores the context, bid,
 * version and callback, creates the preferences wrapper and a main-looper handler, then calls
 * updateConfig. Each fetch, whether it succeeds or fails, posts a timer reset to the main thread
 * and then notifies the callback. Readers get the JSON through getConfigJson, and mLockObject
 * guards it against the network callback. loadConfig must run first: without it the URL is built
 * from null bid and version, and the timer is never set up because the handler is null.
 */
package com.qihoo.livecloud.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.livecloud.network.HttpCallBack;
import com.qihoo.livecloud.network.LCHttpGet;
import com.qihoo.livecloud.network.LiveCloudHttpParam;
import com.qihoo.livecloud.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CloudControlManager {
    final static String TAG = "NewCloudControl";
    private static CloudControlManager instance = null;

    private static final String SP_NAME = "sp.livecloud.database";
    private static final int SP_MODE = Context.MODE_PRIVATE;

    private Handler mHandler;
    private Context mContext;
    private volatile SharedPreferences sDatabase;
    private static final String KEY_CONFIG = "key.config";

    private String mUrl = "http://config.livecloud.example";
    private String mBid;
    private String mVersion;

    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private Object mLockObject = new Object();

    private String mConfigJson;

    /**
     * Default polling period in milliseconds (300,000 ms, five minutes), used when the config
     * gives no update_interval or gives zero.
     */
    private static final int CONFIG_UPATE_INTERVAL_TIME = 300_000;

    private updateConfigCallback mCallback;
    private PreferencesUtils preferencesUtils;

    public interface updateConfigCallback{
        void updateConfigFinish();
    }

    public synchronized static CloudControlManager getInstance(){
        if (instance == null) {
            instance = new CloudControlManager();
        }
        return instance;
    }

    /**
     * A URL that is null or does not start with "http" is ignored, so the previous mUrl stays in
     * use. The handler is created only once and is bound to the main looper, so later timer resets
     * run on the main thread.
     */
    public void loadConfig(Context context, String sUrl, String bid, String version, updateConfigCallback callback) {
        mContext = context;
        mBid = bid;
        mVersion = version;
        mCallback = callback;
        preferencesUtils = new PreferencesUtils(mContext, SP_NAME);

        if(sUrl != null && sUrl.startsWith("http")){
            mUrl = sUrl;
        }

        if(mHandler == null){
            mHandler = new Handler(Looper.getMainLooper());
        }

        updateConfig();
    }

    public void updateConfig() {
        String finalUrl = mUrl;
        if (!finalUrl.endsWith("/")) {
            finalUrl += "/";
        }
        finalUrl += mBid + "_android_" + mVersion + ".conf";

        Map<String, String> params = new HashMap<>();
        LiveCloudHttpParam httpParams = new LiveCloudHttpParam();
        httpParams.setParameter(params);
        LCHttpGet httpGet = new LCHttpGet(finalUrl, httpParams, new HttpCallBack() {
            @Override
            public void onSuccess(String body) {
                Logger.v(TAG, "raw " + body);
                // The still-encrypted body is persisted so getConfigJson can rebuild the JSON
                // after a restart. An empty body leaves both the stored and the in-memory config
                // untouched.
                synchronized (mLockObject) {
                    if (!TextUtils.isEmpty(body)) {
                        setString(KEY_CONFIG, body);
                        mConfigJson = decryptAES(body);
                    }
                }

                // The timer is reset on success and on failure alike, so polling continues after a
                // failed fetch.
                setupUpdateTimer();
                if (mCallback != null) {
                    mCallback.updateConfigFinish();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                setupUpdateTimer();
                if (mCallback != null) {
                    mCallback.updateConfigFinish();
                }
            }

            @Override
            public void onProgressAdd(int size) {

            }
        });
        httpGet.get();
    }

    /**
     * When the in-memory JSON is empty, it is decrypted again from the stored body. This retry
     * happens on every call until a non-empty value is produced.
     */
    public String getConfigJson() {
        synchronized (mLockObject) {
            if (TextUtils.isEmpty(mConfigJson)) {
                mConfigJson = decryptAES(getString(KEY_CONFIG));
            }
            return mConfigJson;
        }
    }

    /**
     * update_interval is read from the "common" object in seconds and converted to milliseconds:
     * 600 gives 600,000 ms. A missing key, a zero value or unparsable JSON falls back to 300,000
     * ms. A negative value makes scheduleAtFixedRate throw; the empty catch swallows this, leaving
     * nothing scheduled.
     */
    public void initUpdateTimer() {
        String json = getConfigJson();
        long updateInterval = 0;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                if (obj != null) {
                    JSONObject sdkObj = obj.optJSONObject("common");
                    if (sdkObj != null && sdkObj.has("update_interval")) {
                        updateInterval = sdkObj.getLong("update_interval") * 1000;
                        Logger.v(TAG, "comm json get update_interval " + updateInterval);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (updateInterval == 0) {
            updateInterval = CONFIG_UPATE_INTERVAL_TIME;
        }

        if (mTimer == null){
            mTimer = new Timer();
        }

        // A TimerTask can be scheduled only once, and rescheduling it throws. For this reason
        // setupUpdateTimer calls unInitUpdateTimer first, which nulls both fields so a fresh task
        // is built here.
        if (mTimerTask == null){
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    updateConfig();
                }
            };
        }

        try {
            mTimer.scheduleAtFixedRate(mTimerTask, updateInterval, updateInterval);
        } catch (Exception err) {
        }
    }

    /**
     * Cancels the task and stops the timer thread, then nulls both so the next initUpdateTimer
     * creates new ones.
     */
    public void unInitUpdateTimer() {
        if (mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void setConfigUrl(String cofingUrl) {
        if(cofingUrl != null && cofingUrl.startsWith("http")){
            mUrl = cofingUrl;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        unInitUpdateTimer();
        super.finalize();
    }

    private void setString(String key, String value){
        if(preferencesUtils != null) {
            preferencesUtils.putString(key, value);
        }
    }

    private String getString(String key){
        if(preferencesUtils != null) {
            return preferencesUtils.getString(key);
        }
        return "";
    }

    /**
     * Hands the UTF-8 bytes of the body to Stats.decryptConfig. Returns "" for null input or when
     * decryption throws, so callers never receive null from here.
     */
    private static String decryptAES(String raw) {
        if (raw == null) {
            return "";
        }

        String endStr = "";
        try {
            endStr = Stats.decryptConfig(raw.getBytes("UTF-8"));
            Logger.v(TAG, "json " + endStr);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.e(TAG, "json " + e.getMessage());
        }

        return endStr;
    }

    /**
     * Posting to the main handler runs every cancel-and-reschedule on one thread. Nothing happens
     * if loadConfig never created the handler.
     */
    private void setupUpdateTimer() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    unInitUpdateTimer();
                    initUpdateTimer();
                }
            });
        }
    }
}
