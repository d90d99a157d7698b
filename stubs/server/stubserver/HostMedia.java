// Host side of the player (not product code): under Robolectric, Android's MediaPlayer is the host's
// ShadowMediaPlayer, which plays only media it is told about. This tells it, for each URL a player
// opens, what a device would find there: a served or local file plays for a length taken from its
// size and reports its first rendered frame; a missing one fails with an I/O error once started.
package stubserver;

import android.media.MediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class HostMedia {
	/** Bytes a stream plays per millisecond (a 160 kbit/s clip). */
	static final int BYTES_PER_MS = 20;
	static final int MIN_DURATION_MS = 3000;
	static final int PREPARE_MS = 300;
	/**
	 * Rendering-start info is offered at this step, so a play resumed mid-clip still gets it. Events
	 * start at 1 ms: the shadow does not fire an event at the very position playback starts from.
	 */
	static final int RENDER_STEP_MS = 500;

	private HostMedia() {
	}

	/** Robolectric resets the provider after each test: call it in each test (Servers.startAll does once). */
	public static void install() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return probe(url(source));
			}
		});
	}

	static String url(DataSource source) {
		try {
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			return (String) f.get(source);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static long length(String url) {
		try {
			if (url.startsWith("http:")) {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setRequestMethod("HEAD");
				long n = c.getResponseCode() == 200 ? c.getContentLengthLong() : -1;
				c.disconnect();
				return n;
			}
			File f = url.startsWith("file:") ? new File(URI.create(url)) : new File(url);
			return f.isFile() ? f.length() : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	static ShadowMediaPlayer.MediaInfo probe(String url) {
		long n = length(url);
		if (n <= 0) {
			ShadowMediaPlayer.MediaInfo missing = new ShadowMediaPlayer.MediaInfo(MIN_DURATION_MS, PREPARE_MS);
			missing.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			return missing;
		}
		// Duration here is the byte size at 20 bytes per ms, at least 3000 ms, unlike Android's
		// MediaPlayer, which reads it from the media itself.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) Math.max(MIN_DURATION_MS, n / BYTES_PER_MS), PREPARE_MS);
		for (int at = 1; at < info.duration; at += RENDER_STEP_MS) {
			info.scheduleInfoAtOffset(at, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
		}
		return info;
	}
}
