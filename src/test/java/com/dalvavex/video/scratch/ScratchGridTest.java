package com.dalvavex.video.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavex.video.MainActivity;
import com.dalvavex.video.R;
import com.dalvavex.video.home.HomeFragmentTest;
import com.dalvavex.video.widget.PagerSlidingTab;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchGridTest {
	@Test
	public void grid() throws Exception {
		stubserver.Servers.startAll();
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeFragmentTest.idleUntil(() -> ((ViewGroup) ((PagerSlidingTab) a.findViewById(R.id.tabs)).getChildAt(0)).getChildCount() > 0);
		((ViewGroup) ((PagerSlidingTab) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(Integer.getInteger("tab", 3)).performClick();
		for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50); }
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/grid.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
		dump(root);
	}
	static void dump(View v) {
		if (v instanceof TextView && v.isShown()) System.out.println("TXT " + ((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
	}
}
