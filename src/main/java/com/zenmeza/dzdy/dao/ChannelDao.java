/*
 * Reads and writes rows of the channel table through the SQLHelper it is given, opening a writable
 * database for inserts, updates and deletes and a readable one for queries. listCache turns each
 * row into a map from column name to text, ordered by the auto-increment _id so rows come back in
 * insertion order; viewCache returns the first of them. Write methods report success as a boolean
 * instead of a row count.
 */
package com.zenmeza.dzdy.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenmeza.dzdy.bean.ChannelItem;
import com.zenmeza.dzdy.db.SQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's columns kept in the channel table of SQLHelper.
 */
public class ChannelDao implements ChannelDaoInface {

	private final SQLHelper helper;

	public ChannelDao(SQLHelper helper) {
		this.helper = helper;
	}

	@Override
	public boolean addCache(ChannelItem item) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.ID, item.getId());
		values.put(SQLHelper.NAME, item.getName());
		// insert returns -1 on failure, which gives false here; the id column is not unique, so
		// adding the same item twice stores two rows.
		return helper.getWritableDatabase().insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
	}

	@Override
	public Map<String, String> viewCache(String selection, String[] selectionArgs) {
		List<Map<String, String>> list = listCache(selection, selectionArgs);
		// An empty map, never null, when no row matches.
		return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
	}

	@Override
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Null columns selects every column, including _id; getString reads each value as text, so
		// an id of 3 comes back as "3".
		Cursor cursor = helper.getReadableDatabase().query(SQLHelper.TABLE_CHANNEL, null,
				selection, selectionArgs, null, null, "_id");
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			list.add(map);
		}
		cursor.close();
		return list;
	}

	@Override
	public boolean updateCache(ContentValues values, String selection, String[] selectionArgs) {
		// True only when at least one row changed; a null selection applies the values to every
		// row.
		return helper.getWritableDatabase().update(SQLHelper.TABLE_CHANNEL, values, selection,
				selectionArgs) > 0;
	}

	@Override
	public boolean deleteCache(String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, selection,
				selectionArgs) > 0;
	}

	@Override
	public void clearFeedTable() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every row; the AUTOINCREMENT _id column keeps counting up from its old highest
		// value and does not restart.
		db.delete(SQLHelper.TABLE_CHANNEL, null, null);
	}
}
