// Stand-in for the closed video cloud SDK's file helper (com.qihoo.livecloud.utils.FileUtils).
package com.qihoo.livecloud.utils;

import java.io.File;

public class FileUtils {
	public static boolean createDir(String path) {
		File f = new File(path);
		return f.isDirectory() || f.mkdirs();
	}
}
