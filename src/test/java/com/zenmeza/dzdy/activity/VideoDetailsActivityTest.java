package com.zenmeza.dzdy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Before
	public void setUp() throws Exception {
		stubserver.Servers.startAll();
	}

	static VideoDetailsActivity start(String user, String infoid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", 0).edit().putString("id", user).commit();
		return Robolectric.buildActivity(VideoDetailsActivity.class, new Intent().putExtra("infoid", infoid)).setup().get();
	}

	static int shares(String infoid) {
		return Integer.parseInt(JSONUtil.resolveJson(HttpData.getdetail(infoid, "1"), "shares"));
	}

	static int icon(ImageView iv) {
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsDetailLikesFollowsAndOpensTagAndRelated() throws Exception {
		final VideoDetailsActivity a = start("3", "103");
		final TextView title = (TextView) a.findViewById(R.id.tv_title);
		final ImageView like = (ImageView) a.findViewById(R.id.iv_collect);
		final ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
		waitFor(() -> title.length() > 0 && strip.getChildCount() > 0);
		assertEquals("自驾川西七日", title.getText().toString());
		assertEquals(4, strip.getChildCount());
		like.performClick();
		waitFor(() -> icon(like) == R.drawable.dianzan1);
		assertEquals(R.drawable.dianzan1, icon(like));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		like.performClick();
		waitFor(() -> icon(like) == R.drawable.dian_zan0);
		assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
		final ImageView follow = (ImageView) a.findViewById(R.id.tv_follow);
		follow.performClick();
		waitFor(() -> icon(follow) == R.drawable.img_already_gz);
		assertEquals(R.drawable.img_already_gz, icon(follow));

		final int shares = shares("103");
		a.findViewById(R.id.iv_share).performClick();
		waitFor(() -> shares("103") == shares + 1);
		assertEquals(shares + 1, shares("103"));
		a.findViewById(R.id.iv_comments).performClick();
		assertEquals(PicturesCommentsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		((ViewGroup) a.findViewById(R.id.flowlayout_tags)).getChildAt(0).performClick();
		Intent tag = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), tag.getComponent().getClassName());
		assertEquals("自驾", tag.getStringExtra("keyWord"));

		strip.getChildAt(0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getStringExtra("infoid"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void unknownItemShowsFailureToast() throws Exception {
		start("3", "999");
		waitFor(() -> "获取详情失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("获取详情失败!", ShadowToast.getTextOfLatestToast());
	}
}
