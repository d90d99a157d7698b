/*
 * True when the directory already exists or when mkdirs creates it along with any missing parents.
 */
package com.dalvavex.utils;

import java.io.File;

public class FileUtils2 {

	public static boolean makeDirs(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
