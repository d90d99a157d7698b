/*
 * Builds a shareable poster for one video: its cover, title, play count and duration, laid over a
 * blurred copy of the cover. initData fills the views from the arguments that PosterShareActivity
 * forwarded and starts an asynchronous Fresco fetch for the background. Share and save both
 * snapshot the on-screen layouts through their drawing caches and compose them with a logo into
 * one Bitmap. Share then hands that Bitmap to ShareDialogHelper together with a ShareCallback,
 * while save writes it as a JPEG into the gallery. Every action, including close, ends by
 * finishing the host activity.
 */
package com.dalvavex.video.share.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.AppStorage;
import com.dalvavex.utils.DensityUtil;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.utils.ToastUtil;
import com.dalvavex.video.R;
import com.dalvavex.video.base.BaseFragment;
import com.dalvavex.video.blur.BlurUtils;
import com.dalvavex.video.d.KeyCounter;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.image.ImageLoader2;
import com.dalvavex.video.sdk.ShareHelper;
import com.dalvavex.video.share.ShareCallback;
import com.dalvavex.video.share.activity.PosterShareActivity;
import com.dalvavex.video.video.ShareDialogHelper;
import com.dalvavex.video.widget.CenterTextLinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PosterShareFragment extends BaseFragment implements View.OnClickListener {
    private VideoResInfo videoResInfo;
    private String refer;
    private String label;

    private CenterTextLinearLayout titleLayout;
    private TextView countText;
    private TextView durationText;
    private SimpleDraweeView videoCover;
    private SimpleDraweeView backgroundImage;
    private ImageView closeButton;
    private LinearLayout shareButton;
    private LinearLayout saveButton;
    private LinearLayout posterLayout;
    /**
     * This is assigned anew on each share and passed to the share dialog. The dialog's results
     * arrive through it.
     */
    private ShareCallback shareCallback;
    private FrameLayout backLayout;

    public static PosterShareFragment newInstance(Bundle bundle) {
        PosterShareFragment fragment = new PosterShareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_poster_layout, container, false);
        bindViews(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void bindViews(View contentView) {
        titleLayout = (CenterTextLinearLayout) contentView.findViewById(R.id.title);
        countText = (TextView) contentView.findViewById(R.id.count);
        durationText = (TextView) contentView.findViewById(R.id.duration);
        videoCover = (SimpleDraweeView) contentView.findViewById(R.id.video_wrap);

        // fromCornersRadii takes the top-left, top-right, bottom-right and bottom-left radii in
        // that order. Only the cover's top corners are rounded.
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setRoundingParams(RoundingParams.fromCornersRadii(18, 18, 0, 0)).build();

        videoCover.setHierarchy(hierarchy);

        shareButton = (LinearLayout) contentView.findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        saveButton = (LinearLayout) contentView.findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        closeButton = (ImageView) contentView.findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        posterLayout = (LinearLayout) contentView.findViewById(R.id.poster_main);

        backLayout = (FrameLayout) contentView.findViewById(R.id.backLayout);
        backgroundImage = (SimpleDraweeView) contentView.findViewById(R.id.background);
    }

    private void initData() {
        if (getArguments() != null) {
            videoResInfo = getArguments().getParcelable(PosterShareActivity.EXTRA_VIDEO_RES_INFO);
            refer = getArguments().getString(PosterShareActivity.EXTRA_REFER);
            label = getArguments().getString(PosterShareActivity.EXTRA_LABEL);
        }

        if (videoResInfo == null && getActivity() != null) {
            getActivity().finish();
        } else {
            setUpPlaceholder();
            // The cover URL is loaded twice: once as is into videoCover, and once through the
            // image pipeline in loadBackground for the blurred background.
            ImageLoader2.loadUrl(videoCover, videoResInfo.cover);

            loadBackground(videoResInfo.cover);

            titleLayout.setCenterText(videoResInfo.title);
            // The play count goes through KeyCounter.updateMax, then formatCountWithUnits with two
            // unit format strings. The result fills the play-count template.
            countText.setText(String.format(getActivity().getResources().getString(R.string.video_list_item_play_count_format),
                    FormatUtils.formatCountWithUnits(KeyCounter.getInstance().updateMax(videoResInfo.videoId, videoResInfo.playCount), "%1$d万", "%1$s亿")));
            try {
                // A colon-separated duration fills the template's two fields, so "3:25" gives "3"
                // and "25". A string with no colon splits into one element, so separated[1] throws
                // and the catch shows the raw string. Any other exception takes the same fallback.
                String[] separated = videoResInfo.durationStr.split(":");
                durationText.setText(String.format(getActivity().getResources().getString(R.string.poster_video_duration), separated[0], separated[1]));
            } catch (Exception e) {
                durationText.setText("" + videoResInfo.durationStr);
            }
        }
    }

    private void loadBackground(String url) {
        // A null cover becomes an empty string, because Uri.parse does not accept null.
        if (url == null) {
            url = "";
        }
        Uri uri = Uri.parse(url);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, getContext());

        // The subscriber runs on UiThreadImmediateExecutorService, so the result arrives on the UI
        // thread and backgroundImage can be set directly. A failed fetch is ignored and the
        // background stays unset.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (bitmap != null) {
                    // blurred copy of the cover as the poster background
                    bitmap = BlurUtils.blur(PosterShareFragment.this.getContext(), bitmap, 15);
                    backgroundImage.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private void setUpPlaceholder() {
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
        if (id == R.id.share) {
            shareToSocial();
        } else if (id == R.id.save) {
            saveToGallery();
        } else if (id == R.id.close) {
            // Close reports the cancel event with the label and refer that the activity forwarded,
            // then finishes the host.
            StatHelper.reportVideoActionLabelRefer(getActivity(), "scream_share2", videoResInfo.videoId, " clickposter_cancel", label, refer);
            finishActivity();
        }
    }

    private void shareToSocial() {
        StatHelper.reportVideoActionLabelRefer(getActivity(), "scream_share2", videoResInfo.videoId, " clickposter_share", label, refer);
        final Bitmap bitmap = captureCombinedBitmap();

        // Every share outcome finishes the host. Only cancel also shows a toast, through the
        // application context, which stays valid after the activity finishes.
        shareCallback = new ShareCallback() {
            @Override
            public void onShareCancel() {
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
        };

        // A failed capture skips the dialog, shows the share-fail toast and finishes.
        if (bitmap != null) {
            ShareDialogHelper.showShareDialogWithOptions(getActivity(), videoResInfo, null, label, refer, getContext().getString(R.string.text_share_video),
                    ShareHelper.ShareType.SHARE_POSTER, null, bitmap, shareCallback);
        } else {
            ToastUtil.show(AppContext.get(), AppContext.get().getString(R.string.share_fail), Toast.LENGTH_SHORT);
            finishActivity();
        }
    }

    private void saveToGallery() {
        StatHelper.reportVideoActionLabelRefer(getActivity(), "scream_share2", videoResInfo.videoId, " clickposter_download", label, refer);
        Bitmap bitmap = captureCombinedBitmap();

        if (bitmap != null) {
            if (saveBitmap(getActivity(), bitmap)) {
                ToastUtil.showShort(getActivity(), R.string.poster_save_success);
            } else {
                ToastUtil.showShort(getActivity(), R.string.poster_save_fail);
            }
        } else {
            ToastUtil.showShort(getActivity(), R.string.poster_save_fail);
        }
        // The host finishes after a save, whether the capture and write succeeded or not.
        finishActivity();
    }

    /**
     * Returns the poster drawn over the background capture. No background capture returns the
     * poster alone, which may itself be null. A background with no poster returns null, and any
     * exception while composing also returns null.
     */
    private Bitmap captureCombinedBitmap() {
        Bitmap backBitmap = null, mainBitmap = null;
        try {
            backBitmap = captureBackLayout();
            mainBitmap = captureMainLayout();

            if (backBitmap == null) {
                // without a background capture only the poster itself is returned
                return mainBitmap;
            }

            if (mainBitmap != null) {
                int backHeight = backBitmap.getHeight();
                // The poster sits 20dp from the left, with its top 544dp above the background's
                // bottom. If dp2px(544) were 1632 on a 2000-pixel-high background, the poster
                // would start at y 368.
                int mainLeft = DensityUtil.dp2px(20);
                int mainTop = DensityUtil.dp2px(544);

                // The Canvas draws straight into backBitmap. The returned bitmap is therefore the
                // background capture itself, with the poster and logo painted on it.
                Canvas canvas = new Canvas(backBitmap);
                canvas.drawBitmap(mainBitmap, mainLeft, backHeight - mainTop, null);

                // The logo is drawn 110dp from the left and 70dp above the bottom, on top of the
                // poster. If the resource cannot be decoded, this step is skipped.
                Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.poster_logo);
                if (watermark != null) {
                    canvas.drawBitmap(watermark, DensityUtil.dp2px(110), backHeight - DensityUtil.dp2px(70), null);
                }
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
            } else {
                backBitmap = null;
            }
        } catch (Exception e) {
            backBitmap = null;
        }
        return backBitmap;
    }

    private Bitmap captureBackLayout() {
        Bitmap bitmap = null;
        try {
            // Enabling and building the drawing cache renders the view's current on-screen state
            // into a Bitmap held by the view. Any exception is swallowed and gives null.
            backLayout.setDrawingCacheEnabled(true);
            backLayout.buildDrawingCache();
            bitmap = backLayout.getDrawingCache();
        } catch (Exception e) {
        }
        return bitmap;
    }

    private Bitmap captureMainLayout() {
        Bitmap bitmap = null;
        try {
            // This is the same capture as captureBackLayout, applied to the poster card alone.
            posterLayout.setDrawingCacheEnabled(true);
            posterLayout.buildDrawingCache();
            bitmap = posterLayout.getDrawingCache();
        } catch (Exception e) {
        }
        return bitmap;
    }

    private void finishActivity() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 60 into a ksp_pic folder under the app directory,
     * named by the current time in milliseconds. It then registers the file with MediaStore and
     * broadcasts a media scan for it. The result is true only when compress reports success; an
     * IOException from opening, writing or inserting the file returns false.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        boolean success = false;
        try {
            StringBuilder dirPath = new StringBuilder();
            dirPath.append(AppStorage.getAppDirPath())
                    .append(File.separator)
                    .append("ksp_pic");

            File fileFolder = new File(dirPath.toString());
            if (!fileFolder.exists()) {
                // The mkdirs result is not checked. If the folder cannot be created, opening the
                // stream throws FileNotFoundException, which the IOException catch turns into
                // false.
                fileFolder.mkdirs();
            }

            String filename = System.currentTimeMillis() + ".jpg";
            File file = new File(fileFolder, filename);
            FileOutputStream outputStream = new FileOutputStream(file);

            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
            outputStream.flush();
            outputStream.close();

            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),
                    filename, null);
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (compressed) {
                success = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }
}
