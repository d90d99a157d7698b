// Stand-in for the download library's DownFileDao (com.ab.download): only its static context.
package com.ab.download;

import android.content.Context;

public class DownFileDao {
	public static Context mContext;
}
