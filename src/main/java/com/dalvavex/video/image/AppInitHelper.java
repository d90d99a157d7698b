package com.dalvavex.video.image;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/** Sets up Fresco, the SDK's image loader, and clears its caches. */
public class AppInitHelper {

	public static void init(Context context) {
		// Repeated calls initialize only once; the application context keeps no activity alive.
		if (!Fresco.hasBeenInitialized()) {
			Fresco.initialize(context.getApplicationContext());
		}
	}

	public static void clearCache() {
		if (Fresco.hasBeenInitialized()) {
			Fresco.getImagePipeline().clearCaches();
		}
	}
}
