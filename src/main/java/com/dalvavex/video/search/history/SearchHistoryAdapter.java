/*
 * Binds search-history rows of three kinds (ordinary entries, a "more" row and a "delete all" row)
 * and routes their clicks. Tapping an entry goes to the OnHistoryItemClickListener, and its right
 * icon goes to HistoryActionListener.onHistoryItemRemoved. The "more" row removes itself and makes
 * every row visible. "Delete all" empties the list, clears stored history, hides the enclosing
 * layout and calls refresh. Rows whose visible flag is false stay in the data but are collapsed
 * with GONE, and either listener may be null, in which case its callback is skipped.
 */
package com.dalvavex.video.search.history;

import android.content.Context;
import android.view.View;

import com.dalvavex.stats.StatReporter;
import com.dalvavex.utils.AppContext;
import com.dalvavex.video.R;
import com.dalvavex.video.adapter2.BaseListAdapter;
import com.dalvavex.video.adapter2.ItemTypeProvider;
import com.dalvavex.video.adapter2.ViewHolder;
import com.dalvavex.video.search.helper.SearchHelper;

import java.util.Iterator;
import java.util.List;

public class SearchHistoryAdapter extends BaseListAdapter<SearchHistoryItem> {
    /**
     * Receives taps on ordinary entries; when null, a tap only reports the click statistic.
     */
    private OnHistoryItemClickListener selectedItem;
    /**
     * Receives single-entry removal and the refresh after delete all; SearchHistoryLayout
     * registers itself here.
     */
    private HistoryActionListener itemActionListener;

    public void setOnItemClickListener(OnHistoryItemClickListener selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setItemActionListener(HistoryActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public SearchHistoryAdapter(Context context, List<SearchHistoryItem> list, ItemTypeProvider<SearchHistoryItem> typeProvider) {
        super(context, list, typeProvider);
    }

    @Override
    public void bindViewHolder(final ViewHolder holder, final SearchHistoryItem item) {
        // An item with visible false still takes a position in the adapter, so its row is bound as
        // GONE instead of being skipped.
        if (item.visible) {
            holder.getConvertView().setVisibility(View.VISIBLE);
            int type = getItemViewType(holder.getPosition());
            if (SearchHistoryTypeResolver.TYPE_MORE == type) {
                holder.setText(R.id.search_history_more, item.text);
            } else if (SearchHistoryTypeResolver.TYPE_DELETE_ALL == type) {
                holder.setText(R.id.search_history_more, item.text);
            } else {
                holder.setText(R.id.search_history_name, item.text);
                // Only ordinary rows carry the right icon, and its click asks the action listener
                // to remove just this entry.
                holder.setOnClickListener(R.id.right_icon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDeleteItem(item);
                    }
                });
            }

            // Set anew on every bind so the closure captures the item and holder currently shown
            // in this reused row.
            holder.setOnRootClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SearchHistoryTypeResolver.TYPE_MORE == item.type) {
                        removeNormalItems();
                    } else if (SearchHistoryTypeResolver.TYPE_DELETE_ALL == item.type) {
                        onClearAll(holder);
                    } else {
                        onItemClick(item);
                    }
                }
            });
        } else {
            holder.getConvertView().setVisibility(View.GONE);
        }
    }

    private void onItemClick(SearchHistoryItem item) {
        if (selectedItem != null) {
            selectedItem.onHistoryItemClick(item);
        }

        StatReporter.onEvent(AppContext.getContext(), "scream_search", "history", "click");
    }

    private void onDeleteItem(SearchHistoryItem item) {
        if (itemActionListener != null) {
            itemActionListener.onHistoryItemRemoved(item);
        }
    }

    /**
     * The local list is emptied and pushed to the adapter, stored history is cleared and the outer
     * container hidden before refresh runs, so the reload in SearchHistoryLayout reads the store
     * after it was cleared.
     */
    private void onClearAll(ViewHolder holder) {
        data.clear();
        setData(data);

        SearchHelper.clearSearchHistory();

        if (holder != null && holder.getConvertView() != null) {
            // 隐藏列表所在的外层布局
            View v2 = (View)holder.getConvertView().getParent();
            if (v2 != null) {
                View v1 = (View)v2.getParent();
                if (v1 != null) {
                    v1.setVisibility(View.GONE);
                }
            }
        }

        if (itemActionListener != null) {
            itemActionListener.refresh();
        }

        StatReporter.onEvent(AppContext.getContext(), "scream_search", "history", "clear");
    }

    /**
     * Deletes every TYPE_MORE item from the inherited data list and sets visible on each item it
     * visits, then rebinds; removal goes through the iterator so the list can shrink during the
     * loop. Example: A, B, hidden C and a more row become A, B, C, all shown.
     */
    private void removeNormalItems() {
        Iterator<SearchHistoryItem> it = data.iterator();
        while(it.hasNext()) {
            SearchHistoryItem item = it.next();
            if (SearchHistoryTypeResolver.TYPE_MORE == item.type) {
                it.remove();
            }
            item.visible = true;
        }

        setData(data);
    }


    public interface OnHistoryItemClickListener {
        void onHistoryItemClick(SearchHistoryItem item);
    }

    /**
     * 搜索记录项操作事件
     */
    public interface HistoryActionListener {
        void onHistoryItemRemoved(SearchHistoryItem item);
        void refresh();
    }
}
