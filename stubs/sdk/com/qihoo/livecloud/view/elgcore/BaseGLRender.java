// Stand-in for the closed video cloud SDK's GL helpers (com.qihoo.livecloud.view.elgcore.BaseGLRender): draws nothing.
package com.qihoo.livecloud.view.elgcore;

import java.nio.FloatBuffer;

public class BaseGLRender {
	public enum TextureType {
		TEXTURE_EXTERNAL_OES
	}

	public enum BlendSrcType {
		BLEND_SRC_ONE
	}

	/**
	 * No GL call is made. The array's one texture name stays 0, which glGenTextures never hands
	 * out, and createProgram answers 0, GL's failure value.
	 */
	public static int[] genTextures(TextureType type) {
		return new int[1];
	}

	public static int createProgram(String vertexShader, String fragmentShader) {
		return 0;
	}

	public static void deleteProgram(int program) {
	}

	public static void deleteTextures(int[] textures) {
	}

	public static void clear(float r, float g, float b, float a) {
	}

	public static void viewport(int x, int y, int w, int h) {
	}

	public static void useProgram(int program) {
	}

	public static void uniformMatrix4fv(int program, String name, float[] matrix) {
	}

	public static void vertexAttribPointer(int program, String name, int size, FloatBuffer data) {
	}

	public static void uniformTexture(int program, String name, int unit, TextureType type, int texture) {
	}

	public static void drawArrays(boolean blend, BlendSrcType src, int count) {
	}
}
