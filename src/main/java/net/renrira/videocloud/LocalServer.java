/*
 * Wraps the native "localserver" video cache behind static methods. initialize must succeed first:
 * it checks the plugin and log directory, loads the library with the application context, calls
 * native Initialize and registers a network listener. Until then the cache operations return
 * false, -1 or the unchanged URL, or do nothing. Each wrapper also rejects empty ids or paths and
 * treats a native return of 0 as success. Network changes and enablePrecacheInMobileNetwork both
 * feed checkCurrentNetwork, which allows precaching on Wi-Fi always and on other networks only
 * when the mobile flag is set.
 */
package net.renrira.videocloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.renrira.videocloud.localserver.SslHelper;

public class LocalServer
{
	/**
	 * Levels form the range 0 to 4, and setLogLevel ignores anything outside it; any level other
	 * than LOG_NONE also turns on this class's own Log.d output.
	 */
	public static final int LOG_NONE  = 0;
	public static final int LOG_FATAL = 1;
	public static final int LOG_WARN  = 2;
	public static final int LOG_INFO  = 3;
	public static final int LOG_DEBUG = 4;

	public static final int E_NOT_VIDEO     = -1;
	public static final int E_FILE_IO_FAILED= -2;
	public static final int E_FILE_INVALID  = -3;
	public static final int E_ACCESS_DENIED = -4;
	public static final int E_NO_SPACE      = -5;

	/**
	 * Key under which initialize stores the SSL plugin directory in extraObj for native
	 * Initialize; it is left out on x86.
	 */
	private static final String PARAM_SSL_PATH = "param_ssl_path";
	public static final String PARAM_CACHE_SIZE = "param_cache_size";

	/**
	 * Out-parameter filled by native GetFileCachedSize; the Java code only compares its two fields
	 * and scales positions with them.
	 */
	public static class CachedSize
	{
		public long cachedSize;
		public long totalSize;
	}

	private static Context sContext = null;
	private static boolean sInit = false;
	/**
	 * Set when a file named __DEBUG__ exists in the log directory at initialize; then getPlayUrl
	 * returns URLs unchanged and doPrecache reports success without calling native code. Nothing
	 * in this class resets it, not even destroy.
	 */
	private static boolean sTestClose = false;
	private static int sLogLevel = LOG_NONE;
	private static boolean sEnablePrecacheInMobileNetwork = false;
	/**
	 * Mirrors the last value sent to native EnableNetwork, starting true.
	 */
	private static boolean sEnableCahce = true;

	private static final String TAG = "LocalServer";
	private static final String VERSION = "2.0.1.18011802";

	private static CachePersistenceCallbackProxy sCachePersistenceCallback;

	static {
		// With a null context only System.loadLibrary is tried, and failures are printed, not
		// thrown, so the class still loads when the library is absent; native calls then fail with
		// UnsatisfiedLinkError.
		loadLibrary(null);
	}
	private static void loadLibrary(Context ctx)
	{
		if(null == ctx) {
			try {
				System.loadLibrary("localserver");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			try {
				Class<?> klass = Class.forName("com.qihoo.livecloud.tools.SDKUtils");
				// A loader found by reflection, taking a Context and a library name, is tried
				// first; any throwable from the lookup or the call falls back to
				// System.loadLibrary.
				klass.getMethod("loadLibrary", new Class[]{Context.class, String.class}).invoke(null, ctx, "localserver");
			} catch (Throwable e) {
				try {
					System.loadLibrary("localserver");
				} catch (Throwable inner) {
					inner.printStackTrace();
				}
			}
		}
	}

	/*
	 *@param context: application context, android.content.Context
	 *@param logDir: internal log directory, which cann't be null or empty, like /data/data/your.package.name/localserver_log
	 *@param serverParam: cache dir config, which cann't be null or empty, like "cache_config=4:/mnt/shell/emulated/0/Android/data/your.package.name/LocalCache"
	 *@param extraParam: parameters when calling Initialize, which can be null or empty, for example "buffer_first=10"
	 */
	public static synchronized boolean initialize(Context context, String logDir, String serverParam, String extraParam, Map<String, Object> extraObj) {
		if (sInit) {
			// A second call returns true at once, without checking arguments again or registering
			// the listener again.
			return sInit;
		}

		if (!LocalServerPlugin.getInstance().isPluginValid()) {
			return false;
		}

		if(TextUtils.isEmpty(logDir) || TextUtils.isEmpty(serverParam)) {
			return false;
		}

		File logFile = new File(logDir);
		if(!logFile.exists()) {
			// The result of mkdirs is ignored and existence is checked again instead, so a
			// directory created concurrently still counts.
			logFile.mkdirs();
			if(!logFile.exists()) {
				return false;
			}
		}
		if(!logFile.canRead() || !logFile.canWrite()) {
			return false;
		}

		// Holding the application context keeps this static field from pinning whichever activity
		// or service was passed in.
		sContext = context.getApplicationContext();
		loadLibrary(sContext);
		
		if(extraObj == null) {
			// A null map is replaced so the SSL path can be added; a map passed by the caller is
			// modified in place.
			extraObj = new HashMap<String, Object>();
		}

		if(!SslHelper.isX86()){
			extraObj.put(PARAM_SSL_PATH, SslHelper.getPluginDir(sContext));
		}
		Initialize(logDir, serverParam, extraParam == null ? "" : extraParam, extraObj);
		// Marked initialized before listener registration, and a registration failure is only
		// logged, so initialize still returns true in that case.
		sInit = true;
		if(new File(logDir, "__DEBUG__").exists()) {
			sTestClose = true;
		}
		
		try {
			NetworkStateMonitor.getInstance().registerNetReceiver(sContext, mNetworkChangeListener);
		} catch(Throwable e) {
			if(sLogLevel != LOG_NONE) {
				Log.d(TAG, "registerNetReceiver failed, e=" + e.getMessage());
			}
		}
		
		// Sets the starting precache state from the current network, so precaching is configured
		// before any network callback arrives.
		checkCurrentNetwork();
		
		return sInit;
	}
	
	public static synchronized boolean isInitialized() {
		return sInit;
	}
	
	public static synchronized void destroy() {
		// Does nothing when not initialized; otherwise the listener is unregistered before native
		// Destroy, and sInit is cleared so initialize can run again.
		if(sInit) {
			NetworkStateMonitor.getInstance().unRegisterNetReceiver(sContext);
			Destroy();
			sContext = null;
			sInit = false;
		}
	}

	public static String getVersion()
	{
		return VERSION;
	}

	public static void setLogLevel(int level)
	{
		if(level >= LOG_NONE && level <= LOG_DEBUG) {
			sLogLevel = level;
			try {
				SetLogLevel(level);
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean setCacheSize(int maxSizeInMB)
	{
		// Zero and negative sizes are rejected; true only means the native call was made, since
		// SetCacheSize returns nothing.
		if(sInit && maxSizeInMB > 0) {
			SetCacheSize(maxSizeInMB);
			return true;
		}
		
		return false;
	}

	public static void clearCache()
	{
		if(sInit) {
			ClearCache();
		}
	}

	/*
	 *@param: dirPath, the external path, get it with localserver_config in the second parameter when calling initialize, that is the cache_config;
	 */
	public static String getPlayUrl(String dirPath, String url)
	{
		// If any condition fails, the caller's URL comes back untrimmed, so the result falls back
		// to the direct URL; only the native path receives the trimmed URL.
		return sInit && !TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(url) && !sTestClose ? GetPlayUrl(dirPath, url.trim()) : url;
	}
	public static boolean doPrecache(String dirPath, String url, int preCacheSizeInMB)
	{
		if(!sInit || TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(url) || preCacheSizeInMB <= 0) {
			return false;
		}
		
		if(sTestClose) {
			return true;
		}

		return DoPrecache(dirPath, url.trim(), preCacheSizeInMB) == 0;
	}
	public static boolean cancelPrecache(String url)
	{
		return sInit && !TextUtils.isEmpty(url) && CancelPrecache(url) == 0;
	}
	public static boolean getFileCachedSize(String dirPath, String url, CachedSize size)
	{
		// A null url is passed through as null, while an empty dirPath is rejected.
		return sInit && !TextUtils.isEmpty(dirPath) && GetFileCachedSize(dirPath, (null == url ? null : url.trim()), size) == 0;
	}
	public static boolean isCacheFinished(String dirPath, String url)
	{
		boolean ret = false;
		if(sInit && !TextUtils.isEmpty(dirPath)) {
			CachedSize size = new CachedSize();
			if (ret = getFileCachedSize(dirPath, url, size)) {
				// Finished means a positive total that is fully cached, e.g. 5000 of 5000; 0 of 0
				// counts as not finished.
				ret = size.totalSize > 0 && size.cachedSize == size.totalSize;
			}
		}

		return ret;
	}
	public static int getFileAvailedSize(String dirPath, String url, int progress, int total)
	{
		if(sInit && !TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(url)
				&& progress >= 0 && total > 0) {

			CachedSize size = new CachedSize();
			if(getFileCachedSize(dirPath, url, size) && size.totalSize > 0) {
				// Scales progress to a position within totalSize in long arithmetic, asks native
				// code how far data is available from there, and scales back. For totalSize 1000,
				// progress 30 and total 100, the position is 300; if native reports 600, the
				// result is 600*100/1000 = 60. Native results of 0 or less give 0, and bad input
				// or a failed size lookup gives -1.
				long availedSize = GetFileAvailedSize(dirPath, url, size.totalSize * progress / total);
				return availedSize > 0 ? (int)(availedSize * total / size.totalSize) : 0;
			}
		}

		return -1;
	}

	public static interface CachePersistenceCallback
	{
		public void onStart(String cacheId);
		public void onProgress(String cacheId, long currSize, long totalSize, double percent);
		public void onSuccess(String cacheId);
		public void onFailed(String cacheId, int errorCode, String msg);
	}
	
	/**
	 * Reposts each native callback to the main thread. The callback is checked again inside each
	 * Runnable, so events still queued when destroy runs are dropped; with a null callback no
	 * Handler is made and every event is ignored.
	 */
	private static class CachePersistenceCallbackProxy implements CachePersistenceCallback
	{
		private Handler mHandler;
		private CachePersistenceCallback mCachePersistenceCallback;
		
		public CachePersistenceCallbackProxy(CachePersistenceCallback callback) {
			mCachePersistenceCallback = callback;
			if(null != mCachePersistenceCallback) {
				mHandler = new Handler(Looper.getMainLooper());
			}
		}
		
		public void destroy() {
			mCachePersistenceCallback = null;
			mHandler = null;
		}
		
		@Override
		public void onStart(final String rid) {
			if(null != mHandler && null != mCachePersistenceCallback) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if(null != mCachePersistenceCallback) {
							mCachePersistenceCallback.onStart(rid);
						}
					}
				});
			}
		}

		@Override
		public void onProgress(final String rid, final long currSize, final long totalSize, final double percent) {
			if(null != mHandler && null != mCachePersistenceCallback) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if(null != mCachePersistenceCallback) {
							mCachePersistenceCallback.onProgress(rid, currSize, totalSize, percent);
						}
					}
				});
			}
		}

		@Override
		public void onSuccess(final String rid) {
			if(null != mHandler && null != mCachePersistenceCallback) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if(null != mCachePersistenceCallback) {
							mCachePersistenceCallback.onSuccess(rid);
						}
					}
				});
			}
		}

		@Override
		public void onFailed(final String rid, final int errorCode, final String msg) {
			if(null != mHandler && null != mCachePersistenceCallback) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if(null != mCachePersistenceCallback) {
							mCachePersistenceCallback.onFailed(rid, errorCode, msg);
						}
					}
				});
			}
		}
		
	}

	public static void setCachePersistenceCallback(CachePersistenceCallback callback)
	{
		if(sInit) {
			if(null != callback) {
				// Only the first non-null callback is wrapped, and later non-null callbacks keep
				// the existing proxy and its first target. A null callback destroys the proxy, and
				// native code is then handed the current proxy or null.
				if(null == sCachePersistenceCallback) {
					sCachePersistenceCallback = new CachePersistenceCallbackProxy(callback);
				}
			} else if (null != sCachePersistenceCallback) {
				sCachePersistenceCallback.destroy();
				sCachePersistenceCallback = null;
			}
			SetCachePersistenceCB(sCachePersistenceCallback);
		}
	}

	public static boolean rebuildPersistence(String dirPath, String uri, String rid)
	{
		// Same native call as cachePersistence, with rebuild set to 1 instead of 0.
		return sInit && !TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(uri) && !TextUtils.isEmpty(rid)
				? CachePersistence(dirPath, uri.trim(), rid, 1) == 0 : false;
	}
	public static boolean cachePersistence(String dirPath, String uri, String rid)
	{
		return sInit && !TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(uri) && !TextUtils.isEmpty(rid)
				&& CachePersistence(dirPath, uri.trim(), rid, 0) == 0;
	}
	public static boolean cancelCachePersistence(String rid, boolean deleteCache)
	{
		return sInit && !TextUtils.isEmpty(rid) ? CancelCachePersistence(rid, (deleteCache ? 1 : 0)) == 0 : false;
	}
	public static boolean pauseCachePersistence(String rid)
	{
		// Pause and resume share one native call, with 1 pausing and 0 resuming.
		return sInit && !TextUtils.isEmpty(rid) ? PauseCachePersistence(rid, 1) == 0 : false;
	}
	public static boolean resumeCachePersistence(String rid)
	{
		return sInit && !TextUtils.isEmpty(rid) && PauseCachePersistence(rid, 0) == 0;
	}
	public static boolean getCachePersistenceSize(String rid, CachedSize size)
	{
		// Persisted caches are looked up by passing rid in the directory slot with an empty URL.
		return getFileCachedSize(rid, "", size);
	}
	public static boolean isCachePersistenceFinished(String rid)
	{
		return isCacheFinished(rid, "");
	}

	public static void enableCache(boolean enable)
	{
		// Native EnableNetwork runs only when the value changes; before initialize the request is
		// dropped and the field keeps its value.
		if(sInit && (sEnableCahce != enable)) {
			sEnableCahce = enable;
			EnableNetwork(sEnableCahce ? 1 : 0);
		}
	}

	public static boolean isEnableCache(){
		return sInit ? sEnableCahce : false;
	}

	public static void enablePrecacheInMobileNetwork(boolean enable) {
		if(sInit) {
			sEnablePrecacheInMobileNetwork = enable;
			// Applied at once rather than on the next network change.
			checkCurrentNetwork();
		}
	}

	public static boolean isEnablePrecacheInMobileNetwork(){
		return sInit ? sEnablePrecacheInMobileNetwork : false;
	}

	private static void checkCurrentNetwork() {
		// Wi-Fi always enables precaching; any other network type follows the mobile flag.
		if(NetworkStateMonitor.getNetworkType(sContext) == NetworkStateMonitor.NETWORK_TYPE_WIFI) {
			EnablePrecache(1);
			if(sLogLevel != LOG_NONE) {
				Log.d(TAG, "enablePrecache network=wifi, enable=true");
			}
		} else {
			EnablePrecache(sEnablePrecacheInMobileNetwork ? 1 : 0);
			if(sLogLevel != LOG_NONE) {
				Log.d(TAG, "enablePrecache network=not wifi, enable=" + sEnablePrecacheInMobileNetwork);
			}
		}
	}
	
	private static NetworkStateMonitor.NetworkChangeListener mNetworkChangeListener = new NetworkStateMonitor.NetworkChangeListener() {
		
		// NETWORK_TYPE_UNKOWN means no event has been seen yet, so the first callback does not
		// clear the DNS cache.
		private int mLastNetworkType = NetworkStateMonitor.NETWORK_TYPE_UNKOWN;
		
		@Override
		public void onNetworkChange(int networkType) {
			if(sLogLevel != LOG_NONE) {
				Log.d(TAG, "onNetworkChange type=" + NetworkStateMonitor.getNetworkType(networkType));
			}
			// Repeated reports of the same type are ignored; a real change, e.g. Wi-Fi to mobile,
			// clears the DNS cache and applies the precache rule again.
			if(mLastNetworkType != networkType) {
				// clear dns cache only when not first getNetworkType or
				// network changed
				if (mLastNetworkType != NetworkStateMonitor.NETWORK_TYPE_UNKOWN) {
					ClearDNSCache();
				}
				mLastNetworkType = networkType;
				checkCurrentNetwork();
			}
		}
	};

	/**
	 * Native entry points; the wrappers treat an int result of 0 as success and never inspect
	 * other values.
	 */
	private native static void Initialize(String logDir, String serverParam, String extraParam, Map<String, Object> extraObj);

	private native static void Destroy();

	private native static void SetLogLevel(int level);

	private native static void SetCacheSize(int maxCacheMB);

	private native static void ClearCache();

	private native static void EnablePrecache(int enable);

	private native static void EnableNetwork(int enable);

	private native static void ClearDNSCache();

	private native static String GetPlayUrl(String dirPath, String url);

	private native static int DoPrecache(String dirPath, String url, int preCacheSizeInMB);

	private native static int CancelPrecache(String url);

	private native static int GetFileCachedSize(String dirPath, String url, CachedSize size);

	private native static long GetFileAvailedSize(String dirPath, String url, long position);

	private native static void SetCachePersistenceCB(CachePersistenceCallback callback);

	private native static int CachePersistence(String dirPath, String uri, String rid, int rebuild);

	private native static int CancelCachePersistence(String rid, int deleteCache);

	private native static int PauseCachePersistence(String rid, int pause);
}
