/*
 * Checked exception naming a missing request parameter and the API that needs it.
 */
package com.dalvavex.video.base.dataloader;

public class MissingRequiedParameterException extends Exception {

	public MissingRequiedParameterException(String name, String apiName) {
		super("missing required parameter " + name + " of " + apiName);
	}
}
