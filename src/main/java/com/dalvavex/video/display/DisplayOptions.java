/*
 * Holds the settings for showing a video: the resource and position, the anchor view, fullscreen
 * and landscape flags, autoplay and loading display, plus a source tag, label and page name.
 * Callers either set the public fields directly or use Builder, which copies its values in through
 * the setters.
 */
package com.dalvavex.video.display;

import android.view.View;

import com.dalvavex.video.datamanager.VideoResInfo;

public class DisplayOptions {
    public String sourceTag;
    public String label;

    /**
     * Stored as a plain reference, so the options keep this View reachable for as long as they are
     * held.
     */
    public View anchorView;

    public boolean fullscreen;
    public boolean landscape;

    public VideoResInfo videoResInfo;
    public int position;

    /**
     * Defaults to false when DisplayOptions is constructed directly, but to true when it comes
     * from Builder.
     */
    public boolean autoStart;
    public String pageName;
    public boolean showLoading;

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setVideoResInfo(VideoResInfo videoResInfo) {
        this.videoResInfo = videoResInfo;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * Starts with autoStart true and everything else at Java defaults. It has no setters for
     * anchorView, fullscreen or showLoading, so build() always passes null, false and false for
     * them; set those on the built object instead.
     */
    public static class Builder {
        private View anchorView;

        private String sourceTag;
        private String label;

        private boolean fullscreen;
        private boolean landscape;

        private VideoResInfo videoResInfo;
        private int position;

        private boolean autoStart = true;
        private String pageName;
        private boolean showLoading;

        public Builder setSourceTag(String sourceTag) {
            this.sourceTag = sourceTag;
            return this;
        }

        public Builder setLandscape(boolean landscape) {
            this.landscape = landscape;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setVideoResInfo(VideoResInfo videoResInfo) {
            this.videoResInfo = videoResInfo;
            return this;
        }

        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        /**
         * Each call creates a new DisplayOptions, so one Builder can produce several instances.
         * The View and VideoResInfo references are shared, not copied.
         */
        public DisplayOptions build() {
            DisplayOptions options = new DisplayOptions();
            options.setVideoResInfo(videoResInfo);
            options.setFullscreen(fullscreen);
            options.setLandscape(landscape);
            options.setPosition(position);
            options.setLabel(label);
            options.setSourceTag(sourceTag);
            options.setAnchorView(anchorView);
            options.setPageName(pageName);
            options.setShowLoading(showLoading);
            options.setAutoStart(autoStart);
            return options;
        }
    }
}
