/*
 * Converts between numbers and strings. The parse methods return 0 on empty or unparsable input
 * and report each failure through Logger2.
 */
package com.dalvavex.utils;

import android.text.TextUtils;

public class NumberUtils {

    public static String stringFromLong(Long value) {
        // A null value throws NullPointerException when it is unboxed.
        return Long.toString(value);
    }

    /**
     * 解析字符串为Long类型
     * @param value 待解析字符串
     * @return 解析结果，解析失败时返回0
     */
    public static long parseLong(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                // After a parse failure, control falls through, so Logger2.assertTrue(false) is
                // also called below before 0 is returned.
                Logger2.assertTrue(false, e.toString());
                e.printStackTrace();
            }
        }
        Logger2.assertTrue(false);
        return 0;
    }

    public static String stringFromInt(int value) {
        return Integer.toString(value);
    }

    /**
     * 解析字符串为Integer类型
     * @param value 待解析字符串
     * @return 解析结果，解析失败时返回0
     */
    public static int parseInt(String value) {
        return parseIntWithRadix(value, 10);
    }

    public static int parseIntWithRadix(String value, int radix) {
        int ret = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                // For example, ("ff", 16) gives 255.
                ret = Integer.parseInt(value, radix);
            } catch (NumberFormatException e) {
                Logger2.assertTrue(false, e.toString());
                e.printStackTrace();
                // In debug mode the NumberFormatException is rethrown to the caller instead of
                // returning 0.
                if (Logger2.isDebug()) {
                    throw e;
                }
            }
        }
        return ret;
    }
}
