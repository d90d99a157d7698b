/*
 * Gathers device facts for the rest of the app: manufacturer and model checks, screen and status
 * bar sizes, and device identifiers hashed with HashUtils. Most values are cached in static fields
 * after the first lookup. A zero, empty or -1 sentinel means the value has not been computed yet.
 * The identifier getters also persist values through SharedPrefUtils, so they stay the same across
 * launches. Reflection on android.os.SystemProperties supplies the serial number and the build
 * display id.
 */
package com.dalvavex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.dalvavex.video.VideoHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

public class DeviceUtils {
	private final static String DEFAULT_IMEI = "360_DEFAULT_IMEI";
	/**
	 * 这是存放IMEI1变量的 sp key
	 */
	private final static String IMEI_KEY_NEW = "hot_vedio_imei0_new";

	private static String osVersion;

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	private static int hasMenuKeyState = -1;
	/**
	 * Build strings are lowercased once at class load, so the checks below compare against
	 * lowercase literals.
	 */
	private static final int sdkInt = Build.VERSION.SDK_INT;
	private static final String product = Build.PRODUCT.toLowerCase();
	private static final String model = Build.MODEL.toLowerCase();
	private static final String brand = Build.BRAND.toLowerCase();
	private static final String manufacturer = Build.MANUFACTURER.toLowerCase();
	private static final String host = Build.HOST.toLowerCase();
	private static final String display = Build.DISPLAY.toLowerCase();
	private static final String fingerprint = Build.FINGERPRINT.toLowerCase();
	
	public static boolean isM3Note() {
		return product.contains("m3note");
	}
    
	public static boolean isMeizuPro7Plus() {
		return !TextUtils.isEmpty(manufacturer) && !TextUtils.isEmpty(model)
				&& "meizu".equals(manufacturer.toLowerCase())
				&& "pro 7 plus".equals(model.toLowerCase());
	}
	
	public static boolean isDebuggable() {
		boolean debuggable = false;
		try {
			// Returns false when the package lookup fails, since any exception is only printed.
			PackageInfo pinfo = AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0);
			int flags = pinfo.applicationInfo.flags; //get flags
			if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				debuggable = true;
			} else {
				debuggable = false;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return debuggable;
	}
	
	public static float getScreenAspectRatio(Context context) {
		// Shares the public screenWidth and screenHeight caches with getScreenWidth and
		// getScreenHeight, so whichever runs first fixes both values for the process.
		if (screenWidth == 0) {
			screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		}
		if (screenHeight == 0) {
			screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		}
		// If either size is 0, a fixed ratio is returned instead of dividing; a 1080x1920 screen
		// would also give 0.5625.
		if (screenHeight == 0 || screenWidth == 0) {
			return 0.5625f;
		}
		else return (float)screenWidth/(float)screenHeight;
	}

    /**
     * 根据缓存screenWidth 获得宽度
     */
    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }
        return screenWidth;
    }

    /**
     * 获得宽度，非缓存
     */
    public static int getDisplayWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }
	
	public static int getScreenHeight(Context context) {
		if (screenHeight == 0) {
			screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		}
		return screenHeight;
	}

    /**
     * 获得高度，非缓存
     */
    public static int getDisplayHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }
	
	public static boolean hasNavigationBar(Context context) {
        // hasMenuKeyState is -1 before the first check, then 1 or 0; a bar is assumed only when
        // the device has neither a permanent menu key nor a back key.
        if (hasMenuKeyState != -1) {
			return hasMenuKeyState == 1;
		} else {
			boolean ret = false;
			try {
				boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
				boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
				ret = !(hasMenuKey || hasBackKey);
			} catch (Exception e) {

			}
			// A failed check is cached as 0, so later calls report no navigation bar without
			// retrying.
			hasMenuKeyState = ret ? 1 : 0;
			return ret;
		}
	}

	/**
	 * 1.做base64处理
	 * 2.存入sp 的 IMEI1 变量
	 */
	public static String getImei(Context context) {
		// The fallback constant is returned when the stored value is empty and the telephony id
		// cannot be read, or when any step throws.
		String imei = DEFAULT_IMEI;
		try {
			String imei_temp = (String) SharedPrefUtils.getValue(context, IMEI_KEY_NEW, "");
			if (!TextUtils.isEmpty(imei_temp)) {
				// The stored id is Base64 text, so it is decoded back before being returned.
				imei = new String(Base64.decode(imei_temp, Base64.DEFAULT));
			} else {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String telephoneImei = tm.getDeviceId();
				if (!TextUtils.isEmpty(telephoneImei)) {
					imei_temp = Base64.encodeToString(telephoneImei.getBytes(), Base64.DEFAULT);
					SharedPrefUtils.putValue(context, IMEI_KEY_NEW, imei_temp);
					imei = telephoneImei;
				}
			}
		} catch (Exception e) {
		}
		return imei;
	}

    /**
     * 返回imei 的哈希值
     */
    private static String cachedImeiHash;
    public static String getImeiHash(Context context) {
        String hash = "";
        if (!TextUtils.isEmpty(cachedImeiHash)) {
            hash = cachedImeiHash;
        } else {
            try {
                cachedImeiHash = HashUtils.hash(getImei(context));
                hash = cachedImeiHash;
            } catch (Exception e) {

            }
        }
        return hash;
    }

	private final static String IMEI2_KEY = "hot_vedio_imei";

	/**
	 * The result is persisted, so it is computed only while the preference is empty. Later changes
	 * to the IMEI, Android id or serial do not alter it.
	 */
	public static String getImei2(Context context) {
		String sImei2 = (String) SharedPrefUtils.getValue(context, IMEI2_KEY, "");
		if (TextUtils.isEmpty(sImei2)) {
			//读取imei
            String sImei = getImei(context);
			
			//读取android id
			String android_id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            String serial = getSerialNo();
			//产生唯一标示
			String value = sImei + android_id + serial;

            //HASH
			sImei2 = HashUtils.hash(value);

            Logger2.log("getIMEI2","imei = " + sImei + ", androidId = "  + android_id + ", serialNo = " + serial + ", sImei2 = " + sImei2);
			
			SharedPrefUtils.putValue(context, IMEI2_KEY, sImei2); 
		}
		return sImei2;
	}

    /**
     * 唯一机器号的替代方案
     */
    private static String cachedDeviceId;
    /**
     * Unlike getImei2, this id is cached only in memory, so it is recomputed from the Android id
     * and serial in each process.
     */
    public static String getDeviceId2(Context context) {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            // 读取android id
            String android_id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // 读取序列号
            String serial = getSerialNo();

            String value = "cloudfern" + android_id + serial;

            cachedDeviceId = HashUtils.hash(value);
        }
        return cachedDeviceId;
    }

    /**
     * 获取序列号
     * @return
     */
    private static String getSerialNo() {
        String result = "";

        try {
            Class<?> c =Class.forName("android.os.SystemProperties");
            Method get =c.getMethod("get", String.class);
            // SystemProperties.get is static, so the class object passed as receiver is ignored;
            // any reflection failure leaves "".
            result = (String)(get.invoke(c, "ro.serialno"));
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 返回URL编码后的设备型号
     * @return
     */
    public static String getEncodedModel() {
        String model = null;
        try {
            // Spaces become '+', for example "Pro 7 Plus" gives "Pro+7+Plus"; null is returned
            // only if UTF-8 is unsupported.
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return model;
    }

	private static final String CHANNEL_KEY = "channel_id";
	private static final String DEFAULT_CHANNEL = "10001";
	
	public static String getChannel(Context ctx) {
		String chanel = VideoHelper.get().getSetting().getChanel();
		// The ctx argument is not read; an empty setting maps to DEFAULT_CHANNEL.
		return TextUtils.isEmpty(chanel) ? DEFAULT_CHANNEL : chanel;
	}
	
	private static int statusBarHeight = 0;

	public static int getStatusBarHeight(Context context) {
		// 0 means not yet read, so if the resource is missing every call looks it up again and
		// returns 0.
		if (statusBarHeight != 0) {
			return statusBarHeight;
		}

		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resId);
		}
		return statusBarHeight;
	}

    public static boolean isPortrait(Activity activity) {
    	// A null activity or window manager counts as portrait, while a square screen counts as
    	// landscape because the height check is strict.
    	if (activity == null) {
    		return true;
    	}
    	
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = activity.getWindowManager();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;
            return heightPixels > widthPixels;
        } else {
            return true;
        }
    }
    
    /**
     * 判断Flyme版本号是否>=指定版本号
     * @param version 版本号
     * @return true Flyme版本号>=指定版本号
     */
    public static boolean isFlymeVersionAtLeast(String version) {
    	if (TextUtils.isEmpty(version)) return false;
    	
    	String curVersion = getSystemProperty("ro.build.display.id", "");
    	if (TextUtils.isEmpty(curVersion)) return false;
    	
    	// The compare is lexicographic on the whole display id, so version must carry the same
    	// prefix; for example "flyme 7.0" is at least "flyme 6.3".
    	if(curVersion.contains("flyme") || curVersion.toLowerCase().contains("flyme")) {
    		if (curVersion.toLowerCase().compareTo(version.toLowerCase()) >= 0) return true;
    	}
    	return false;
    }
    
    private static String getSystemProperty(String propName, String defaultValue) {
        String value = null;
        try {
			Class<?> c =Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class );
			// Reflection failures leave value null rather than defaultValue, and
			// isFlymeVersionAtLeast treats that null as empty.
			value = (String)(get.invoke(c, propName, defaultValue));
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		} catch (InvocationTargetException e) {
		}

       return value;
    }
    
    /**
     * 判断渠道号是否在 [50000,50100] 之间
     */
	private static boolean channelInRangeCache = false;
	private static boolean channelInRangeChecked = false;
	public static boolean isChannelInRange(Context context) {
		// The result is cached only after a successful parse, so a non-numeric channel returns
		// false and is parsed again next time.
		if (channelInRangeChecked) {
			return channelInRangeCache;
		}
		String channel = DeviceUtils.getChannel(context);
		boolean rst = false;
		try {
			int channelInt = Integer.parseInt(channel);
			// Bounds are inclusive: "50000" and "50100" pass, and the default "10001" does not.
			rst = channelInt >= 50000 && channelInt <= 50100;
			channelInRangeCache = rst;
			channelInRangeChecked = true;
		} catch (Exception e) {
		}
		return rst;
	}
}
