package com.dalvavex.video.videodetails.request;

import com.dalvavex.video.base.dataloader.ApiUrlBuilder;

/**
 * The related videos of one video, from an already built url.
 */
public class RelatedVideoRequest extends ApiUrlBuilder {

    public RelatedVideoRequest(String url) {
        this.url = url;
    }

    @Override
    protected String getApiName() {
        return simpleName;
    }

    @Override
    protected String getPathSegment() {
        return "";
    }

    @Override
    protected String[] getParamKeys() {
        return null;
    }
}
