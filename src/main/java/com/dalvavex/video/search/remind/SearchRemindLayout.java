/*
 * Wraps the suggestion list. showRemind hands a keyword and its suggestions to a
 * SearchRemindAdapter and shows this layout only when there is at least one suggestion, while
 * clearRemind hides it by passing nulls.
 */
package com.dalvavex.video.search.remind;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalvavex.video.R;

import java.util.List;

public class SearchRemindLayout extends RelativeLayout {
    private SearchRemindAdapter remindAdapter;
    private ListView remindListView;

    public SearchRemindLayout(Context context) {
        this(context, null);
    }

    public SearchRemindLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRemindLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 设置联想列表项选择事件监听
     */
    public void setRemindItemClickListener(SearchRemindAdapter.OnRemindItemClickListener listener) {
        // Call only after inflation, since remindAdapter is created in onFinishInflate.
        remindAdapter.setItemClickListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initRemindList();
    }

    private void initRemindList() {
        remindListView = (ListView) findViewById(R.id.search_remind_listview);
        remindAdapter = new SearchRemindAdapter(getContext(), R.layout.search_remind_item_normal);
        remindListView.setAdapter(remindAdapter);
    }


    public void clearRemind() {
        // Two nulls take the hidden branch and also reset the adapter's keyword and data.
        showRemind(null, null);
    }

    /**
     * 显示联想词
     */
    public void showRemind(String keyword, final List<String> remind) {
        if (remind == null || remind.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        // The adapter gets the keyword and list in both branches, including a null or empty list.
        remindAdapter.setKeyword(keyword);
        remindAdapter.setData(remind);
    }
}
