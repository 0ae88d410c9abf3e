package com.ixbevel.photo.camera.color;

import android.graphics.Color;

/**
 * Shifts each channel by a fraction of its full range (0.1f adds 26), clamped to 0..255; alpha is
 * kept.
 */
public class ColorOffset {
    private final int red;
    private final int green;
    private final int blue;

    public ColorOffset(float red, float green, float blue) {
        this.red = Math.round(red * 255);
        this.green = Math.round(green * 255);
        this.blue = Math.round(blue * 255);
    }

    /**
     * x and y are the pixel's position; the shift is the same everywhere.
     */
    public int apply(int x, int y, int argb) {
        return Color.argb(Color.alpha(argb), ColorCurve.clamp(Color.red(argb) + red),
                ColorCurve.clamp(Color.green(argb) + green), ColorCurve.clamp(Color.blue(argb) + blue));
    }
}
