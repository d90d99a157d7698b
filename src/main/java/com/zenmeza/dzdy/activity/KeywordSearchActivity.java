/*
 * Search screen that shows hot keywords from the server as tappable tags and opens
 * SearchResultActivity with either a typed or a tapped keyword. initData starts SearchAsyncTask,
 * which shows a progress dialog, fetches and parses the keyword list in the background, then adds
 * one styled TextView per keyword to the flow layout, each with a CustomListener. Typed keywords
 * go through search() or the search icon; both trim the input and answer empty text with a toast
 * before skip passes it on under "keyWord".
 */
package com.zenmeza.dzdy.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.online.R;
import com.zenmeza.dzdy.bean.DataKey;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.ScreenSizeUtil;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.view.FlowLayout;

import java.util.List;

/**
 * 专辑 搜索关键字
 * 
 */
public class KeywordSearchActivity extends BaseActivity {

    private EditText et_keyword;
    private TextView tv_keyword;
    private TextView iv_back;
    private ImageView iv_search;
    private ProgressDialog pdDialog;
    /**
     * Keyword entries parsed in onPostExecute; null until the task has finished.
     */
    private List<DataKey> list;
    // 流式布局
    private FlowLayout flowlayout_tags;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_keyword_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        flowlayout_tags = (FlowLayout) findViewById(R.id.flowlayout_tags);
        iv_back = (TextView) findView(R.id.iv_back);
        iv_search = (ImageView) findView(R.id.iv_search);
        et_keyword = (EditText) findView(R.id.et_keyword);
        // The keyboard's search action runs the same check as the search icon; returning false
        // leaves the editor's default handling in place.
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });
    }

    private void search() {
        // Trimming means input made only of spaces counts as empty and shows the toast instead of
        // starting a search.
        String keyword = et_keyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastTools.showToast(this, "请输入关键词");
        } else {
            skip(SearchResultActivity.class, keyword);
        }
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // The task's result fills flowlayout_tags, so initView must already have bound that view.
        new SearchAsyncTask().execute();
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.iv_search:
            String keyword = et_keyword.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                ToastTools.showToast(this, "请输入关键词");
            } else {
                skip(SearchResultActivity.class, keyword);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 点击搜索热词搜索
     * 
     */
    class CustomListener implements View.OnClickListener {
        /**
         * Captured per tag, so each tag opens results for its own text.
         */
        private String keyWord;

        public CustomListener(String keyWord) {
            this.keyWord = keyWord;
        }

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
            // Same "keyWord" extra name as skip(), so SearchResultActivity reads one key for both
            // typed and tapped keywords.
            intent.putExtra("keyWord", keyWord);
            startActivity(intent);
        }

    }

    private void skip(Class cls, String keyword) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        // The extra is added only for a non-empty keyword; null or "" starts cls with no extra.
        if (!TextUtils.isEmpty(keyword)) {
            intent.putExtra("keyWord", keyword);
        }
        startActivity(intent);
    }

    // 设置间距距离
    private MarginLayoutParams getmarginLayout() {
        // 8dp left and 10dp top, zero right and bottom, converted to pixels so spacing looks the
        // same across screen densities.
        MarginLayoutParams lp3 = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp3.leftMargin = ScreenSizeUtil.fromDipToPx(this, 8);
        lp3.rightMargin = 0;
        lp3.topMargin = ScreenSizeUtil.fromDipToPx(this, 10);
        lp3.bottomMargin = 0;
        return lp3;
    }

    // 获得TxT视图
    private TextView getTxtView() {
        // Tag style: red shape background, 5dp padding on every side, white 16sp text.
        TextView tv_tag = new TextView(this);
        tv_tag.setBackgroundResource(R.drawable.shape_red);
        tv_tag.setPadding(ScreenSizeUtil.fromDipToPx(this, 5), ScreenSizeUtil.fromDipToPx(this, 5),
                ScreenSizeUtil.fromDipToPx(this, 5), ScreenSizeUtil.fromDipToPx(this, 5));
        tv_tag.setTextColor(getResources().getColor(R.color.white));
        tv_tag.setTextSize(16);
        return tv_tag;
    }

    public class SearchAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created here and dismissed in onPostExecute.
            pdDialog = new ProgressDialog(KeywordSearchActivity.this);
            pdDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String s = null;
            // Any exception, or a status other than "10001", leaves s null, and onPostExecute then
            // adds no tags.
            try {
                String response = HttpData.returnkey();
                if ("10001".equals(JSONUtil.resolveJson(response, "statuses_code"))) {
                    s = JSONUtil.resolveJson(response, "data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed first, so it closes even when no tags are added.
            pdDialog.dismiss();
            if (result != null) {
                list = JSONUtil.TransformObjectkey(result);
                if (list != null && list.size() > 0) {
                    // One params instance is shared by every tag, so all tags get identical
                    // margins.
                    MarginLayoutParams lp2 = getmarginLayout();
                    for (int i = 0; i < list.size(); i++) {
                        TextView tv_tag = getTxtView();
                        tv_tag.setText(list.get(i).getKey_name());
                        tv_tag.setLayoutParams(lp2);
                        flowlayout_tags.addView(tv_tag, lp2);
                        tv_tag.setOnClickListener(
                                new CustomListener(list.get(i).getKey_name()));
                    }
                }
            }
        }
    }
}
