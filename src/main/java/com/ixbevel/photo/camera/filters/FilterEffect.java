/*
 * Applies one of a fixed set of named colour effects to an Android bitmap. Some constants hand the
 * whole bitmap to a shared FilterApplier; the rest rewrite it pixel by pixel in Java. initialize
 * must run first: it stores the Context used to load texture drawables and builds the
 * FilterApplier, and until then every filter call returns its input untouched. applyFilterInPlace
 * picks the target bitmap (a mutable ARGB_8888 copy, or the mutable source itself), then
 * processBitmap either calls applyEffect once or runs prepare, filterPixels and release in that
 * order. Per-pixel constants keep their textures, offsets and scratch channel values in fields of
 * the enum singleton, so prepare must succeed before filterPixel reads them.
 */
package com.ixbevel.photo.camera.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixbevel.photo.camera.R;
import com.ixbevel.photo.camera.color.ColorCurve;
import com.ixbevel.photo.camera.color.ColorGain;
import com.ixbevel.photo.camera.color.ColorOffset;
import com.ixbevel.photo.camera.filters.FilterApplier.FilterType;

/**
 * Every constant supplies all four hooks, but its constructor flag decides which ones
 * processBitmap calls: with true only applyEffect runs, and with false only prepare, filterPixel
 * and release run.
 */
public enum FilterEffect {

    /**
     * NORMAL is per-pixel (flag false), but its prepare returns 1, so processBitmap skips
     * filterPixels and release; applyFilter still returns a fresh mutable copy, and
     * applyFilterInPlace returns the source with its pixels unchanged.
     */
    NORMAL(false) {
        @Override
        protected int prepare(Bitmap source) {
            // processBitmap treats any value other than 0 as "do not filter"; texture effects
            // return -1 on a failed load and are handled the same way.
            return 1; // no need to process further, return result
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g, int b) {
            // Repacks the same channels into the same colour; this only runs if prepare is changed
            // to return 0.
            return Color.argb(a, r, g, b);
        }

        @Override
        protected int release() {
            // Not reached while prepare returns 1, because release is only called after a prepare
            // that returned 0.
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }
    },
    // Grayscale filter
    GRAYSCALE(false) {
        // Needs no setup, so returning 0 sends every pixel through filterPixel.
        @Override
        protected int prepare(Bitmap source) {
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g, int b) {
            // A single luma value is written to all three colour channels, so the output is gray
            // while alpha a is kept as read.
            int gray = BlendMath.luma(r, g, b);
            return Color.argb(a, gray, gray, gray);
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }
    },

    /**
     * The true flag routes this constant to applyEffect only; its prepare, filterPixel and release
     * stubs are never called by processBitmap.
     */
    ADORABLE(true) {
        @Override
        protected int prepare(Bitmap source) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
            // Passes the whole target bitmap to the renderer created in initialize, naming the
            // matching FilterType; applyFilterInPlace then returns this same bitmap object to the
            // caller.
            renderer.apply(in, FilterType.ADORABLE, true);
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            // Would yield the packed value 0 for every pixel, but a single-pass constant never
            // reaches this method.
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }
    }, ANTIQUE(true) {
        @Override
        protected int prepare(Bitmap source) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
            // Same single-pass hand-off as ADORABLE; only the FilterType differs.
            renderer.apply(in, FilterType.ANTIQUE, true);
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }
    }, CHARMING(true) {
        @Override
        protected int prepare(Bitmap source) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
            // Single-pass, like ADORABLE; the renderer receives FilterType.CHARMING.
            renderer.apply(in, FilterType.CHARMING, true);
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }
    }, CUTE(true) {
        @Override
        protected int prepare(Bitmap source) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
            // Single-pass, like ADORABLE; the renderer receives FilterType.CUTE.
            renderer.apply(in, FilterType.CUTE, true);
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }
    }, DAZZLING(true) {
        @Override
        protected int prepare(Bitmap source) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
            // Single-pass, like ADORABLE; the renderer receives FilterType.DAZZLING.
            renderer.apply(in, FilterType.DAZZLING, true);
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }
    }, DELIGHTFUL(true) {
        @Override
        protected int prepare(Bitmap source) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
            // Single-pass, like ADORABLE; the renderer receives FilterType.DELIGHTFUL.
            renderer.apply(in, FilterType.DELIGHTFUL, true);
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }
    }, FASCINATING(true) {
        @Override
        protected int prepare(Bitmap source) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
            // Single-pass, like ADORABLE; the renderer receives FilterType.FASCINATING.
            renderer.apply(in, FilterType.FASCINATING, true);
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }
    }, PASSIONATE(true) {
        @Override
        protected int prepare(Bitmap source) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
            // Single-pass, like ADORABLE; the renderer receives FilterType.PASSIONATE.
            renderer.apply(in, FilterType.PASSIONATE, true);
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }
    },

    /**
     * Overlays a texture the size of the photo onto each channel, then passes the result through a
     * fixed ColorOffset.
     */
    MOMENTOUS(false) {
        // Filled by prepare and recycled and nulled by release; it lives on the enum singleton
        // between those two calls.
        private Bitmap lookup;
        private ColorOffset offset;
        // lr, lg and lb are scratch fields that each pixel overwrites, so after a run they hold
        // only the last texture sample.
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            // loadTexture returns null unless the texture ends up exactly as wide and tall as
            // source; that match keeps lookup.getPixel(x, y) in bounds for every coordinate
            // filterPixels visits.
            lookup = loadTexture(source, R.drawable.s_split_cam__texture_1);

            if (lookup == null) {
                // A non-zero result makes processBitmap skip both filterPixels and release, so a
                // null lookup is never read or recycled.
                return -1;
            }

            // Created only after the texture check passes, so a failed load leaves offset as it
            // was.
            offset = new ColorOffset(0.1f, 0, -0.1f);
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            // Samples the texture at the photo pixel's own coordinates; this works because both
            // bitmaps share the same size.
            int lc = lookup.getPixel(x, y);
            // Unpacks the texture's red, green and blue bytes. For lc = 0xFF336699 this gives lr =
            // 0x33 (51), lg = 0x66 (102) and lb = 0x99 (153); the texture's alpha byte is ignored.
            lr = (lc >> 16) & 0xFF;
            lg = (lc >> 8) & 0xFF;
            lb = lc & 0xFF;
            // The photo channel is the first overlay argument and the texture channel the second,
            // for all three channels.
            r = BlendMath.overlay(r, lr);
            g = BlendMath.overlay(g, lg);
            b = BlendMath.overlay(b, lb);
            // Alpha comes from the photo pixel, and the offset receives this pixel's x and y along
            // with the overlaid colour.
            return offset.apply(x, y, Color.argb(a, r, g, b));

        }

        @Override
        protected int release() {
            // Runs only after prepare returned 0, so lookup is non-null here. Recycling frees the
            // texture's pixel memory, and nulling the field makes the next prepare load a fresh
            // texture.
            lookup.recycle();
            lookup = null;
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }
    },

    /**
     * Same texture overlay as MOMENTOUS but with its own drawable and no colour offset.
     */
    SUNSET(false) {
        private Bitmap lookup;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            lookup = loadTexture(source, R.drawable.s_split_cam_texture_2);
            // -1 on a missing or mis-sized texture stops processing; 0 lets filtering go ahead.
            return (lookup == null) ? -1 : 0;
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            int lc = lookup.getPixel(x, y);
            lr = (lc >> 16) & 0xFF;
            lg = (lc >> 8) & 0xFF;
            lb = lc & 0xFF;
            r = BlendMath.overlay(r, lr);
            g = BlendMath.overlay(g, lg);
            b = BlendMath.overlay(b, lb);
            return Color.argb(a, r, g, b);
        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }
    },

    /**
     * Same texture overlay and offset steps as MOMENTOUS, with a different drawable and different
     * offset values.
     */
    _CT_3(false) {
        private Bitmap lookup;
        private ColorOffset offset;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            lookup = loadTexture(source, R.drawable.s_split_cam__texture_3);

            if (lookup == null) {
                return -1;
            }
            // Built only once the texture is known to be usable.
            offset = new ColorOffset(0, -0.1f, 0.1f);
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            int lc = lookup.getPixel(x, y);
            lr = (lc >> 16) & 0xFF;
            lg = (lc >> 8) & 0xFF;
            lb = lc & 0xFF;
            r = BlendMath.overlay(r, lr);
            g = BlendMath.overlay(g, lg);
            b = BlendMath.overlay(b, lb);
            return offset.apply(x, y, Color.argb(a, r, g, b));
        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {

        }
    },

    /**
     * Texture overlay with no offset, using its own drawable.
     */
    ATTRACTIVE(false) {
        private Bitmap lookup;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            lookup = loadTexture(source, R.drawable.s_split_cam__texture_4);
            return (lookup == null) ? -1 : 0;
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            int lc = lookup.getPixel(x, y);
            lr = (lc >> 16) & 0xFF;
            lg = (lc >> 8) & 0xFF;
            lb = lc & 0xFF;
            r = BlendMath.overlay(r, lr);
            g = BlendMath.overlay(g, lg);
            b = BlendMath.overlay(b, lb);
            return Color.argb(a, r, g, b);
        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }
    },

    /**
     * Texture overlay followed by a ColorOffset, with its own drawable and offset values.
     */
    PRECIOUS(false) {
        private Bitmap lookup;
        private ColorOffset offset;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            lookup = loadTexture(source, R.drawable.s_split_cam__texture_5);

            if (lookup == null) {
                return -1;
            }

            offset = new ColorOffset(0.1f, 0, 0.1f);
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            int lc = lookup.getPixel(x, y);
            lr = (lc >> 16) & 0xFF;
            lg = (lc >> 8) & 0xFF;
            lb = lc & 0xFF;
            r = BlendMath.overlay(r, lr);
            g = BlendMath.overlay(g, lg);
            b = BlendMath.overlay(b, lb);
            // Here the offset is given the fixed coordinates (0, 0) for every pixel, where
            // MOMENTOUS and _CT_3 pass x and y.
            return offset.apply(0, 0, Color.argb(a, r, g, b));

        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }
    },

    /**
     * Texture overlay followed by an offset whose only non-zero value is the third.
     */
    RUST(false) {
        private Bitmap lookup;
        private ColorOffset offset;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            lookup = loadTexture(source, R.drawable.s_split_cam__texture_6);

            if (lookup == null) {
                return -1;
            }

            offset = new ColorOffset(0f, 0f, 0.5f);
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            int lc = lookup.getPixel(x, y);
            lr = (lc >> 16) & 0xFF;
            lg = (lc >> 8) & 0xFF;
            lb = lc & 0xFF;
            r = BlendMath.overlay(r, lr);
            g = BlendMath.overlay(g, lg);
            b = BlendMath.overlay(b, lb);


            // As in PRECIOUS, the offset receives (0, 0) instead of the pixel coordinates.
            return offset.apply(0, 0, Color.argb(a, r, g, b));
        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }
    },

    /**
     * Needs no texture: shifts the original pixel with a ColorOffset, then overlays the shifted
     * channels with the original ones.
     */
    SUNSHINE(false) {
        private ColorOffset offset;
        private int r2;
        private int g2;
        private int b2;

        @Override
        protected int prepare(Bitmap source) {
            // The only setup is the offset, so this prepare cannot fail; the offset is rebuilt on
            // every run.
            offset = new ColorOffset(0, 0, -0.5f);
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            // argb is the unmodified packed pixel that filterPixels read, so the shift starts from
            // the source colour.
            int shifted = offset.apply(x, y, argb);

            // The shifted channels become the first overlay argument and the originals the second,
            // the reverse of the texture effects, where the photo channel comes first.
            r2 = Color.red(shifted);
            g2 = Color.green(shifted);
            b2 = Color.blue(shifted);
            // Alpha comes from the original a, not from shifted.
            return Color.argb(a, BlendMath.overlay(r2, r), BlendMath.overlay(g2, g),
                    BlendMath.overlay(b2, b));
        }

        @Override
        protected int release() {
            return 0;
        }
    }, DUSK(false) {
        @Override
        protected int prepare(Bitmap source) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {

        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {


            // The constant is the first argument and the photo channel the second; red and green
            // share 0xf7, and blue uses 0x88.
            r = BlendMath.darken(0xf7, r);
            g = BlendMath.darken(0xf7, g);
            b = BlendMath.darken(0x88, b);

            return Color.argb(a, r, g, b);
        }

        @Override
        protected int release() {
            return 0;
        }
    }, _SZ_3(false) {
        private ColorGain gain;

        @Override
        protected int prepare(Bitmap source) {
            // The gain is rebuilt on each run, and there is no failure path, so filtering always
            // proceeds.
            gain = new ColorGain(-0.2f, 0f, -0.3f);
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {


            // Overlaying a channel with itself is the first pass; the second pass uses fixed
            // constants, with red and green sharing 0xf9 and blue 0x82.
            r = BlendMath.overlay(r, r);
            g = BlendMath.overlay(g, g);
            b = BlendMath.overlay(b, b);
            r = BlendMath.overlay(r, 0xf9);
            g = BlendMath.overlay(g, 0xf9);
            b = BlendMath.overlay(b, 0x82);
            // The curved channels are repacked with the original alpha before the gain step, so
            // the gain works on the curved colour.
            argb = Color.argb(a, ColorCurve.curve(r), ColorCurve.curve(g), ColorCurve.curve(b));

            // Unlike the offset in PRECIOUS and RUST, the gain here receives the pixel's x and y.
            return gain.apply(x, y, argb);
        }

        @Override
        protected int release() {
            return 0;
        }
    },

    /**
     * Overlays a colour texture with no offset, following the same steps as SUNSET.
     */
    GEM(false) {
        private Bitmap lookup;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            lookup = loadTexture(source, R.drawable.s_split_cam__tex_color_overlay);
            return (lookup == null) ? -1 : 0;
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            int lc = lookup.getPixel(x, y);
            lr = (lc >> 16) & 0xFF;
            lg = (lc >> 8) & 0xFF;
            lb = lc & 0xFF;
            r = BlendMath.overlay(r, lr);
            g = BlendMath.overlay(g, lg);
            b = BlendMath.overlay(b, lb);
            return Color.argb(a, r, g, b);
        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }
    },


    /**
     * Converts the pixel to gray, overlays the gray with itself, soft-lights it against
     * per-channel constants, then applies a ColorGain. It matches _OLDPHOTO apart from the gain.
     */
    _GOLDEN(false) {
        private int gray;
        private ColorGain gain;

        @Override
        protected int prepare(Bitmap source) {
            gain = new ColorGain(0f, 1, 1f);
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {

        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {


            // gray is a singleton field that is reset for every pixel; no value carries over
            // between pixels.
            gray = BlendMath.luma(r, g, b);
            gray = BlendMath.overlay(gray, gray);

            // All three channels start equal, so any colour difference comes from the different
            // soft-light constants below.
            r = g = b = gray;

            // The constant is the first argument and the gray channel the second; red and green
            // share 0xf9 and blue gets 0x82, so blue can differ from the other two.
            r = BlendMath.softLight(0xf9, r);
            g = BlendMath.softLight(0xf9, g);
            b = BlendMath.softLight(0x82, b);
            argb = Color.argb(a, r, g, b);
            return gain.apply(x, y, argb);
        }

        @Override
        protected int release() {
            return 0;
        }
    }, _OLDPHOTO(false) {
        private int gray;

        @Override
        protected int prepare(Bitmap source) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {

            gray = BlendMath.luma(r, g, b);
            gray = BlendMath.overlay(gray, gray);


            r = g = b = gray;

            r = BlendMath.softLight(0xf9, r);
            g = BlendMath.softLight(0xf9, g);
            b = BlendMath.softLight(0x82, b);

            // The soft-light result is returned directly, with no offset or gain stage.
            return Color.argb(a, r, g, b);

        }

        @Override
        protected int release() {


            return 0;
        }
    },

    /**
     * Soft-lights each photo channel with a texture sample, then passes the result and the
     * original channel to BlendMath.mix with weight 1f.
     */
    DISCO(false) {
        private Bitmap lookup;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            // The texture is sized to the target bitmap, just as for the overlay effects.
            lookup = loadTexture(source, R.drawable.s_split_cam__tex_space_disco);
            return (lookup == null) ? -1 : 0;
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {

            int lc = lookup.getPixel(x, y);
            // Color.red, green and blue pull out the same bytes as the shift-and-mask code in the
            // overlay effects.
            lr = Color.red(lc);
            lg = Color.green(lc);
            lb = Color.blue(lc);

            // The photo channel is the first argument and the texture channel the second; the
            // result overwrites the texture sample in lr, lg and lb.
            lr = BlendMath.softLight(r, lr);
            lg = BlendMath.softLight(g, lg);

            lb = BlendMath.softLight(b, lb);

            // mix receives the soft-light result, then the original channel, then the weight 1f;
            // its return value is what gets written back.
            r = BlendMath.mix(lr, r, 1f);
            g = BlendMath.mix(lg, g, 1f);
            b = BlendMath.mix(lb, b, 1f);

            return Color.argb(a, r, g, b);
        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }
    },

    /**
     * Same soft-light-then-mix steps as DISCO; only the texture drawable differs.
     */
    GALAXY(false) {
        private Bitmap lookup;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            lookup = loadTexture(source, R.drawable.s_split_cam__tex_space_galaxy);
            return (lookup == null) ? -1 : 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {

        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {

            int lc = lookup.getPixel(x, y);
            lr = Color.red(lc);
            lg = Color.green(lc);
            lb = Color.blue(lc);

            lr = BlendMath.softLight(r, lr);
            lg = BlendMath.softLight(g, lg);
            lb = BlendMath.softLight(b, lb);

            r = BlendMath.mix(lr, r, 1f);
            g = BlendMath.mix(lg, g, 1f);
            b = BlendMath.mix(lb, b, 1f);

            return Color.argb(a, r, g, b);
        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }
    },

    /**
     * Same soft-light-then-mix steps as DISCO, using the horizon texture.
     */
    HORIZON(false) {
        private Bitmap lookup;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            lookup = loadTexture(source, R.drawable.s_split_cam__tex_space_horizon);
            return (lookup == null) ? -1 : 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {

        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {

            int lc = lookup.getPixel(x, y);
            lr = Color.red(lc);
            lg = Color.green(lc);
            lb = Color.blue(lc);

            lr = BlendMath.softLight(r, lr);
            lg = BlendMath.softLight(g, lg);
            lb = BlendMath.softLight(b, lb);

            r = BlendMath.mix(lr, r, 1f);
            g = BlendMath.mix(lg, g, 1f);
            b = BlendMath.mix(lb, b, 1f);

            return Color.argb(a, r, g, b);
        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }
    },

    /**
     * Same soft-light-then-mix steps as DISCO, using the lens-flare texture.
     */
    LENSFLARE(false) {
        private Bitmap lookup;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            lookup = loadTexture(source, R.drawable.s_split_cam__tex_space_lensflare);
            return (lookup == null) ? -1 : 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {

        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {

            int lc = lookup.getPixel(x, y);
            lr = Color.red(lc);
            lg = Color.green(lc);
            lb = Color.blue(lc);

            lr = BlendMath.softLight(r, lr);
            lg = BlendMath.softLight(g, lg);
            lb = BlendMath.softLight(b, lb);

            r = BlendMath.mix(lr, r, 1f);
            g = BlendMath.mix(lg, g, 1f);
            b = BlendMath.mix(lb, b, 1f);

            return Color.argb(a, r, g, b);
        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }
    },

    /**
     * Same soft-light-then-mix steps as DISCO, using the skylight texture.
     */
    SKYLIGHT(false) {
        private Bitmap lookup;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            lookup = loadTexture(source, R.drawable.s_split_cam__tex_space_skylight);
            return (lookup == null) ? -1 : 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {

        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {

            int lc = lookup.getPixel(x, y);
            lr = Color.red(lc);
            lg = Color.green(lc);
            lb = Color.blue(lc);

            lr = BlendMath.softLight(r, lr);
            lg = BlendMath.softLight(g, lg);
            lb = BlendMath.softLight(b, lb);

            r = BlendMath.mix(lr, r, 1f);
            g = BlendMath.mix(lg, g, 1f);
            b = BlendMath.mix(lb, b, 1f);

            return Color.argb(a, r, g, b);
        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }
    },

    /**
     * Same soft-light-then-mix steps as DISCO, using its own texture.
     */
    SPACIE(false) {
        private Bitmap lookup;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            lookup = loadTexture(source, R.drawable.s_split_cam__tex_space_spacie);
            return (lookup == null) ? -1 : 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {

        }

        // The parameters are named alpha, red, green and blue here, but they sit in the same
        // positions as a, r, g and b elsewhere, so the filterPixels call still lines up.
        @Override
        protected int filterPixel(int x, int y, int argb, int alpha, int red, int green,
                                  int blue) {

            int lc = lookup.getPixel(x, y);
            lr = Color.red(lc);
            lg = Color.green(lc);
            lb = Color.blue(lc);

            lr = BlendMath.softLight(red, lr);
            lg = BlendMath.softLight(green, lg);
            lb = BlendMath.softLight(blue, lb);

            red = BlendMath.mix(lr, red, 1f);
            green = BlendMath.mix(lg, green, 1f);
            blue = BlendMath.mix(lb, blue, 1f);

            return Color.argb(alpha, red, green, blue);
        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }
    },

    /**
     * Same soft-light-then-mix steps as DISCO, using the starfield texture.
     */
    STARFIELD(false) {
        private Bitmap lookup;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            lookup = loadTexture(source, R.drawable.s_split_cam__tex_space_starfield);
            return (lookup == null) ? -1 : 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {

        }

        @Override
        protected int filterPixel(int x, int y, int argb, int alpha, int red, int green,
                                  int blue) {

            int lc = lookup.getPixel(x, y);
            lr = Color.red(lc);
            lg = Color.green(lc);
            lb = Color.blue(lc);

            lr = BlendMath.softLight(red, lr);
            lg = BlendMath.softLight(green, lg);
            lb = BlendMath.softLight(blue, lb);

            red = BlendMath.mix(lr, red, 1f);
            green = BlendMath.mix(lg, green, 1f);
            blue = BlendMath.mix(lb, blue, 1f);

            return Color.argb(alpha, red, green, blue);
        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }
    },

    /**
     * Same soft-light-then-mix steps as DISCO, using the starry texture.
     */
    STARRY(false) {
        private Bitmap lookup;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            lookup = loadTexture(source, R.drawable.s_split_cam__tex_space_starry);
            return (lookup == null) ? -1 : 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {

        }

        @Override
        protected int filterPixel(int x, int y, int argb, int alpha, int red, int green,
                                  int blue) {

            int lc = lookup.getPixel(x, y);
            lr = Color.red(lc);
            lg = Color.green(lc);
            lb = Color.blue(lc);

            lr = BlendMath.softLight(red, lr);
            lg = BlendMath.softLight(green, lg);
            lb = BlendMath.softLight(blue, lb);

            red = BlendMath.mix(lr, red, 1f);
            green = BlendMath.mix(lg, green, 1f);
            blue = BlendMath.mix(lb, blue, 1f);

            return Color.argb(alpha, red, green, blue);
        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }
    },

    /**
     * Same soft-light-then-mix steps as DISCO, using the universe texture.
     */
    UNIVERSE(false) {
        private Bitmap lookup;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            lookup = loadTexture(source, R.drawable.s_split_cam__tex_space_universe);
            return (lookup == null) ? -1 : 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {

        }

        @Override
        protected int filterPixel(int x, int y, int argb, int alpha, int red, int green,
                                  int blue) {

            int lc = lookup.getPixel(x, y);
            lr = Color.red(lc);
            lg = Color.green(lc);
            lb = Color.blue(lc);

            lr = BlendMath.softLight(red, lr);
            lg = BlendMath.softLight(green, lg);
            lb = BlendMath.softLight(blue, lb);

            red = BlendMath.mix(lr, red, 1f);
            green = BlendMath.mix(lg, green, 1f);
            blue = BlendMath.mix(lb, blue, 1f);

            return Color.argb(alpha, red, green, blue);
        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }
    },

    /**
     * Same soft-light-then-mix steps as DISCO, using the vibrant texture.
     */
    VIBRANT(false) {
        private Bitmap lookup;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            lookup = loadTexture(source, R.drawable.s_split_cam__tex_space_vibrant);
            return (lookup == null) ? -1 : 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {

        }

        @Override
        protected int filterPixel(int x, int y, int argb, int alpha, int red, int green,
                                  int blue) {

            int lc = lookup.getPixel(x, y);
            lr = Color.red(lc);
            lg = Color.green(lc);
            lb = Color.blue(lc);

            lr = BlendMath.softLight(red, lr);
            lg = BlendMath.softLight(green, lg);
            lb = BlendMath.softLight(blue, lb);

            red = BlendMath.mix(lr, red, 1f);
            green = BlendMath.mix(lg, green, 1f);
            blue = BlendMath.mix(lb, blue, 1f);

            return Color.argb(alpha, red, green, blue);
        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }
    },

    _COLORFUL(false) {
        private Bitmap lookup;
        private int lr;
        private int lg;
        private int lb;

        @Override
        protected int prepare(Bitmap source) {
            return (lookup == null) ? -1 : 0;
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            int lc = lookup.getPixel(x, y);
            lr = (lc >> 16) & 0xFF;
            lg = (lc >> 8) & 0xFF;
            lb = lc & 0xFF;

            // Soft light with the photo channel first and the texture channel second; unlike
            // DISCO, there is no mix step afterwards.
            r = BlendMath.softLight(r, lr);
            g = BlendMath.softLight(g, lg);
            b = BlendMath.softLight(b, lb);

            return Color.argb(a, r, g, b);
        }

        @Override
        protected int release() {
            lookup.recycle();
            lookup = null;
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }
    },


    /**
     * Overlays each channel with the pixel's gray value, then shifts the result with a ColorOffset
     * whose values equal MOMENTOUS's.
     */
    OLDPHOTO(false) {
        private int gray;
        private ColorOffset offset;

        @Override
        protected int prepare(Bitmap source) {
            offset = new ColorOffset(0.1f, 0f, -0.1f);
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            gray = BlendMath.luma(r, g, b);

            // Gray is the first overlay argument and the colour channel the second, the reverse of
            // the order in _EFFECT_29.
            r = BlendMath.overlay(gray, r);
            g = BlendMath.overlay(gray, g);
            b = BlendMath.overlay(gray, b);

            return offset.apply(x, y, Color.argb(a, r, g, b));
        }

        @Override
        protected int release() {


            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }
    },
    /**
     * Lightens each channel against the pixel's gray value, then applies a ColorOffset.
     */
    GOLDEN(false) {
        private int gray;
        private ColorOffset offset;

        @Override
        protected int prepare(Bitmap source) {
            offset = new ColorOffset(0.5f, 0.2f, 0f);
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            gray = BlendMath.luma(r, g, b);
            // Gray is passed first and the channel second, for each of the three channels.
            r = BlendMath.lighten(gray, r);
            g = BlendMath.lighten(gray, g);
            b = BlendMath.lighten(gray, b);
            return offset.apply(x, y, Color.argb(a, r, g, b));
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }
    },

    /**
     * Overlays each channel with the pixel's gray value, then blends each result with its own
     * fixed constant.
     */
    _EFFECT_29(false) {
        private int gray;

        @Override
        protected int prepare(Bitmap source) {
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            gray = BlendMath.luma(r, g, b);
            // The channel comes first and gray second, the opposite order to OLDPHOTO and
            // ROMANTIC.
            r = BlendMath.overlay(r, gray);
            g = BlendMath.overlay(g, gray);
            b = BlendMath.overlay(b, gray);

            // Each channel is blended with its own constant, so changing one constant affects only
            // that channel.
            r = BlendMath.blend(r, 0x84);
            g = BlendMath.blend(g, 0x1a);
            b = BlendMath.blend(b, 0x7e);

            return Color.argb(a, r, g, b);
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }
    },

    /**
     * Overlays each channel with a fixed constant (0xa7, 0x8b, 0x2a for red, green, blue), then
     * applies a ColorOffset at the pixel's coordinates.
     */
    VIVID(false) {
        private ColorOffset offset;

        @Override
        protected int prepare(Bitmap source) {
            offset = new ColorOffset(0.2f, 0.1f, 1);
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            r = BlendMath.overlay(r, 0xa7);
            g = BlendMath.overlay(g, 0x8b);
            b = BlendMath.overlay(b, 0x2a);
            return offset.apply(x, y, Color.argb(a, r, g, b));
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }
    },

    /**
     * Same gray overlay as OLDPHOTO, followed by a ColorOffset with different values.
     */
    ROMANTIC(false) {
        private int gray;
        private ColorOffset offset;

        @Override
        protected int prepare(Bitmap source) {
            offset = new ColorOffset(0.2f, 0f, 1f);
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int argb, int a, int r, int g,
                                  int b) {
            gray = BlendMath.luma(r, g, b);
            r = BlendMath.overlay(gray, r);
            g = BlendMath.overlay(gray, g);
            b = BlendMath.overlay(gray, b);
            return offset.apply(x, y, Color.argb(a, r, g, b));
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap in) {
        }
    };

    private static final String TAG = FilterEffect.class.getSimpleName();
    /**
     * Set only by initialize. While it is null, applyFilterInPlace returns inputs untouched, and
     * loadTexture depends on it to reach drawable resources.
     */
    private static Context context;
    /**
     * Fixed per constant at construction; true sends processing through applyEffect instead of the
     * per-pixel hooks.
     */
    private boolean singlePass;
    /**
     * Shared by every single-pass constant; initialize assigns it right after context, so once a
     * filter call passes the context check, this has been set as well.
     */
    protected static FilterApplier renderer;

    FilterEffect(boolean singlePass) {
        this.singlePass = singlePass;
    }

    /**
     * Never writes to the caller's bitmap: it returns either a filtered copy or, when there is no
     * context, the source is null or copying runs out of memory, the source itself.
     */
    public Bitmap applyFilter(Bitmap source) {
        return applyFilterInPlace(source, false);
    }

    /**
     * Every early exit also returns source, so the return value does not show whether filtering
     * actually took place.
     */
    public Bitmap applyFilterInPlace(Bitmap source, boolean inPlace) {
        // This single guard also covers loadTexture and the renderer, since both rely on
        // initialize having run.
        if (context == null || source == null) {
            return source;
        }
        try {

            if (inPlace) {
                // setPixel throws IllegalStateException on an immutable bitmap, so in-place mode
                // returns such input unfiltered instead of copying it.
                if (!source.isMutable()) {

                    return source;
                }
            } else {
                // The copy is mutable and ARGB_8888, so setPixel works and each channel holds 8
                // bits whatever the source's config.
                source = source.copy(Bitmap.Config.ARGB_8888, true);
            }
        } catch (OutOfMemoryError e) {

            // Only the copy's allocation is covered here; the original bitmap is returned
            // unprocessed.
            return source;
        }
        processBitmap(source);
        return source;
    }

    private void processBitmap(Bitmap inOut) {

        long start = System.currentTimeMillis();
        // Single-pass constants never reach prepare or release, so fields their stub hooks would
        // touch stay unused.
        if (singlePass) {
            applyEffect(inOut);
        } else {
            // release is tied to a prepare that returned 0, so texture effects recycle only a
            // texture they actually loaded. Any other value (1 from NORMAL, -1 from a failed load)
            // leaves the bitmap unchanged.
            if (prepare(inOut) == 0) {
                /*single stage filter : pixel filtering*/
                filterPixels(inOut);

                // The value release returns is ignored; every implementation here returns 0.
                release();
            }
        }
        long delta = System.currentTimeMillis() - start;

    }

    /**
     * Visits pixels row by row, left to right; a 2×2 bitmap is visited at (0,0), (1,0), (0,1),
     * (1,1). Each output depends only on that pixel's input and the texture at the same
     * coordinates, so writing results back in place never changes a pixel that has yet to be read.
     */
    private void filterPixels(Bitmap bitmap) {
        int a, r, g, b, c;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                /*
                 * ARGB to RGB
				 */
                c = bitmap.getPixel(x, y);
                // Splits the packed pixel into channels; c = 0x80FF0000 gives a = 128, r = 255, g
                // = 0 and b = 0.
                a = Color.alpha(c);
                r = Color.red(c);
                g = Color.green(c);
                b = Color.blue(c);
                /*
				 * Filter pixel data
				 */
                c = this.filterPixel(x, y, c, a, r, g, b);
                /*
				 * Update original bitmap data
				 */
                bitmap.setPixel(x, y, c);
            }
        }
    }

    /**
     * Called only from prepare, after applyFilterInPlace has confirmed context is non-null, so
     * context.getResources() has a context to use.
     */
    private static Bitmap loadTexture(Bitmap bitmap, int resId) {

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Requests a decode sized for the target's width and height.
        Bitmap img = BitmapDecoder.decodeSampledBitmap(context.getResources(), resId, width, height);
        // Stretches the decoded texture to exactly the target size; passing false turns off
        // bilinear filtering, so samples are taken by nearest neighbour.
        img = Bitmap.createScaledBitmap(img, width, height, false);
        /*
		 * Validate texture size and image size to prevent out of bounds
		 * exception
		 */
        boolean b = (img.getWidth() == width && img.getHeight() == height);

        // A null result makes the calling prepare return -1, which stops processBitmap before any
        // pixel is read.
        return b ? img : null;
    }

    /**
     * Must be called before any filter can work. Because both fields are static, calling it again
     * replaces the context and renderer for every constant.
     */
    public static void initialize(Context context) {
        FilterEffect.context = context;
        renderer = new FilterApplier(context);
    }

    /**
     * Resources release
     **/
    protected abstract int release();

    /**
     * Filtering per Pixel
     **/
    protected abstract int filterPixel(int x, int y, int argb, int a, int r,
                                       int g, int b);

    /**
     * Preprocessing
     **/
    protected abstract int prepare(Bitmap source);


    /**
     * Single pass effect
     */

    protected abstract void applyEffect(Bitmap in);

}
