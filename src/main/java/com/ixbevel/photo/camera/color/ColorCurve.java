package com.ixbevel.photo.camera.color;

/**
 * Tone curve for one 8-bit channel. Values outside 0..255, such as the scaled ones the filters
 * pass, are clamped first; the S-shaped curve then deepens shadows and lifts highlights while
 * black, mid-gray and white stay where they are.
 */
public class ColorCurve {

    public static int curve(int value) {
        float v = clamp(value) / 255f;
        return Math.round(255 * v * v * (3 - 2 * v));
    }

    static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
