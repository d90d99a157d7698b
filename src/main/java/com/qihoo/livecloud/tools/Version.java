/*
 * Reads the public native library's version and enforces a minimum given by the caller: check
 * throws when the current version is lower, and skips the check when the library reports no real
 * version.
 */
package com.qihoo.livecloud.tools;

import android.text.TextUtils;

public class Version {

    private static final String TAG = "Version";

    public static final String V_2_0_0 = "2.0.0.0";
    public static final String V_2_0_1 = "2.0.1.0";

    public static String getPubLibVersion() {
        String nowVersion = "0.0.0.0";
        try {
            nowVersion = Stats.getVersion();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        int firstUIndex = nowVersion.indexOf("_");
        if (firstUIndex > 0) {
            nowVersion = nowVersion.substring(0, firstUIndex);
        }
        return nowVersion;
    }

    public static void check(String minVersion) {
        if (TextUtils.isEmpty(minVersion)) {
            throw new IllegalArgumentException("must set min version");
        }
        String nowVersion = getPubLibVersion();
        Logger.d(TAG, "min_version: " + minVersion + ", now_version: " + nowVersion);
        // Versions starting with "0.0.0" skip the check, including the unlinked fallback.
        if (nowVersion != null && nowVersion.startsWith("0.0.0")) {
            return;
        }
        if (compare(nowVersion, minVersion) < 0) {
            throw new RuntimeException("version too low, please update public library sdk version to " + minVersion);
        }
    }

    private static int compare(String v1, String v2) {
        if (TextUtils.isEmpty(v1) && TextUtils.isEmpty(v2)) {
            return 0;
        }
        if (TextUtils.isEmpty(v1)) {
            return -1;
        }
        if (TextUtils.isEmpty(v2)) {
            return 1;
        }
        String[] v1s = v1.split("\\.");
        String[] v2s = v2.split("\\.");
        for (int i = 0; i < v1s.length && i < v2s.length; i++) {
            int value1 = Integer.parseInt(v1s[i]);
            int value2 = Integer.parseInt(v2s[i]);
            int cmp = value1 - value2;
            if (cmp != 0) {
                return cmp;
            }
        }
        return v1s.length != v2s.length ? v1s.length - v2s.length : 0;
    }


}
