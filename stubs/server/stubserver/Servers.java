// Replacement servers (not product code): starts every replacement server of stubs/server on a free
// local port and sets the settings that point the app and the video SDK at them.
package stubserver;

public final class Servers {
	private static boolean started;

	private Servers() {
	}

	/**
	 * Starts the servers once per JVM; the start command and the tests call it. The host's media
	 * player is told about the served clips on every call (Robolectric resets it after each test).
	 */
	public static synchronized void startAll() throws Exception {
		HostMedia.install();
		if (started) {
			return;
		}
		started = true;
		System.setProperty("app.api.base", AppServer.start());
		System.setProperty("sdk.api.base", SdkServer.start());
	}
}
