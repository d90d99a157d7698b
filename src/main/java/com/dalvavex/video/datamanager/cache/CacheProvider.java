package com.dalvavex.video.datamanager.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.SqliteUtils;

/**
 * the CacheProvider for put the data into DB
 */

public class CacheProvider {
    private static final String TAG = "CacheProvider";

    private static final int MATCH_TABLE = 1;
    private static final int MATCH_ITEM = 2;

    /**
     * CONTENT_URI and contentUriFor must use this authority and path, or uriMatcher rejects them
     * in query.
     */
    private static final String BASE_URI_STRING = "content://hotrizon_video_cache/video_list";

    public static final Uri CONTENT_URI = Uri.parse(BASE_URI_STRING);

    // The UriMatcher object, to filter the Uri
    private static final UriMatcher uriMatcher;

    // The member variables
    private CacheDbHelper cacheHelper = null;

    /**
     * The id is appended unescaped; it becomes path segment 1, which query matches against
     * video_id.
     */
    public static Uri contentUriFor(String videoId) {
        return Uri.parse("content://hotrizon_video_cache/video_list/" + videoId);
    }

    // a static initializer block is executed one time, when the class is loaded into memory
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI("hotrizon_video_cache", "video_list", MATCH_TABLE);

        uriMatcher.addURI("hotrizon_video_cache", "video_list/*",
                MATCH_ITEM);
    }

    /**
     * Building a provider opens the database for writing and creates the table when it does not
     * exist yet, so keep construction off the main thread.
     */
    public CacheProvider(String table) {
        initTable(AppContext.getContext(), table);
    }

    private boolean initTable(Context context, String table) {
        Logger2.debug(TAG, "onCreate sdk:" + Build.VERSION.SDK_INT + ",table:" + table);
        if (null == cacheHelper) {
            cacheHelper = CacheDbHelper.getInstance();
        }
        SQLiteDatabase db = SqliteUtils.getWritableDatabase(cacheHelper);
        cacheHelper.createTable(db, table);

        return true;
    }

    public String getType(Uri uri) {

        return null;
    }

    /**
     * The table comes from the caller, and the URI only decides between the whole table and a
     * single row.
     */
    public Cursor query(String table, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {

        Logger2.debug(TAG, "query");
        SQLiteDatabase db = null;
        db = SqliteUtils.getReadableDatabase(cacheHelper);
        // Returns null when no readable database is available, and callers have to check for that.
        if (null == db) {
            return null;
        }
        Cursor c = null;
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            // when querying the whole table
            case MATCH_TABLE:
                qBuilder.setTables(table);
                break;
            // when querying a single item of the table
            case MATCH_ITEM:
                qBuilder.setTables(table);
                qBuilder.appendWhere("video_id = ");
                // The id is escaped as a SQL string literal, so quotes in a video id cannot end
                // the where clause early.
                qBuilder.appendWhereEscapeString(uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // run the query and obtain a Cursor object
        c = SqliteUtils.query(qBuilder, db, projection, selection, selectionArgs,
                null, // grouping of rows is not needed
                null, // filtering by some criteria is not needed
                sortOrder); // the row values will be sorted

        return c;
    }

    /**
     * This is a replace, so a row with the same unique key is overwritten. The result is the new
     * row id, -1 when the replace reports a failure, or 0 when the disk is full or no database is
     * open.
     */
    public long insert(String table, ContentValues values) {
        Logger2.debug(TAG, "insert");
        long rowId = 0;

        try {
            SQLiteDatabase db = SqliteUtils.getWritableDatabase(cacheHelper);
            if (null != db) {
                rowId = SqliteUtils.replace(db, table, null, values);
                Logger2.debug(TAG, "insert finish " + rowId);
            }
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * update with where
     * 
     * @param table
     *            table name
     * @param values
     *            data to be updated
     * @param whereClause
     *            where
     * @param whereArgs
     *            where arguments
     * @return the affected count
     */
    public int update2(String table, ContentValues values,
            String whereClause, String[] whereArgs) {

        SQLiteDatabase db = SqliteUtils.getWritableDatabase(cacheHelper);
        if (null == db) {
            return 0;
        }
        int count = SqliteUtils.update(db, table, values, whereClause,
                whereArgs);

        Logger2.debug(TAG, "update() count: " + count);
        return count;
    }

    /**
     * The statement runs exactly as given, and the return value is always 0 whatever was removed.
     */
    public int deleteRecord(String sql) {

        SQLiteDatabase db = SqliteUtils.getWritableDatabase(cacheHelper);
        if (null != db) {
            // delete the given item
            Logger2.debug(TAG, "deleteRecord " + sql);
            SqliteUtils.execSql(db, sql);
        }

        return 0;
    }

    public int delete(String sqlFormat, String[] args) {
        return deleteFormatted(sqlFormat, args);
    }

    /**
     * clear the table which is specified
     * 
     * @param table
     *            need to be cleared
     * @return 0
     */
    public int clearTable(String table) {
        // The table name goes directly into the statement, and every failure, including a null
        // database, is logged and returns 0.
        try {
            SQLiteDatabase db = SqliteUtils.getWritableDatabase(cacheHelper);
            db.execSQL("DELETE FROM " + table);
        } catch (Exception e) {
            Logger2.error(TAG, "clearTable error", e);
        }
        return 0;
    }

    private int deleteFormatted(String sqlFormat, String[] args) {
        SQLiteDatabase db = SqliteUtils.getWritableDatabase(cacheHelper);
        // The delete-by-id format is handled as a parameterised delete: args[0] is the table and
        // args[1] the video id, so the id is never formatted into SQL.
        if (null != db && args != null && args.length >= 2
                && CacheDbSql.DELETE_BY_ID_FORMAT.equals(sqlFormat)) {
            // delete the given item by its video id
            Logger2.debug(TAG, "deleteRecord table:" + args[0] + ", video_id:" + args[1]);
            db.delete(args[0], "video_id = ?", new String[] {args[1]});
        } else if (null != db && args != null && args.length > 0) {
            // Other formats get args substituted as text by String.format, so they must hold only
            // values that are valid SQL as written.
            String sql = String.format(sqlFormat, (Object[]) args);
            // delete the given item
            Logger2.debug(TAG, "deleteRecord " + sql);
            SqliteUtils.execSql(db, sql);
        }

        return 0;
    }

}
