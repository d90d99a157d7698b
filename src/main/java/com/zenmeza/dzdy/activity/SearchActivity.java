/*
 * Shows a search box and a cloud of suggested keywords loaded from the server. On create,
 * SearchAsyncTask fetches the keyword JSON in the background, extracts its "data" field and, on
 * the UI thread, adds one styled TextView per keyword to the FlowLayout. The search icon, a grid
 * item and each keyword tag all launch SearchResultActivity with the chosen text under the
 * "keyWord" extra. onDestroy cancels the task and dismisses its dialog, so no result arrives after
 * the screen is gone.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.online.R;
import com.zenmeza.dzdy.bean.DataKey;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.ScreenSizeUtil;
import com.zenmeza.dzdy.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 查询界面
 * 
 */
public class SearchActivity extends Activity implements View.OnClickListener {

	private GridView gridView_search;
	private EditText edit_search;
	private ImageView iv_sear;
	private Button left_btn_search;
	TextView tv_back;
	/**
	 * Raw server response from HttpData.returnkey, written on the background thread.
	 */
	private String str1;
	private int keySize;
	private FlowLayout flowlayout_tags;
	private ProgressDialog pdDialog;
	private String[] arrTie;
	ArrayAdapter<String> adapter;
	private SearchAsyncTask searchTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		tv_back = (TextView) findViewById(R.id.tv_back);
		gridView_search = (GridView) findViewById(R.id.gridView_search);
		edit_search = (EditText) findViewById(R.id.edit_search);
		left_btn_search = (Button) findViewById(R.id.left_btn_search);
		flowlayout_tags = (FlowLayout) findViewById(R.id.flowlayout_tags);
		left_btn_search.setOnClickListener(this);
		iv_sear = (ImageView) findViewById(R.id.iv_sear);
		iv_sear.setOnClickListener(this);

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The task is kept in a field so onDestroy can cancel it.
		searchTask = new SearchAsyncTask();
		searchTask.execute();

		gridView_search
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The item text is copied into the search box first, and the extra is then
						// read back from the box, so both stay in step.
						edit_search.setText(parent.getItemAtPosition(position)
								.toString());
						String keyWord = edit_search.getText().toString();
						Intent intent1 = new Intent(getApplicationContext(),
								SearchResultActivity.class);
						intent1.putExtra("keyWord", keyWord);
						startActivity(intent1);
					}
				});
	}

	@Override
	protected void onDestroy() {
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		// Dismissing here keeps the dialog from outliving its activity if the task is still
		// running.
		if (pdDialog != null && pdDialog.isShowing()) {
			pdDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn_search:
			finish();
			break;
		case R.id.iv_sear:

			// The text is passed as-is, so an empty box still opens the results screen with an
			// empty keyword.
			String keyWord = edit_search.getText().toString();
			Intent intent1 = new Intent(getApplicationContext(),
					SearchResultActivity.class);
			intent1.putExtra("keyWord", keyWord);
			startActivity(intent1);
			break;

		default:
			break;
		}
	}

	/**
	 * 添加textview中间距
	 */
	private ViewGroup.MarginLayoutParams getmarginLayout() {// 获取动态添加TextView的布局约束属性
		// Returns wrap-content params with an 8 dp left margin and a 10 dp top margin.
		// onPostExecute shares one instance across every tag.
		ViewGroup.MarginLayoutParams lp3 = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp3.leftMargin = ScreenSizeUtil.fromDipToPx(this, 8); // 控制的FlowLayout布局的间距
		lp3.rightMargin = 0; // 控制的FlowLayout布局的间距
		lp3.topMargin = ScreenSizeUtil.fromDipToPx(this, 10); // 控制的FlowLayout布局的间距
		lp3.bottomMargin = 0; // 控制的FlowLayout布局的间距
		return lp3;
	}

	private TextView getTxtView() {
		TextView tv_tag = new TextView(this);
		tv_tag.setBackgroundResource(R.drawable.msg_parnter_sort_bg);
		// Padding is 5 dp on each side, converted to pixels for the current screen density.
		tv_tag.setPadding(ScreenSizeUtil.fromDipToPx(this, 5), ScreenSizeUtil
				.fromDipToPx(this, 5), ScreenSizeUtil.fromDipToPx(this, 5),
				ScreenSizeUtil.fromDipToPx(this, 5));
		tv_tag.setTextSize(16);
		return tv_tag;
	}

	/**
	 * Binds a single keyword to a tag's click, so each tag opens the results screen for its own
	 * text.
	 */
	class CustomListener implements View.OnClickListener {// 定义点击事件监听内部类
		private String keyWord;

		public CustomListener(String keyWord) {
			this.keyWord = keyWord;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent1 = new Intent(getApplicationContext(),
					SearchResultActivity.class);
			intent1.putExtra("keyWord", keyWord);
			startActivity(intent1);
		}
	}

	public class SearchAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {// 运行在UI线程中，在调用doInBackground()之前执行
			super.onPreExecute();
			// The dialog is kept in a field so both onPostExecute and onDestroy can dismiss it.
			pdDialog = new ProgressDialog(SearchActivity.this);
			pdDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String data = null;

			try {
				// Any failure in the request or in extracting "data" is logged and leaves data
				// null, which onPostExecute treats as having no keywords.
				str1 = HttpData.returnkey();
				data = JSONUtil.resolveJson(str1, "data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;

		}

		@Override
		protected void onPostExecute(String result) {// 运行在ui线程中，在doInBackground()执行完毕后执行
			// Dismissed before the null check, so the dialog closes even when loading failed.
			// Because the task is cancelled in onDestroy, this does not run after the screen is
			// destroyed.
			pdDialog.dismiss();
			super.onPostExecute(result);

			if (!(result == null)) {
				List<DataKey> keyWordList = JSONUtil
						.TransformObjectkey(result);
				List<String> list = new ArrayList<String>();

				ViewGroup.MarginLayoutParams lp2 = getmarginLayout();// 设置动态添加控件的布局边距

				// Tags are appended in list order; an empty list adds nothing and leaves the
				// layout blank.
				for (int i = 0; i < keyWordList.size(); i++) {
					TextView tv_tag = getTxtView();
					tv_tag.setText(keyWordList.get(i).getKey_name());

					tv_tag.setLayoutParams(lp2);
					flowlayout_tags.addView(tv_tag, lp2);
					tv_tag.setOnClickListener(new CustomListener(keyWordList
							.get(i).getKey_name()));

				}

			}

		}

	}

}
