/*
 * Keeps one shared open helper for the "videolist.db" database and creates video tables by name on
 * demand. createTable stores the name in a field and then calls onCreate, which reads that field.
 * If the framework runs onCreate on first open before any name has been set, the empty name makes
 * it a no-op.
 */
package com.dalvavex.video.datamanager.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.SqliteUtils;

public class CacheDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "CacheProvider_CacheDbHelper";

    private static final int DB_VERSION = 1;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built helper.
     */
    private static volatile CacheDbHelper instance;
    /**
     * Holds the name passed to the most recent createTable call; each call overwrites it.
     */
    private String tableName;

    /**
     * Get the only instance of the class.
     *
     * @return the only instance.
     */
    public static CacheDbHelper getInstance() {
        if (null == instance) {
            synchronized (CacheDbHelper.class) {
                if (null == instance) {
                    instance = new CacheDbHelper(AppContext.getContext());
                }
            }
        }

        return instance;
    }

    private CacheDbHelper(Context context) {
        // Version 1; onUpgrade only logs, so the schema stays as it was first created.
        super(context, "videolist.db", null, DB_VERSION);
        Logger2.debug(TAG, "CacheDbHelper");
    }

    public void createTable(SQLiteDatabase db, String tableName) {
        Logger2.debug(TAG, "createTable table:" + tableName);
        // Must be set before onCreate, because onCreate builds its SQL from this field.
        this.tableName = tableName;
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.debug(TAG, "DatabaseHelper onCreate table:" + tableName);
        if (!TextUtils.isEmpty(tableName)) {
            // Arguments fill CREATE_TABLE_FORMAT in order: the table name first, then the column
            // names.
            String sql = String.format(CacheDbSql.CREATE_TABLE_FORMAT, tableName,
                    "video_id",
                    "video_title",
                    "video_desc",
                    "video_url",
                    "video_iv_cover",
                    "text_comment",
                    "detail_url",
                    "share_url",
                    "user_avatar",
                    "user_name",
                    "user_id",
                    "video_duration",
                    "video_request_url",
                    "video_watch_count",
                    "ref",
                    "text_zan",
                    "text_cai");
            SqliteUtils.execSql(db, sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.debug(TAG, "onUpgrade " + oldVersion + ", " + newVersion + ",table:" + tableName);
    }

}
