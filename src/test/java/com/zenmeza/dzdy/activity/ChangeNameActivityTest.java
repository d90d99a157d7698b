/*
 * Checks that the rename screen shows the name it was given under "change_name" and returns the
 * edited name under the same key with result code 1, both when the user taps save and when the
 * user releases the back key.
 */
package com.zenmeza.dzdy.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.video.online.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChangeNameActivityTest {
	/**
	 * Builds the activity through its full lifecycle with the given name as the "change_name"
	 * extra; a null name puts a null extra.
	 */
	private ChangeNameActivity start(String name) {
		Intent i = new Intent().putExtra("change_name", name);
		return Robolectric.buildActivity(ChangeNameActivity.class, i).setup().get();
	}

	@Test
	public void savesTypedNameAsResultOne() {
		ChangeNameActivity a = start("old");
		EditText et = (EditText) a.findViewById(R.id.et_name);
		assertEquals("old", et.getText().toString());
		et.setText("小明");
		a.findViewById(R.id.btn_save).performClick();
		ShadowActivity s = shadowOf(a);
		assertTrue(a.isFinishing());
		assertEquals(1, s.getResultCode());
		assertEquals("小明", s.getResultIntent().getStringExtra("change_name"));
	}

	@Test
	public void emptyFieldIsReturnedAsEmptyOnBack() {
		ChangeNameActivity a = start(null);
		// With a null name the field starts empty. Releasing back must be consumed (true), finish
		// the activity and return "" rather than null under result code 1.
		assertTrue(a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("", shadowOf(a).getResultIntent().getStringExtra("change_name"));
	}
}
