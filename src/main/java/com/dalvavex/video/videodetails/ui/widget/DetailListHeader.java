/*
 * Shows a horizontal strip of videos under a title row and an auto-play checkbox, loaded in
 * batches whose recommendType serves as the page number. Scrolling drives LoadMoreListener, which
 * picks the page next to the one on screen and reports it through
 * HeaderListener.onPositionChanged. addVideos takes batches in and appends or prepends them by
 * comparing page numbers. clear() empties the list and resets the listener's bookkeeping so pages
 * can be requested again. Item clicks go to the listener set through setThemeVideoListener.
 */
package com.dalvavex.video.videodetails.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtil;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.utils.Logger2;
import com.dalvavex.video.R;
import com.dalvavex.video.adapter.CommonViewHolder;
import com.dalvavex.video.adapter.MultiTypeAdapter;
import com.dalvavex.video.cache.AutoPlayConfig;
import com.dalvavex.video.d.KeyCounter;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.videodetails.beans.DetailHeaderLayoutProvider;
import com.dalvavex.video.widget.CenterTextLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class DetailListHeader extends RelativeLayout {
    private static final String TAG = DetailListHeader.class.getSimpleName();

    /**
     * Receives title clicks, auto-play toggles and page requests; each callback is skipped while
     * this is null.
     */
    HeaderListener listener;
    private TextView titleView;
    private RelativeLayout headerLayout;
    private CheckBox autoPlayCheckBox;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<VideoResInfo> videoList = new ArrayList<>();
    private VideoListAdapter adapter;
    private LoadMoreListener loadMore;

    public DetailListHeader(Context context) {
        super(context);
        init(context);
    }

    public DetailListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailListHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, and all view and adapter fields are assigned here, so later
     * methods rely on it having run.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fragment_video_details_list_header2, this, true);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTitleClick();
            }
        });

        headerLayout = (RelativeLayout) findViewById(R.id.ll_header2);
        autoPlayCheckBox = (CheckBox) findViewById(R.id.auto_play_checkbox);

        // The checkbox starts from the stored setting; a toggle is only forwarded to the listener
        // and is not saved here.
        autoPlayCheckBox.setChecked(AutoPlayConfig.getAutoPlay());
        autoPlayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (listener != null) listener.onAutoPlayChanged(enable);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerList);
        adapter = new VideoListAdapter(getContext(), new DetailHeaderLayoutProvider());
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtil.dpToPx(context, 6.0F)));
        // The listener is kept in a field so clear() can reset its requested pages and item count.
        recyclerView.addOnScrollListener(loadMore = new LoadMoreListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (listener != null) listener.onPositionChanged(page);
            }
        });

        adapter.replaceItems(videoList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Gives the offset used when scrolling to an item: one third of the display width, so 1080 px
     * yields 360.
     */
    private int getOffset() {
        Context context = AppContext.get();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        return width / 3;
    }

    /**
     * The first batch fills the list; later batches are placed by comparing their first item's
     * page with the current first item's page.
     */
    public void addVideos(List<VideoResInfo> videos, int startPosition) {
        if (videoList.size() <= 0) {
            videoList.addAll(videos);
            adapter.notifyDataSetChanged();
            // A negative startPosition leaves the scroll where it is.
            if (startPosition >= 0) {
                layoutManager.scrollToPositionWithOffset(startPosition, getOffset());
            }
        } else {
            VideoResInfo header = videoList.get(0);
            VideoResInfo append = videos.get(0);
            // A higher page goes to the end. A batch whose page equals the first item's page
            // matches neither branch and is dropped.
            if (append.recommendType > header.recommendType) {
                int adjustPosition = layoutManager.findLastVisibleItemPosition();
                // This re-scrolls only when the last item is visible and marked isAdFree, so that
                // item is held at the offset after the new items appear.
                boolean shouldAdjust = adjustPosition == videoList.size() - 1 && videoList.get(adjustPosition).isAdFree;

                videoList.addAll(videos);
                adapter.notifyItemRangeInserted(videoList.size() - videos.size(), videos.size());

                if (shouldAdjust) {
                    layoutManager.scrollToPositionWithOffset(adjustPosition, getOffset());
                }
            } else if (append.recommendType < header.recommendType) {
                int pos = layoutManager.findFirstVisibleItemPosition();
                // Prepending shifts every index by the batch size. With 4 new items, the former
                // item 0 moves to index 4, which is the position scrolled to below.
                boolean shouldAdjust = pos == 0 && videoList.get(0).isAdFree;

                videoList.addAll(0, videos);
                adapter.notifyItemRangeInserted(0, videos.size());

                if (shouldAdjust) {
                    layoutManager.scrollToPositionWithOffset(videos.size(), getOffset());
                }
            }
        }
    }

    /** Empties the strip for another video's batches; its pages are asked anew. */
    public void clear() {
        videoList.clear();
        adapter.notifyDataSetChanged();
        loadMore.requestedPages.clear();
        loadMore.previousTotal = 0;
    }

    public boolean isEmpty() {
        return videoList == null || videoList.size() == 0;
    }

    public int getDataSize() {
        return videoList == null ? 0 : videoList.size();
    }

    public VideoResInfo getVideoAt(int position) {
        // A position past the end yields null instead of throwing.
        return videoList != null && position <= videoList.size() - 1 ? videoList.get(position) : null;
    }

    public void setListener(HeaderListener listener) {
        this.listener = listener;
    }

    public void setThemeVideoListener(VideoListAdapter.ItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setHeaderVisible(boolean isShowHeader) {
        headerLayout.setVisibility(isShowHeader ? VISIBLE : GONE);
    }

    public interface HeaderListener {
        void onAutoPlayChanged(boolean isAutoPlay);

        void onTitleClick();

        void onPositionChanged(int page);
    }

    /**
     * Binds each VideoResInfo to its row layout, routes row clicks to itemClickListener and sends
     * a show report once per video id.
     */
    public static class VideoListAdapter extends MultiTypeAdapter<VideoResInfo> {
        private ItemClickListener itemClickListener;
        private List<String> reportedTopics = new ArrayList<>();

        protected VideoListAdapter(Context context, ItemTypeSelector provider) {
            super(context, provider);
        }

        @Override
        public void bindItem(CommonViewHolder holder, final VideoResInfo item, int position) {
            // isAdFree items get only the cover image and click handling; the title, count and
            // duration views are filled only for the others.
            if (!item.isAdFree) {
                CenterTextLinearLayout textLinearLayout = (CenterTextLinearLayout) holder.getRootView().findViewById(R.id.title);
                textLinearLayout.setTextSize(12);
                textLinearLayout.setTextColor(0xFFFFFFFF);
                textLinearLayout.setText(item.title);

                holder.setText(R.id.count,
                                String.format(AppContext.get().getResources()
                                                .getString(R.string.video_list_item_play_count_format),
                                        FormatUtils.formatCountWithUnits(KeyCounter.getInstance().updateMax(item.videoId, item.playCount),
                                                "%1$d万", "%1$s亿")
                                )
                );
                try {
                    // Expects "mm:ss": "03:25" splits into "03" and "25" for the format string. A
                    // value without a colon has no times[1] and a null value throws, so both fall
                    // back to the raw text, which is "null" in the second case.
                    String[] times = item.durationStr.split(":");
                    holder.setText(R.id.duration, String.format(context.getResources().getString(R.string.poster_video_duration), times[0], times[1]));
                } catch (Exception e) {
                    holder.setText(R.id.duration, "" + item.durationStr);
                }
            }

            holder.setImageUri(R.id.bakImage, item.cover);

            holder.setItemClickListener(new CommonViewHolder.ItemClickListener() {
                @Override
                public void onItemClick() {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });

            // This runs on every bind, including rebinds after scrolling, so reportTopicShow does
            // the de-duplication.
            reportTopicShow(item.videoId, item.extraTag);
        }

        private void reportTopicShow(String videoId, String extraTag) {
            // reportedTopics is never emptied, including by DetailListHeader.clear(), so a video
            // id is reported at most once while this adapter exists.
            if (!reportedTopics.contains(videoId)) {
                reportedTopics.add(videoId);

                StatHelper.reportActionLabelReferExtVideo(
                        AppContext.get(),
                        "scream_show",
                        "show",
                        "detail_topic",
                        "",
                        videoId,
                        extraTag
                );
            }
        }

        public void setItemClickListener(ItemClickListener listener) {
            itemClickListener = listener;
        }

        public VideoResInfo getItem(int position) {
            return items.get(position);
        }

        public interface ItemClickListener {
            void onItemClick(VideoResInfo item);
        }
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Each item gets a right gap, and the first item also gets a 13dp left margin.
            outRect.right = spacing;
            int adapterPosition = parent.getChildAdapterPosition(view);
            if (adapterPosition == 0) {
                outRect.left = DensityUtil.dpToPx(AppContext.get(), 13.0F);
            }
        }
    }

    /**
     * Decides which page to request after each scroll. It reads the page of the first visible item
     * and asks for the next page near the end or the previous page near the start. Each page
     * number is requested only once until clear() resets requestedPages.
     */
    public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {

        private int previousTotal = 0;
        /**
         * Starting true, it is cleared on the first callback because any item count is at least 0.
         * Because the check uses >=, it reopens on the next callback even if no items arrived, so
         * requestedPages is what stops repeat requests.
         */
        private boolean loading = true;
        private List<Integer> requestedPages = new ArrayList<>();

        private int page = 1;
        /**
         * -1 means nothing pending; the request step skips negative pages.
         */
        private int pendingPage = -1;

        int visibleItemCount;
        int totalItemCount;
        int firstVisibleItem;
        int lastVisibleItem;

        private LinearLayoutManager layoutManager;

        public LoadMoreListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            Logger2.log(TAG, "visibleItemCount " + visibleItemCount + " totalItemCount " + totalItemCount + " firstVisibleItem " + firstVisibleItem + " lastVisibleItem " + lastVisibleItem + " previousTotal " + previousTotal);

            if (loading) {
                if (totalItemCount >= previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }

            if (!loading) {
                // Near the end means the last visible item is within 3 of the count. With 20 items
                // and the last visible at 17, the first visible item's page plus one becomes
                // pending.
                if (firstVisibleItem >= 0 && lastVisibleItem + 3 >= totalItemCount) {
                    // end has been reached

                    page = adapter.getItem(firstVisibleItem).recommendType;

                    pendingPage = ++page;
                }

                // This runs after the forward check, so when both hold, as with a short list
                // starting at index 0, the previous page replaces the next one.
                if (firstVisibleItem >= 0 && firstVisibleItem - 3 < 0) {

                    page = adapter.getItem(firstVisibleItem).recommendType;

                    pendingPage = --page;
                }
                // A page 1 item near the start gives page 0, which is still requested; page 0
                // gives -1, which is skipped.
                if (pendingPage >= 0 && !requestedPages.contains(pendingPage)) {
                    requestedPages.add(pendingPage);
                    loading = true;
                    onLoadMore(pendingPage);
                }
            }
        }

        public abstract void onLoadMore(int page);
    }
}
