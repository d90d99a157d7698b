/*
 * Empty class with no fields or methods, marking this package.
 */
package com.dalvavex.video.thirdpart;

public class ThirdPartMarker {
}
