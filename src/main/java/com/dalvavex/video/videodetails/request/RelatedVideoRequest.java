package com.dalvavex.video.videodetails.request;

/**
 * The related videos of one video, from an already built url.
 */
public class RelatedVideoRequest extends MediaListRequest {

    /**
     * Behaves as MediaListRequest; only the type differs.
     */
    public RelatedVideoRequest(String url) {
        super(url);
    }
}
