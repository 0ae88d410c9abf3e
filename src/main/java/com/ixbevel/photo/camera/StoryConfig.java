package com.ixbevel.photo.camera;

import android.graphics.Typeface;

/**
 * Layout and caption style of a story, read by the editor and its two views: the photos stand in
 * a row below marginTop, photoSpacing apart, with the caption in a band captionHeight high below
 * them.
 */
public class StoryConfig {
    int photoWidth;
    int photoHeight;
    int marginLeft;
    int marginTop;
    int marginRight;
    int photoSpacing;
    int captionHeight;
    int photoCount;
    float textSize;
    Typeface typeface;
    int textColor;
    int borderWidth;
    int cornerRadius;

    /**
     * borderWidth is also the left and right margin.
     */
    public StoryConfig(int photoWidth, int photoHeight, int borderWidth, int marginTop,
                       int cornerRadius, int captionHeight, int photoSpacing, int photoCount,
                       float textSize, Typeface typeface, int textColor) {
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
        this.borderWidth = borderWidth;
        this.marginLeft = borderWidth;
        this.marginRight = borderWidth;
        this.marginTop = marginTop;
        this.cornerRadius = cornerRadius;
        this.captionHeight = captionHeight;
        this.photoSpacing = photoSpacing;
        this.photoCount = photoCount;
        this.textSize = textSize;
        this.typeface = typeface;
        this.textColor = textColor;
    }
}
