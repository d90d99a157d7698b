package com.dalvavex.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 
 * <p>A class provides util methods for color manipulate.</p>
 * 
 *
 */
public class ColorUtils {
	

	
	/**
	 * Get colors with modified alpha value.
	 * 
	 * @param color
	 * @param alpha 0 ~ 1.0f
	 * @return
	 */
    public static int adjustAlpha(int color, float alpha) {
        // Three two-digit hex pairs for red, green and blue; toRgbArray gives 000000 for colors
        // whose hex form is 6 characters or fewer, which loses the RGB of colors with alpha below
        // 0x10.
        String hexRgb = joinHex(toRgbArray(color));
        if (!TextUtils.isEmpty(hexRgb)) {
            // alpha is not clamped; values outside 0 to 1 give a byte string parseColor rejects
            // with IllegalArgumentException.
            return Color.parseColor("#" + toHexByte((int) (alpha * 255)) + hexRgb);
        }
        return color;
    }
    
    /**
     * Get the the color between from and to colors, according to ratio.
     * 
     * @param fromColor
     * @param toColor
     * @param ratio
     * @return
     */
    public static int blendColors(int fromColor, int toColor, float ratio) {
    	if (ratio >= 1) {
    		return toColor;
    	} else if (ratio < 0.01f) {
    		return fromColor;
    	}
    	try {
			int[] argbFrom = toArgbArray(fromColor);
			int[] argbTo = toArgbArray(toColor);
			int[] argbBlend = new int[4];
			String hexBlendColor = "#";
			for (int i = 0; i < 4; ++i) {
				// Each channel of alpha, red, green and blue is interpolated linearly and
				// truncated, e.g. 0x00 to 0xFF at ratio 0.5 gives 127.
				argbBlend[i] = (int) (argbFrom[i] + (argbTo[i] - argbFrom[i]) * ratio);
				hexBlendColor += toHexByte(argbBlend[i]);
			}
			return Color.parseColor(hexBlendColor);
    	} catch (Exception e) {
    	}
		return fromColor;
	}

	private static String joinHex(int[] rgb) {
        String result = "";
        for (int i = 0; i < rgb.length; i++) {
            result = result + toHexByte(rgb[i]);
        }
        return result;
    }

    private static String toHexByte(int color) {
        String hexString = "";
        if (color == 0) {
            hexString = "00";
        } else {
            hexString = Integer.toHexString(color);
        }
        // Pads to two digits, e.g. 5 becomes 05, so each channel takes exactly two characters.
        if (hexString.length() == 1) {
            hexString = '0' + hexString;
        }
        return hexString;
    }

    private static int[] toRgbArray(int color) {
        // The hex form is padded to 8 digits, so colors with a low or zero alpha byte keep every
        // channel aligned.
        String str = String.format("%08x", color);
        if (str.length() > 6) {
            String hex0 = str.substring(2, 4);
            String hex1 = str.substring(4, 6);
            String hex2 = str.substring(6, str.length());
            return new int[]{Integer.parseInt(hex0, 16), Integer.parseInt(hex1, 16), Integer.parseInt(hex2, 16)};
        }
        return new int[]{0, 0, 0};
    }
    
	private static int[] toArgbArray(int color) {
		String str = String.format("%08x", color);
		// The hex form is padded to 8 digits, so colors with a low or zero alpha byte keep every
		// channel aligned.
		if (str.length() > 6) {
			String hex0 = str.substring(0, 2);
			String hex1 = str.substring(2, 4);
			String hex2 = str.substring(4, 6);
			String hex3 = str.substring(6, str.length());
			return new int[] { Integer.parseInt(hex0, 16), Integer.parseInt(hex1, 16), Integer.parseInt(hex2, 16),
					Integer.parseInt(hex3, 16) };
		}
		return new int[] {0, 0, 0, 0 };
}

}
