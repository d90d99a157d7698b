/*
 * Binds the rows of a video-detail list and routes taps on them to a VideoDetailsListener. The row
 * kinds are related videos, comments with up to two inline replies, an empty-comments placeholder,
 * native ads and a fixed avatar. bindViewHolder picks a binder from the view-type constants in
 * ViewTypeResolver, while onItemClick picks an action from the item's runtime class. The listener
 * and sourceTag are set from outside, and every callback is skipped while the listener is null.
 * Several public hooks and the private per-row hooks have empty bodies, so calling them has no
 * effect.
 */
package com.dalvavex.video.videodetails.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvavex.report.ReportManager;
import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.ActivityUtils;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.utils.TimeUtils;
import com.dalvavex.video.R;
import com.dalvavex.video.adapter2.BaseListAdapter;
import com.dalvavex.video.adapter2.ItemTypeProvider;
import com.dalvavex.video.adapter2.ViewHolder;
import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.d.KeyCounter;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.device.DeviceInfoProvider;
import com.dalvavex.video.image.ImageLoader2;
import com.dalvavex.video.income.NativeAdItem;
import com.dalvavex.video.videodetails.beans.CommentsDecodeBean;
import com.dalvavex.video.videodetails.beans.EmptyDetailBean;
import com.dalvavex.video.videodetails.beans.EmptyFeedBean;
import com.dalvavex.video.videodetails.ui.comment.CommentData;
import com.dalvavex.video.videodetails.ui.fragment.VideoPgcDetailsFragment;
import com.dalvavex.video.widget.Cancelable;
import com.dalvavex.video.widget.FolderTextView;

public class VideoDetailsAdapter extends BaseListAdapter<JsonItem> implements AdapterView.OnItemClickListener {

    /**
     * Set only through onCommentChanged; while it is null, taps on videos, "more" rows and
     * comments do nothing.
     */
    private VideoDetailsListener listener;
    /**
     * Passed unchanged as the first argument of onCommentReply; it stays null until setSourceTag
     * is called.
     */
    private String sourceTag;

    public void onVideoInfo(VideoResInfo video) {

    }

    /**
     * Only stores the listener, replacing any earlier one; passing null turns every callback off.
     */
    public void onCommentChanged(VideoDetailsListener listener) {
        this.listener = listener;
    }

    public void onCommentData(CommentData data) {

    }

    /**
     * Implemented by the host; this adapter calls onVideoSelected only from openVideo, and always
     * with from = 1.
     */
    public interface VideoDetailsListener {
        void onCommentReply(String tag, CommentsDecodeBean.Comment data, boolean reply);
        void onVideoSelected(VideoResInfo video, int from);
        void onRelatedMore();
        void onCommentsMore();
    }

    /**
     * The fragment supplies only its context; bindViewHolder assumes the provider's view types
     * match the ViewTypeResolver constants.
     */
    public VideoDetailsAdapter(VideoPgcDetailsFragment fragment, ItemTypeProvider<JsonItem> typeProvider) {
        super(fragment.getContext(), typeProvider);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, JsonItem item) {
        // The type is looked up again from the holder's position rather than taken from item;
        // TYPE_MORE and TYPE_NONE fall to the default case, so those rows keep their layout as
        // inflated.
        int type = getItemViewType(holder.getPosition());
        switch (type) {
            case ViewTypeResolver.TYPE_COMMENT:
                bindComment(holder, item);
                break;
            case ViewTypeResolver.TYPE_AVATAR:
                bindAvatar(holder, item);
                break;
            case ViewTypeResolver.TYPE_VIDEO:
                bindVideo(holder, item);
                break;
            case ViewTypeResolver.TYPE_EMPTY:
                bindEmpty(holder, item);
                break;
            case ViewTypeResolver.TYPE_AD:
                bindAd(holder, item);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch here goes by class, not by view type: EmptyDetailBean and EmptyFeedBean share
        // one view type but lead to different callbacks. Comment taps reach an empty method, so
        // their behaviour comes from the click listeners set in bindComment.
        JsonItem item = (JsonItem) parent.getItemAtPosition(position);

        if (item != null) {
            if (item instanceof VideoResInfo) {
                final VideoResInfo info = (VideoResInfo) item;

                openVideo(info);
            } else if (item instanceof EmptyDetailBean) {
                onRelatedMore();
            } else if (item instanceof EmptyFeedBean) {

                onCommentsMore();

            } else if (item instanceof CommentsDecodeBean.Comment) {
                onCommentItemClick();
            } else if (item instanceof NativeAdItem) {
                NativeAdItem nativeAdItem = (NativeAdItem) item;
                openAdItem(nativeAdItem, view);
            }
        }
    }


    private void onCommentItemClick() {
    }

    private void onCommentsMore() {
        if (listener != null) {
            listener.onCommentsMore();
        }
    }

    private void onRelatedMore() {
        if (listener != null) {
            listener.onRelatedMore();
        }
    }

    /**
     * Groups a video, a position and two cancel handles; cancel() cancels whichever handles are
     * non-null and does not clear the fields, so a second call invokes cancel() on the same
     * handles again.
     */
    public static class PendingActions {

        public VideoResInfo video;
        public int position;
        public Cancelable primary;
        public Cancelable secondary;

        public void cancel() {
            if (primary != null) {
                primary.cancel();
            }

            if (secondary != null) {
                secondary.cancel();
            }
        }
    }

    private void openVideo(VideoResInfo video) {
        if (listener != null) {
            listener.onVideoSelected(video, 1);
        }
    }

    private void openAdItem(NativeAdItem adItem, View view) {
        if (adItem != null) {
            // Casts the row view's context to Activity, so a row whose context is not an Activity
            // throws ClassCastException here.
            adItem.onAdClick((Activity)view.getContext(), view);
        }
    };

    private void bindEmpty(ViewHolder holder, JsonItem item) {
        // The item is ignored, so every TYPE_EMPTY row shows the same no-comment text and image.
        holder.setText(R.id.common_no_content_title, context.getResources().getString(R.string.common_no_comment));
        ActivityUtils.setImage((ImageView) holder.getView(R.id.common_no_content_img), ActivityUtils.decodeResource(context.getResources(), R.drawable.common_no_pinglun));
    }

    private void bindAd(ViewHolder holder, final JsonItem item) {
        if (null != item) {
            // The cast depends on the resolver mapping only NativeAdItem to TYPE_AD.
            NativeAdItem nativeAdItem = (NativeAdItem)item;
            // An empty image string becomes null, so the holder receives no URL at all.
            holder.setImageUrl(R.id.vedio_image, TextUtils.isEmpty(nativeAdItem.image) ? null : nativeAdItem.image);
            holder.setText(R.id.devio_title, nativeAdItem.description);
            holder.setText(R.id.video_media_publisher, nativeAdItem.title);
            String adOperator = nativeAdItem.getOperator();
            holder.setText(R.id.video_ad_oprator, adOperator);
            View convertView = holder.getConvertView();
            if (null != convertView && null != nativeAdItem) {
                // Hands the row's root view to the ad on every bind, including when a recycled
                // view is reused for a different ad.
                nativeAdItem.registerView(convertView);
            }
        }
    }
    private void bindVideo(final ViewHolder holder, final JsonItem item) {
        if (item != null) {
            final VideoResInfo video = (VideoResInfo) item;
            // Runs before any field of video is read for display.
            DeviceInfoProvider.fillInfo(video);

            onBindItem(holder);

            holder.setImageUrl(R.id.vedio_image, TextUtils.isEmpty(video.cover) ? null : video.cover);
            holder.setText(R.id.devio_title, video.title);
            // authorInfo must be non-null, or binding throws NullPointerException.
            holder.setText(R.id.video_media_publisher, video.authorInfo.name);

            final String format = context.getResources().getString(R.string.video_list_item_play_count_format);
            // The shown count is whatever KeyCounter.updateMax returns for this videoId and
            // playCount, formatted by FormatUtils with the two unit patterns and then placed into
            // the play-count format string.
            holder.setText(R.id.video_media_watch_count, String.format(format, FormatUtils.formatCountWithUnits(
                KeyCounter.getInstance().updateMax(video.videoId, video.playCount),
                    "%1$d万", "%1$s亿")));
            holder.setText(R.id.tv_video_duration, video.durationStr);

            // The "later" control and its click area are hidden, yet the area still gets the true
            // tag and a listener; a tap calls onBindVideo, which is empty, only while the tag is
            // true, and a non-Boolean tag counts as enabled.
            holder.setVisible(R.id.video_media_later, false);
            holder.setVisible(R.id.video_media_later_click_area, false);
            // the tag tells whether the click area currently reacts to clicks
            holder.getView(R.id.video_media_later_click_area).setTag(true);

            holder.setOnClickListener(R.id.video_media_later_click_area, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    boolean enabled = true;

                    if (tag instanceof Boolean) {
                        enabled = (Boolean) tag;
                    }
                    if (enabled) {
                        onBindVideo(holder, video);
                    }
                }

            });

            // reportShow runs on every bind, so a row scrolled back into view reports again.
            ReportManager.reportShow("v_detail", video.ext, "&referer=relate");
            StatHelper.reportVideoActionLabelOnce(context, "scream_show", video.videoId, "show", "detail");
        }
    }

    private void onBindVideo(ViewHolder holder, VideoResInfo video) {

    }

    private void onBindItem(ViewHolder holder){

    }

    public void onPageSelected(int pos) {

    }

    private void bindAvatar(ViewHolder holder, JsonItem item) {
        // The item is ignored and a fixed drawable is always loaded; a missing view is skipped.
        SimpleDraweeView view = (SimpleDraweeView) holder.getView(R.id.user_avatar);
        if (view != null) {
            ImageLoader2.loadResource(view, R.drawable.touxiang_hongse);
        }
    }

    private void bindComment(ViewHolder holder, JsonItem item) {

        if (item != null) {
            final CommentsDecodeBean.Comment comment = (CommentsDecodeBean.Comment)item;
            // the server's placeholder avatar is replaced by the local default portrait
            if (null != comment.user) {
                if (null != comment.user.avatarUrl && !(comment.user.avatarUrl.equals("http://img.example/default.png")))
                    holder.setImageUrl(R.id.image_view, comment.user.avatarUrl);
                else
                    holder.setImageRes(R.id.image_view, R.drawable.default_portrait);
            } else {
                holder.setImageRes(R.id.image_view, R.drawable.default_portrait);
            }
            holder.setOnClickListener(R.id.image_view, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatHelper.reportActionLabel(AppContext.getContext(), "scream_commment", "clickauthor", "list");
                }
            });

            // Name fallback: the nickname first, then the account unless it starts with "360u"
            // ignoring case, else the no-nickname string. For example, an empty nickname with
            // account "360U12" gives the no-nickname string, and with account "bob" it gives
            // "bob". The same rule is repeated for each reply.
            String userName = "";
            if (null != comment.user) {
                if (!TextUtils.isEmpty(comment.user.nickName)) {
                    userName = comment.user.nickName;
                } else if (!TextUtils.isEmpty(comment.user.account) && !comment.user.account.toLowerCase().startsWith("360u")) {
                    userName = comment.user.account;
                } else {
                    userName = context.getString(R.string.comment_no_nickname);
                }
            } else {
                userName = context.getString(R.string.comment_no_nickname);
            }

            holder.setText(R.id.tv_username, userName);
            holder.setText(R.id.tv_message, comment.content);

            // createTime is parsed with the pattern yyyy-MM-dd HH:mm:ss and then shown as relative
            // time; what a malformed value produces depends on TimeUtils.
            String time = TimeUtils.formatRelativeTime(TimeUtils.parseTimeToMillis(comment.createTime, "yyyy-MM-dd HH:mm:ss"));
            holder.setText(R.id.tv_tag, time);

            // replies must be non-null. A size of 0 hides both reply rows, 1 shows only sub1, and
            // 2 or more shows both; visibility is set on every bind because row views are
            // recycled.
            if (comment.replies.size() == 0) {
                holder.getView(R.id.sub1).setVisibility(View.GONE);
                holder.getView(R.id.sub2).setVisibility(View.GONE);
            }
            if (comment.replies.size() > 0) {
                holder.getView(R.id.sub1).setVisibility(View.VISIBLE);
                // Only the first two replies are shown inline, whatever the list size.
                final CommentsDecodeBean.Comment c = comment.replies.get(0);

                String userNameSub1 = "";
                if (null != c.user) {
                    if (!TextUtils.isEmpty(c.user.nickName)) {
                        userNameSub1 = c.user.nickName;
                    } else if (!TextUtils.isEmpty(c.user.account) && !c.user.account.toLowerCase().startsWith("360u")) {
                        userNameSub1 = c.user.account;
                    } else {
                        userNameSub1 = context.getString(R.string.comment_no_nickname);
                    }
                } else {
                    userNameSub1 = context.getString(R.string.comment_no_nickname);
                }

                SpannableStringBuilder textSub1 = new SpannableStringBuilder();
                textSub1.append(userNameSub1).append(" : ").append(c.content);
                // Only the name, from index 0 to its length, is coloured; for example, "amy : hi"
                // colours indexes 0 to 2 and leaves " : hi" in the default colour.
                textSub1.setSpan(new ForegroundColorSpan(Color.parseColor("#416598")), 0, userNameSub1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.tv_comment_sub1, textSub1);
            }

            if (comment.replies.size() > 1) {
                holder.getView(R.id.sub2).setVisibility(View.VISIBLE);
                final CommentsDecodeBean.Comment c = comment.replies.get(1);

                String userNameSub2 = "";
                if (null != c.user) {
                    if (!TextUtils.isEmpty(c.user.nickName)) {
                        userNameSub2 = c.user.nickName;
                    } else if (!TextUtils.isEmpty(c.user.account) && !c.user.account.toLowerCase().startsWith("360u")) {
                        userNameSub2 = c.user.account;
                    } else {
                        userNameSub2 = context.getString(R.string.comment_no_nickname);
                    }
                } else {
                    userNameSub2 = context.getString(R.string.comment_no_nickname);
                }

                SpannableStringBuilder textSub2 = new SpannableStringBuilder();
                textSub2.append(userNameSub2).append(" : ").append(c.content);
                textSub2.setSpan(new ForegroundColorSpan(Color.parseColor("#416598")), 0, userNameSub2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.tv_comment_sub2, textSub2);

                // replyCount is read separately from the replies list. At exactly 2 the "read
                // more" tag is hidden; any other value shows read_more formatted with it, for
                // example 5.
                if (comment.replyCount == 2) {
                    holder.getView(R.id.tv_tag_sub2).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_tag_sub2).setVisibility(View.VISIBLE);
                    String text = String.format(context.getString(R.string.read_more), comment.replyCount);
                    holder.setText(R.id.tv_tag_sub2, text);
                }
            } else {
                holder.getView(R.id.sub2).setVisibility(View.GONE);
            }

            // sub1 and sub2 open the thread with reply = false, but only when at least two replies
            // are loaded and replyCount is above 2; otherwise the tap does nothing.
            holder.setOnClickListener(R.id.sub1, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (comment.replies.size() > 1 && comment.replyCount > 2) {
                        openComment(comment);
                    }
                }

            });

            holder.setOnClickListener(R.id.sub2, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (comment.replies.size() > 1 && comment.replyCount > 2) {
                        openComment(comment);
                    }
                }
            });

            // A tap on the row root passes reply = true under the same two-reply, count-above-2
            // condition.
            holder.setOnRootClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (comment.replies.size() > 1 && comment.replyCount > 2) {
                        openComment(comment, true);
                    }
                }
            });

            holder.setOnClickListener(R.id.tv_message, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FolderTextView tv = (FolderTextView) holder.getView(R.id.tv_message);
                    // A tap for which getClickTail is true does not open the thread. The flag is
                    // cleared after every tap, so the next tap is judged on its own.
                    if (!tv.getClickTail() && comment.replies.size() > 1 && comment.replyCount > 2) {
                        openComment(comment, true);
                    }
                    tv.setClickTail(false);
                }
            });

        }
    }

    /**
     * The two overloads differ only in the reply flag; this one always passes false.
     */
    private void openComment(CommentsDecodeBean.Comment comment) {
        if (listener != null) {
            listener.onCommentReply(sourceTag, comment, false);
        }
    }

    private void openComment(CommentsDecodeBean.Comment comment, boolean reply) {
        if (listener != null) {
            listener.onCommentReply(sourceTag, comment, reply);
        }
    }

    /**
     * The tag is read when a tap happens, not at bind time, so a change also applies to rows that
     * are already bound.
     */
    public void setSourceTag(String tag) {
        this.sourceTag = tag;
    }
}
