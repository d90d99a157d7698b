/*
 * Drives the video details screen. onCreateView wires the list header, the shared image ad, the
 * comment bar and the player, and show(info) resets the screen for one video and fires the detail,
 * related, comment and count requests. Every request captures the video shown when it was sent and
 * drops its answer once video has changed or the fragment is detached, so a late reply never
 * paints another video's data. openVideo and onBackPressed move along VideoHistoryCache and both
 * end in show. onDestroyView cancels all requests tagged with this fragment.
 */
package com.dalvavex.video.videodetails.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.ToastUtil;
import com.dalvavex.video.R;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.base.network.HttpClient;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.base.network.request.JsonRequest;
import com.dalvavex.video.base.url.UrlUtils;
import com.dalvavex.video.cache.AutoPlayConfig;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.datamanager.loader.VideoResParser;
import com.dalvavex.video.income.AdManager;
import com.dalvavex.video.income.NativeAdItem;
import com.dalvavex.video.income.loader.NativeIncomeLoader;
import com.dalvavex.video.navigation.VideoNavigator;
import com.dalvavex.video.sdk.listener.IncomeAdLoadListener;
import com.dalvavex.video.video.bean.PlayerConfig;
import com.dalvavex.video.videodetails.CommentHelper;
import com.dalvavex.video.videodetails.beans.CommentsDecodeBean;
import com.dalvavex.video.videodetails.beans.EmptyFeedBean;
import com.dalvavex.video.videodetails.beans.EmptyResultBean;
import com.dalvavex.video.videodetails.request.CommentCountRequest;
import com.dalvavex.video.videodetails.ui.adapter.VideoDetailsAdapter;
import com.dalvavex.video.videodetails.ui.adapter.ViewTypeResolver;
import com.dalvavex.video.videodetails.ui.comment.CommentData;
import com.dalvavex.video.videodetails.ui.widget.DetailListHeader;
import com.dalvavex.video.widget.video.VideoController;
import com.dalvavex.video.widget.video.VideoControllerAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.PlayerView;

/**
 * The video details page: the player, title and author, the big image ad slot, the related strip
 * (with the auto-play box), the comment count and list (after the list ad slot), and the comment
 * bar. Each video shown goes on the back stack
 * (VideoHistoryCache) and back returns to the one before; an offline video closes the page with
 * its info as the result for the caller.
 */
public class VideoPgcDetailsFragment extends Fragment implements VideoDetailsAdapter.VideoDetailsListener,
        DetailListHeader.HeaderListener, DetailListHeader.VideoListAdapter.ItemClickListener, View.OnClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Argument key for the VideoResInfo to open; VideoDetailsActivity also reads it from a new
     * intent.
     */
    public static final String PARAM_VIDEO_INFO = "param_video_info";
    /**
     * Result extra that carries the offline video back to the caller.
     */
    public static final String RESULT_OFFLINE_VIDEO = "offline_video_res_info";
    /**
     * errno value in the detail response that marks the video as offline.
     */
    public static final String ERRNO_OFFLINE = "200005";

    /**
     * The video on screen. Every response callback compares its captured copy against this by
     * reference.
     */
    private VideoResInfo video;
    private PlayerView playerView;
    private VideoController controller;
    private TextView titleView;
    private TextView authorView;
    private TextView countView;
    private DetailListHeader relatedView;
    private EditText commentEdit;
    private VideoDetailsAdapter adapter;
    /**
     * Rows of the comment list in order: an optional list ad, an empty-result row, the comments,
     * and a trailing more row.
     */
    private final List<JsonItem> items = new ArrayList<>();
    /**
     * The comment being replied to; null means a top-level comment.
     */
    private CommentsDecodeBean.Comment replyTo;
    /**
     * A single instance, so remove(moreComments) finds the old more row and drops it before the
     * next page is appended.
     */
    private final EmptyFeedBean moreComments = new EmptyFeedBean();
    /**
     * Next comment page to fetch; 0 means none, or that the request was already sent.
     */
    private int commentsNext;

    public static VideoPgcDetailsFragment newInstance(Bundle args) {
        VideoPgcDetailsFragment fragment = new VideoPgcDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video_details_page, container, false);
        // Inflated without a parent and added as the list header, so the header scrolls together
        // with the comments.
        View header = inflater.inflate(R.layout.fragment_video_details_info_header, null, false);
        titleView = (TextView) header.findViewById(R.id.video_details_title);
        authorView = (TextView) header.findViewById(R.id.video_details_author);
        authorView.setOnClickListener(this);
        countView = (TextView) header.findViewById(R.id.video_details_comment_count);
        relatedView = (DetailListHeader) header.findViewById(R.id.video_details_related);
        relatedView.setListener(this);
        relatedView.setThemeVideoListener(this);
        final View adSlot = header.findViewById(R.id.video_details_ad);
        // The slot is revealed only once an ad loads. The change is posted to the slot, so it runs
        // on the main thread whatever thread reports the load.
        View adView = VideoHelper.get().getmDetailimgAd().GetView(getActivity(), "", new String[] {"detail"},
                new IncomeAdLoadListener() {
                    @Override
                    public void OnAdLoadSucess(int count, int index) {
                        adSlot.post(new Runnable() {
                            @Override
                            public void run() {
                                adSlot.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
        // The ad view is shared by every details page: it moves to this one.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        ((ViewGroup) adSlot).addView(adView);

        ListView listView = (ListView) root.findViewById(R.id.video_details_list);
        listView.addHeaderView(header);
        adapter = new VideoDetailsAdapter(this, new ViewTypeResolver());
        adapter.onCommentChanged(this);
        adapter.setData(items);
        listView.setAdapter(adapter);
        // Row taps go to the adapter; long presses come here and vote.
        listView.setOnItemClickListener(adapter);
        listView.setOnItemLongClickListener(this);

        commentEdit = (EditText) root.findViewById(R.id.video_details_comment_edit);
        root.findViewById(R.id.video_details_comment_send).setOnClickListener(this);

        // One player view per page, created with the device-based user id; the controller below
        // drives it.
        playerView = PlayerHolder.getInstance().createPlayerView(getActivity(), PlayerConfig.getDefault());
        controller = (VideoController) root.findViewById(R.id.video_controller_layout);
        controller.setUiStyle(PlayerView.UI_STYLE_PGC_DETAIL);
        controller.setPlayer(playerView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        VideoResInfo info = args == null ? null : (VideoResInfo) args.getParcelable(PARAM_VIDEO_INFO);
        // Without video info there is nothing to show, so the activity closes.
        if (info == null) {
            getActivity().finish();
            return;
        }
        // Pushed before show, so the stack's top is the video on screen.
        VideoHistoryCache.push(info);
        show(info);
    }

    /**
     * Opens another video in this page on top of the back stack (whose top is the video shown).
     */
    public void openVideo(VideoResInfo info) {
        // A null video, or the one already shown, is ignored. This keeps a repeated tap or an
        // auto-play of the same video from pushing a duplicate.
        if (info == null || (video != null && TextUtils.equals(info.videoId, video.videoId))) {
            return;
        }
        VideoHistoryCache.push(info);
        show(info);
    }

    /**
     * Returns true when a video from the back stack was shown again, false when the page may close.
     */
    public boolean onBackPressed() {
        if (VideoHistoryCache.canGoBack()) {
            // The popped video is shown without being pushed again.
            show(VideoHistoryCache.pop());
            return true;
        }
        return false;
    }

    public VideoResInfo getVideo() {
        return video;
    }

    /**
     * Shows the video and plays it from where it was left (the position the list stored).
     */
    private void show(VideoResInfo info) {
        video = info;
        // A reply target belongs to the previous video's comments, so it is dropped along with its
        // hint.
        replyTo = null;
        commentEdit.setHint(R.string.comment_hint);
        titleView.setText(info.title);
        authorView.setText(info.authorInfo == null ? "" : info.authorInfo.name);
        // The old comments are cleared at once, so they don't linger while page 1 of the new ones
        // loads.
        items.clear();
        adapter.setData(items);
        adapter.onVideoInfo(info);
        // The count from the video info shows until loadCommentCount answers.
        showCount(info.commentCount);
        loadDetail();
        // Related pages start at 0, comment pages at 1.
        loadRelated(0);
        loadComments(1);
        loadCommentCount();
        // Requested here so that an ad may be ready for takeAd when the first comment page
        // arrives.
        NativeIncomeLoader listAd = AdManager.getDetailListAd();
        if (listAd != null) {
            listAd.loadAds(1);
        }
        controller.bind(0, info, playerView, new VideoControllerAdapter() {
            @Override
            public void onOffline(VideoResInfo offline) {
                onVideoOffline(offline);
            }

            @Override
            public void onComplete() {
                // With the auto-play box ticked, the first related video follows.
                if (AutoPlayConfig.getAutoPlay() && relatedView.getDataSize() > 0) {
                    openVideo(relatedView.getVideoAt(0));
                }
            }
        });
        controller.playFromHistory();
    }

    /**
     * The caller gets the offline video back (request 4369) and drops it from its list.
     */
    private void onVideoOffline(VideoResInfo info) {
        Activity activity = getActivity();
        // Skipped when detached or when the activity is already finishing. That way the detail
        // request and the player reporting the same offline video toast only once.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ToastUtil.showLong(AppContext.getContext(), R.string.text_error_offline_tips);
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_OFFLINE_VIDEO, info));
        activity.finish();
    }

    /**
     * Prefixes a path with the API base and appends the common parameters.
     */
    private String api(String path) {
        return UrlUtils.appendCommonParams(UrlUtils.getApiBase() + path);
    }

    /**
     * Tagged with this fragment, so onDestroyView can cancel every pending request.
     */
    private void getJson(String url, ResponseCallback<JSONObject> callback) {
        HttpClient.enqueue(new JsonRequest(url, this, callback));
    }

    private void loadDetail() {
        final VideoResInfo shown = video;
        getJson(api("hotrizon2/video/detail?id=" + Uri.encode(shown.videoId)), new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // Only the offline errno matters here; any other answer, and any failure, is
                // ignored.
                if (json != null && shown == video && ERRNO_OFFLINE.equals(json.optString("errno"))) {
                    onVideoOffline(shown);
                }
            }

            @Override
            public void onFailure(HttpError error) {
            }
        });
    }

    /**
     * One page of the related strip (0 first); a batch carries its page as recommendType, and the
     * first page replaces the strip of the video shown before.
     */
    private void loadRelated(final int page) {
        final VideoResInfo shown = video;
        getJson(api("hotrizon2/video/related?id=" + Uri.encode(shown.videoId) + "&page=" + page), new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                List<VideoResInfo> list = VideoResParser.parseVideoList(json, "", page);
                if (shown == video && isAdded()) {
                    if (page == 0) {
                        // Page 0 decides whether the strip's header shows at all, then empties the
                        // strip before its own videos go in. For example, an empty page 0 hides
                        // the header and leaves the strip empty, while later pages only append.
                        relatedView.setHeaderVisible(list != null && !list.isEmpty());
                        relatedView.clear();
                    }
                    if (list != null && !list.isEmpty()) {
                        relatedView.addVideos(list, 0);
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
            }
        });
    }

    /**
     * A page of comments: page 1 replaces the list, a later one goes after it; a "more" row
     * (EmptyFeedBean) ends the list while the server has a next page.
     */
    private void loadComments(final int page) {
        final VideoResInfo shown = video;
        getJson(api("comment/list?url=" + Uri.encode(shown.videoId) + "&page=" + page), new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // A reply for a video no longer shown, or for a detached page, is dropped.
                if (shown != video || !isAdded()) {
                    return;
                }
                CommentsDecodeBean bean = new CommentsDecodeBean();
                bean.setParentKey(shown.videoId);
                bean.parseComments(json);
                // The adapter gets every page's comments and total, whether page 1 or later.
                adapter.onCommentData(new CommentData(bean.comments, bean.total));
                // Removed first, so at most one more row exists and it always stays last.
                items.remove(moreComments);
                if (page == 1) {
                    // Page 1 starts over: a ready list ad leads the rows, then come the comments.
                    // An empty page 1 shows the empty-result row instead.
                    items.clear();
                    NativeIncomeLoader listAd = AdManager.getDetailListAd();
                    NativeAdItem ad = listAd == null ? null : listAd.takeAd(true);
                    if (ad != null) {
                        items.add(ad);
                    }
                    if (bean.comments.isEmpty()) {
                        items.add(new EmptyResultBean());
                    }
                }
                items.addAll(bean.comments);
                // bean.next is the following page. For example, next 2 adds the more row, and
                // onCommentsMore later requests page 2; 0 ends the list.
                commentsNext = bean.next;
                if (commentsNext > 0) {
                    items.add(moreComments);
                }
                adapter.setData(items);
            }

            @Override
            public void onFailure(HttpError error) {
            }
        });
    }

    private void loadCommentCount() {
        final VideoResInfo shown = video;
        String url;
        // If building the count URL throws, the count from the video info stays.
        try {
            url = new CommentCountRequest(shown.videoId).getFullUrl();
        } catch (Exception e) {
            return;
        }
        getJson(url, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // The count comes from data.total; a missing total reads as 0.
                JSONObject data = json == null ? null : json.optJSONObject("data");
                if (data != null && shown == video && isAdded()) {
                    showCount(data.optInt("total"));
                }
            }

            @Override
            public void onFailure(HttpError error) {
            }
        });
    }

    private void showCount(int count) {
        countView.setText(getString(R.string.comment_count_format, count));
    }

    /**
     * Posts the typed comment, as a reply when a comment was picked; an empty one is refused here.
     */
    private void postComment() {
        // Trimmed, so a comment of only spaces is refused.
        String text = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showShort(getActivity(), getString(R.string.comment_empty));
            return;
        }
        final VideoResInfo shown = video;
        // A reply sends the picked comment's id and a top-level comment sends null; the video
        // title goes last.
        CommentHelper.postComment(api("comment/post?url=" + Uri.encode(shown.videoId)), null,
                replyTo == null ? null : replyTo.commentId, text, new CommentHelper.JsonCallback() {
                    @Override
                    public void onResult(JSONObject json) {
                        // Dropped if the page is detached or another video is shown by now.
                        if (!isAdded() || shown != video) {
                            return;
                        }
                        // errno 0 means success; a missing errno reads as -1 and counts as a
                        // failure.
                        if (json != null && json.optInt("errno", -1) == 0) {
                            commentEdit.setText("");
                            replyTo = null;
                            commentEdit.setHint(R.string.comment_hint);
                            // On success the input and reply target reset, and page 1 and the
                            // count reload, so the new comment appears.
                            loadComments(1);
                            loadCommentCount();
                        } else {
                            // A null response shows the generic failure text; otherwise the
                            // server's message is shown.
                            ToastUtil.showShort(getActivity(), json == null ? getString(R.string.share_fail) : json.optString("message"));
                        }
                    }
                }, shown.title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_details_comment_send) {
            postComment();
        } else if (v == authorView && video.authorInfo != null) {
            VideoNavigator.openMediaPublisher(getActivity(), video.authorInfo.qid);
        }
    }

    /**
     * A long press on a comment votes for it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the list header, so the row is read through the parent. The header has
        // no data, yields no Comment, and the long press passes on with false.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof CommentsDecodeBean.Comment)) {
            return false;
        }
        final CommentsDecodeBean.Comment comment = (CommentsDecodeBean.Comment) item;
        CommentHelper.voteComment(getActivity(), video.videoId, comment.commentId, comment.likes, new Runnable() {
            @Override
            public void run() {
                // CommentHelper.resolveTimestamp recomputes the like count from the video and
                // comment ids. The count is updated even when the page is detached; only the toast
                // needs the page.
                comment.likes = CommentHelper.resolveTimestamp(video.videoId + comment.commentId, comment.likes);
                if (!isAdded()) {
                    return;
                }
                ToastUtil.showShort(getActivity(), getString(R.string.comment_voted, comment.likes));
            }
        });
        // true marks the long press as handled.
        return true;
    }

    @Override
    public void onCommentReply(String tag, CommentsDecodeBean.Comment data, boolean reply) {
        // The picked comment stays the reply target until a post succeeds or another video is
        // shown.
        replyTo = data;
        String name = data.user == null ? "" : data.user.nickName;
        commentEdit.setHint(getString(R.string.comment_send) + " @" + name);
        commentEdit.requestFocus();
    }

    @Override
    public void onVideoSelected(VideoResInfo info, int from) {
        openVideo(info);
    }

    @Override
    public void onItemClick(VideoResInfo item) {
        openVideo(item);
    }

    /** "More related": the strip moves on to its last video, and its scroll asks the next page. */
    @Override
    public void onRelatedMore() {
        if (relatedView.getDataSize() > 0) {
            relatedStrip().smoothScrollToPosition(relatedView.getDataSize() - 1);
        }
    }

    /** The "more" row under the comments: the next page, asked once. */
    @Override
    public void onCommentsMore() {
        if (commentsNext > 0) {
            loadComments(commentsNext);
            // Reset at once, so repeated taps before the answer don't request the same page again;
            // the answer sets it anew.
            commentsNext = 0;
        }
    }

    private RecyclerView relatedStrip() {
        return (RecyclerView) relatedView.findViewById(R.id.recyclerList);
    }

    @Override
    public void onAutoPlayChanged(boolean isAutoPlay) {
        // Stored in AutoPlayConfig, which onComplete reads when a video ends.
        AutoPlayConfig.setAutoPlay(isAutoPlay);
    }

    /** A tap on the strip's title takes it back to its first video. */
    @Override
    public void onTitleClick() {
        relatedStrip().scrollToPosition(0);
    }

    /** The strip scrolled near an end of its pages: the neighbouring page. */
    @Override
    public void onPositionChanged(int page) {
        // Any page the strip reports is fetched; pages after 0 append to the strip.
        loadRelated(page);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player follows the fragment's lifecycle: it resumes after super and pauses before
        // super.
        playerView.onResume(true);
    }

    @Override
    public void onPause() {
        playerView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cancels every request still pending for this page, so no callback touches views being
        // torn down.
        HttpClient.cancelByTag(this);
        super.onDestroyView();
    }
}
