/*
 * Shows a horizontal strip of topic entries at the head of a category list. setData shows the
 * RecyclerView with the given topics, or hides it when there are none. TopicTypeProvider maps each
 * topic's showWay "1" to "4" to one of four item layouts. TopicAdapter binds each type and reports
 * show and click stats tagged "timeline_" plus the position passed in. A click opens the topic by
 * its id.
 */
package com.dalvavex.video.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtil;
import com.dalvavex.video.R;
import com.dalvavex.video.adapter.CommonViewHolder;
import com.dalvavex.video.adapter.MultiTypeAdapter;
import com.dalvavex.video.datamanager.category.CategoryInfo;
import com.dalvavex.video.navigation.VideoNavigator;

import java.util.ArrayList;

/**
 * 描述:
 * <p>主页分类Tab下面显示头部话题型专题的View</p>
 */

public class VideoListTopicHeader extends RelativeLayout {

    private RecyclerView recyclerView;
    private SpacingDecoration itemDecoration;
    private TopicAdapter adapter;
    /**
     * Only the two-argument constructor sets this, and it does so before initViews, because the
     * adapter copies the value when it is created. The other constructors leave it 0, giving stats
     * tagged "timeline_0".
     */
    private int timelinePosition;

    public VideoListTopicHeader(Context context, int timelinePosition) {
        super(context);
        this.timelinePosition = timelinePosition;
        initViews();
    }
    
    public VideoListTopicHeader(Context context) {
        super(context);
        initViews();
    }

    public VideoListTopicHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoListTopicHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Null or empty data only hides the list. The adapter keeps its previous items.
     */
    public void setData(ArrayList<CategoryInfo.Topic> data) {
        if (data != null && data.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.replaceItems(data);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The layout is inflated into this view. The list starts GONE and becomes visible only through
     * setData with items.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.video_list_header_topic, this, true);
        recyclerView = (RecyclerView) view.findViewById(R.id.topic_recycler);
        adapter = new TopicAdapter(getContext(), new TopicTypeProvider(), timelinePosition);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        int spacing = getContext().getResources().getDimensionPixelOffset(R.dimen.home_topic_header_item_space);
        itemDecoration = new SpacingDecoration(spacing);
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(GONE);
    }

    /**
     * Each item gets right-hand spacing from the dimension resource. The item at adapter position
     * 0 also gets a 13dp left inset, so the row starts indented.
     */
    private static class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
                state) {
            outRect.right = spacing;
            if (parent.getChildAdapterPosition(view) == 0) {
                // FIRST ITEM ADD MORE SPACING
                outRect.left = DensityUtil.dp2px(AppContext.getContext(), 13.0F);
            }
        }
    }

    private static class TopicTypeProvider implements MultiTypeAdapter.ItemTypeSelector<CategoryInfo.Topic> {

        public static final int ITEM_TYPE_1 = 0;
        public static final int ITEM_TYPE_2 = 1;
        public static final int ITEM_TYPE_3 = 2;
        public static final int ITEM_TYPE_4 = 3;

        /**
         * Maps a view type to its layout. Any value other than 0, 1 or 2 falls back to the type-4
         * layout.
         */
        @Override
        public int getViewType(int viewType) {
            return ITEM_TYPE_1 == viewType ? R.layout.video_list_header_topic_item_type_1
                    : (ITEM_TYPE_2 == viewType ? R.layout.video_list_header_topic_item_type_2
                    : (ITEM_TYPE_3 == viewType ? R.layout.video_list_header_topic_item_type_3
                    : (R.layout.video_list_header_topic_item_type_4)));
        }

        /**
         * A null item, showWay "1" or an unknown value all give ITEM_TYPE_1. For example, showWay
         * "3" gives ITEM_TYPE_3 (2), which getViewType(int) maps to the type-3 layout.
         */
        @Override
        public int getViewType(int position, CategoryInfo.Topic item) {
            int itemType = ITEM_TYPE_1;
            if (item != null) {
                if (!"1".equals(item.showWay)) {
                    if ("2".equals(item.showWay)) {
                        itemType = ITEM_TYPE_2;
                    } else if ("3".equals(item.showWay)) {
                        itemType = ITEM_TYPE_3;
                    } else if ("4".equals(item.showWay)) {
                        itemType = ITEM_TYPE_4;
                    }
                }
            }
            return itemType;
        }
    }

    private static class TopicAdapter extends MultiTypeAdapter<CategoryInfo.Topic> {
        
        private int timelinePosition;

        protected TopicAdapter(Context context, int layoutId, int timelinePosition) {
            super(context, layoutId);
            this.timelinePosition = timelinePosition;
        }

        protected TopicAdapter(Context context, ItemTypeSelector<CategoryInfo.Topic> itemTypeSelector,
                int timelinePosition) {
            super(context, itemTypeSelector);
            this.timelinePosition = timelinePosition;
        }

        /**
         * Dispatches on the same type constants the provider returns. The show stat is sent on
         * every bind, so an item that is bound again is reported again.
         */
        @Override
        public void bindItem(CommonViewHolder holder, final CategoryInfo.Topic topic, int position) {
            int itemType = getItemViewType(position);
            switch (itemType) {
                case TopicTypeProvider.ITEM_TYPE_1:
                    bindDefaultItem(holder, topic);
                    break;
                case TopicTypeProvider.ITEM_TYPE_2:
                    bindImageItem(holder, topic);
                    break;
                case TopicTypeProvider.ITEM_TYPE_3:
                    bindColorItem(holder, topic);
                    break;
                case TopicTypeProvider.ITEM_TYPE_4:
                    bindCountItem(holder, topic);
                    break;
            }

            holder.setItemClickListener(new CommonViewHolder.ItemClickListener() {
                @Override
                public void onItemClick() {
                    // Opens the topic with the application context, not the adapter's.
                    VideoNavigator.openTopic(AppContext.getContext(), topic.topicId);
                    StatHelper.reportActionLabelReferExt(context, "scream_theme", "entrance_click",
                            "timeline_" + timelinePosition, "", topic.topicId);
                }
            });
            StatHelper.reportActionLabelReferExt(context, "scream_theme", "entrance_show",
                    "timeline_" + timelinePosition, "", topic.topicId);
        }

        private void bindDefaultItem(CommonViewHolder holder, CategoryInfo.Topic topic) {
            holder.setImageUri(R.id.topic_icon, topic.avatar);
            holder.setText(R.id.topic_name, topic.title);
        }

        private void bindImageItem(CommonViewHolder holder, CategoryInfo.Topic topic) {
            holder.setImageUri(R.id.topic_icon, topic.avatar);
            holder.setText(R.id.topic_name, topic.title);
        }

        /**
         * The color type sets no image, only the title and its colors.
         */
        private void bindColorItem(CommonViewHolder holder, CategoryInfo.Topic topic) {
            TextView textView = (TextView) holder.findView(R.id.topic_name);
            textView.setText(topic.title);
            // Color.parseColor throws on a null, empty or malformed string, so such a color is
            // skipped and the view keeps its current color.
            try {
                textView.setTextColor(Color.parseColor(topic.foregroundColor));
            } catch (RuntimeException e) {
                // keep the current text color
            }
            try {
                textView.setBackgroundColor(Color.parseColor(topic.backgroundColor));
            } catch (RuntimeException e) {
                // keep the current background
            }
        }

        /**
         * The count view may be missing from the layout, so it is skipped when null. The count is
         * formatted through a string resource with videoTotal.
         */
        private void bindCountItem(CommonViewHolder holder, CategoryInfo.Topic topic) {
            holder.setImageUri(R.id.topic_icon, topic.avatar);
            holder.setText(R.id.topic_name, topic.title);
            TextView countText = (TextView) holder.findView(R.id.topic_count);
            if (countText != null) {
                countText.setText(AppContext.getContext().getString(
                        R.string.video_list_topic_header_video_count, topic.videoTotal));
            }
        }
    }
}
