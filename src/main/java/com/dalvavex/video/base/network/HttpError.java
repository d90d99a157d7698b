/*
 * A request failure as a checked exception. It holds an error code and an optional target url and
 * response body, both empty strings unless given.
 */
package com.dalvavex.video.base.network;

import java.io.IOException;

public class HttpError extends Exception {

	private final int errorCode;
	private String desUrl = "";
	private String body = "";

	public HttpError(IOException cause, int errorCode) {
		// A null cause gives an empty message instead of a null one.
		super(cause == null ? "" : cause.getMessage(), cause);
		this.errorCode = errorCode;
	}

	public HttpError(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public HttpError(String message, int errorCode, String desUrl, String body) {
		this(message, errorCode);
		this.desUrl = desUrl;
		this.body = body;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getDesUrl() {
		return desUrl;
	}

	public String getBody() {
		return body;
	}
}
