package com.dalvavex.video.videodetails.request;

import com.dalvavex.video.base.dataloader.ApiUrlBuilder;

/**
 * A paged list request whose whole url is already built (search results, subject, topic and
 * author pages).
 */
public class MediaListRequest extends ApiUrlBuilder {

    public MediaListRequest(String url) {
        // The whole url comes from the caller; this class adds no path or parameter keys of its
        // own.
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
