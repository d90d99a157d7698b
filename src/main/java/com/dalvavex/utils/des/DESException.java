/*
 * Checked exception that carries only a message, for the des package.
 */
package com.dalvavex.utils.des;

public class DESException extends Exception {

	public DESException(String message) {
		super(message);
	}
}
