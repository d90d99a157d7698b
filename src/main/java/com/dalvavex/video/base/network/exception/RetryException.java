/*
 * Checked exception in the network exception package that carries only a message.
 */
package com.dalvavex.video.base.network.exception;

public class RetryException extends Exception {

	public RetryException(String message) {
		super(message);
	}
}
