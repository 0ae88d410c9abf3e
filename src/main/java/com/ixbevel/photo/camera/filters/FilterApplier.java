/*
 * Applies one of a fixed set of per-pixel color filters to an Android bitmap, either in place or
 * on a mutable ARGB_8888 copy. apply picks the routine from a FilterType, records that type and
 * dispatches to one private routine, which scans the bitmap row by row with getPixel and setPixel.
 * Most routines mix each pixel's channels with fixed tint values through the static 8-bit blend
 * helpers (luma, screen, multiply, softLight, lighten, darken), all of which expect channel values
 * in [0, 255]. Many routines then combine the result with a texture resource that
 * loadScaledTexture decodes through the stored Context and scales to the bitmap's exact size.
 */
package com.ixbevel.photo.camera.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixbevel.photo.camera.R;
import com.ixbevel.photo.camera.color.ColorCurve;
import com.ixbevel.photo.camera.color.ColorOffset;

/**
 * Instances keep state between calls: the type recorded by one apply call stays in place until a
 * later call gets past apply's early returns.
 */
class FilterApplier {
    /**
     * Each constant except NORMAL maps to exactly one applyX routine in the switch in apply, and
     * NORMAL leaves pixels untouched. A new constant needs a matching case there, because the
     * switch has no default and would return the bitmap without changes.
     */
    public enum FilterType {
        ADORABLE, ANTIQUE, ATTRACTIVE, BELOVED, CHARMING, CUTE, DAZZLING,
        DELIGHTFUL, FASCINATING, GEM, LOVELY, MOMENTUS, NORMAL, PASSIONATE,
        PRECIOUS, ROMANTIC
    }

    /**
     * Used only to reach resources when textures are decoded in loadScaledTexture.
     */
    private Context context;
    /** Type of the most recently applied filter. */
    private FilterType currentType;

    /**
     * Initialize the filter with the activity's context.
     */
    public FilterApplier(Context context) {
        this.context = context;

        // Starts as NORMAL, so the recorded type is not null before the first apply that reaches
        // the switch.
        this.currentType = FilterType.NORMAL;
    }

    /**
     * Examines the type given and calls a filter function to apply changes.
     * If in place is specified, the results are to be operated on the input
     * bitmap (an immutable bitmap is returned unchanged). Otherwise, a new
     * bitmap is created and changes applied to it.
     */
    public Bitmap apply(Bitmap bitmap, FilterType type, boolean inPlace) {
        // A null bitmap is handed straight back when a type is given.
        if (bitmap == null && type != null)
            return bitmap;

        Bitmap outputBitmap = bitmap;

        // A copy is made as ARGB_8888 with mutable set to true, so setPixel can write to it
        // whatever the input's config or mutability.
        if (!inPlace) {
            try {
                outputBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (OutOfMemoryError e) {
                // If the copy cannot be allocated, the original is returned unfiltered and
                // currentType keeps its previous value.
                return bitmap;
            }
        } else {
            // In-place mode writes into the caller's own bitmap, so an immutable one is returned
            // as is, again without updating currentType.
            if (!bitmap.isMutable())
                return bitmap;
        }

        // Assigned only after the output is known to be writable, so it holds the last type that
        // was actually dispatched.
        currentType = type;

        // Every routine writes into outputBitmap, which is the input itself in place and the copy
        // otherwise. Most texture routines return early and leave the pixels as they were when
        // loadScaledTexture yields null.
        switch (currentType) {
        case ADORABLE :
            applyAdorable(outputBitmap);
            break;
        case ANTIQUE :
            applyAntique(outputBitmap);
            break;
        case ATTRACTIVE :
            applyAttractive(outputBitmap);
            break;
        case BELOVED :
            applyBeloved(outputBitmap);
            break;
        case CHARMING :
            applyCharming(outputBitmap);
            break;
        case CUTE :
            applyCute(outputBitmap);
            break;
        case DAZZLING :
            applyDazzling(outputBitmap);
            break;
        case DELIGHTFUL :
            applyDelightful(outputBitmap);
            break;
        case FASCINATING:
            applyFascinating(outputBitmap);
            break;
        case GEM:
            applyGem(outputBitmap);
            break;
        case LOVELY:
            applyLovely(outputBitmap);
            break;
        case MOMENTUS:
            applyMomentus(outputBitmap);
            break;
        case NORMAL:
            // do nothing.
            break;
        case PASSIONATE :
            applyPassionate(outputBitmap);
            break;
        case PRECIOUS:
            applyPrecious(outputBitmap);
            break;
        case ROMANTIC:
            applyRomantic(outputBitmap);
            break;
        }
        // Returns the same object as the argument in place mode, and a new bitmap otherwise.
        return outputBitmap;
    }

    /**
     * @param r, g, b Must be in the range [0, 255].
     */
    static final int luma(int r, int g, int b) {
        // The weights 77, 151 and 28 sum to 256, so the shift acts as a weighted average. White
        // gives 65280 >> 8 = 255. For (100, 50, 200) the sum is 7700 + 7550 + 5600 = 20850, and
        // 20850 >> 8 = 81.
        return ((r * 77 + g * 151 + b * 28) >> 8);
    }

    /**
     * @param a, b Must be in the range [0, 255].
     */
    static final int screen(int a, int b) {
        // Computed as 255 minus the scaled product of the inverted channels, using the same
        // rounded divide-by-255 trick as multiply. screen(0, b) = b and screen(255, b) = 255.
        int sum = ((255 - a) * (255 - b)) + 0x80;
        return (255 - ((sum+(sum >> 8)) >> 8));
    }

    /**
     * Multiplies two channel values, scaled back to the channel range.
     */
    static final int multiply(int a, int b) {
        // Computes a * b / 255 with rounding and no division. Adding 0x80 rounds, and adding
        // product >> 8 before the final shift corrects for shifting by 256 instead of dividing by
        // 255. multiply(255, 255): 65153 becomes 65153 + 254 = 65407, and 65407 >> 8 = 255.
        // multiply(128, 128): 16512 becomes 16576, and 16576 >> 8 = 64. multiply(x, 0) is 0.
        int product = a * b + 0x80;
        return (product + (product >> 8)) >> 8;
    }

    /**
     * Returns the lighter (larger) of two channel values.
     */
    static final int lighten(int a, int b) {
        return (a > b) ? a : b;
    }

    /**
     * Returns the darker (smaller) of two channel values.
     */
    static final int darken(int a, int b) {
        return (a < b) ? a : b;
    }

    /**
     * Soft light blend of two channel values.
     */
    static final int softLight(int a, int b) {
        // res starts as the plain multiply blend of the two values.
        int res = multiply(a, b);
        // Adds b times the gap between screen(a, b), written here as 255 - multiply(255 - b, 255 -
        // a), and the product. Traced for softLight(128, 128): the product is 64, multiply(127,
        // 127) is 63, 255 - 63 - 64 = 128, and multiply(128, 128) adds 64, giving 128.
        // softLight(a, 0) is 0.
        res += multiply(b, 255 - multiply(255 - b, 255 - a) - res);
        return res;
    }

    /**
     * Loads a texture resource scaled to the bitmap's size, or returns null
     * if the scaled texture does not match that size.
     */
    private final Bitmap loadScaledTexture(Bitmap bitmap, int textureRes) {
        // The texture is decoded and scaled again on every call, so each filter run pays for a
        // full decode.
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();

        // BitmapDecoder receives the resource id together with the target width and height.
        final Bitmap tempBitmap = BitmapDecoder.decodeSampledBitmap(
            context.getResources(), textureRes, w, h);

        // Scale the texture to the bitmap's size.
        final Bitmap textureBitmap = Bitmap.createScaledBitmap(tempBitmap, w,
            h, false);
        // The scale passes filter=false, so it uses nearest-neighbour sampling. This size check
        // keeps textureBitmap.getPixel(x, y) in bounds for every (x, y) of the target bitmap; on a
        // mismatch the caller gets null.
        if (textureBitmap.getWidth() != w || textureBitmap.getHeight() != h)
            return null;

        return textureBitmap;
    }

    /**
     * 1. Colors multiplied by their luma are soft light blended with a tint
     * and multiplied by the edge burn texture.
     */
    private final void applyAdorable(Bitmap bitmap) {
        final Bitmap textureBitmap = loadScaledTexture(bitmap,
            R.drawable.s_split_cam__tex_edgeburn);
        if (textureBitmap == null)
            return;

        // Each output pixel depends only on the input and texture pixels at the same (x, y).
        // Writing back in place during the scan therefore never changes a value that has yet to be
        // read.
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                int color = bitmap.getPixel(x, y);
                // The alpha byte is shifted down, so each pixel is written back with its own alpha.
                // The same pattern appears in every filter below.
                int a = (color >> 24) & 0xFF;
                final int iR = (color >> 16) & 0xFF;
                final int iG = (color >> 8) & 0xFF;
                final int iB = color & 0xFF;

                // Multiplying each channel by its own luma darkens dark pixels more than bright
                // ones. With luma 81 and red 100, multiply(81, 100) = 32.
                final int luma = luma(iR, iG, iB);
                final int multR = multiply(luma, iR);
                final int multG = multiply(luma, iG);
                final int multB = multiply(luma, iB);

                // The tint (209, 129, 129) is softLight's first argument, and the darkened channel
                // is its second.
                final int softR = softLight(209, multR);
                final int softG = softLight(129, multG);
                final int softB = softLight(129, multB);
                // color is reused for the texture pixel, so the input's alpha and channels must
                // already be held in a, iR, iG and iB at this point.
                color = textureBitmap.getPixel(x, y);

                final int r = (color >> 16) & 0xFF;
                final int g = (color >> 8) & 0xFF;
                final int b = color & 0xFF;

                // A texture channel of 255 leaves the soft-light result as it is, and darker
                // texture values pull it down.
                final int modR = multiply(r, softR);
                final int modG = multiply(g, softG);
                final int modB = multiply(b, softB);
                bitmap.setPixel(x, y, Color.argb(a, modR, modG, modB));
            }
        }
    }

    /**
     * 2. Luminance of the original image is multiplied by each red/green/blue
     * value of the edge burn texture.
     */
    private final void applyAntique(Bitmap bitmap) {
        final Bitmap textureBitmap = loadScaledTexture(bitmap,
            R.drawable.s_split_cam__tex_edgeburn);
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                int color = bitmap.getPixel(x, y);
                int a = (color >> 24) & 0xFF;
                final int iR = (color >> 16) & 0xFF;
                final int iG = (color >> 8) & 0xFF;
                final int iB = color & 0xFF;

                color = textureBitmap.getPixel(x, y);
                final int r = (color >> 16) & 0xFF;
                final int g = (color >> 8) & 0xFF;
                final int b = color & 0xFF;

                // Every output channel uses the same luma, so the hue comes only from the texture.
                // A white texel gives a gray pixel at the input's luma.
                final int luma = luma(iR, iG, iB);

                final int modR = multiply(r, luma);
                final int modG = multiply(g, luma);
                final int modB = multiply(b, luma);

                bitmap.setPixel(x, y, Color.argb(a, modR, modG, modB));
            }
        }
        // Recycled after the scan, once no further getPixel calls on the texture will follow.
        textureBitmap.recycle();
    }

    /**
     * 3. Screen blending with a tint, then a scaled curve transformation,
     * multiplied by the edge burn texture.
     */
    private final void applyAttractive(Bitmap bitmap) {
        final Bitmap textureBitmap = loadScaledTexture(bitmap,
            R.drawable.s_split_cam__tex_edgeburn);
        if (textureBitmap == null)
            return;

        int color;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                color = bitmap.getPixel(x, y);
                int a = (color >> 24) & 0xFF;
                final int iR = (color >> 16) & 0xFF;
                final int iG = (color >> 8) & 0xFF;
                final int iB = color & 0xFF;

                color = textureBitmap.getPixel(x, y);
                final int r = (color >> 16) & 0xFF;
                final int g = (color >> 8) & 0xFF;
                final int b = color & 0xFF;

                // Screening with 235, 255 and 144 keeps each channel at or above that value:
                // screen(235, 0) = 235. screen(255, iG) is 255 for every green input.
                final int scrR = screen(235, iR);
                final int scrG = screen(255, iG);
                final int scrB = screen(144, iB);

                // The scale is applied before the curve and truncated by the int cast. Red enters
                // the curve in 188 to 204, green always as (int)(255 * .5f) = 127, and blue in 144
                // to 255.
                final int curveR = ColorCurve.curve((int)(scrR * .8f));
                final int curveG = ColorCurve.curve((int)(scrG * .5f));
                final int curveB = ColorCurve.curve((int)(scrB * 1.f));

                final int modR = multiply(r, curveR);
                final int modG = multiply(g, curveG);
                final int modB = multiply(b, curveB);

                bitmap.setPixel(x, y, Color.argb(a, modR, modG, modB));
            }
        }
    }

    /**
     * 4. The gray average of each pixel is soft light blended with the edge
     * burn texture.
     */
    private final void applyBeloved(Bitmap bitmap) {
        final Bitmap textureBitmap = loadScaledTexture(bitmap,
            R.drawable.s_split_cam__tex_edgeburn);
        if (textureBitmap == null)
            return;

        int color;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                color = bitmap.getPixel(x, y);
                int a = (color >> 24) & 0xFF;
                final int iR = (color >> 16) & 0xFF;
                final int iG = (color >> 8) & 0xFF;
                final int iB = color & 0xFF;

                color = textureBitmap.getPixel(x, y);
                final int r = (color >> 16) & 0xFF;
                final int g = (color >> 8) & 0xFF;
                final int b = color & 0xFF;

                // An unweighted mean truncated by integer division. (100, 50, 200) gives 350 / 3 =
                // 116, and this gray is softLight's second argument, with the texture channel as
                // the first.
                final int darkify = (iR + iG + iB) / 3;
                final int modR = softLight(r, darkify);
                final int modG = softLight(g, darkify);
                final int modB = softLight(b, darkify);

                bitmap.setPixel(x, y, Color.argb(a, modR, modG, modB));
            }
        }
    }

    /**
     * 5. Colors multiplied by a tint go through a scaled curve transformation
     * and are multiplied by the edge burn texture.
     */
    private final void applyCharming(Bitmap bitmap) {
        final Bitmap textureBitmap = loadScaledTexture(bitmap,
            R.drawable.s_split_cam__tex_edgeburn);
        if (textureBitmap == null)
            return;

        int color;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                color = bitmap.getPixel(x, y);
                int a = (color >> 24) & 0xFF;
                final int iR = (color >> 16) & 0xFF;
                final int iG = (color >> 8) & 0xFF;
                final int iB = color & 0xFF;

                // The texture pixel is read here, but its channels are only extracted after the
                // curve step; color is not touched in between.
                color = textureBitmap.getPixel(x, y);

                // Multiplying by 235, 255 and 144 scales the channels to about 92%, 100% and 56%.
                // multiply(235, 255) = 235 is the largest red value.
                final int sR = multiply(235, iR);
                final int sG = multiply(255, iG);
                final int sB = multiply(144, iB);

                // Red and blue are scaled by 1.2 before the curve. Red's curve input can reach
                // (int)(235 * 1.2f) = 282, and blue's (int)(144 * 1.2f) = 172.
                final int cR = ColorCurve.curve((int)(sR * 1.2f));
                final int cG = ColorCurve.curve((int)(sG * 1.f));
                final int cB = ColorCurve.curve((int)(sB * 1.2f));

                final int r = (color >> 16) & 0xFF;
                final int g = (color >> 8) & 0xFF;
                final int b = color & 0xFF;

                final int modR = multiply(r, cR);
                final int modG = multiply(g, cG);
                final int modB = multiply(b, cB);

                bitmap.setPixel(x, y, Color.argb(a, modR, modG, modB));
            }
        }
    }

    /**
     * 6. Red/Green/Blue values will be multiplied by different values per RGB
     * component (no screen transition).
     */
    private final void applyCute(Bitmap bitmap) {
        int color;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                color = bitmap.getPixel(x, y);
                int a = (color >> 24) & 0xFF;
                final int iR = (color >> 16) & 0xFF;
                final int iG = (color >> 8) & 0xFF;
                final int iB = color & 0xFF;

                // No texture is used here. The fixed factors turn white into exactly (208, 143,
                // 68); for example, multiply(255, 208) gives 53168, then 53375 >> 8 = 208.
                final int modR = multiply(iR, 208);
                final int modG = multiply(iG, 143);
                final int modB = multiply(iB, 68);

                bitmap.setPixel(x, y, Color.argb(a, modR, modG, modB));
            }
        }
    }

    /**
     * 7. Colors multiplied by a tint go through a scaled curve transformation
     * and are multiplied by the edge burn texture.
     */
    private final void applyDazzling(Bitmap bitmap) {
        final Bitmap textureBitmap = loadScaledTexture(bitmap,
            R.drawable.s_split_cam__tex_edgeburn);
        if (textureBitmap == null)
            return;

        int color;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                color = bitmap.getPixel(x, y);
                int a = (color >> 24) & 0xFF;
                final int iR = (color >> 16) & 0xFF;
                final int iG = (color >> 8) & 0xFF;
                final int iB = color & 0xFF;

                color = textureBitmap.getPixel(x, y);
                final int r = (color >> 16) & 0xFF;
                final int g = (color >> 8) & 0xFF;
                final int b = color & 0xFF;

                // Uses the same tint as the CHARMING routine, and only the blue curve scale
                // differs. With a factor of 2, blue's curve input reaches (int)(144 * 2f) = 288.
                final int sR = multiply(235, iR);
                final int sG = multiply(255, iG);
                final int sB = multiply(144, iB);

                final int cR = ColorCurve.curve((int)(sR * 1.2f));
                final int cG = ColorCurve.curve((int)(sG * 1.f));
                final int cB = ColorCurve.curve((int)(sB * 2.f));

                final int modR = multiply(r, cR);
                final int modG = multiply(g, cG);
                final int modB = multiply(b, cB);

                bitmap.setPixel(x, y, Color.argb(a, modR, modG, modB));
            }
        }
    }

    /**
     * 8. Each red/green/blue value is multiplied by a different factor and
     * raised to a per-channel minimum.
     */
    private final void applyDelightful(Bitmap bitmap) {
        int color;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                color = bitmap.getPixel(x, y);
                int a = (color >> 24) & 0xFF;
                final int iR = (color >> 16) & 0xFF;
                final int iG = (color >> 8) & 0xFF;
                final int iB = color & 0xFF;

                // Multiplying by 255 leaves a channel unchanged: multiply(200, 255) = 200.
                // Multiplying by 5 yields at most 5, because 255 * 5 + 128 = 1403 shifts down to
                // 5.
                final int modR = multiply(iR, 255);
                final int modG = multiply(iG, 255);
                final int modB = multiply(iB, 5);

                int noiseR, noiseG, noiseB;
                // Each channel is raised to a floor of 34 for red and green and 130 for blue.
                // Since modB never exceeds 5, blue always comes out as 130.
                if (34 > modR)
                    noiseR = 34;
                else
                    noiseR = modR;

                if (34 > modG)
                    noiseG = 34;
                else
                    noiseG = modG;

                if (130 > modB)
                    noiseB = 130;
                else
                    noiseB = modB;

                bitmap.setPixel(x, y, Color.argb(a, noiseR, noiseG, noiseB));
            }
        }
    }

    /**
     * 9. Luminance is soft light blended with each red/green/blue value, then
     * with a tint, and the result is multiplied by the edge burn texture.
     */
    private final void applyFascinating(Bitmap bitmap) {
        final Bitmap textureBitmap = loadScaledTexture(bitmap,
            R.drawable.s_split_cam__tex_edgeburn);
        if (textureBitmap == null)
            return;

        int color;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                color = bitmap.getPixel(x, y);
                int a = (color >> 24) & 0xFF;
                final int iR = (color >> 16) & 0xFF;
                final int iG = (color >> 8) & 0xFF;
                final int iB = color & 0xFF;

                color = textureBitmap.getPixel(x, y);
                final int r = (color >> 16) & 0xFF;
                final int g = (color >> 8) & 0xFF;
                final int b = color & 0xFF;

                // luma is the first softLight argument, so each channel is first blended against
                // the pixel's own brightness. The tint (229, 193, 95) is then applied as a second
                // soft light.
                final int luma = luma(iR, iG, iB);

                final int sR = softLight(luma, iR);
                final int sG = softLight(luma, iG);
                final int sB = softLight(luma, iB);

                final int modR = softLight(229, sR);
                final int modG = softLight(193, sG);
                final int modB = softLight(95, sB);

                // The texture multiply is the last step, so a dark texel darkens the final color
                // whatever the two soft-light steps produced.
                final int finalR = multiply(r, modR);
                final int finalG = multiply(g, modG);
                final int finalB = multiply(b, modB);

                bitmap.setPixel(x, y, Color.argb(a, finalR, finalG, finalB));
            }
        }
        textureBitmap.recycle();
    }

    /**
     * 10. Red/Green/Blue values are soft light blended with a tint and then
     * darkened against the texture.
     */
    private final void applyGem(Bitmap bitmap) {
        // Loads a different texture resource from the edge-burn routines, through the same
        // size-matched path.
        final Bitmap textureBitmap = loadScaledTexture(bitmap,
            R.drawable.s_split_cam__tex_80_2);
        if (textureBitmap == null)
            return;

        int color;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                color = bitmap.getPixel(x, y);
                int a = (color >> 24) & 0xFF;
                final int iR = (color >> 16) & 0xFF;
                final int iG = (color >> 8) & 0xFF;
                final int iB = color & 0xFF;

                final int softR = softLight(176, iR);
                final int softG = softLight(139, iG);
                final int softB = softLight(216, iB);

                color = textureBitmap.getPixel(x, y);
                final int r = (color >> 16) & 0xFF;
                final int g = (color >> 8) & 0xFF;
                final int b = color & 0xFF;

                // darken keeps the smaller of the texture value and the tinted value in each
                // channel. Where the texture is brighter than the tinted pixel, the tinted value
                // passes through unchanged.
                final int modR = darken(r, softR);
                final int modG = darken(g, softG);
                final int modB = darken(b, softB);

                bitmap.setPixel(x, y, Color.argb(a, modR, modG, modB));
            }
        }
        textureBitmap.recycle();
    }

    /**
     * 11. Red/Green/Blue values will be multiplied by the luminance of
     * the image itself (no screen transition).
     */
    private final void applyLovely(Bitmap bitmap) {
        int color;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                color = bitmap.getPixel(x, y);
                int a = (color >> 24) & 0xFF;
                final int iR = (color >> 16) & 0xFF;
                final int iG = (color >> 8) & 0xFF;
                final int iB = color & 0xFF;
                final int luma = luma(iR, iG, iB);

                // The same luma-times-channel step that ADORABLE and PASSIONATE use before their
                // tint, here with no tint or texture. A white pixel stays 255, since its luma is
                // 255.
                final int modR = multiply(luma, iR);
                final int modG = multiply(luma, iG);
                final int modB = multiply(luma, iB);
                bitmap.setPixel(x, y, Color.argb(a, modR, modG, modB));
            }
        }
    }

    /**
     * 12. Red/Green/Blue values are soft light blended with a tint, shifted
     * by a color offset and multiplied by the texture.
     */
    private final void applyMomentus(Bitmap bitmap) {
        // The offset is built once per call and shared by all pixels; its apply method receives
        // the pixel coordinates as well as the color.
        ColorOffset offset = new ColorOffset(-0.3f, -0.1f, 0.1f);
        final Bitmap textureBitmap = loadScaledTexture(bitmap,
            R.drawable.s_split_cam__tex_80_2);
        if (textureBitmap == null)
            return;

        int color;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                color = bitmap.getPixel(x, y);
                int a = (color >> 24) & 0xFF;
                final int iR = (color >> 16) & 0xFF;
                final int iG = (color >> 8) & 0xFF;
                final int iB = color & 0xFF;
                final int sR = softLight(157, iR);
                final int sG = softLight(167, iG);
                // With 0 as the first argument, softLight reduces to roughly b squared over 255.
                // softLight(0, 128) works out as multiply(128, 128) = 64.
                final int sB = softLight(0, iB);

                // The soft-light result is packed back into an ARGB int because offset.apply takes
                // and returns a packed color.
                int color2 = Color.argb(a, sR, sG, sB);

                color2 = offset.apply(x, y, color2);
                // Alpha is read again from the offset result, so the alpha written at the end is
                // whatever apply returned.
                a = (color2 >> 24) & 0xFF;
                final int mR = (color2 >> 16) & 0xFF;
                final int mG = (color2 >> 8) & 0xFF;
                final int mB = color2 & 0xFF;

                color = textureBitmap.getPixel(x, y);
                final int r = (color >> 16) & 0xFF;
                final int g = (color >> 8) & 0xFF;
                final int b = color & 0xFF;

                final int modR = multiply(r, mR);
                final int modG = multiply(g, mG);
                final int modB = multiply(b, mB);

                bitmap.setPixel(x, y, Color.argb(a, modR, modG, modB));
            }
        }
        // Recycled only after the full scan, since every pixel reads from the texture.
        textureBitmap.recycle();
    }

    /**
     * 14. Colors multiplied by their luminance are soft light blended with a
     * tint, and then multiplied by the edge burn texture.
     */
    private final void applyPassionate(Bitmap bitmap) {
        final Bitmap textureBitmap = loadScaledTexture(bitmap,
            R.drawable.s_split_cam__tex_edgeburn);
        if (textureBitmap == null)
            return;

        int color;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                color = bitmap.getPixel(x, y);
                int a = (color >> 24) & 0xFF;
                final int iR = (color >> 16) & 0xFF;
                final int iG = (color >> 8) & 0xFF;
                final int iB = color & 0xFF;
                final int luma = luma(iR, iG, iB);

                final int mR = multiply(luma, iR);
                final int mG = multiply(luma, iG);
                final int mB = multiply(luma, iB);

                // This is the ADORABLE pipeline with the tint (242, 210, 142): the luma-multiplied
                // channels are softLight's second argument, and the tint is its first.
                final int sR = softLight(242, mR);
                final int sG = softLight(210, mG);
                final int sB = softLight(142, mB);


                color = textureBitmap.getPixel(x, y);
                final int r = (color >> 16) & 0xFF;
                final int g = (color >> 8) & 0xFF;
                final int b = color & 0xFF;

                final int modR = multiply(r, sR);
                final int modG = multiply(g, sG);
                final int modB = multiply(b, sB);
                bitmap.setPixel(x, y, Color.argb(a, modR, modG, modB));
            }
        }
        // Recycled after the last texture read.
        textureBitmap.recycle();
    }

    /**
     * 15. Red/Green/Blue values lightened by the luminance are soft light
     * blended with the texture; the result is opaque.
     */
    private final void applyPrecious(Bitmap bitmap) {
        // Uses yet another texture resource, with the same null return when the size does not
        // match.
        final Bitmap textureBitmap = loadScaledTexture(bitmap,
            R.drawable.s_split_cam__tex_70_2);
        if (textureBitmap == null)
            return;

        int color;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                color = bitmap.getPixel(x, y);
                final int iR = (color >> 16) & 0xFF;
                final int iG = (color >> 8) & 0xFF;
                final int iB = color & 0xFF;
                final int luma = luma(iR, iG, iB);

                // lighten raises each channel to at least the pixel's luma, keeping brighter
                // channels as they are. (100, 50, 200) with luma 81 becomes (100, 81, 200).
                final int mR = lighten(luma, iR);
                final int mG = lighten(luma, iG);
                final int mB = lighten(luma, iB);

                color = textureBitmap.getPixel(x, y);
                final int r = (color >> 16) & 0xFF;
                final int g = (color >> 8) & 0xFF;
                final int b = color & 0xFF;

                // The texture channel is softLight's first argument, and the lightened channel is
                // its second.
                final int modR = softLight(r, mR);
                final int modG = softLight(g, mG);
                final int modB = softLight(b, mB);
                // Color.rgb sets alpha to 255, so any transparency in the input is dropped; alpha
                // is never read in this routine.
                bitmap.setPixel(x, y, Color.rgb(modR, modG, modB));
            }
        }
    }

    /**
     * 16. The average of R/G/B is applied to each component identically to
     * make the image gray.
     */
    private final void applyRomantic(Bitmap bitmap) {
        int color;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                color = bitmap.getPixel(x, y);
                int a = (color >> 24) & 0xFF;
                final int iR = (color >> 16) & 0xFF;
                final int iG = (color >> 8) & 0xFF;
                final int iB = color & 0xFF;
                // Uses an unweighted mean, not luma, truncated by integer division. (100, 50, 200)
                // gives 116 here, where luma would give 81. The largest sum, 765 / 3 = 255, keeps
                // the value in range.
                final int value = (iR + iG + iB) / 3;
                bitmap.setPixel(x, y, Color.argb(a, value, value, value));
            }
        }
    }
}
