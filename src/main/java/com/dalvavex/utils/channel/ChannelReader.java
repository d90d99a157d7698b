package com.dalvavex.utils.channel;

import java.util.zip.ZipFile;

public class ChannelReader {

	/** The channel written in the apk's zip comment, or null. */
	public static String read(String apkPath) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(apkPath);
			String comment = zip.getComment();
			return comment == null ? null : comment.trim();
		} catch (Exception e) {
			// Any failure opening or reading the zip, such as a missing or non-zip file, gives
			// null.
			return null;
		} finally {
			if (zip != null) try { zip.close(); } catch (Exception ignored) { }
		}
	}
}
