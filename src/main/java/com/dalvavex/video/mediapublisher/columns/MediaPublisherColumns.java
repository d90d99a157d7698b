/*
 * Column name constants for a media publisher table; implementing BaseColumns brings in the _ID
 * column alongside them.
 */
package com.dalvavex.video.mediapublisher.columns;

import android.provider.BaseColumns;

public class MediaPublisherColumns implements BaseColumns {
    public static final String MEDIA_ID = "mediaID";
    public static final String NAME = "name";
    public static final String LOGO_URL = "logoUrl";
    public static final String TITLE = "title";
    public static final String UPDATE_TIME = "updateTime";
    public static final String UPDATE_COUNT = "updateCount";
    public static final String DETAIL_URL = "detailUrl";
    public static final String DESCRIPTION = "description";

    /**
     * Full projection with _ID first; any new column constant must also be added here to be
     * included in queries that use this array.
     */
    public static final String[] ALL_COLUMNS = {_ID, MEDIA_ID, NAME, LOGO_URL, TITLE, UPDATE_TIME, UPDATE_COUNT, DETAIL_URL, DESCRIPTION};
}
