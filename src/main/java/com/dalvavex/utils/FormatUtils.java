/*
 * Static helpers turn raw numbers into display strings: epoch-millisecond timestamps into absolute
 * or relative date text, byte counts into sizes with B/KB/M/G-style units, second counts into
 * clock-style or unit-labelled durations, and large counts into 万/亿 forms. The methods are
 * independent except that formatFileSize and splitFileSize both delegate to splitFileSizeParts.
 * The count methods expect caller-supplied patterns such as those in CountUnits. The date methods
 * share the static SimpleDateFormat fields, and decimal numbers go through String.format without a
 * Locale, so separators follow the device's default locale.
 */
package com.dalvavex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.Formatter;
import android.util.Pair;

import java.text.SimpleDateFormat;

/**
 * 用于格式化一些通用的数据显示
 *
 */
public class FormatUtils {

    /**
     * 格式化数字时1位小数的保留
     */
    private static final String ONE_DECIMAL_FORMAT = "%.1f";
    /**
     * 格式化数字是2位小数的保留
     */
    private static final String TWO_DECIMAL_FORMAT = "%.2f";
    /**
     * 格式化数字时不保留任何小数
     */
    private static final String NO_DECIMAL_FORMAT = "%.0f";

    /**
     * None of the four formatters sets a time zone or locale, so all use the device defaults;
     * TIME_FORMAT supplies the HH:mm part after the 昨天/前天 labels in formatRelativeTime.
     */
    private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat MONTH_DAY_TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm");
    private static SimpleDateFormat FULL_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * This format is compared as text rather than shown: matching year strings decide between the
     * short and the full pattern.
     */
    private static SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy");

    /**
     * 根据输入的时间展示日期或者时间
     * <p>若输入与当前时间在同一年内，则显示MM-dd HH:mm,否则显示yyyy-MM-dd HH:mm
     *
     * @param date 输入的哪一天的日期
     * @return 返回格式化后的时间字符串
     */
    public static String formatDateOrTime(long date) {
        long now = System.currentTimeMillis();
        // Because the four-digit year strings are compared, 31 December of last year gets the full
        // yyyy-MM-dd form even if it was only minutes ago.
        if (YEAR_FORMAT.format(date).equals(YEAR_FORMAT.format(now))) {
            return MONTH_DAY_TIME_FORMAT.format(date);
        } else {
            return FULL_DATE_TIME_FORMAT.format(date);
        }
    }

    /**
     * 相对时间
     */
    public static String formatRelativeTime(long time) {

        long now = System.currentTimeMillis();
        // delta is positive for past times; a future time gives a negative delta, which lands in
        // the first branch.
        long delta = now - time;

        //60秒以内
        if (delta <= 1000L * 60) {
            return "刚刚";
        }
        // Minutes are truncated: a delta of 150000 ms gives 150000 / 60000 = 2.
        if (delta <= 1000L * 60 * 60) {
            return (delta / (1000L * 60)) + "分钟前";
        }
        //24小时以内
        if (delta <=  1000L * 60 * 60 * 24) {
            // Hours are truncated too, so 23 h 59 min shows as 23.
            return (delta / (1000L * 60 * 60)) + "小时前";
        }
        // These windows measure elapsed time, not calendar days: at 01:00, a time 30 hours ago was
        // two calendar days back but still gets 昨天 with that moment's HH:mm.
        if (delta <= 1000L * 60  * 60 * 24 * 2) {
            return "昨天" + TIME_FORMAT.format(time);
        }
        if (delta <= 1000L * 60 * 60 * 24 * 3) {
            return "前天" + TIME_FORMAT.format(time);
        }

        // Beyond three days, the same year rule as formatDateOrTime applies.
        if (YEAR_FORMAT.format(time).equals(YEAR_FORMAT.format(now))) {
            return MONTH_DAY_TIME_FORMAT.format(time);
        } else {
            return FULL_DATE_TIME_FORMAT.format(time);
        }
    }

    /**
     * 从字符串中提取出有效的数字，其它字符不要
     */
    public static String extractDigits(String number) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, size = number.length(); i < size; i++) {
            char ch = number.charAt(i);
            // Only ASCII '0' to '9' are kept, so "a1-2b" becomes "12"; other Unicode digits are
            // dropped.
            if (ch >= '0' && ch <= '9') {
                builder.append(ch);
            }
        }
        // An empty input, or one with no ASCII digits, yields "0" rather than an empty string.
        return 0 >= builder.length() ? "0" : builder.toString();
    }

    /**
     * 格式化文件size，两位小数，
     * 如: 1.23M
     *
     * @param length byte数
     */
    @SuppressLint("DefaultLocale")
    public static String formatSizeTwoDecimals(long length) {
        String size = null;
        String unit = "M";
        // Bands: up to 1024 bytes shows raw bytes, and up to 10240 shows whole KB by integer
        // division (5000 gives 4KB). Anything larger is expressed in M, or in G once it exceeds
        // 900 M.
        if (length <= 1024) { // 小于1KB
            size = length + "B";
        } else if (length <= 1024 * 10) { // 小于10KB
            size = (length / 1024) + "KB";
        } else {
            float size_temp = 1.0f * length / (1024 * 1024);
            // Switching at 900 rather than 1024 keeps the number to three integer digits: 1.5 GB
            // is 1536 M, which becomes 1536 / 1024 = 1.50G.
            if (size_temp > 900.0) {
                unit = "G";
                size_temp = size_temp / 1024;
            }
            // Every band here uses %.2f, so 10241 bytes, about 0.00977 M, prints as 0.01M.
            if (size_temp < 1) { // 小于1M
                size = String.format("%.2f", size_temp);
            } else if (size_temp < 10) { // 大于1M小于10M,保留两位小数
                size = String.format("%.2f", size_temp);
            } else if (size_temp < 100) { // 大于10M小于100M，保留两位小数
                size = String.format("%.2f", size_temp);
            } else { // 大于100M
                size = String.format("%.2f", size_temp);
            }
            size += unit;
        }
        return size;
    }

    /**
     * 格式化文件size，一位小数，
     * 如: 1.2M
     *
     * @param length byte大小
     */
    public static String formatSizeOneDecimal(long length) {

        String size = null;
        String unit = "M";
        if (length <= 1024) { // 小于1KB
            size = length + "B";
        } else if (length <= 1024 * 10) { // 小于10KB
            size = (length / 1024) + "KB";
        } else {
            float size_temp = 1.0f * length / (1024 * 1024);
            if (size_temp > 900.0) {
                unit = "G";
                size_temp = size_temp / 1024;
            }
            // Same bands as formatSizeTwoDecimals, each printed with %.1f: 50 MB shows as 50.0M.
            if (size_temp < 1) { // 小于1M
                size = String.format("%.1f", size_temp);
            } else if (size_temp < 10) { // 大于1M小于10M,保留一位小数
                size = String.format("%.1f", size_temp);
            } else if (size_temp < 100) { // 大于10M小于100M，保留一位小数
                size = String.format("%.1f", size_temp);
            } else { // 大于100M 保留一位小数
                size = String.format("%.1f", size_temp);
            }
            size += unit;
        }
        return size;
    }

    /**
     * 格式化文件size，小于10时保留两位小数，小于100时保留一位小数，否则不保留小数，
     * 如: 1.23M
     *
     * @param length byte大小
     */
    public static String formatSizeAdaptive(long length) {
        String size = null;
        String unit = "M";
        if (length <= 1024) { // 小于1KB
            size = length + "B";
        } else if (length <= 1024 * 10) { // 小于10KB
            size = (length / 1024) + "KB";
        } else {
            float size_temp = 1.0f * length / (1024 * 1024);
            if (size_temp > 900.0) {
                unit = "G";
                size_temp = size_temp / 1024;
            }
            // Precision falls as the value grows, keeping the string short: 5.5 MB gives 5.50M, 50
            // MB gives 50.0M and 500 MB gives 500M.
            if (size_temp < 1) { // 小于1M
                size = String.format(TWO_DECIMAL_FORMAT, size_temp);
            } else if (size_temp < 10) { // 大于1M小于10M,保留两位小数
                size = String.format(TWO_DECIMAL_FORMAT, size_temp);
            } else if (size_temp < 100) { // 大于10M小于100M，保留一位小数
                size = String.format(ONE_DECIMAL_FORMAT, size_temp);
            } else { // 大于100M 不保留小数
                size = String.format(NO_DECIMAL_FORMAT, size_temp);
            }
            size += unit;
        }
        return size;
    }

    /**
     * 输出时间，如:05:00
     *
     * @param seconds 时间，单位是秒
     * @return 格式化后的时间
     */
    public static String formatDuration(final int seconds) {
        int secondsPerHour = 3600;
        int secondsPerMinute = 60;

        int hour, min, sec;

        hour = seconds / secondsPerHour;
        // Minutes wrap at 60 because hours are shown on their own. For example, 3725 s gives hour
        // 1, min 62 % 60 = 2 and sec 5, i.e. 01:02:05, while 125 s gives 02:05 with no hour field.
        min = (seconds / secondsPerMinute) % secondsPerMinute;
        sec = seconds % secondsPerMinute;
        // Hours never wrap at 24, so 90000 s prints 25:00:00.
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, min, sec);
        }
        return String.format("%02d:%02d", min, sec);
    }

    /**
     * 获取时间，格式：xx小时xx分xx秒
     */
    public static String formatDurationChinese(final int seconds) {
        String result = "";
        // The over-a-day test is strict, so exactly 86400 s reaches the last branch and prints
        // 24小时0分0秒; negative input takes the seconds branch.
        if (seconds > (60 * 60 * 24)) { // 超过一天
            result = "超过一天";
        } else if (seconds < 60) { // 一分钟内
            result = seconds + "秒";
        } else if (seconds < 60 * 60) { // 一小时内
            result = seconds / 60 + "分" + seconds % 60 + "秒";
        } else {
            // For example, 3725 s gives 1小时2分5秒.
            result = seconds / 3600 + "小时" + ((seconds % 3600) / 60) + "分" + seconds % 60 + "秒";
        }
        return result;
    }

    /**
     * 格式化一些统计类数据的显示
     * <p>如：1万以内直接显示具体数字，超过1万且小于1亿，则显示xx万，大于1亿，则显示xx亿
     *
     * @param value 需要显示的数据
     * @param wan_format 1万数据的显示格式
     * @param yi_format 1亿级数据的显示格式
     */
    public static String formatCountWithUnits(long value, final String wan_format, final String yi_format) {
        String result = null;
        // Every value below 10000, negatives included, is printed as is.
        if (value < 10000) {
            result = String.valueOf(value);
        } else if (value >= 10000 && value < 100000000) {
            // Integer division truncates: 27800 becomes 2, so wan_format must accept an integer
            // argument, as the %1$d in CountUnits.WAN_FORMAT does.
            value /= 10000;
            result = String.format(wan_format, value);
        } else {
            // The value is converted to float before dividing, so 123400000 gives 1.234, which
            // becomes "1.23" and is passed as a string into yi_format.
            float count = value;
            count = count / 100000000;
            result = String.format(TWO_DECIMAL_FORMAT, count);
            result = String.format(yi_format, result);
        }
        return result;
    }

    /**
     * 格式化一些统计类数据的显示
     * <p>如：1万以内直接显示具体数字，超过1万且小于1亿，则显示xx万，保留1位小数，大于1亿，则显示xx亿，保留2位小数</p>
     *
     * @param value 需要显示的数据
     * @param wan_format 1万数据的显示格式
     * @param yi_format 1亿级数据的显示格式
     */
    public static String formatCountOneDecimal(long value, final String wan_format, final String yi_format) {
        String result = null;
        if (value < 10000) {
            result = String.valueOf(value);
        } else if (value >= 10000 && value < 100000000) {
            // Unlike formatCountWithUnits, this band keeps one decimal: 27800 gives 2.78 and then
            // "2.8", so wan_format receives a string, as with CountUnits.WAN_DECIMAL_FORMAT.
            float count = value;
            count = count / 10000;
            result = String.format(ONE_DECIMAL_FORMAT, count);
            result = String.format(wan_format, result);
        } else {
            float count = value;
            count = count / 100000000;
            result = String.format(TWO_DECIMAL_FORMAT, count);
            result = String.format(yi_format, result);
        }
        return result;
    }

    /**
     * 格式化文件size,1024B=1.00KB
     */
    public static String formatFileSize(Context context, long src) {
        return formatFileSize(context, src, false);
    }

    /**
     * 格式化文件size，useShortFormat为true时使用短单位，如1024B=1.0K
     */
    public static String formatFileSize(Context context, long src, boolean useShortFormat) {
        // Number and unit are joined with no space, e.g. 2048 bytes gives "2.00KB", or "2.0K" in
        // short form.
        final Pair<String, String> pair = splitFileSizeParts(src, useShortFormat);
        return pair.first + pair.second;
    }

    /**
     * 将文件大小拆分为数值和单位两部分返回
     */
    public static Pair<String, String> splitFileSize(long src) {
        return splitFileSizeParts(src, false);
    }

    /**
     * 将文件大小拆分为数值和单位，超过900时进位到下一单位
     */
    public static Pair<String, String> splitFileSizeParts(long src, boolean useShortFormat) {
        String unit = "B";
        float size = src;
        // Each step divides by 1024 only when the value exceeds 900, so 950 bytes already becomes
        // 0.93 KB. The chain stops at PB, so larger sizes stay as numbers above 900 PB.
        if (size > 900) {
            unit = useShortFormat ? "K" : "KB";
            size /= 1024;
        }
        if (size > 900) {
            unit = useShortFormat ? "M" : "MB";
            size /= 1024;
        }
        if (size > 900) {
            unit = useShortFormat ? "G" : "GB";
            size /= 1024;
        }
        if (size > 900) {
            unit = useShortFormat ? "T" : "TB";
            size /= 1024;
        }
        if (size > 900) {
            unit = useShortFormat ? "P" : "PB";
            size /= 1024;
        }
        String sizeStr;
        // Values below 1 always keep two decimals. From 1 upward the short form drops to one
        // decimal and then to none at 100, while the long form keeps two: 500 bytes gives "500.00"
        // B, or "500" B in short form.
        if (size < 1) { // 小于1
            sizeStr = String.format(TWO_DECIMAL_FORMAT, size);
        } else if (size < 100) { // 小于100
            sizeStr = String.format(useShortFormat ? ONE_DECIMAL_FORMAT : TWO_DECIMAL_FORMAT, size);
        } else { // 不小于100
            sizeStr = String.format(useShortFormat ? NO_DECIMAL_FORMAT : TWO_DECIMAL_FORMAT, size);
        }
        return new Pair<>(sizeStr, unit);
    }

    /**
     * 使用系统格式化文件size，并去掉其中的"B"
     */
    public static String formatShortFileSize(Context context, long src) {
        String s = Formatter.formatFileSize(context, src);
        // The platform Formatter picks the unit and precision; replaceAll then strips every
        // capital B, turning e.g. "1.5 MB" into "1.5 M".
        s = s.replaceAll("B", "");
        return s;
    }

    /**
     * Patterns for the count formatters: WAN_FORMAT takes the truncated long from
     * formatCountWithUnits, while WAN_DECIMAL_FORMAT and YI_FORMAT take pre-formatted decimal
     * strings.
     */
    public class CountUnits {
        /**
         * 1万级别显示级别，数值
         */
        public static final String WAN_FORMAT = "%1$d"+"万";

        /**
         * 1万级别显示，需要先格式化数值为1位小数，如：27.8
         */
        public static final String WAN_DECIMAL_FORMAT = "%1$s"+"万";

        /**
         * 1亿级别显示，需要先格式化数值为2位小数或者1位小数，如：12.22,4.5
         */
        public static final String YI_FORMAT = "%1$s"+"亿";

    }
}
