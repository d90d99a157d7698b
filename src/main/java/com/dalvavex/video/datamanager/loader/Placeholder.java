/*
 * An empty class with no fields or methods.
 */
package com.dalvavex.video.datamanager.loader;

public class Placeholder {
}
