/*
 * Supplies the editor's effect gallery with one square thumbnail for each entry of the editor's
 * effectIcons array, read through the activity on every call, so the count and images follow that
 * array.
 */
package com.ixbevel.photo.camera;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The effect gallery's thumbnails: one ImageView for each of the editor's effectIcons, five to the
 * screen's width.
 */
public class EffectThumbAdapter extends BaseAdapter {
    private final DecoderMindCameraEditingActivity context;
    private final int thumbSize;
    private final int padding;

    public EffectThumbAdapter(DecoderMindCameraEditingActivity context, int screenWidth, int densityDpi) {
        this.context = context;
        // A fifth of the screen width, so five thumbnails fill a row; a 320 px screen gives 64 px
        // squares.
        thumbSize = screenWidth / 5;
        // 4 dp
        padding = densityDpi / 40;
    }

    @Override
    public int getCount() {
        return context.effectIcons.length;
    }

    @Override
    public Object getItem(int position) {
        return context.effectIcons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is built on every call, and convertView is never reused.
        ImageView thumb = new ImageView(context);
        thumb.setImageResource(context.effectIcons[position]);
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // At 160 dpi the padding is 4 px, and at 480 dpi it is 12 px, inside each square.
        thumb.setPadding(padding, padding, padding, padding);
        // Gallery.LayoutParams, because the parent is the effect gallery.
        thumb.setLayoutParams(new Gallery.LayoutParams(thumbSize, thumbSize));
        return thumb;
    }
}
