package com.ixbevel.photo.camera.color;

import android.graphics.Color;

/**
 * Scales each channel by one plus its fraction (-0.2f keeps 80 percent), clamped to 0..255; alpha
 * is kept.
 */
public class ColorGain {
    private final float red;
    private final float green;
    private final float blue;

    public ColorGain(float red, float green, float blue) {
        this.red = 1 + red;
        this.green = 1 + green;
        this.blue = 1 + blue;
    }

    /**
     * x and y are the pixel's position; the gain is the same everywhere.
     */
    public int apply(int x, int y, int argb) {
        return Color.argb(Color.alpha(argb), ColorCurve.clamp(Math.round(Color.red(argb) * red)),
                ColorCurve.clamp(Math.round(Color.green(argb) * green)),
                ColorCurve.clamp(Math.round(Color.blue(argb) * blue)));
    }
}
