/*
 * A subtype of HttpListener that adds no methods of its own.
 */
package com.dalvavex.video.base.network;

public interface RequestListener extends HttpListener {
}
