/*
 * Binds a mixed feed into list rows and runs inline playback for video rows through one shared
 * PlayerView. The feed holds videos, subjects, followed-author cards, recommendation cards, a
 * hot-word picker, native ads and a last-refresh marker. bindViewHolder sends each row to a
 * type-specific binder, which fills views, attaches click handlers and reports show stats. For
 * video rows, the VideoController callbacks write the pending, focused, clicked, last and refresh
 * position fields and call notifyDataSetChanged. The rebind then reads those fields to choose
 * which row shows controls or share buttons. Dislike and hot-word confirm collapse a row with an
 * animation, then remove its item from data.
 */
package com.dalvavex.video.video.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvavex.net.NetUtils;
import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.ActivityUtils;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.ToastUtil;
import com.dalvavex.video.R;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.adapter2.BaseListAdapter;
import com.dalvavex.video.adapter2.ItemTypeProvider;
import com.dalvavex.video.adapter2.ViewHolder;
import com.dalvavex.video.adapter.CommonViewHolder;
import com.dalvavex.video.adapter.MultiTypeAdapter;
import com.dalvavex.video.url.ProfileUrlBuilder;
import com.dalvavex.video.base.adapter.DataSource2;
import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.base.network.HttpClient;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.base.network.request.StringRequest;
import com.dalvavex.video.cache.AutoPlayConfig;
import com.dalvavex.video.cache.VideoResCache;
import com.dalvavex.video.datamanager.DislikeReasonArray;
import com.dalvavex.video.datamanager.MediaResInfo;
import com.dalvavex.video.datamanager.SubjectVideoResInfo;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.datamanager.keyword.KeywordParser;
import com.dalvavex.video.device.DeviceInfoProvider;
import com.dalvavex.video.display.DisplayOptions;
import com.dalvavex.video.image.ImageLoader2;
import com.dalvavex.video.income.NativeAdItem;
import com.dalvavex.video.income.view.videolist.CategoryAdListener;
import com.dalvavex.video.income.view.videolist.CategoryNativeIncomeView;
import com.dalvavex.video.navigation.VideoNavigator;
import com.dalvavex.video.sdk.ShareHelper;
import com.dalvavex.video.share.ShareCallback;
import com.dalvavex.video.thirdpart.widget.DelegatingClickListener;
import com.dalvavex.video.thirdpart.widget.DislikeDialog;
import com.dalvavex.video.thirdpart.widget.ShareGroupView;
import com.dalvavex.video.video.BaseVideoListFragment;
import com.dalvavex.video.video.ShareDialogHelper;
import com.dalvavex.video.video.VideoListFragment;
import com.dalvavex.video.video.VideoResultListener;
import com.dalvavex.video.video.bean.FocusMediaInfo;
import com.dalvavex.video.video.bean.LastRefreshInfo;
import com.dalvavex.video.video.bean.MediaRecommendInfo;
import com.dalvavex.video.video.bean.VideoRecommendInfo;
import com.dalvavex.video.widget.HotWordWallLayout;
import com.dalvavex.video.widget.video.VideoController;
import com.dalvavex.video.widget.video.VideoControllerAdapter;
import com.dalvavex.video.widget.video.VideoStatHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import tv.danmaku.ijk.media.PlayerView;

public class VideoListAdapter  extends BaseListAdapter<JsonItem> implements
        AdapterView.OnItemClickListener, VideoPlaybackHost {
    private static final String TAG = "VideoListAdapter";

    /**
     * Collapse animation length in milliseconds. hideItemWithAnimation also posts a restore after
     * 500 ms, so the restore runs even if the animation never reports its end.
     */
    private static final int ANIMATION_DURATION = 300;
    /**
     * Controller of the row that last started playing, set in onPlayVideo. pausePlayback and
     * getVideoController use it, and it stays null until the first play.
     */
    private VideoController videoController;
    /**
     * The single player shared by every video row. Each bindVideo hands it to the row's
     * controller, so only one row can play at a time.
     */
    private PlayerView playerView;
    /**
     * One animation instance, loaded once and reused for both share buttons of the focused row.
     */
    private Animation slideInAnimation;
    private final BaseVideoListFragment fragment;
    /**
     * Posts the delayed restore from hideItemWithAnimation. restoreItem and clearPendingCallbacks
     * empty its whole queue.
     */
    private Handler handler = new Handler();
    /**
     * When false, canPlay, requestVideoInfo and onAutoPlay all fall back to their non-auto-play
     * paths.
     */
    private boolean autoPlay;
    /**
     * Row positions use -1 to mean "no row". getPlayPosition and getFallbackPlayPosition take a max over
     * these fields, so -1 must stay below every real position.
     */
    private int pendingPosition = -1;
    /**
     * Row the player is playing in place. It is set by onPlayVideo and cleared by onPlayStart and
     * resumePlayback.
     */
    private int focusedPosition = -1;
    /**
     * Last row that started or was asked to start playing. onComplete copies it into
     * clickedPosition after playback ends.
     */
    private int lastPosition = -1;
    /**
     * Height applied to every video row root, set in the constructor from the screen width at a
     * 16:9 ratio.
     */
    private int videoHeight = 0;
    private int clickedPosition = -1;//点击播放的position
    /**
     * Row whose item onAutoPlay just replaced. The next bind of that row calls playFromHistory
     * once and resets this field to -1.
     */
    private int refreshPosition = -1;
    /**
     * Set to false when a hide starts and to true by the first restoreItem. Both the animation end
     * and the 500 ms fallback call restoreItem, so the flag lets the removal run only once per
     * hide.
     */
    private boolean animating;
    /**
     * Refer value passed to the detail-page navigators in playVideo and playVideoNoShare.
     */
    private String refer = "list";

    /**
     * Cleared by onProgressChange once playback passes 80% of the duration, and set back to true
     * by each onPlayVideo.
     */
    private boolean firstPlay = true;
    /**
     * Video that onPlayVideo last reported, returned by getVideoInfo.
     */
    private VideoResInfo currentVideo;

    private ItemHiddenListener itemHiddenListener;

    /**
     * Chooses which of three arrangements the hot-word wall shows. Each hot-word bind resets it to
     * 0, and the switch button cycles it through 0, 1 and 2.
     */
    private int hotWordSortIndex = 0;

    /**
     * Gate for resumeRunnable: the runnable resumes the player only while this is true, and clears
     * it so one setting yields at most one resume.
     */
    private boolean resumePending = false;

    /**
     * Handed to the share dialog helper as its resume action. It does nothing when the player is
     * null or no resume is pending.
     */
    private Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerView != null && resumePending) {
                resumePending = false;
                playerView.resume();
            }
        }
    };

    /**
     * After the more-actions dialog closes, re-applies orientation if the player is in portrait.
     * disableOrientation runs before that dialog opens.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (playerView != null && playerView.isPortrait()) {
                playerView.updateOrientation();
            }
        }
    };

    /**
     * Optional list that onPlayStart scrolls to bring the starting row into view.
     */
    private AbsListView listView;
    private ProgressListener progressListener;
    /**
     * One spacing decoration shared by every hot-word RecyclerView. bindHotWordItem removes it
     * before adding it, so a recycled view never holds it twice.
     */
    private RecyclerView.ItemDecoration decoration;


    /**
     * Display style handed to each controller and used by bindVideo for stat labels: 6 gives a
     * timeline label and 7 gives "theme".
     */
    private int displayStyle;

    private CategoryClickListener categoryClickListener;

    public VideoListAdapter(Context context, ItemTypeProvider<JsonItem> provider, PlayerView playerView,
                            BaseVideoListFragment fragment, int style, String refer) {
        super(context, provider);
        this.playerView = playerView;
        this.fragment = fragment;
        // Integer 16:9 height from the screen width. For example, a width of 1080 gives 1080 * 9 =
        // 9720, and 9720 / 16 = 607, with the .5 dropped.
        videoHeight = context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
        int spacing = context.getResources().getDimensionPixelOffset(R.dimen.home_hot_word_item_space);
        decoration = new SpacingDecoration(spacing);
        displayStyle = style;
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.in_from_right);
        this.refer = refer;
    }

    /**
     * The view is kept only for onPlayStart scrolling. Without it, playback still runs but the
     * list does not scroll.
     */
    public void setListView(final AbsListView view) {
        listView = view;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCategoryClickListener(CategoryClickListener listener) {
        categoryClickListener = listener;
    }

    public void setItemHiddenListener(ItemHiddenListener listener) {
        itemHiddenListener = listener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void bindViewHolder(final ViewHolder holder, final JsonItem item) {
        // The type codes must match what the ItemTypeProvider returns for each item class.
        // A mismatch makes the cast throw a ClassCastException. Unknown types are left unbound.
        int type = getItemViewType(holder.getPosition());
        switch (type) {
            case ListItemTypeProvider.TYPE_VIDEO:
                VideoResInfo video = (VideoResInfo) item;
                bindVideo(holder, video);
                break;
            case ListItemTypeProvider.TYPE_SUBJECT:
                SubjectVideoResInfo subject = (SubjectVideoResInfo) item;
                bindSubject(holder, subject);
                break;
            case ListItemTypeProvider.TYPE_FOCUS:
                FocusMediaInfo focusMediaInfo = (FocusMediaInfo) item;
                bindFocusMedia(holder, focusMediaInfo);
                break;
            case ListItemTypeProvider.TYPE_LAST_REFRESH:
                LastRefreshInfo refreshInfo = (LastRefreshInfo) item;
                bindLastRefresh(holder, refreshInfo);
                break;
            case ListItemTypeProvider.TYPE_FOCUS_RECOMMEND_VIDEO:
                VideoRecommendInfo recommendInfo = (VideoRecommendInfo) item;
                bindRecommendVideo(holder, recommendInfo);
                break;
            case ListItemTypeProvider.TYPE_FOCUS_RECOMMEND_MEDIA:
                MediaRecommendInfo mediaRecommendInfo = (MediaRecommendInfo) item;
                bindRecommendMedia(holder, mediaRecommendInfo);
                break;
            case ListItemTypeProvider.TYPE_HOT_WORD:
                KeywordParser hotWordInfo = (KeywordParser) item;
                bindHotWordItem(holder, hotWordInfo);
                break;
            case ListItemTypeProvider.TYPE_NATIVE_INCOME:
                NativeAdItem adItem = (NativeAdItem) item;
                bindIncomeItem(holder, adItem);
                break;
            default:
                break;
        }
    }

    /**
     * Returns a new list of the enabled, non-null keywords in their original order. A null parser,
     * null list or empty list gives an empty list, never null.
     */
    private List<KeywordParser.KeywordInfo> filterSelectedHotWords(KeywordParser info) {
        List<KeywordParser.KeywordInfo> selected = new ArrayList<>();
        if (info != null && info.keywords != null && info.keywords.size() != 0) {
            for (KeywordParser.KeywordInfo keywordInfo : info.keywords) {
                if (keywordInfo != null && keywordInfo.enabled) {
                    selected.add(keywordInfo);
                }
            }
        }
        return selected;
    }

    /**
     * A null item leaves the row unbound. The row's convert view must be a
     * CategoryNativeIncomeView, or the cast throws.
     */
    private void bindIncomeItem(ViewHolder holder, final NativeAdItem item) {
        if (item != null) {
            final CategoryNativeIncomeView incomeView = (CategoryNativeIncomeView) holder.getConvertView();
            // Category index for the ad binding. It comes from the fragment only when the fragment
            // is a VideoListFragment and is 0 otherwise.
            int index = 0;
            if (fragment instanceof VideoListFragment) {
                index = ((VideoListFragment) fragment).getCategoryIndex();
            }
            incomeView.bind(item, index);
            incomeView.setAdViewListener(new CategoryAdListener() {
                @Override
                public void onDislike() {
                    // A dislike on the ad collapses and removes its row, with no listener and no toast.
                    hideItemWithAnimation(incomeView, item, null, null);
                }
            });
        }
    }

    /**
     * The picker keeps two views in step: the wall of all keywords and a horizontal strip of the
     * selected ones. The selected list is built fresh from the enabled flags on each bind. The
     * click handlers below change that list and the enabled flags together, so a rebind shows the
     * same selection.
     */
    private void bindHotWordItem(final ViewHolder holder, final KeywordParser item) {
        if (item != null) {
            item.watched = true;
            // The adapter-wide wall arrangement restarts at the first layout each time a hot-word
            // row is bound.
            hotWordSortIndex = 0; //重新开始计数
            final List<KeywordParser.KeywordInfo> selected = filterSelectedHotWords(item);

            final RelativeLayout confirmLayout = (RelativeLayout) holder.getView(R.id.hot_word_confirm_layout);
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.hot_word_recycler);

            final HotWordAdapter hotWordAdapter = new HotWordAdapter(context, R.layout.video_list_hot_word_selected_item);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            // Removing first keeps the shared decoration from stacking when a recycled
            // RecyclerView is bound again.
            recyclerView.removeItemDecoration(decoration);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setAdapter(hotWordAdapter);
            // The confirm area is visible only while at least one keyword is selected. Both click
            // handlers below recheck this after each change.
            if (selected != null && selected.size() > 0) {
                confirmLayout.setVisibility(View.VISIBLE);
                hotWordAdapter.replaceItems(selected);
            } else {
                confirmLayout.setVisibility(View.GONE);
            }

            final HotWordWallLayout wallLayout = (HotWordWallLayout) holder.getView(R.id.hot_word_show_layout);
            wallLayout.setHotWords(item.keywords, hotWordSortIndex);

            // Tapping a wall word enables it and puts it at the front of the strip. The contains
            // check stops a word from being added twice when tapped again.
            wallLayout.setItemClickListener(new HotWordWallLayout.HotWordClickListener() {
                @Override
                public void onWordClick(TextView view, KeywordParser.KeywordInfo keywordInfo) {
                    if (keywordInfo != null) {
                        keywordInfo.enabled = true;
                        if (selected != null && !selected.contains(keywordInfo)) {
                            selected.add(0, keywordInfo);
                            hotWordAdapter.replaceItems(selected);
                        }
                        if (selected != null && selected.size() > 0) {
                            confirmLayout.setVisibility(View.VISIBLE);
                        } else {
                            confirmLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });

            hotWordAdapter.replaceItems(selected);
            //设置热搜词recycler的点击item listener
            hotWordAdapter.setItemClickListener(new HotWordAdapter.ItemClickListener() {
                @Override
                public void onHotWordClick(KeywordParser.KeywordInfo keywordInfo) {
                    if (keywordInfo != null && !TextUtils.isEmpty(keywordInfo.keyword)) {
                        // Tapping a chip removes it from the strip. The first keyword in the full
                        // list whose text matches is then disabled, so the wall shows it as
                        // unselected after the redraw.
                        if (selected != null && selected.contains(keywordInfo)) {
                            selected.remove(keywordInfo);
                            hotWordAdapter.replaceItems(selected);
                        }

                        if (selected != null && selected.size() > 0) {
                            confirmLayout.setVisibility(View.VISIBLE);
                        } else {
                            confirmLayout.setVisibility(View.GONE);
                        }

                        for (KeywordParser.KeywordInfo info : item.keywords) {
                            if (info != null && keywordInfo.keyword.equals(info.keyword)) {
                                info.enabled = false;
                                break;
                            }
                        }
                        wallLayout.setHotWords(item.keywords, hotWordSortIndex);
                    }
                }
            });

            // Confirm clears the clicked row marker, collapses the card with a toast and tells the
            // hidden-item listener, since the data is a KeywordParser. It then stops playback
            // through the fragment.
            holder.setOnClickListener(R.id.hot_word_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedPosition = -1;
                    hideItemWithAnimation(holder.getConvertView(), item, itemHiddenListener,
                            AppContext.getContext().getResources().getString(R.string.hot_word_select));
                    fragment.stopPlayback();
                    StatHelper.reportAction(AppContext.getContext(), "scream_interestcard", "click_interestcard_conform");
                }
            });

            holder.setOnClickListener(R.id.hot_word_switch, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pre-increment, then modulo 3. Starting from 0, taps give 1, 2, 0, 1 and so
                    // on.
                    hotWordSortIndex = (++hotWordSortIndex % 3);
                    wallLayout.setHotWords(item.keywords, hotWordSortIndex);
                    StatHelper.reportAction(AppContext.getContext(), "scream_interestcard", "click_refreshinterest");
                }
            });
        }
    }

    /**
     * The card needs at least three authors, and only the first three are shown. With fewer than
     * three, or a null among the first three, the root is hidden and no handlers are attached.
     */
    private void bindRecommendMedia(final ViewHolder holder, final MediaRecommendInfo info) {
        if (info != null && info.authors != null && info.authors.size() >= 3) {
            info.watched = true;
            final MediaResInfo left = info.authors.get(0);
            final MediaResInfo middle = info.authors.get(1);
            final MediaResInfo right = info.authors.get(2);

            if (left == null || middle == null || right == null) {
                holder.setVisibility(R.id.recommend_media_root, View.GONE);
                return;
            }

            holder.setVisibility(R.id.recommend_media_root, View.VISIBLE);
            // One listener serves all three author layouts. MediaClickListener tells the layouts
            // apart by view id.
            View.OnClickListener mediaClickListener = new MediaClickListener(info);

            holder.setText(R.id.media_left_user_name, left.name);
            holder.setText(R.id.media_left_user_des, left.description);
            holder.setImageUrl(R.id.media_left_user_avatar, left.avatar);
            holder.setOnClickListener(R.id.media_left_layout, mediaClickListener);

            if (left.isVerify == 1) {
                holder.setVisibility(R.id.imageV_left, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.imageV_left, View.GONE);
            }

            holder.setText(R.id.media_middle_user_name, middle.name);
            holder.setText(R.id.media_middle_user_des, middle.description);
            holder.setImageUrl(R.id.media_middle_user_avatar, middle.avatar);
            holder.setOnClickListener(R.id.media_middle_layout, mediaClickListener);

            if (middle.isVerify == 1) {
                holder.setVisibility(R.id.imageV_middle, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.imageV_middle, View.GONE);
            }

            holder.setText(R.id.media_right_user_name, right.name);
            holder.setText(R.id.media_right_user_des, right.description);
            holder.setImageUrl(R.id.media_right_user_avatar, right.avatar);
            holder.setOnClickListener(R.id.media_right_layout, mediaClickListener);

            if (right.isVerify == 1) {
                holder.setVisibility(R.id.imageV_right, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.imageV_right, View.GONE);
            }

            // Each author column has its own focus layout with a button of the same id, so each
            // button is looked up inside its own layout, not from the holder.
            View mediaLeftFocusLayout = holder.getView(R.id.media_left_focus_layout);
            final Button buttonLeft = (Button)mediaLeftFocusLayout.findViewById(R.id.text_focus);

            View mediaMiddleFocusLayout = holder.getView(R.id.media_middle_focus_layout);
            final Button buttonMid = (Button)mediaMiddleFocusLayout.findViewById(R.id.text_focus);

            View mediaRightFocusLayout = holder.getView(R.id.media_right_focus_layout);
            final Button buttonRight = (Button)mediaRightFocusLayout.findViewById(R.id.text_focus);

            // Each focus click passes "authorcard" as the source, while bindFocusMedia passes an
            // empty source.
            holder.setOnClickListener(R.id.media_left_focus_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFocus(buttonLeft, left, "authorcard");
                }
            });

            holder.setOnClickListener(R.id.media_middle_focus_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFocus(buttonMid, middle, "authorcard");
                }
            });

            holder.setOnClickListener(R.id.media_right_focus_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFocus(buttonRight, right, "authorcard");
                }
            });
        } else {
            holder.setVisibility(R.id.recommend_media_root, View.GONE);
        }
    }

    /**
     * Needs at least two videos and uses the first two. The root is hidden if there are fewer, or
     * if either of the two is null.
     */
    private void bindRecommendVideo(final ViewHolder holder, VideoRecommendInfo info) {
        if (info != null && info.videos != null && info.videos.size() >= 2) {
            info.watched = true;
            VideoResInfo left = info.videos.get(0);
            VideoResInfo right = info.videos.get(1);

            if (left == null || right == null) {
                holder.setVisibility(R.id.recommend_video_root, View.GONE);
                return;
            }

            holder.setVisibility(R.id.recommend_video_root, View.VISIBLE);

            // One listener covers the cover, title and author area of both videos.
            // VideoClickListener picks the side and action by view id.
            View.OnClickListener videoClickListener = new VideoClickListener(info, context);
            //已下线视频显示错误图片
            if (left.sourceType == 200000) {
                holder.setBackgroundRes(R.id.video_left_errorimg, R.drawable.video_offline_error);
                holder.setVisible(R.id.video_left_errorimg, true);
                holder.setVisible(R.id.video_left_cover, false);
                holder.setText(R.id.video_left_title, AppContext.getContext().getString(R.string.text_error_offline_tips));
            } else {
                holder.setImageUrl(R.id.video_left_cover, left.cover);
                holder.setText(R.id.video_left_title, left.title);
                holder.setVisible(R.id.video_left_errorimg, false);
                holder.setVisible(R.id.video_left_cover, true);
            }
            holder.setImageUrl(R.id.video_left_user_avatar, left.authorInfo.avatar);
            holder.setText(R.id.video_left_user_name, left.authorInfo.name);
            holder.setOnClickListener(R.id.video_left_title, videoClickListener);
            holder.setOnClickListener(R.id.video_left_cover, videoClickListener);
            holder.setOnClickListener(R.id.video_left_user_layout, videoClickListener);

            if (left.authorInfo.isVerify == 1) {
                holder.setVisibility(R.id.imageV_left, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.imageV_left, View.GONE);
            }

            //已下线视频显示错误图片
            if (right.sourceType == 200000) {
                holder.setBackgroundRes(R.id.video_right_errorimg, R.drawable.video_offline_error);
                holder.setVisible(R.id.video_right_errorimg, true);
                holder.setVisible(R.id.video_right_cover, false);
                holder.setText(R.id.video_right_title, AppContext.getContext().getString(R.string.text_error_offline_tips));
            } else {
                holder.setImageUrl(R.id.video_right_cover, right.cover);
                holder.setText(R.id.video_right_title, right.title);
                holder.setVisible(R.id.video_right_errorimg, false);
                holder.setVisible(R.id.video_right_cover, true);
            }
            holder.setImageUrl(R.id.video_right_user_avatar, right.authorInfo.avatar);
            holder.setText(R.id.video_right_user_name, right.authorInfo.name);
            holder.setOnClickListener(R.id.video_right_title, videoClickListener);
            holder.setOnClickListener(R.id.video_right_cover, videoClickListener);
            holder.setOnClickListener(R.id.video_right_user_layout, videoClickListener);

            if (right.authorInfo.isVerify == 1) {
                holder.setVisibility(R.id.imageV_right, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.imageV_right, View.GONE);
            }

            // One show stat is reported per video each time the card is bound.
            StatHelper.reportVideoActionLabel(context, "scream_show", left.videoId, "show_card", "timeline_47");
            StatHelper.reportVideoActionLabel(context, "scream_show", right.videoId, "show_card", "timeline_47");
        } else {
            holder.setVisibility(R.id.recommend_video_root, View.GONE);
        }
    }

    /**
     * Formats the refresh time as a relative phrase inside a string resource. info must not be
     * null, because watched is set before anything else.
     */
    private void bindLastRefresh(final ViewHolder holder, LastRefreshInfo info) {
        info.watched = true;
        final String text = context.getString(R.string.video_list_last_refresh,
                FormatUtils.formatRelativeTime(info.refreshTime));
        holder.setText(R.id.video_list_last_refresh_title, text);
    }

    /**
     * Binds the author header and follow button first. The two video covers are filled only when
     * at least two videos exist; otherwise the method returns early, and no cover or show stats
     * are sent.
     */
    private void bindFocusMedia(final ViewHolder holder, final FocusMediaInfo info) {
        info.watched = true;

        holder.setImageUrl(R.id.user_avatar, info.avatar);

        if (info.isVerify == 1) {
            holder.setVisibility(R.id.imageV, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.imageV, View.GONE);
        }
        holder.setText(R.id.user_name, info.name);
        holder.setText(R.id.user_desc, info.description);

        holder.setOnClickListener(R.id.user_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoNavigator.openMediaPublisher(context, info.qid);
                StatHelper.reportActionLabelReferExtVideo(context, "scream_follow",
                        "click_author", "guidpage", "", "", info.qid);
            }
        });

        final Button focusButton = (Button) holder.getView(R.id.text_focus);

        holder.setOnClickListener(R.id.text_focus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFocus(focusButton, info, "");
            }
        });

        // Covers need two entries, so a row with zero or one video ends here after the header is
        // set.
        if (info.videos == null || info.videos.size() < 2) {
            return;
        }

        SimpleDraweeView simpleDraweeViewLeft = (SimpleDraweeView) holder.getView(R.id.video_left);
        SimpleDraweeView simpleDraweeViewRight = (SimpleDraweeView) holder.getView(R.id.video_right);
        //已下线视频显示错误图片
        if (info.videos.get(0).sourceType == 200000) {
            holder.setVisible(R.id.video_left_errorimg, true);
            holder.setBackgroundRes(R.id.video_left_errorimg, R.drawable.video_offline_error);
            simpleDraweeViewLeft.setVisibility(View.GONE);
        } else {
            holder.setVisible(R.id.video_left_errorimg, false);
            simpleDraweeViewLeft.setVisibility(View.VISIBLE);
            ImageLoader2.loadUrl(simpleDraweeViewLeft, info.videos.get(0).cover);
        }

        //已下线视频显示错误图片
        if (info.videos.get(1).sourceType == 200000) {
            holder.setVisible(R.id.video_right_errorimg, true);
            holder.setBackgroundRes(R.id.video_right_errorimg, R.drawable.video_offline_error);
            simpleDraweeViewRight.setVisibility(View.GONE);
        } else {
            holder.setVisible(R.id.video_right_errorimg, false);
            simpleDraweeViewRight.setVisibility(View.VISIBLE);
            ImageLoader2.loadUrl(simpleDraweeViewRight, info.videos.get(1).cover);
        }

        // Each cover gets its own listener bound to its video. Each listener acts only for the
        // video_left and video_right ids, and no ad listener is passed here.
        simpleDraweeViewLeft.setOnClickListener(new FollowVideoClickListener(context, info.videos.get(0), null));
        simpleDraweeViewRight.setOnClickListener(new FollowVideoClickListener(context, info.videos.get(1), null));

        // One follow-page show stat per cover, each carrying the author's qid.
        StatHelper.reportActionLabelReferExtVideo(context, "scream_follow", "show_video",
                "guidpage", "", info.videos.get(0).videoId, info.qid);
        StatHelper.reportActionLabelReferExtVideo(context, "scream_follow", "show_video",
                "guidpage", "", info.videos.get(1).videoId, info.qid);
    }

    /**
     * Styles the button from isWatched. True gives the "focused" text on a gray stroke with light
     * gray text; false gives the "focus" text on a red stroke with white text.
     */
    private void updateFocusButton(Button button, MediaResInfo info) {
        if (info.isWatched) {
            button.setText(context.getResources().getString(R.string.focused));
            button.setBackgroundResource(R.drawable.shape_gray_stroke_bg);
            button.setTextColor(Color.parseColor("#CCCCCC"));
        } else {
            button.setText(context.getResources().getString(R.string.focus));
            button.setBackgroundResource(R.drawable.shape_red_stroke_bg);
            button.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * The callback's result handler changes the model and the button together. On success it flips
     * isWatched and moves fansCount one step the same way, so not watched with 10 fans becomes
     * watched with 11. On failure it changes nothing and shows a toast.
     */
    private void toggleFocus(final Button button, final MediaResInfo info, final String source) {
        DataSource2.SaveCallback<MediaResInfo> callback = new DataSource2.SaveCallback<MediaResInfo>() {
            @Override
            public void onResult(boolean success, List<MediaResInfo> items) {
                if (success) {
                    info.isWatched = !info.isWatched;
                    if (info.isWatched) {
                        info.fansCount = info.fansCount + 1;
                    } else {
                        info.fansCount = info.fansCount - 1;
                    }
                    updateFocusButton(button, info);
                } else {
                    ToastUtil.showShort(context, context.getResources().getString(R.string.operate_fail));
                }
            }
        };
    }

    /**
     * Subject show stats carry rank and position labels. For example, rankIndex 3 and listPosition
     * 5 give "timeline_3" and "position_5", plus "subject_" and the subject id.
     */
    private void bindSubject(final ViewHolder holder, SubjectVideoResInfo info) {
        if (info != null) {
            info.watched = true;
            holder.setText(R.id.subject_title, info.title);
            holder.setText(R.id.subject_desc, info.subjectSubtitle);
            holder.setImageUrl(R.id.subject_cover, info.cover);
            StatHelper.reportActionLabelReferExt(context, "scream_show",
                    "show", "timeline_" + info.rankIndex, "position_" + info.listPosition,
                    "subject_" + info.subjectId);
        }
    }

    /**
     * Reached from onItemClick after its network check. It opens the subject page and reports a
     * click with the same labels as the show stat.
     */
    private void onSubjectClick(SubjectVideoResInfo info) {
        if (info != null) {
            VideoNavigator.openSubject(context, info.subjectData);
           StatHelper.reportActionLabelReferExt(context, "scream_click",
                   "click_video", "timeline_" + info.rankIndex, "position_" + info.listPosition,
                   "subject_" + info.subjectId);
        }
    }

    /**
     * Video rows depend on the shared position fields. The focused or clicked row shows share
     * buttons instead of the avatar. The controller callbacks below update those fields and rebind
     * the list, so the next bind of each row reads the new state.
     */
    private void bindVideo(final ViewHolder holder, final VideoResInfo video) {
        final FrameLayout avatarLayout = (FrameLayout) holder.getView(R.id.user_avatar_layout);

        // Rows other than the focused or clicked one always return to the avatar layout, because
        // recycled views may still show share buttons from an earlier row.
        if (focusedPosition != holder.getPosition() && clickedPosition != holder.getPosition()) {
            avatarLayout.setVisibility(View.VISIBLE);
            holder.setVisible(R.id.share_weixin_home, false);
            holder.setVisible(R.id.share_pengyouquan, false);
        } else {
            avatarLayout.setVisibility(View.GONE);
            if (VideoHelper.get().getSetting().UseShareLayout) {
                Animation animation = slideInAnimation;
                View shareWeixin = holder.getView(R.id.share_weixin_home);
                // The slide-in starts only when a button is not yet visible, so rebinding a row
                // that already shows the buttons does not replay the animation.
                if (shareWeixin.getVisibility() != View.VISIBLE) {
                    shareWeixin.startAnimation(animation);
                    holder.setVisible(R.id.share_weixin_home, true);
                }

                View sharePengyouquan = holder.getView(R.id.share_pengyouquan);
                if (sharePengyouquan.getVisibility() != View.VISIBLE) {
                    sharePengyouquan.startAnimation(animation);
                    holder.setVisible(R.id.share_pengyouquan, true);
                }
            }
        }

        final VideoController controller = (VideoController) holder.getView(R.id.video_controller_layout);
        final View adapterVideoRoot = holder.getView(R.id.adapter_video_root);
        // Every video row root is forced to full width and the 16:9 height from the constructor,
        // whatever the item layout declares.
        adapterVideoRoot.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight));

        controller.setUiStyle(displayStyle);
        controller.setPlayer(playerView);
        controller.setFlagDisplay(true);
        controller.setWatchLaterEnabled(false);
        controller.bind(holder.getPosition(), video, playerView, new VideoControllerAdapter() {
            @Override
            public void onPlayVideo(VideoResInfo info, int position) {
                // A play clears any pending row and marks this row as focused and last. The
                // controller and video are saved for the playback host methods.
                // notifyDataSetChanged rebinds so this row swaps its avatar for the share buttons.
                pendingPosition = -1;
                focusedPosition = position;
                lastPosition = focusedPosition;
                currentVideo = info;
                videoController = controller;
                playerView.setOnExtraCtrlListener(fragment);
                avatarLayout.setVisibility(View.GONE);
                notifyDataSetChanged();

                // With auto-play on, related videos for the one just started are prefetched
                // through the shared cache.
                if (autoPlay) {
                    // start prefetching related videos
                    VideoResCache.getInstance().prefetchRelated(info.videoId, info.postfix);
                }
                firstPlay = true;
            }

            @Override
            public void onPlayStart(final int newPosition) {
                // ListView positions count header views, so the header count is added to the row
                // position. For example, two headers and row 5 scroll to list position 7. Other
                // AbsListView types use 0 headers.
                if (listView != null) {
                    final int layoutPos = holder.getPosition();
                    int headerCount = 0;
                    if (listView instanceof ListView) {
                        headerCount = ((ListView) listView).getHeaderViewsCount();
                    }
                    Logger2.debug(TAG, "onDataPrepared ,position:" + layoutPos
                            + ",header:" + headerCount);
                    listView.smoothScrollToPosition(headerCount + layoutPos);
                }

                // When playback starts, the new row becomes pending and the focused marker is
                // cleared, so getPlayPosition returns newPosition from the pending field.
                clickedPosition = -1;
                pendingPosition = newPosition;
                focusedPosition = -1;
                lastPosition = newPosition;
                playerView.resetController(0, true);
            }

            @Override
            public void onComplete() {
                // When playback ends, all markers are cleared and the last row is recorded as
                // clicked. getFallbackPlayPosition then returns it, and its next bind refreshes
                // its controls. For example, row 4 finishing leaves pending and focused at -1 and
                // clicked at 4.
                final int cachedFocused = lastPosition;
                resumePlayback();
                clickedPosition = cachedFocused;
            }

            @Override
            public void onAutoPlay(int pendingAutoPlay) {
                // Only the value 1 with auto-play on triggers replacement. On a cache hit, the
                // item at this holder's position is swapped for the cached video, and the row is
                // marked to continue from history on rebind. On a miss, the overlay is shown.
                if (autoPlay && pendingAutoPlay == 1) {
                    VideoResInfo info = VideoResCache.getInstance().takeVideoRes(video.videoId);
                    if (info != null) {
                        int index = holder.getPosition();
                        // This treats the holder position as the index into data, so both must
                        // line up for the swap to hit the right item.
                        data.remove(index);
                        data.add(index, info);
                        notifyDataSetChanged();
                        refreshPosition = index;
                    } else {
                        controller.showOverlay();
                    }
                }
            }

            @Override
            public VideoResInfo requestVideoInfo(VideoController.InfoCallback callback) {
                // With auto-play on, returns the cached video for this row, or null with the
                // overlay shown. With auto-play off, it returns null without touching the overlay.
                if (autoPlay) {
                    VideoResInfo pending = VideoResCache.getInstance().peekVideoRes(video.videoId);
                    if (pending == null) {
                        controller.showOverlay();
                    }
                    return pending;
                }
                return null;
            }

            @Override
            public boolean canPlay() {
                // Both the adapter's own flag and the global auto-play setting must be on.
                return autoPlay && AutoPlayConfig.getAutoPlay();
            }

            @Override
            public void onWatchLater() {
            }

            @Override
            public void onProgressChange(int duration, int position) {
                // Progress is forwarded with the row position before the firstPlay check, so the
                // listener sees every update.
                if (progressListener != null) {
                    progressListener.onProgress(video, duration, position, holder.getPosition());
                }

                if (firstPlay) {
                    // firstPlay clears once the position is greater than 80% of the duration.
                    // For example, duration 100 and position 90 gives 90 > 80, so it clears.
                    if (position > duration * 0.8) {
                        firstPlay = false;
                    }
                }
            }

            @Override
            public void onOffline(VideoResInfo info) {
                // The fragment hears about an offline video only if it implements
                // VideoResultListener. The error stat is sent either way.
                if (fragment instanceof VideoResultListener) {
                    ((VideoResultListener) fragment).onVideoDismissed(info);
                }
                StatHelper.reportVideoActionLabel(AppContext.getContext(),
                        "scream_error", info.videoId, "getlost", "player");
            }

            @Override
            public void onNextRequest() {
                // Handled like a click on the controller. The controller was looked up by
                // R.id.video_controller_layout, so onItemChildClick takes the detail-page branch.
                onItemChildClick(controller, holder, video);
            }
        });

        // Only the clicked row refreshes its controls, and the focused row keeps them as they are.
        // Every other row hides them, which resets recycled views.
        if (focusedPosition == holder.getPosition()
                || clickedPosition == holder.getPosition()) {
            if (clickedPosition == holder.getPosition()) {
                controller.refreshControls();
            }
        } else {
            controller.hideControls();
        }

        // The focused row gets onStart. Every other row gets its controller made visible.
        if (focusedPosition != holder.getPosition()) {
            controller.setVisible(true);
        } else {
            controller.onStart();
        }
        DeviceInfoProvider.recordShow(video);

        View.OnClickListener itemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemChildClick(v, holder, video);
            }
        };

        // Binding marks the item as watched and not hidden.
        video.watched = true;
        video.isHidden = false;

        holder.setImageUrl(R.id.user_avatar, video.authorInfo.avatar);
        if (video.authorInfo.isVerify == 1) {
            holder.setVisibility(R.id.imageV, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.imageV, View.GONE);
        }
        holder.setText(R.id.user_name, video.authorInfo.name);
        holder.setOnClickListener(R.id.user_avatar, itemOnClickListener);
        holder.setOnClickListener(R.id.user_name, itemOnClickListener);

        holder.setOnClickListener(R.id.more_root, itemOnClickListener);
        holder.setOnClickListener(R.id.share_weixin_home, itemOnClickListener);
        holder.setOnClickListener(R.id.share_pengyouquan, itemOnClickListener);

        holder.setOnClickListener(R.id.comment_root, itemOnClickListener);
        holder.setVisibility(R.id.comment_root, View.GONE);
        //增加点击详情页
        holder.setOnClickListener(R.id.detail_block, itemOnClickListener);

        TextView commentCount = (TextView) holder.getView(R.id.comment_count);
        setCountText(commentCount, video.commentCount);

        // The label stays empty for display styles other than 6 and 7.
        String label = "";
        switch (displayStyle) {
            case 6:
                label = "timeline_" + video.rankIndex;
                break;
            case 7:
                label = "theme";
                break;
        }

        String[] refAndExt = VideoStatHelper.buildRefAndExt(video, displayStyle, false);
        // The show stat is sent only when buildRefAndExt returns exactly two entries, the refer
        // and the ext.
        if (refAndExt != null && refAndExt.length == 2) {
                Logger2.debug(TAG, "show_video:" + video.videoId + ",label:" + label
                        + ",refer:" + refAndExt[0] + ",ext:" + refAndExt[1]);
            StatHelper.reportVideoActionLabelReferExtOnce(
                    context, "scream_show", video.videoId,
                    "show_video", label, refAndExt[0], refAndExt[1]);
        }

        // Consumes the marker set by onAutoPlay, so playFromHistory runs only on the first rebind
        // after a swap.
        if (refreshPosition == holder.getPosition()) {
            controller.playFromHistory();
            refreshPosition = -1;
        }
    }

    /**
     * Zero or negative counts show empty text. Larger counts use the unit formats given here.
     */
    private void setCountText(TextView tv, int number) {
        String text = "";
        if (number > 0) {
            text = FormatUtils.formatCountWithUnits(number, "%1$d万", "%1$s亿");
        }
        tv.setText(text);
    }

    @Override
    public VideoResInfo getVideoInfo() {
        return currentVideo;
    }

    @Override
    public VideoController getVideoController() {
        return videoController;
    }

    /**
     * Cleans up the last playing controller. Before any play there is none, and nothing happens.
     */
    @Override
    public void pausePlayback() {
        if (videoController != null) {
            videoController.cleanup();
        }
    }

    /**
     * Clears every row marker except lastPosition. Afterward getPlayPosition and
     * getFallbackPlayPosition both return -1.
     */
    @Override
    public void resumePlayback() {
        focusedPosition = -1;
        pendingPosition = -1;
        refreshPosition = -1;
        clickedPosition = -1;
    }

    /**
     * The larger of pending and focused. Since -1 means no row, pending -1 with focused 3 gives 3.
     * One of them is -1 after each onPlayVideo or onPlayStart.
     */
    @Override
    public int getPlayPosition() {
        return Math.max(pendingPosition, focusedPosition);
    }

    /**
     * The larger of focused and clicked. After onComplete, focused is -1 and clicked is the
     * finished row, so that row is returned.
     */
    @Override
    public int getFallbackPlayPosition() {
        return Math.max(focusedPosition, clickedPosition);
    }

    private void disableOrientation() {
        if (playerView != null) {
            playerView.disableOrientation();
        }
    }

    //详情页面,跳转逻辑
    private void onItemChildClick(View view, ViewHolder holder, VideoResInfo video) {
        // Chooses an action from the clicked view's id: the avatar or name opens the author page,
        // more_root opens the share sheet, the detail block or controller opens the detail page,
        // and comment_root opens the detail page with a comment stat. The share button ids do
        // nothing here.
        int id = view.getId();
        // With an extraTag, the author stat label becomes "theme" and carries the author's qid;
        // otherwise it is "timeline_" plus the rank.
        if (id == R.id.user_avatar || id == R.id.user_name) {
            VideoNavigator.openMediaPublisher(context, video.authorInfo.qid);
            String label = "timeline_" + video.rankIndex;
            String extTag = "";
            if (!TextUtils.isEmpty(video.extraTag)) {
                label = "theme";
                extTag = video.authorInfo.qid;
            }
            StatHelper.reportVideoActionLabelReferExt(AppContext.getContext(),
                    "scream_timeline", video.videoId, "click_author", label, "", extTag);
        } else if (id == R.id.more_root) {
            // Orientation changes are turned off before the dialog opens. dismissListener
            // re-applies portrait orientation afterward.
            disableOrientation();

            final VideoResInfo info = video;

            //获取分享类型
            String shareType = "timeline";
            // Later checks win: videoFrom gives "insert" even when extraTag is set, extraTag alone
            // gives "theme", and neither gives "timeline".
            if (!TextUtils.isEmpty(video.extraTag)) {
                shareType = "theme";
            }
            if (!TextUtils.isEmpty(video.videoFrom)) {
                shareType = "insert";
            }

            // The more-actions list must follow the order that buildMoreActions documents, because
            // the share view maps its buttons to listeners by position.
            ShareGroupView shareView = ShareDialogHelper.createShareViewWithList(context, video, shareType,
                    ShareHelper.ShareType.SHARE_VIDEO, "clickmore",
                    buildMoreActions(view, holder, video));
            final String refer = shareType;
            ShareDialogHelper.showShareDialogForView(context, resumeRunnable, shareType,
                    dismissListener, "clickmore", shareView, new ShareCallback() {
                        @Override
                        public void onShareDone() {
                            StatHelper.reportVideoActionLabel(AppContext.getContext(), "scream_more", info.videoId, "clickmore", refer);
                        }

                        @Override
                        public void onShareCancel() {

                        }

                        @Override
                        public void onShareDismiss() {

                        }
                    });
            // Playback is cleaned up after the dialog is shown. The two stats that follow are sent
            // for every open, apart from the stat sent in onShareDone.
            pausePlayback();
            StatHelper.reportVideoActionLabel(AppContext.getContext(), "scream_more", video.videoId, "clickmore", shareType);

            StatHelper.reportVideoActionLabelRefer(AppContext.getContext(), "scream_timeline",
                    video.videoId, "click_more", shareType, "");
        } else if (id == R.id.share_weixin_home || id == R.id.share_pengyouquan) {
            // 分享按钮在此不处理
        } else if (id == R.id.detail_block || id == R.id.video_controller_layout) {
            // Opens the detail page without the share variant and reports a blank-area click
            // labeled with the rank and the row position.
            playVideoNoShare(view, holder.getView(R.id.adapter_video_iv_cover), video, holder);
            StatHelper.reportVideoActionLabelRefer(context, "scream_timeline",
                    video.videoId, "click_blank", "timeline_" + video.rankIndex,
                    String.valueOf(holder.getPosition()));
        } else if (id == R.id.comment_root) {
            // Opens the detail page through playVideo, which reports its own click stat. The
            // comment stat label is "theme" with the extraTag when one is set, and "timeline"
            // otherwise.
            playVideo(view, holder.getView(R.id.adapter_video_iv_cover), video, holder);
            String label = "timeline";
            String extTag = "";
            if (!TextUtils.isEmpty(video.extraTag)) {
                label = "theme";
                extTag = video.extraTag;
            }
            StatHelper.reportVideoActionLabelReferExt(AppContext.getContext(), "scream_commment",
                    video.videoId, "listshow", label, "", extTag);
        }
    }

    /**
     * The order of these listeners must match share_info_action_labels: the share view's
     * ShareClickListener does the first three (poster, copy link, system share), the fourth and
     * fifth are unused; the sixth dislikes and the seventh reports.
     */
    private List<View.OnClickListener> buildMoreActions(View view, final ViewHolder holder, final VideoResInfo info) {
        List<View.OnClickListener> listeners = new ArrayList<>();
        listeners.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }
        });
        listeners.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }
        });
        listeners.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }
        });
        listeners.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }
        });
        listeners.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }
        });
        // Shows the dislike flow for this row before the delegated click handling runs.
        listeners.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                showDislikeDialog(holder, info);
                super.onClick(v);
            }
        });
        // Opens the report page for this video and reports it with a timeline rank label before
        // delegating.
        listeners.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                VideoNavigator.openReportPage(context, info);
                StatHelper.reportVideoActionLabelRefer(AppContext.getContext(),
                        "scream_report", info.videoId, "click", "timeline",
                        "timeline_" + info.rankIndex);
                super.onClick(v);
            }
        });
        return listeners;
    }

    /**
     * Clears the clicked marker so no row keeps the share layout, hides and reports the video,
     * then stops playback through the fragment.
     */
    private void onDislikeReasons(List<DislikeReasonArray.DislikeReason> reasons, final ViewHolder holder, VideoResInfo info) {
        clickedPosition = -1;
        dislikeVideo(reasons, holder, info);
        fragment.stopPlayback();
    }

    /**
     * Joins reason captions behind a prefix and returns null for a null or empty list. For
     * example, captions A and B build ",A,B", the leading comma is dropped to give "A,B", and the
     * result is "ReasonType_A,B".
     */
    private String buildReasonString(List<DislikeReasonArray.DislikeReason> reasons) {
        String result = null;
        if (reasons != null && reasons.size() > 0) {
            StringBuilder builder = new StringBuilder();
            int size = reasons.size();
            for (int i = 0; i < size; i++) {
                builder.append("," + reasons.get(i).caption);
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(0);
            }
            builder.insert(0, "ReasonType_");
            result = builder.toString();
        }
        return result;
    }

    /**
     * With reasons available, a dialog lets the user pick them. Only submit dislikes the video,
     * while back and outside touch just report a close. With no reasons, the video is disliked at
     * once with a null list. context must be an Activity for the dialog builder cast.
     */
    private void showDislikeDialog(final ViewHolder holder, final VideoResInfo info) {
        StatHelper.reportVideoActionLabelRefer(context, "scream_dislike", info.videoId, "click", "menu", "timeline");
        if (info != null) {
            if (info.dislikeReasons != null && info.dislikeReasons.size() > 0) {
                new DislikeDialog.Builder((Activity) context).setReasons(info.dislikeReasons).
                        setListener(new DislikeDialog.DislikeListener() {
                            @Override
                            public void onBack() {
                                StatHelper.reportVideoAction(context, "scream_dislike",
                                        info.videoId, "click_backbtn_closedislike");
                            }

                            @Override
                            public void onOutsideTouch() {
                                StatHelper.reportVideoAction(context, "scream_dislike",
                                        info.videoId, "click_blank_closedislike");
                            }

                            // The reason stat is sent only when buildReasonString returns text,
                            // which happens whenever the submitted list is non-empty.
                            @Override
                            public void onSubmit(List<DislikeReasonArray.DislikeReason> reasons) {
                                StatHelper.reportVideoAction(context, "scream_dislike", info.videoId, "click_dislike_conform");
                                String ret = buildReasonString(reasons);
                                if (!TextUtils.isEmpty(ret)) {
                                    StatHelper.reportVideoActionLabelReferExt(context, "scream_dislike",
                                            info.videoId, "click_dislikereason", null, null, ret);
                                }
                                onDislikeReasons(reasons, holder, info);
                            }
                        }).build().show();
            } else {
                onDislikeReasons(null, holder, info);
            }
        }
    }

    /**
     * Builds a JSON array of the reason postfix values and skips null entries. A null or empty
     * list gives an empty array, so the request always carries a reasons parameter. For example,
     * postfixes x and y give ["x","y"].
     */
    private String buildReasonJson(List<DislikeReasonArray.DislikeReason> reasons) {
        String json = null;
        JSONArray reasonArray = new JSONArray();
        if (reasons != null && reasons.size() > 0) {
            int size = reasons.size();
            for (int i = 0; i < size; i++) {
                DislikeReasonArray.DislikeReason reason = reasons.get(i);
                if (reason != null) {
                    reasonArray.put(reason.postfix);
                }
            }
            json = reasonArray.toString();
        } else {
            json = reasonArray.toString();
        }
        return json;
    }

    /**
     * Does nothing without a video id. Otherwise the row collapses with a toast at once, without
     * waiting for the server, and the dislike request's response or error is only logged.
     */
    private void dislikeVideo(List<DislikeReasonArray.DislikeReason> dislikeReasons, final ViewHolder holder, final VideoResInfo info) {
        if (info != null && !TextUtils.isEmpty(info.videoId)) {
            hideItemWithAnimation(holder.getConvertView(), info, null, AppContext.getContext().getResources().getString(R.string.detail_dislike_toast));

            String reason = buildReasonJson(dislikeReasons);
            StringBuilder url = new StringBuilder(ProfileUrlBuilder.buildUrl());
            StringRequest request = new StringRequest(1, url.toString(), url.toString(),
                    new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            Logger2.debug(TAG, "dislikeVideo response:" + response);
                        }

                        @Override
                        public void onError(HttpError error) {
                            Logger2.debug(TAG, "dislikeVideo error:" + error.toString());
                        }
                    });
            // The request sends the video id and the reason JSON as parameters on the profile URL.
            request.addParam("vid", info.videoId);
            request.addParam("reasons", reason);
            HttpClient.enqueue(request);
        }
    }

    /**
     * Collapses the row and then removes its item. The removal runs from whichever comes first,
     * the animation end or a 500 ms fallback post, and the animating flag lets only the first one
     * act. The listener hears of the hide only for KeywordParser items, and a null or empty toast
     * shows nothing.
     */
    private void hideItemWithAnimation(final View item,
                                       final JsonItem itemData,
                                       final ItemHiddenListener listener,
                                       final String toast) {
        // Reset before the collapse starts, so this hide's first restoreItem call does the
        // removal.
        animating = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreItem(item, itemData, toast);
            }
        }, 500);
        animateCollapse(item, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                restoreItem(item, itemData, toast);
                // Called after restoreItem, which also runs when the fallback has already removed
                // the item. In that case the item is no longer in data.
                if (listener != null && itemData instanceof KeywordParser) {
                    listener.onItemHidden((KeywordParser) itemData, true);
                }
            }
        }, itemData);
    }

    /**
     * Resets the view's visibility and height before removing the item, because the recycled view
     * would otherwise stay collapsed when reused. Removal and the toast happen only if data still
     * holds the item. Clearing the handler cancels the pending fallback and anything else posted
     * to it.
     */
    private void restoreItem(View item, JsonItem itemData, String toast) {
        if (!animating) {
            animating = true;
            item.setVisibility(View.VISIBLE);
            item.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
            item.requestLayout();
            // While the activity is finishing, the view is reset but data, the toast and the
            // handler queue are left as they are.
            if (!ActivityUtils.isActivityFinishing(context)) {
                if (data.contains(itemData)) {
                    data.remove(itemData);
                    notifyDataSetChanged();
                    if (!TextUtils.isEmpty(toast)) {
                        ToastUtil.showShort(AppContext.getContext(), toast);
                    }
                }
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Shrinks the view's height linearly to nothing over the animation's duration and marks it
     * GONE at the end. Nothing is changed while the activity is finishing.
     */
    private void animateCollapse(final View view, Animation.AnimationListener listener, final JsonItem item) {
        final int initialHeight = view.getHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (!ActivityUtils.isActivityFinishing(context)) {
                    if (interpolatedTime >= 1) {
                        view.setVisibility(View.GONE);
                    } else {
                        // For example, an initial height of 400 at time 0.25 gives 400 - 100 =
                        // 300.
                        int newHeight = initialHeight - (int) (initialHeight * interpolatedTime);
                        view.getLayoutParams().height = newHeight;
                        view.requestLayout();
                    }
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (listener != null) {
            anim.setAnimationListener(listener);
        }

        // Fill-after is off, so the last transformation is not kept. The view stays GONE only
        // because applyTransformation set it.
        anim.setFillAfter(false);
        anim.setFillEnabled(true);
        anim.setDuration(ANIMATION_DURATION);
        view.startAnimation(anim);
    }

    /**
     * Requires a connection, or only a toast is shown. The stored play position is clamped to at
     * least 0 and passed so the detail page resumes from it. Afterward the inline controller is
     * reset, orientation is locked and the row's controls are hidden.
     */
    private void playVideo(View shareLayout, View cover, VideoResInfo video, ViewHolder holder) {
        if (!NetUtils.isNetworkConnected(true)) {
            ToastUtil.showShort(AppContext.getContext(), R.string.network_failed);
        } else {
            int historyPosition = PlayerView.getPosition(video.videoId);
            if (historyPosition < 0) {
                historyPosition = 0;
            }

            VideoNavigator.openVideoDetailsFromHome(context,
                    shareLayout, cover, video, historyPosition, refer, true);

            StatHelper.reportVideoActionLabelRefer(AppContext.getContext(),
                    "scream_click", video.videoId, "click_video", "timeline_" + video.rankIndex,
                    "position_" + video.listPosition);
            playerView.resetController(0, true);
            lockOrientation();
            VideoController controller = (VideoController) holder.getView(R.id.video_controller_layout);
            if (controller != null) {
                controller.hideControls();
            }
        }
    }

    /**
     * Same flow as playVideo but uses the transition navigator and reports no click stat. The
     * caller sends its own stat.
     */
    private void playVideoNoShare(View shareLayout, View cover, VideoResInfo video, ViewHolder holder) {
        if (!NetUtils.isNetworkConnected(true)) {
            ToastUtil.showShort(AppContext.getContext(), R.string.network_failed);
        } else {
            int historyPosition = PlayerView.getPosition(video.videoId);
            if (historyPosition < 0) {
                historyPosition = 0;
            }

            VideoNavigator.openVideoDetailsWithTransition(context,
                    shareLayout, cover, video, historyPosition, refer);

            playerView.resetController(0, true);
            lockOrientation();
            VideoController controller = (VideoController) holder.getView(R.id.video_controller_layout);
            if (controller != null) {
                controller.hideControls();
            }
        }
    }

    private void lockOrientation() {
        if (playerView != null) {
            playerView.disableOrientation();
        }
    }

    /**
     * Drops every pending post, including an unfinished hide's 500 ms fallback. A hide whose
     * animation still ends will remove its item from the animation end.
     */
    public void clearPendingCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The network check runs before the item is read, so without a connection no click does
     * anything but show a toast. Only subject and last-refresh items act; video and focus-media
     * clicks fall through with no action.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!NetUtils.isNetworkConnected(true)) {
            ToastUtil.showShort(AppContext.getContext(), R.string.network_failed);
            return;
        }
        JsonItem item = (JsonItem) parent.getItemAtPosition(position);
        if (item instanceof SubjectVideoResInfo) {
            onSubjectClick((SubjectVideoResInfo) item);
        } else if (item instanceof VideoResInfo) {
        } else if (item instanceof FocusMediaInfo) {
        } else if (item instanceof LastRefreshInfo) {
            if (categoryClickListener != null) {
                categoryClickListener.onCategoryClick();
            }
        }
    }

    /**
     * Puts a fixed gap on the right of each hot-word chip and no other edge, including after the
     * last chip.
     */
    private static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = spacing;
        }
    }

    /**
     * Adapter for the strip of selected keywords. Each chip shows its keyword with fixed styling,
     * and a tap reports the chip's keyword to the item click listener.
     */
    private static class HotWordAdapter extends MultiTypeAdapter<KeywordParser.KeywordInfo> {
        private ItemClickListener itemClickListener;
        private Context context;

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        protected HotWordAdapter(Context context, int layoutId) {
            super(context, layoutId);
            this.context = context;
        }

        @Override
        public void bindItem(CommonViewHolder holder, final KeywordParser.KeywordInfo item, int position) {
            TextView recyclerItem = (TextView) holder.findView(R.id.hot_word_recycler_item_name);
            recyclerItem.setText(item.keyword);
            recyclerItem.setBackgroundResource(R.drawable.detail_share_button_bg);
            recyclerItem.setTextColor(ActivityUtils.getColor(context.getResources(), R.color.common_list_title_color));

            // The keyword is captured per bind, so each chip reports its own keyword. A tap with
            // no listener set is ignored.
            holder.setItemClickListener(new CommonViewHolder.ItemClickListener() {
                @Override
                public void onItemClick() {
                    if (HotWordAdapter.this.itemClickListener != null) {
                        itemClickListener.onHotWordClick(item);
                    }
                }
            });
        }

        public interface ItemClickListener {
            void onHotWordClick(KeywordParser.KeywordInfo info);
        }
    }

    public interface ProgressListener {
        /**
         * Called with the video, duration, position and list position.
         */
        void onProgress(VideoResInfo video, int duration, int position, int listPosition);
    }

    /**
     * Receives hot-word cards hidden by the confirm button. fromList is true for every call made
     * from this adapter.
     */
    public interface ItemHiddenListener {
        void onItemHidden(KeywordParser info, boolean fromList);
    }

    /**
     * Opens the author page for one of the card's first three authors, chosen by layout id, and
     * reports a follow click with that author's qid. Other ids, or fewer than three authors, do
     * nothing.
     */
    private static class MediaClickListener implements View.OnClickListener {
        MediaRecommendInfo group;

        MediaClickListener(MediaRecommendInfo info) {
            this.group = info;
        }

        @Override
        public void onClick(View v) {
            if (group == null || group.authors.size() < 3) {
                return;
            }
            int id = v.getId();
            if (id == R.id.media_left_layout) {
                VideoNavigator.openMediaPublisher(AppContext.getContext(), group.authors.get(0).qid);
                StatHelper.reportActionLabelReferExt(AppContext.getContext(), "scream_follow",
                        "click_author", "authorcard", "", group.authors.get(0).qid);
            } else if (id == R.id.media_middle_layout) {
                VideoNavigator.openMediaPublisher(AppContext.getContext(), group.authors.get(1).qid);
                StatHelper.reportActionLabelReferExt(AppContext.getContext(), "scream_follow",
                        "click_author", "authorcard", "", group.authors.get(1).qid);
            } else if (id == R.id.media_right_layout) {
                VideoNavigator.openMediaPublisher(AppContext.getContext(), group.authors.get(2).qid);
                StatHelper.reportActionLabelReferExt(AppContext.getContext(), "scream_follow",
                        "click_author", "authorcard", "", group.authors.get(2).qid);
            }
        }
    }

    /**
     * Cover and title clicks open that video's detail page with the "focus_recommend" label and
     * report a card click. Author area clicks open that author's page without a stat. Fewer than
     * two videos does nothing.
     */
    private static class VideoClickListener implements View.OnClickListener {
        VideoRecommendInfo group;
        Context context;

        VideoClickListener(VideoRecommendInfo info, Context context) {
            this.group = info;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            if (group == null || group.videos.size() < 2) {
                return;
            }

            int id = v.getId();
            if (id == R.id.video_left_cover || id == R.id.video_left_title) {
                VideoNavigator.openVideoDetailsFromParams(context,
                        new DisplayOptions.Builder().setVideoResInfo(group.videos.get(0))
                                .setLabel("focus_recommend").build());
                StatHelper.reportVideoActionLabel(AppContext.getContext(), "scream_click",
                        group.videos.get(0).videoId, "click_card", "timeline_47");
            } else if (id == R.id.video_left_user_layout) {
                VideoNavigator.openMediaPublisher(AppContext.getContext(), group.videos.get(0).authorInfo.qid);
            } else if (id == R.id.video_right_cover || id == R.id.video_right_title) {
                VideoNavigator.openVideoDetailsFromParams(context,
                        new DisplayOptions.Builder().setVideoResInfo(group.videos.get(1))
                                .setLabel("focus_recommend").build());
                StatHelper.reportVideoActionLabel(AppContext.getContext(), "scream_click",
                        group.videos.get(1).videoId, "click_card", "timeline_47");
            } else if (id == R.id.video_right_user_layout) {
                VideoNavigator.openMediaPublisher(AppContext.getContext(), group.videos.get(1).authorInfo.qid);
            }
        }
    }

    /**
     * Both cover ids run the same steps for the single video this listener holds: play it, tell
     * the optional ad listener, and report a follow-page video click with the author's qid. Any
     * other id is ignored.
     */
    public static class FollowVideoClickListener implements View.OnClickListener {
        private Context context;
        private VideoResInfo video;
        private AdClickListener listener;

        public FollowVideoClickListener(Context context, VideoResInfo video, AdClickListener listener) {
            this.context = context;
            this.video = video;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.video_left) {
                VideoNavigator.playVideoForResult(context, video, "");
                if (listener != null) {
                    listener.onAdClick();
                }
                StatHelper.reportActionLabelReferExtVideo(context, "scream_follow",
                        "click_video", "guidpage", "", video.videoId, video.authorInfo.qid);
            } else if (id == R.id.video_right) {
                VideoNavigator.playVideoForResult(context, video, "");
                if (listener != null) {
                    listener.onAdClick();
                }
                StatHelper.reportActionLabelReferExtVideo(context, "scream_follow",
                        "click_video", "guidpage", "", video.videoId, video.authorInfo.qid);
            }
        }
    }

    /**
     * Optional hook that FollowVideoClickListener calls after starting a video.
     */
    public interface AdClickListener {
        void onAdClick();
    }

    /**
     * Notified when a last-refresh row is clicked, after the network check in onItemClick passes.
     */
    public interface CategoryClickListener {
        void onCategoryClick();
    }
}
