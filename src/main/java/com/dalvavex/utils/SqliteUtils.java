/*
 * Passes database access straight through to SQLiteOpenHelper, SQLiteQueryBuilder and
 * SQLiteDatabase.
 */
package com.dalvavex.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

public class SqliteUtils {

	public static SQLiteDatabase getWritableDatabase(SQLiteOpenHelper helper) {
		// The first call may create or upgrade the database, so it can be slow and belongs off the
		// main thread.
		return helper.getWritableDatabase();
	}

	public static SQLiteDatabase getReadableDatabase(SQLiteOpenHelper helper) {
		return helper.getReadableDatabase();
	}

	public static Cursor query(SQLiteQueryBuilder builder, SQLiteDatabase db, String[] projection, String selection,
			String[] selectionArgs, String groupBy, String having, String sortOrder) {
		return builder.query(db, projection, selection, selectionArgs, groupBy, having, sortOrder);
	}

	public static long replace(SQLiteDatabase db, String table, String nullColumnHack, ContentValues values) {
		// replace deletes a conflicting row before inserting, and returns the new row id or -1 on
		// error.
		return db.replace(table, nullColumnHack, values);
	}

	public static int update(SQLiteDatabase db, String table, ContentValues values, String whereClause, String[] whereArgs) {
		// Returns the number of rows changed.
		return db.update(table, values, whereClause, whereArgs);
	}

	public static void execSql(SQLiteDatabase db, String sql) {
		db.execSQL(sql);
	}
}
