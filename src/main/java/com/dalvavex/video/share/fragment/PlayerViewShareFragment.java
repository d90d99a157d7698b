/*
 * Shows a captured screenshot or a recorded clip, with a row of share targets and a close button.
 * onCreateView binds the views, then initContent reads the arguments that the host activity
 * forwarded. For a clip it hides the image and share row, picks a portrait or landscape caption
 * and starts a PlayerViewProxy on the texture view; for an image it decodes the file at filePath
 * into the ImageView. Lifecycle callbacks pause, resume and finally stop the player, and a Handler
 * seeks it back to the start each time playback completes. Closing, a player error and every
 * ShareCallback result all end the host through finishActivity.
 */
package com.dalvavex.video.share.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.ToastUtil;
import com.dalvavex.video.R;
import com.dalvavex.video.base.BaseFragment;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.player.PlayerListenerAdapter;
import com.dalvavex.video.player.PlayerViewProxy;
import com.dalvavex.video.share.ShareCallback;
import com.dalvavex.video.share.activity.PlayerViewShareActivity;
import com.qihoo.videocloud.view.QHVCTextureView;

public class PlayerViewShareFragment extends BaseFragment implements View.OnClickListener, ShareCallback {

    private VideoResInfo videoResInfo;
    private String ext;
    private ImageView shareImage;
    private QHVCTextureView shareVideo;
    private ImageView closeImage;
    private ImageView shareMomentsImage;
    private ImageView shareWeixinImage;
    private ImageView shareWeiboImage;
    private ImageView shareQqImage;
    private ImageView shareQqZoneImage;

    private TextView shareText;
    private Bitmap bitmap;
    private String filePath;
    private RelativeLayout shareLayout;
    private boolean isVideo;
    private LinearLayout shareContainer;
    private boolean isPortrait;
    /**
     * This is the only message that handler acts on. It is sent from the player listener's
     * onCompletion.
     */
    private static final int MSG_PLAY_START = 0;
    private PlayerViewProxy player;

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that constructs
     * the fragment. Posting from onCompletion runs the seek there rather than inside the listener
     * callback.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_START:
                    // This is the same guard that onResume, onPause and releasePlayer use. A
                    // player exists only after setupPlayer has run for a clip.
                    if (shareVideo != null && isVideo && player != null) {
                        player.seekTo(0);
                    }

                    break;
            }
        }
    };

    public static PlayerViewShareFragment newInstance(Bundle bundle) {
        PlayerViewShareFragment fragment = new PlayerViewShareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playerview_share_layout, container, false);
        bindViews(rootView);
        initContent();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void bindViews(View contentView) {
        this.shareLayout = (RelativeLayout) contentView.findViewById(R.id.share_layout);

        this.shareImage = (ImageView) contentView.findViewById(R.id.share_image);
        this.shareVideo = (QHVCTextureView) contentView.findViewById(R.id.share_video);
        this.closeImage = (ImageView) contentView.findViewById(R.id.close_image);
        this.closeImage.setOnClickListener(this);
        this.shareMomentsImage = (ImageView) contentView.findViewById(R.id.share_pengyouquan_image);
        this.shareMomentsImage.setOnClickListener(this);
        this.shareWeixinImage = (ImageView) contentView.findViewById(R.id.share_weixin_image);
        this.shareWeixinImage.setOnClickListener(this);
        this.shareWeiboImage = (ImageView) contentView.findViewById(R.id.share_weibo_image);
        this.shareWeiboImage.setOnClickListener(this);
        this.shareQqImage = (ImageView) contentView.findViewById(R.id.share_qq_image);
        this.shareQqImage.setOnClickListener(this);
        this.shareQqZoneImage = (ImageView) contentView.findViewById(R.id.share_qq_zone_image);
        this.shareQqZoneImage.setOnClickListener(this);

        this.shareText = (TextView) contentView.findViewById(R.id.share_text);
        this.shareContainer = (LinearLayout) contentView.findViewById(R.id.share_container);
    }

    /**
     * In portrait, this swaps the share layout's width and height, so a box declared 640 by 360
     * becomes 360 by 640. In landscape the declared size is kept.
     */
    private void adjustLayoutOrientation() {
        if (isPortrait) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareLayout.getLayoutParams();
            int height = layoutParams.height;
            layoutParams.height = layoutParams.width;
            layoutParams.width = height;
            shareLayout.setLayoutParams(layoutParams);
        }
    }

    private void initContent() {
        if (getArguments() != null) {
            videoResInfo = getArguments().getParcelable(PlayerViewShareActivity.EXTRA_VIDEO_RES_INFO);
            ext = getArguments().getString(PlayerViewShareActivity.EXTRA_EXT);
            filePath = getArguments().getString(PlayerViewShareActivity.EXTRA_FILEPATH);
            isVideo = getArguments().getBoolean(PlayerViewShareActivity.EXTRA_IS_VIDEO, false);
            // isPortrait is the inverse of the landscape flag, which defaults to true. A missing
            // extra therefore gives landscape.
            isPortrait = !getArguments().getBoolean(PlayerViewShareActivity.EXTRA_IS_SHARE_FILE_LANDSCAPE, true);
        }

        // A null videoResInfo finishes the host here, whatever filePath holds. The close handler
        // later reads videoResInfo.videoId for clips.
        if (videoResInfo == null && getActivity() != null) {
            getActivity().finish();
        } else {
            // The orientation is applied before either branch, so the image or video is laid out
            // in its final box.
            adjustLayoutOrientation();
            if (isVideo) {
                this.shareImage.setVisibility(View.GONE);
                this.shareContainer.setVisibility(View.GONE);
                if (isPortrait) {
                    this.shareText.setText(getResources().getString(R.string.palyerview_share_video_desc_portrait));
                } else {
                    this.shareText.setText(getResources().getString(R.string.palyerview_share_video_desc_landscape));
                }
                setupPlayer();
            } else {
                // decodeFile gives null for a path that cannot be decoded as an image. That case
                // ends the screen rather than showing an empty frame.
                bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap != null) {
                    this.shareImage.setImageBitmap(bitmap);
                } else {
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For screenshots, player stays null, so this and onPause do nothing.
        if (shareVideo != null && isVideo && player != null) {
            player.resumePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shareVideo != null && isVideo && player != null) {
            player.pausePlayback();
        }
    }

    private void setupPlayer() {
        // The texture view starts hidden in the layout for images. It is made visible before the
        // proxy is attached to it.
        this.shareVideo.setVisibility(View.VISIBLE);
        player = new PlayerViewProxy(getActivity(), shareVideo);
        setupPlayerListener();
    }

    private void setupPlayerListener() {
        // Playback starts from filePath at position 0. The listener then sends errors to
        // finishActivity and completion to handler, which seeks back to 0.
        player.startPlayback(filePath, 0);

        player.setListener(new PlayerListenerAdapter() {
            @Override
            public void onError(int errorId, long extra) {
                finishActivity();
            }

            @Override
            public void onCompletion() {
                handler.sendEmptyMessage(MSG_PLAY_START);
            }
        });
    }

    private void releasePlayer() {
        if (shareVideo != null && isVideo && player != null) {
            player.stopPlayback();
        }
    }

    @Override
    protected boolean isViewPagerChild() {
        return false;
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Close reports a cancel event whose category depends on whether a clip or a screenshot
        // was shown, then finishes the host.
        if (id == R.id.close_image) {
            if (isVideo) {
                StatHelper.reportActionLabelReferExtVideo(getContext(), "scream_record", "record_cancel", "full", "", videoResInfo.videoId, ext);
            } else {
                StatHelper.reportActionLabel(getContext(), "scream_shot", "shot_cancel", "full");
            }
            finishActivity();
        } else if (id == R.id.share_pengyouquan_image) {
            if (isVideo) {

            } else {

            }
        } else if (id == R.id.share_weixin_image) {
            if (isVideo) {
            } else {
            }
        } else if (id == R.id.share_weibo_image) {
            if (isVideo) {
            } else {
            }
        } else if (id == R.id.share_qq_image) {
            if (isVideo) {
            } else {
            }
        } else if (id == R.id.share_qq_zone_image) {
            if (isVideo) {
            } else {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending MSG_PLAY_START messages are removed before the player is stopped, so a queued
        // seek cannot reach a stopped player.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
    }

    private void finishActivity() {
        // This guards against a detached fragment and a host that is already finishing. Repeated
        // triggers, such as a player error after close, call finish at most once.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void onShareCancel() {
        // Only the cancel result shows a toast, and it goes through the application context so it
        // does not depend on the finishing activity. Done and dismiss finish silently.
        ToastUtil.show(AppContext.get(), AppContext.get().getString(R.string.share_cancel), Toast.LENGTH_SHORT);
        finishActivity();
    }

    @Override
    public void onShareDone() {
        finishActivity();
    }

    @Override
    public void onShareDismiss() {
        finishActivity();
    }
}
