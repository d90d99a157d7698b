/*
 * Creates and versions the SQLite file database.db with one channel table holding an
 * auto-increment _id plus an integer id column and a text name column.
 */
package com.zenmeza.dzdy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database: the server's columns (ChannelItem id and name) kept for ChannelDaoInface. */
public class SQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "database.db";
	public static final int VERSION = 1;
	public static final String TABLE_CHANNEL = "channel";
	public static final String ID = "id";
	public static final String NAME = "name";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE_CHANNEL + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ID + " INTEGER, " + NAME + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising VERSION drops the whole channel table and recreates it empty, so every cached
		// row is lost on upgrade.
		db.execSQL("drop table if exists " + TABLE_CHANNEL);
		onCreate(db);
	}
}
