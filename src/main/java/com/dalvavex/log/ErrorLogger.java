package com.dalvavex.log;

import com.dalvavex.utils.Logger2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** Keeps the last errors in memory (shown in the search page's diagnostics) and logs them. */
public class ErrorLogger {

	private static final int MAX_LINES = 100;
	private static final LinkedList<String> lines = new LinkedList<String>();

	public static synchronized void log(String tag, Object message) {
		lines.add(tag + ": " + message);
		// At most 100 entries are kept; the oldest is dropped first.
		if (lines.size() > MAX_LINES) lines.removeFirst();
		Logger2.error("ErrorLogger", tag, message);
	}

	public static void report(String tag, Object message) {
		log(tag, message);
	}

	public static synchronized List<String> getLines() {
		// A copy, so callers can iterate without holding the lock.
		return new ArrayList<String>(lines);
	}
}
