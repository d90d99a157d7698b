/*
 * Sets up process-wide services once in onCreate: environment utilities, ShareSDK, a static
 * context, the download DAO's context, a folder on external storage, the shared ImageLoader, a
 * LocationService and two more SDKs. It keeps a static reference to itself for getApp and builds
 * at most one SQLHelper on demand, closing it in onTerminate. Image loading is configured in
 * onCreate, before any component can call displayImage on the ImageLoader singleton.
 */
package com.zenmeza.dzdy.app;

import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.sdk.VideoOption;
import com.ab.download.DownFileDao;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.dailycar.baidumap.sdk.LocationService;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zenmeza.dzdy.db.SQLHelper;
import com.zenmeza.dzdy.tool.EnvironmentUtils;

import java.io.File;

@SuppressWarnings("unused")
public class AppApplication extends Application {
    @SuppressWarnings("unused")
    File appDir = null;
    /**
     * Assigned in onCreate, so it is null until then and afterwards holds the application for the
     * life of the process.
     */
    public static Context context;
    /**
     * Set in onCreate after the image loader is initialised, so getApp returns null before that
     * point.
     */
    private static AppApplication mAppApplication;
    private SQLHelper sqlHelper;

    /**
     * Public flag that can be read directly or through isType and setType. It starts false, and
     * the shown code only stores it.
     */
    public boolean type;
    public LocationService locationService;

    /**
     * Identifiers handed to MimoSdk.init in onCreate.
     */
    private static final String APP_ID = "your_app_id";
    private static final String APP_KEY = "fake_app_key";
    private static final String APP_TOKEN = "fake_app_token";
    @Override
    public void onCreate() {
        super.onCreate();
        EnvironmentUtils.init(getApplicationContext());
        ShareSDK.initSDK(this);
        context = this;
        DownFileDao.mContext = getApplicationContext();
        // The ttqc folder is only created when external storage is mounted; otherwise appDir stays
        // null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String path = sdcardDir.getPath() + "/ttqc";
            appDir = new File(path);
            if (!appDir.exists()) {
                // 若不存在，创建目录，可以在应用启动的时候创建
                appDir.mkdirs();
            }
        }
        // Configures the process-wide ImageLoader singleton here, once, so later displayImage
        // calls find it initialised.
        initImageLoader(getApplicationContext());

        mAppApplication = this;
        locationService = new LocationService(getApplicationContext());

        MimoSdk.init(this,APP_ID,APP_KEY,APP_TOKEN);
        VideoHelper.get().Init(this, "default", new VideoOption());
    }

    // 获取Application对象
    public static AppApplication getApp() {
        return mAppApplication;
    }
    // 获取SQLHelper对象
    public SQLHelper getSQLHelper() {
        // Built on the first call and reused afterwards. It is created from mAppApplication, so
        // this must not be called before onCreate has set that field.
        if (sqlHelper == null) {
            sqlHelper = new SQLHelper(mAppApplication);
        }
        return sqlHelper;
    }

    @Override
    public void onTerminate() {
        // Closes the helper only if getSQLHelper ever created it; otherwise nothing is opened just
        // to be closed.
        if (sqlHelper != null) {
            sqlHelper.close();
        }
        super.onTerminate();
    }


    /**
     * Images are cached on disk under "ttqc/Cache" with MD5-derived file names and no size limit.
     * The memory cache holds weak references and keeps one size per image. Loading uses three
     * threads at Thread.NORM_PRIORITY - 2, that is 5 - 2 = 3. LIFO ordering loads the most
     * recently requested image first.
     */
    public static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "ttqc/Cache");
        Log.d("cacheDir", cacheDir.getPath());
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(
                        new WeakMemoryCache()
                )
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
    public boolean isType() {
        return type;
    }
    public void setType(boolean type) {
        this.type = type;
    }

}
