package com.dalvavex.video.datamanager.cache;

/** SQL of the per-tab video cache tables in videolist.db. */
public class CacheDbSql {

	/** Table name, then the 17 column names (the first, the video id, is unique). */
	public static final String CREATE_TABLE_FORMAT = "CREATE TABLE IF NOT EXISTS %s ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT UNIQUE, %s TEXT, %s TEXT, %s TEXT, %s TEXT, "
			+ "%s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, "
			+ "%s TEXT, %s INTEGER, %s INTEGER)";

	/** Table name and video id; CacheProvider runs it as a delete with the id as a parameter. */
	public static final String DELETE_BY_ID_FORMAT = "DELETE FROM %s WHERE video_id = ?";
}
