/*
 * Declares one no-argument, no-result cancel operation for cancellable types.
 */
package com.dalvavex.video.widget;

public interface Cancelable {
    void cancel();
}
