/*
 * Reads build flags and the channel id for the app. The flag getters share one Properties object,
 * loaded lazily from the assets entry "conf". They return "" when a key is missing, so the boolean
 * checks then give false. getChannel reads a channel from the installed package file through
 * ChannelReader and normalizes it, possibly saving an invitation code. If that yields nothing, it
 * falls back to the "cid" key, and it caches the outcome.
 */
package com.dalvavex.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.dalvavex.utils.channel.ChannelReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 加载本地的配置信息
 */
public class AppConfig {
    private static volatile Properties props = null;
    private static boolean overrideEnabled = false;

    public static boolean isTest(Context context){
        // When overrideEnabled is set, this returns true without reading the config.
        if (overrideEnabled) return overrideEnabled;
        return "t".equalsIgnoreCase(getConfigValue(context, "l"));
    }

    public static boolean isTestServer(Context context) {
        return "t".equalsIgnoreCase(getConfigValue(context, "server"));
    }

    public static boolean  isBetaVersion(Context context) {
        return "beta".equalsIgnoreCase(getConfigValue(context, "ver"));
    }

    /**
     * 在assets/conf文件中
     */
    public static String getBuildId(Context context) {
        return getConfigValue(context, "build_id");
    }

    public static String getSvnRevision(Context context) {
        return getConfigValue(context, "svn");
    }

    private static String getConfigValue(Context context, String key) {
        // Double-checked locking: because props is volatile, a thread that sees it non-null also
        // sees it fully loaded, and loadProperties runs only once.
        if (props == null) {
            synchronized (AppConfig.class) {
                if (props == null)
                    props = loadProperties(context, "conf");//加载配置信息
            }
        }
        return props.getProperty(key, "");
    }

    private static Properties loadProperties(Context context, String name) {
        Properties props = new Properties();
        InputStream fs = null;
        try {
            AssetManager am = context.getResources().getAssets();
            fs = am.open(name);
            props.load(fs);
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            try {
                if (fs != null)
                    fs.close();
            } catch (IOException sh) {
            }
        }
        return props;
    }

    /**
     * "-1" means the channel has not been read yet; any other value, null included, is returned
     * unchanged on later calls.
     */
    private static String channelCache = "-1";
    public static String getChannel(Context context) {
        if (!"-1".equals(channelCache)) {
            return channelCache;
        }

        String result = null;
        try {
            String apkpath = context.getPackageCodePath();
            result = ChannelReader.read(apkpath);
            // A purely numeric result is kept as is; only other values go through prefix stripping
            // and validation.
            if (result == null || !result.matches("\\d+")) {
                if (result != null && result.startsWith("err"))
                    result = null;
                if (result != null && result.startsWith("qch_np_"))
                    result = result.substring("qch_np_".length());
                if (result != null && result.startsWith("qch_"))
                    result = result.substring("qch_".length());
                if (!TextUtils.isEmpty(result)) {
                    //邀请码从渠道号后面剥离出来
                    int hb_index = result.indexOf("_hb");
                    if (hb_index >= 0 ) {
                        String invitationCode = result.substring(hb_index + 1, result.length());
                        if (!TextUtils.isEmpty(invitationCode)) {
                            String[] values = invitationCode.split("_");
                            if (values.length >= 2 && "hb".equals(values[0])) {
                                String code = values[1];
                                if (!TextUtils.isEmpty(code)) {
                                    PreferenceUtil.putString("invitation_code", code);
                                }
                            }
                        }
                        result = result.substring(0, hb_index);
                    }
                    // A channel that is still not numeric throws here; the catch turns it into
                    // null so that "cid" is tried.
                    if (result != null && !result.matches("\\d+"))
                        throw new AndroidRuntimeException("无效的渠道号");
                }
            }
        } catch (Throwable t) {
            result = null;
        }

        if (TextUtils.isEmpty(result)) {
            result = getConfigValue(context, "cid");//从本地配置文件寻找
        }
        if (!TextUtils.isEmpty(result)) {
            if (result.contains("\0")) {
                result = result.replace("\0", "");
            }
        }
        channelCache = result;
        return result;
    }
}
