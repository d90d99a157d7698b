/*
 * Shows the stored search history as a list and keeps it in step with the store. After inflation
 * it finds the list view, builds a SearchHistoryAdapter over historyItems, registers itself as
 * that adapter's action listener and then loads history. Later changes such as removing one entry
 * or deleting all go back to SearchHelper and then call loadHistory again. Each load rebuilds
 * historyItems, sets this layout's visibility and informs the optional HistoryDataListener.
 */
package com.dalvavex.video.search.history;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalvavex.video.R;
import com.dalvavex.video.search.helper.SearchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示搜索历史记录布局
 */
public class SearchHistoryLayout extends RelativeLayout implements SearchHistoryAdapter.HistoryActionListener {
    private SearchHistoryAdapter historyAdapter;
    private ListView historyListView;
    private List<SearchHistoryItem> historyItems;
    private HistoryDataListener dataListener;

    public void setHistoryDataListener(HistoryDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public SearchHistoryLayout(Context context) {
        this(context, null);
    }

    public SearchHistoryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initHistoryList();
        loadHistory();
    }

    /**
     * 历史记录项删除
     */
    @Override
    public void onHistoryItemRemoved(SearchHistoryItem item) {
        // Entries without text are ignored because deletion is keyed by the text string; the
        // reload afterwards makes the list match the store.
        if (item != null && !TextUtils.isEmpty(item.text)) {
            SearchHelper.deleteOneSearchHistory(item.text);
            loadHistory();
        }
    }

    /**
     * 刷新数据
     */
    @Override
    public void refresh() {
        // Called by the adapter's delete all after it has cleared the store, so visibility is then
        // set from whatever the store now returns.
        loadHistory();
    }


    /**
     * 设置历史记录项点击事件监听
     */
    public void setHistoryItemClickListener(SearchHistoryAdapter.OnHistoryItemClickListener listener) {
        // Valid only after onFinishInflate, because historyAdapter is created in initHistoryList.
        historyAdapter.setOnItemClickListener(listener);
    }

    /**
     * 加载搜索历史记录
     */
    public void loadHistory() {
        if (historyItems == null) {
            historyItems = new ArrayList<SearchHistoryItem>();
        }
        // The same list object is kept across loads and emptied first, so each load replaces the
        // previous entries instead of appending to them.
        historyItems.clear();
        List<String> historyList = SearchHelper.getSearchHistory();
        SearchHistoryItem item;
        // On an empty or null history the adapter is given the emptied list and the layout is
        // hidden; listeners receive null instead of an empty list.
        if (historyList != null && historyList.size() > 0) {
            setVisibility(View.VISIBLE);

            for (int i = 0; i < historyList.size(); i++) {
                item = new SearchHistoryItem(historyList.get(i), true);
                historyItems.add(item);
            }
            // A delete-all row is appended after the entries whenever any exist. Example: two
            // stored strings yield three items, the last of type TYPE_DELETE_ALL.
            historyItems.add(new SearchHistoryItem(this.getResources().getString(R.string.search_history_delete_all), SearchHistoryTypeResolver.TYPE_DELETE_ALL, true));
            historyAdapter.setData(historyItems);

            if (dataListener != null) {
                dataListener.onHistoryLoaded(historyItems);
            }
        } else {
            historyAdapter.setData(historyItems);
            setVisibility(View.GONE);
            if (dataListener != null) {
                dataListener.onHistoryLoaded(null);
            }
        }
    }


    private void initHistoryList() {
        historyListView = (ListView) findViewById(R.id.search_history_listview);
        historyItems = new ArrayList<SearchHistoryItem>();
        historyAdapter = new SearchHistoryAdapter(getContext(), historyItems, new SearchHistoryTypeResolver());
        historyAdapter.setItemActionListener(this);
        historyListView.setAdapter(historyAdapter);
    }


    public interface HistoryDataListener {
        void onHistoryLoaded(List<SearchHistoryItem> items);
    }
}
