/*
 * Edits a name received in the "change_name" extra. It returns the edited text under the same key
 * with result code 1, either when save is tapped or when the back key is released.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.video.online.R;

public class ChangeNameActivity extends Activity {
	EditText et_name;
	Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_name);
		et_name = (EditText) findViewById(R.id.et_name);
		btn_save = (Button) findViewById(R.id.btn_save);
		et_name.setText(getIntent().getStringExtra("change_name"));
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentTemp = new Intent();
				intentTemp.putExtra("change_name", et_name.getText().toString());
				// The result code is 1, not RESULT_OK, so the caller has to test for 1.
				setResult(1, intentTemp);
				ChangeNameActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK. Back returns the edited text just as save does. Every key-up
		// returns true, so all key-up events are consumed here.
		if (keyCode == 4) {
			Intent intentTemp = new Intent();
			intentTemp.putExtra("change_name", et_name.getText().toString());
			setResult(1, intentTemp);
			finish();
		}
		return true;
	}
}
