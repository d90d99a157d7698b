/*
 * Declares cache operations on channel entries using Android ContentValues and SQLite-style
 * selection strings with separate argument arrays. viewCache returns one map, while listCache
 * returns a list of maps.
 */
package com.zenmeza.dzdy.dao;

import android.content.ContentValues;

import com.zenmeza.dzdy.bean.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	public boolean addCache(ChannelItem entity);

	public Map<String, String> viewCache(String selection, String[] selectionArgs);

	public List<Map<String, String>> listCache(String selection, String[] selectionArgs);

	public boolean updateCache(ContentValues values, String selection, String[] selectionArgs);

	public boolean deleteCache(String selection, String[] selectionArgs);

	public void clearFeedTable();
}
