/*
 * Reads battery state in two ways: deprecated methods that find a node under
 * /sys/class/power_supply and read it through a cat subprocess, and methods that read the sticky
 * ACTION_BATTERY_CHANGED broadcast. The level, charging and temperature checks build on the
 * broadcast readers. Failures are printed and turned into fallback values (-1, 0, false or 0f)
 * instead of being thrown.
 */
package com.dalvavex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.io.File;
import java.io.IOException;

public class PowerStateUtils {

    public static final String TAG = "PowerStateUtils";

    @Deprecated
    public static int getBatteryCapacity() {
        int reVal = -1;
        try {
            // Three bytes hold at most "100"; a single read may fill fewer, and any longer content
            // is cut off.
            final byte[] buffer = new byte[3];
            final String batNode = findBatteryNode("capacity");
            if (batNode != null) {
                Runtime.getRuntime().exec("cat " + batNode).getInputStream().read(buffer);
                // trim drops the trailing newline and unfilled zero bytes, so "85\n" gives 85; an
                // empty read leaves an empty string, whose NumberFormatException is caught,
                // leaving -1.
                reVal = Integer.valueOf(new String(buffer).trim());
            }

        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final NumberFormatException e) {
            e.printStackTrace();
        }
        return reVal;
    }

    private static String findBatteryNode(final String name) {
        // The fixed battery path is tried first; only if it is absent are the power-supply
        // subdirectories scanned.
        String batNode = "/sys/class/power_supply/battery/" + name;
        final File psDir = new File("/sys/class/power_supply");
        if (!(new File(batNode)).exists()) {
            if (psDir.exists()) {
                final File[] subDirs = psDir.listFiles();
                if (subDirs != null) {
                    // Only one level below each subdirectory is searched, and the first file whose
                    // name equals the argument wins, in whatever order listFiles returns.
                    for (final File subDir : subDirs) {
                        final File[] files = subDir.listFiles();
                        if (files != null) {
                            for (final File file : files) {
                                if (name.equals(file.getName())) {
                                    batNode = file.getAbsolutePath();
                                    return batNode;
                                }
                            }
                        }
                    }
                }
            }
            // Reached when no match is found or the directory is missing, so callers must check
            // for null.
            batNode = null;
        }
        return batNode;
    }

    @Deprecated
    public static int getChargingState() {
        int reVal = 0;
        try {
            final byte[] buffer = new byte[16];
            String batNode = findBatteryNode("status");
            if (batNode != null) {
                Runtime.getRuntime().exec("cat " + batNode).getInputStream().read(buffer);
                // Only the text "Charging", in any case, gives 1; "Full" or any other status gives
                // 0.
                if ("Charging".equalsIgnoreCase(new String(buffer).trim())) {
                    reVal = 1;
                }
            }

        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final NumberFormatException e) {
            e.printStackTrace();
        }
        return reVal;
    }

    public static boolean isBatterySufficient(Context context) {
        final int cap = getBatteryLevelPercent(context);

        // Above 30% is always enough; 21–30% counts only while charging, so 25% charging passes
        // and 25% unplugged fails.
        return cap > 30 || (cap > 20 && isCharging(context));
    }

    public static boolean isTemperatureNormal(Context context) {
        // The bound is inclusive: 35.0 passes, 35.1 does not.
        return getBatteryTemperature(context) <= 35f;
    }

    public static boolean isCharging(Context context) {
        boolean flag = false;
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Passing a null receiver registers nothing and just returns the current sticky
            // battery broadcast, or null if there is none.
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            // Are we charging?
            if (batteryStatus != null) {
                // A missing status extra defaults to 0, which matches neither charging nor full.
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                flag = status == BatteryManager.BATTERY_STATUS_CHARGING;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    public static boolean isChargingOrFull(Context context) {
        boolean flag = false;
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            // Are we charging / charged?
            if (batteryStatus != null) {
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                flag = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    private static int getBatteryLevelPercent(Context context) {
        int reVal = 0;
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            if (batteryStatus != null) {
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Scale defaults to 100 so that, without it, the level is taken as already a
                // percentage.
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                reVal = PercentUtils.computePercent(level, scale);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return reVal;
    }

    public static float getBatteryTemperature(Context context) {
        float reVal = 0f;
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

            Intent intent = context.registerReceiver(null, intentFilter);

            if (intent != null) {
                // The extra is in tenths of a degree Celsius, so 250 becomes 25.0; a missing extra
                // gives 0.
                int temper = intent.getIntExtra("temperature", 0);
                reVal = temper / 10f;
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }
        return reVal;
    }
}
