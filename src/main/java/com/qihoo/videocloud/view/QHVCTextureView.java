package com.qihoo.videocloud.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;

/**
 * The video surface. Hands its SurfaceTexture to the player once it is available, keeps the
 * video's aspect ratio inside the space it is given, and tells whether frames may be drawn.
 */
public class QHVCTextureView extends TextureView implements ILiveCloudDisplay, TextureView.SurfaceTextureListener {

	private IQHVCPlayerAdvanced player;
	private boolean rendering;
	private boolean paused;
	private float videoRatio;

	public QHVCTextureView(Context context) {
		this(context, null);
	}

	public QHVCTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public void onPlay() {
		paused = false;
	}

	public void setPlayer(IQHVCPlayerAdvanced player) {
		this.player = player;
		// If the texture already exists, onSurfaceTextureAvailable has already fired, so the
		// texture is handed over here instead.
		if (player != null && isAvailable()) {
			player.setSurface("setPlayer", getSurfaceTexture());
		}
	}

	public void pauseSurface() {
		paused = true;
	}

	public void resumeSurface() {
		paused = false;
	}

	@Override
	public void setHandle(int handle) {
		// the texture is bound through setPlayer, not through the engine handle
	}

	@Override
	public void startRender() {
		rendering = true;
	}

	@Override
	public void stopRender() {
		rendering = false;
	}

	/**
	 * The engine asks for a frame to be drawn; drawn only between startRender and stopRender, and not while paused.
	 */
	public void render_proc(int flag, int param) {
		// A frame is drawn only between startRender and stopRender, and only while not paused.
		if (rendering && !paused) {
			invalidate();
		}
	}

	public void setVideoRatio(float ratio) {
		// Zero, negative, NaN and infinite ratios are ignored. An unchanged ratio skips the
		// relayout.
		if (ratio > 0 && !Float.isInfinite(ratio) && ratio != videoRatio) {
			videoRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		if (videoRatio > 0 && w > 0 && h > 0) {
			// Fits the video's ratio inside the given space. 1920x600 at 16/9 becomes 1066x600,
			// and 1080x1080 becomes 1080x607.
			if (w > h * videoRatio) {
				w = (int) (h * videoRatio);
			} else {
				h = (int) (w / videoRatio);
			}
			setMeasuredDimension(w, h);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		if (player != null) {
			player.setSurface("onSurfaceTextureAvailable", surface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (player != null) {
			player.setSurface("onSurfaceTextureDestroyed", null);
		}
		// The player is detached first; returning true lets the system release the texture.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
