/*
 * Builds the request for one category's video stream. The constructor stores the category under
 * the "category" parameter and uses the given profile URL as the base. The overrides give the base
 * class that single key, the stream path and simpleName as the API name.
 */
package com.dalvavex.video.video.category;

import com.dalvavex.video.base.dataloader.ApiUrlBuilder;

public class CategoryDataLoader extends ApiUrlBuilder {
	
	public static final String STREAM_PATH = "/video/app/stream/v41/";
	
	public static final String CATEGORY_KEY = "category";
	
	private String[] PARAM_KEYS = new String[]{CATEGORY_KEY};
	
	public CategoryDataLoader(String profileUrl, String category) {
		addParam(CATEGORY_KEY, category);
		url = profileUrl;
	}

	@Override
	protected String[] getParamKeys() {
		return PARAM_KEYS;
	}

	@Override
	protected String getPathSegment() {
		return STREAM_PATH;
	}
	
	@Override
	protected String getApiName() {
		return simpleName;
	}
}
