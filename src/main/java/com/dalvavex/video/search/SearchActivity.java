/*
 * Search screen where one text field drives what the page shows. Blank text shows stored history,
 * or the interested layout when there is none. Typed text requests suggestions through
 * SearchHelper and shows them in the remind layout. A submitted keyword is saved to history and
 * handed to the result fragment. showContent keeps at most one of the four content areas visible.
 * mKeyword is shared by performSearch, the text watcher and showSuggestions, so that suggestions
 * for a word just searched do not cover its results.
 */
package com.dalvavex.video.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.KeyboardUtils;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.ToastUtil;
import com.dalvavex.video.R;
import com.dalvavex.video.base.BaseFragmentActivity;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.search.helper.SearchHelper;
import com.dalvavex.video.search.history.SearchHistoryAdapter;
import com.dalvavex.video.search.history.SearchHistoryItem;
import com.dalvavex.video.search.history.SearchHistoryLayout;
import com.dalvavex.video.search.remind.RemindDataListener;
import com.dalvavex.video.search.remind.SearchRemindAdapter;
import com.dalvavex.video.search.remind.SearchRemindLayout;
import com.dalvavex.video.search.result.SearchResultFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * @description: 搜索页面
 */
public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener,
        SearchHistoryLayout.HistoryDataListener, SearchHistoryAdapter.OnHistoryItemClickListener,
        SearchRemindAdapter.OnRemindItemClickListener {
    private static final String TAG = "SearchActivity";

    /**
     * Most suggestions shown at once; showSuggestions keeps only the first ten entries of a
     * response.
     */
    private static final int SUGGEST_LIMIT = 10;
    private SearchHistoryLayout mHistoryLayout;
    private SearchRemindLayout mRemindLayout;
    private LinearLayout mInterestedLayout;
    private FrameLayout mContentLayout;

    private ImageView mClearButton;
    private EditText mSearchEdit;
    private TextView mSearchButton;
    private Context mContext;
    /**
     * Keyword of the last submitted search. performSearch sets it and the text watcher clears it
     * after each suggestion request; showSuggestions reads it to skip suggestions for the word
     * just searched.
     */
    private String mKeyword;

    private SearchResultFragment mResultFragment;

    /**
     * Handles Enter and the search key. Both return true so the edit field never receives them,
     * but a search runs only on ACTION_DOWN, so one press submits once rather than on both down
     * and up. Blank input shows a toast instead of searching.
     */
    private final View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_SEARCH) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    String keyword = mSearchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        StatHelper.reportActionLabel(AppContext.getContext(), "scream_search", "search",
                                "empty");
                        ToastUtil.showShort(mContext, getString(R.string.search_input_keyword));
                    } else {
                        performSearch(keyword);
                        StatHelper.reportActionLabelRefer(AppContext.getContext(), "scream_search", "search",
                                "keywords", keyword);
                    }
                }
                return true;
            }
            return false;
        }
    };
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Runs on every edit, including the setText calls in performSearch and clearSearch. The
        // trimmed text picks the mode: blank restores the default content, a fixed debug keyword
        // opens the debug dialog without requesting suggestions, and anything else asks the server
        // for suggestions.
        @Override
        public void afterTextChanged(Editable s) {
            String keyword = "";
            if (s != null) {
                keyword = s.toString().trim();
            }
            if (TextUtils.isEmpty(keyword)) {
                mClearButton.setVisibility(View.INVISIBLE);
                mSearchButton.setTextColor(getResources().getColor(R.color.white_50));
                showDefaultContent();
                mRemindLayout.clearRemind();
            } else if (keyword.equals("#123456")) {
                SearchHelper.showDebugInfo(SearchActivity.this);
            } else {
                mSearchButton.setTextColor(getResources().getColor(R.color.white));
                mClearButton.setVisibility(View.VISIBLE);
                mClearButton.setVisibility(View.VISIBLE);
                // The previous search word is sent along with the new text, then mKeyword is
                // cleared, so only the first edit after a search reports it. Replies come back on
                // these callbacks and are checked against the current text there.
                SearchHelper.requestRemindWords(mContext, mKeyword, keyword, new RemindDataListener() {
                    @Override
                    public void onRemindSuccess(String keyword, final JSONArray remindArray) {
                        showSuggestions(keyword, remindArray);
                    }

                    @Override
                    public void onRemindError(String keyword, HttpError error) {
                        onSuggestionError(keyword, error);
                    }
                });
                mKeyword = "";
            }
        }
    };

    @Override
    protected boolean shouldSkipPageStat() {
        return false;
    }

    @Override
    protected String getPageId() {
        return "DC_search";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        mContext = this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_left_back) {
            // The back event label records whether results were showing when the user left.
            String label = mContentLayout.getVisibility() == View.VISIBLE ? "search_result" : "search";
            StatHelper.reportActionLabel(AppContext.getContext(), "scream_search", "back",
                    label);
            finish();
        } else if (id == R.id.search_clear) {
            clearSearch();
        } else if (id == R.id.search) {
            // Unlike the key listener, a tap on the search button with blank text does nothing and
            // shows no toast.
            String keyword = mSearchEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                performSearch(keyword);
                StatHelper.reportActionLabelRefer(AppContext.getContext(), "scream_search", "search",
                        "keywords", keyword);
            }
        }
    }

    @Override
    public void onRemindClick(String searchWord) {
        if (mRemindLayout != null) {
            mRemindLayout.setVisibility(View.GONE);
        }
        performSearch(searchWord);
        StatHelper.reportActionLabelRefer(AppContext.getContext(), "scream_search",
                "click_sug_word", null, searchWord);
    }

    @Override
    public void onHistoryItemClick(SearchHistoryItem item) {
        performSearch(item.keyword);
    }

    @Override
    public void onHistoryLoaded(List<SearchHistoryItem> data) {
        if (data == null) {
            showDefaultContent();
        }
    }

    /**
     * The order of steps matters. setText fires the text watcher, which clears mKeyword, so
     * mKeyword is assigned only after it. With mKeyword equal to the searched word, the suggestion
     * reply for that same text is ignored in showSuggestions and the result area stays on screen.
     */
    private void performSearch(String keyword) {
        KeyboardUtils.hideKeyboard(this, mSearchEdit);
        SearchHelper.addSearchHistory(keyword);
        mSearchEdit.setText(keyword);
        mKeyword = keyword;
        // Places the cursor after the last character, e.g. at 5 for "hello".
        Selection.setSelection(mSearchEdit.getText(), TextUtils.isEmpty(keyword) ? 0 : keyword.length());
        mResultFragment.search(keyword);
        showContent(mContentLayout);
    }

    /**
     * Shows suggestions only when two checks pass. The reply must not be for the word just
     * searched, and it must match the field's current trimmed text, so late replies for older text
     * are dropped. Example: typing "ab" then "abc" sends two requests; if the "ab" reply arrives
     * last, the field holds "abc" and that reply is ignored.
     */
    private void showSuggestions(String keyword, final JSONArray remindArray) {
        if (TextUtils.isEmpty(mKeyword) || !TextUtils.equals(keyword, mKeyword)) {
            String currentKeyword = getKeyword();
            if (!TextUtils.isEmpty(currentKeyword) && TextUtils.equals(currentKeyword, keyword)) {
                if (remindArray != null && remindArray.length() > 0) {
                    List<String> suggestList = new ArrayList<String>();
                    // Caps the list at SUGGEST_LIMIT: 25 returned entries give 10 shown, and 3
                    // give 3.
                    final int count = remindArray.length() > SUGGEST_LIMIT ? SUGGEST_LIMIT : remindArray.length();
                    for (int i = 0; i < count; i++) {
                        try {
                            suggestList.add(remindArray.optString(i));
                        } catch (Exception e) {
                            Logger2.error(TAG, e.getMessage());
                        }
                    }
                    mRemindLayout.showRemind(keyword, suggestList);
                    showContent(mRemindLayout);
                    StatHelper.reportActionLabelRefer(AppContext.getContext(), "scream_search", "show_sug",
                            null, keyword);
                } else {
                    // An empty or missing array falls back to the history or interested layout.
                    mRemindLayout.clearRemind();
                    showDefaultContent();
                }
            }
        }
    }

    /**
     * Errors for older text are ignored, in the same way stale replies are in showSuggestions.
     */
    private void onSuggestionError(String keyword, HttpError error) {
        String currentKeyword = getKeyword();
        if (!TextUtils.isEmpty(currentKeyword) && TextUtils.equals(keyword, currentKeyword)) {
            mRemindLayout.clearRemind();
            showDefaultContent();
        }
    }

    /**
     * Emptying the field fires the text watcher, which restores the default content and clears the
     * suggestions.
     */
    private void clearSearch() {
        mSearchEdit.setText("");
        KeyboardUtils.showKeyboard(this, mSearchEdit);
        mClearButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds the views and wires this activity as the click, history and suggestion listener, then
     * starts on the default content.
     */
    private void initViews() {
        setContentView(R.layout.activity_sdk_search);
        mSearchButton = (TextView) findViewById(R.id.search);
        mSearchButton.setOnClickListener(this);

        View leftBack = findViewById(R.id.title_bar_left_back);
        leftBack.setOnClickListener(this);

        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mClearButton = (ImageView) findViewById(R.id.search_clear);
        mClearButton.setOnClickListener(this);
        mSearchEdit.addTextChangedListener(mTextWatcher);
        mSearchEdit.setOnKeyListener(mKeyListener);
        mInterestedLayout = (LinearLayout) findViewById(R.id.search_interested);
        mHistoryLayout = (SearchHistoryLayout) findViewById(R.id.search_history_layout);
        mRemindLayout = (SearchRemindLayout) findViewById(R.id.search_remind_layout);
        mContentLayout = (FrameLayout) findViewById(R.id.common_content_layout);
        mHistoryLayout.setHistoryItemClickListener(this);
        mHistoryLayout.setHistoryDataListener(this);
        mRemindLayout.setRemindItemClickListener(this);
        // The result fragment sits inside mContentLayout, which stays hidden until performSearch
        // shows it. A recreated page keeps the restored one.
        mResultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentById(R.id.common_content_layout);
        if (mResultFragment == null) {
            mResultFragment = new SearchResultFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.common_content_layout, mResultFragment).commit();
        }
        showDefaultContent();
        // Posted to the edit field's queue with a 200 ms delay, so the keyboard request runs after
        // onCreate has returned.
        mSearchEdit.postDelayed(new Runnable() {

            @Override
            public void run() {
                KeyboardUtils.showKeyboard(mSearchEdit.getContext(), mSearchEdit);
            }
        }, 200);
    }

    /**
     * Reads the stored history count on each call. With at least one entry, the history layout
     * reloads and is shown; otherwise the interested layout is shown.
     */
    private void showDefaultContent() {
        if (SearchHelper.getSearchHistoryCount() > 0) {
            mHistoryLayout.loadHistory();
            showContent(mHistoryLayout);
        } else {
            showContent(mInterestedLayout);
        }
    }

    private void hideAllContent() {
        mInterestedLayout.setVisibility(View.GONE);
        mHistoryLayout.setVisibility(View.GONE);
        mRemindLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.GONE);
    }

    /**
     * Hides all four content areas first, so at most one is visible afterwards; a null argument
     * leaves them all hidden.
     */
    private void showContent(View layout) {
        hideAllContent();
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Trimmed current text, matching the trimmed text the watcher sends, so reply keywords can be
     * compared with it directly.
     */
    private String getKeyword() {
        return mSearchEdit.getText().toString().trim();
    }
}
