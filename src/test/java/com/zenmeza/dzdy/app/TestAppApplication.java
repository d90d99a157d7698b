package com.zenmeza.dzdy.app;

/**
 * Robolectric uses this in place of AppApplication (Test<Name> convention). A device always sets
 * nativeLibraryDir, Robolectric leaves it null, and Fresco.initialize needs it.
 */
public class TestAppApplication extends AppApplication {
	@Override
	public void onCreate() {
		// Set before super.onCreate() so it is in place when initialization needs it.
		getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
		super.onCreate();
	}
}
