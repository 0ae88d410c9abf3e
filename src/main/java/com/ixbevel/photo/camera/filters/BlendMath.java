package com.ixbevel.photo.camera.filters;

/**
 * Blend modes on 0..255 channels for FilterEffect. The modes FilterApplier already has are its
 * own code, called from here.
 */
final class BlendMath {

    static int luma(int r, int g, int b) {
        return FilterApplier.luma(r, g, b);
    }

    static int softLight(int a, int b) {
        return FilterApplier.softLight(a, b);
    }

    static int lighten(int a, int b) {
        return FilterApplier.lighten(a, b);
    }

    static int darken(int a, int b) {
        return FilterApplier.darken(a, b);
    }

    /**
     * Overlay of b on the base a: a dark base is multiplied, a light one screened, so overlaying
     * mid-gray changes little and a base of 0 or 255 stays.
     */
    static int overlay(int a, int b) {
        return a < 128 ? FilterApplier.multiply(2 * a, b) : FilterApplier.screen(2 * a - 255, b);
    }

    /**
     * a weighted by f and b by 1 - f; mix(a, b, 1f) is a.
     */
    static int mix(int a, int b, float f) {
        return Math.round(a * f + b * (1 - f));
    }

    /**
     * Mixes a channel evenly with a constant.
     */
    static int blend(int a, int b) {
        return mix(a, b, .5f);
    }
}
