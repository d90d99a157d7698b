/*
 * Wraps Fresco to put images into SimpleDraweeView instances and to fetch bitmaps without a view.
 * View loaders replace a null URL with an empty string and may install a new
 * GenericDraweeHierarchy for placeholders, scaling, rounding or failure images. They then either
 * set the URI directly or build a controller that reuses the view's current one; the listener and
 * placeholder variants end up in loadUrlWithHierarchy or loadLowResThenFull. fetchBitmap and
 * fetchBitmapSync go through submitRequest, and the synchronous one waits on a latch.
 */
package com.dalvavex.video.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.dalvavex.utils.ActivityUtils;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.BitmapUtils;
import com.dalvavex.utils.Logger2;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ImageLoader2 {
    /**
     * One RoundingParams instance shared by every hierarchy built with it. It is used for circles
     * and as the fallback in loadUrlWithParams.
     */
    private static RoundingParams circleParams = new RoundingParams().setRoundAsCircle(true);

    /**
     * Keeps the view's current hierarchy and changes only the URI. A null URL is replaced by an
     * empty string, so Uri.parse always receives a string.
     */
    public static void loadUrl(SimpleDraweeView imageView, String imageUrl) {
        if (imageUrl == null) {
            imageUrl = "";
        }

        imageView.setImageURI(Uri.parse(imageUrl));
    }

    /**
     * Replaces the whole hierarchy, so any earlier placeholder or rounding on the view is dropped.
     * The placeholder is stretched with FIT_XY while the loaded image uses the given scale type.
     */
    public static void loadUrlWithScale(SimpleDraweeView imageView, String imageUrl, ScalingUtils.ScaleType scaleType) {
        if (imageUrl == null) {
            imageUrl = "";
        }

        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(AppContext.getContext().getResources())
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setActualImageScaleType(scaleType)
                .build();
        imageView.setHierarchy(hierarchy);

        imageView.setImageURI(Uri.parse(imageUrl));
    }

    /**
     * Passes -1, which fails the failureResId > 0 check, so the view's hierarchy is left
     * unchanged.
     */
    public static void loadLocalFile(SimpleDraweeView imageView, String localFile) {
        loadLocalFileWithFailure(imageView, localFile, -1);
    }

    public static void loadLocalFileWithFailure(SimpleDraweeView imageView, String localFile, int failureResId) {
        if (localFile == null || !new File(localFile).exists()) {
            localFile = "";
        }
        if(failureResId > 0){
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(AppContext.getContext().getResources())
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setFailureImage(AppContext.getContext().getResources().getDrawable(failureResId),ScalingUtils.ScaleType.FIT_XY)
                    .build();
            imageView.setHierarchy(hierarchy);
        }
        imageView.setImageURI(Uri.parse("file://" +localFile));
    }

    public static void loadResource(SimpleDraweeView imageView, int resId) {
        imageView.setImageURI(Uri.parse("res://com.dalvavex.video/" + resId));
    }

    public static void loadUrlWithListener(SimpleDraweeView imageView, String imageUrl, ControllerListener controllerListener) {
        if (imageUrl == null) {
            imageUrl = "";
        }
        // In debug builds this asserts that the URL does not end in gif; release builds skip the
        // check.
        if (Logger2.isDebug()) {
            Logger2.assertTrue(!imageUrl.endsWith("gif"));
        }

        loadUrlWithHierarchy(imageView, imageUrl, controllerListener, null);
    }

    /**
     * Ignores ids of 0 or less. It changes only the placeholder and sets no URI.
     */
    public static void loadDrawableResource(SimpleDraweeView imageView, int resId) {
        if (resId > 0) {
            Drawable resDrawable = ActivityUtils.getDrawable(AppContext.getContext().getResources(), resId);
            ImageLoader2.loadDrawable(imageView, resDrawable);
        }
    }

    public static void loadDrawable(SimpleDraweeView imageView, Drawable placeholderImage) {
        if (placeholderImage != null) {
            // LayerDrawable先转换为BitmapDrawable再作为占位图
            if (placeholderImage instanceof LayerDrawable) {
                placeholderImage = new BitmapDrawable(AppContext.getContext().getResources(),
                        BitmapUtils.drawableToBitmap(placeholderImage));
            }
            // Installs only a hierarchy and sets no URI, so the view shows this placeholder until
            // something else loads into it.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(AppContext.getContext().getResources())
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(placeholderImage)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .build();
            imageView.setHierarchy(hierarchy);
        }
    }

    public static void fetchBitmap(String uri, BaseBitmapDataSubscriber dataSubscriber) {
        if (uri == null) {
            uri = "";
        }

        ImageRequest request = ImageRequest.fromUri(Uri.parse(uri));
        submitRequest(request, dataSubscriber);
    }

    public static void submitRequest(ImageRequest request, BaseDataSubscriber dataSubscriber) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(request, null);
        // CallerThreadExecutor runs the subscriber's callbacks on whichever thread delivers the
        // result, so subscribers must not assume the main thread.
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
    }

    /**
     * Blocks the calling thread until the bitmap arrives, the fetch fails or 20 seconds pass.
     * Returns null on failure, on timeout or on interruption.
     */
    public static Bitmap fetchBitmapSync(@NonNull String url){
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // A one-element array lets the anonymous subscriber write its result into a final local.
        final Bitmap[] result = new Bitmap[]{null};
        ImageLoader2.fetchBitmap(url, new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // A clone is stored so that the returned bitmap belongs to the caller rather than
                // to the pipeline.
                result[0] = BitmapUtils.cloneBitmap(bitmap);
                countDownLatch.countDown();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result[0];
    }

    public static void loadCircleUrl(SimpleDraweeView imageView, String imageUrl) {
        loadUrlWithParams(imageView, imageUrl, null, circleParams);
    }

    /**
     * A null params falls back to the shared circle rounding, so rounding is never left unset. The
     * hierarchy is replaced before the URI is set.
     */
    public static void loadUrlWithParams(SimpleDraweeView imageView, String imageUrl,
                                         Drawable placeholderImage, RoundingParams params) {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(AppContext.getContext().getResources())
                .setRoundingParams(params != null ? params : circleParams)
                .setPlaceholderImage(placeholderImage)
                .build();

        imageView.setHierarchy(hierarchy);
        // Like the other loaders this replaces null with "".
        if (imageUrl == null) {
            imageUrl = "";
        }
        imageView.setImageURI(Uri.parse(imageUrl));
    }

    public static void loadUrlWithPlaceholderRes(SimpleDraweeView imageView, String placeholderUrl, int placeholderResId,
                                                 ControllerListener controllerListener) {
        // A positive id supplies a drawable placeholder; otherwise the current hierarchy is kept
        // and only the controller is replaced.
        if (placeholderResId > 0) {
            Drawable placeholder = AppContext.getContext().getResources().getDrawable(placeholderResId);
            loadUrlWithPlaceholder(imageView, placeholderUrl, placeholder, controllerListener);
        } else {
            loadUrlWithListener(imageView, placeholderUrl, controllerListener);
        }
    }

    public static void loadUrlWithPlaceholder(SimpleDraweeView imageView, String placeholderUrl,
                                              Drawable placeholderDrawable,
                                              ControllerListener controllerListener) {
        if (placeholderDrawable != null) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(AppContext.getContext().getResources())
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(placeholderDrawable)
                    .build();
            loadUrlWithHierarchy(imageView, placeholderUrl, controllerListener, hierarchy);
        } else {
            loadUrlWithHierarchy(imageView, placeholderUrl, controllerListener, null);
        }
    }

    public static void loadTwoUrlsWithPlaceholderRes(SimpleDraweeView imageView, String lowUrl, String imageUrl,
                                                     int placeholderResId,
                                                     ControllerListener listener) {
        // Uses the same split as loadUrlWithPlaceholderRes: a hierarchy with a FIT_XY placeholder
        // is built only for a positive id.
        if (placeholderResId > 0) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(AppContext.getContext().getResources())
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(AppContext.getContext().getResources().getDrawable(placeholderResId))
                    .build();
            loadLowResThenFull(imageView, lowUrl, imageUrl, listener, hierarchy);
        } else {
            loadLowResThenFull(imageView, lowUrl, imageUrl, listener, null);
        }
    }

    /**
     * A null hierarchy keeps the view's existing one. setOldController hands the view's current
     * controller to the builder so that Fresco can reuse it instead of creating a new one.
     */
    public static void loadUrlWithHierarchy(
            SimpleDraweeView imageView, String imageUrl, ControllerListener listener,
            GenericDraweeHierarchy hierarchy) {
        if (imageUrl == null) {
            imageUrl = "";
        }
        if (Logger2.isDebug()) {
            Logger2.assertTrue(!imageUrl.endsWith("gif"));
        }

        if (hierarchy != null) {
            imageView.setHierarchy(hierarchy);
        }

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setControllerListener(listener)
                .setOldController(imageView.getController());
        controllerBuilder.setUri(Uri.parse(imageUrl));
        DraweeController controller = controllerBuilder.build();
        imageView.setController(controller);
    }

    /**
     * Puts a low-resolution request and a full request on one controller, so the low image can
     * show until the full one loads. Null URLs become empty strings, and in debug builds both URLs
     * are asserted not to end in gif.
     */
    public static void loadLowResThenFull(
            SimpleDraweeView imageView, String lowUrl, String imageUrl, ControllerListener listener,
            GenericDraweeHierarchy hierarchy) {
        if (lowUrl == null) {
            lowUrl = "";
        }
        if (imageUrl == null) {
            imageUrl = "";
        }

        if (Logger2.isDebug()) {
            Logger2.assertTrue(!lowUrl.endsWith("gif"));
            Logger2.assertTrue(!imageUrl.endsWith("gif"));
        }

        if (hierarchy != null) {
            imageView.setHierarchy(hierarchy);
        }

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setControllerListener(listener)
                .setOldController(imageView.getController());
        controllerBuilder.setLowResImageRequest(ImageRequest.fromUri(lowUrl));
        controllerBuilder.setImageRequest(ImageRequest.fromUri(imageUrl));
        DraweeController controller = controllerBuilder.build();
        imageView.setController(controller);
    }

    // 预取图片到Bitmap缓存
    public static void prefetchImage(String url) {
        // Null or empty URLs are skipped. The image is decoded into the bitmap cache without any
        // view and with no caller context.
        if (!TextUtils.isEmpty(url)) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.prefetchToBitmapCache(ImageRequest.fromUri(Uri.parse(url)), null);
        }
    }

}
