/*
 * Checks the image filters on a small three-band photo. Every gallery effect must change the photo
 * without touching its input, and FilterApplier must keep alpha for every type except PRECIOUS and
 * return an immutable input unchanged when asked. The BlendMath and ColorCurve helpers must keep
 * fixed ends and ranges. makePhoto runs before each test and rebuilds photo, so a test may change
 * it freely.
 */
package com.ixbevel.photo.camera.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixbevel.photo.camera.EffectList;
import com.ixbevel.photo.camera.color.ColorCurve;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    private Bitmap photo;

    /** A photo with a dark, a middle and a light half-row of colour. */
    @Before
    public void makePhoto() {
        // Runs before each test, ahead of every applyFilter call.
        FilterEffect.initialize(RuntimeEnvironment.getApplication());
        photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 30; x++) {
            for (int y = 0; y < 20; y++) {
                // Columns 0-9 are dark, 10-19 middle and 20-29 light; every row is the same.
                photo.setPixel(x, y, x < 10 ? Color.rgb(40, 60, 90) : x < 20 ? Color.rgb(120, 130, 100) : Color.rgb(220, 200, 180));
            }
        }
    }

    @Test
    public void everyGalleryEffectReturnsAFilteredCopy() {
        // The loop skips index 0, so of the 21 effects the other 20 must each change the photo.
        assertEquals(21, EffectList.effects.length);
        // An immutable copy taken before any filtering, used both to compare outputs and to check
        // at the end that photo itself was not changed.
        Bitmap original = photo.copy(Bitmap.Config.ARGB_8888, false);
        assertTrue(FilterEffect.NORMAL.applyFilter(photo).sameAs(original));
        for (int i = 1; i < EffectList.effects.length; i++) {
            Bitmap filtered = EffectList.effects[i].applyFilter(photo);
            // The effect's name is the failure message, showing which effect broke.
            assertEquals(EffectList.effects[i].name(), 30, filtered.getWidth());
            assertFalse(EffectList.effects[i].name(), filtered.sameAs(original));
        }
        assertTrue(photo.sameAs(original));
    }

    @Test
    public void filterApplierAppliesEachType() {
        FilterApplier applier = new FilterApplier(RuntimeEnvironment.getApplication());
        // A partly transparent and a fully transparent pixel show which filter types keep alpha.
        photo.setPixel(0, 0, Color.argb(0x40, 40, 60, 90));
        photo.setPixel(1, 0, Color.TRANSPARENT);
        for (FilterApplier.FilterType type : FilterApplier.FilterType.values()) {
            Bitmap filtered = applier.apply(photo, type, false);
            // Only NORMAL returns an image equal to its input.
            assertEquals(type.name(), type == FilterApplier.FilterType.NORMAL, filtered.sameAs(photo));
            // PRECIOUS alone makes every pixel opaque.
            boolean opaque = type == FilterApplier.FilterType.PRECIOUS;
            assertEquals(type.name(), opaque ? 255 : 0x40, Color.alpha(filtered.getPixel(0, 0)));
            assertEquals(type.name(), opaque ? 255 : 0, Color.alpha(filtered.getPixel(1, 0)));
        }
        Bitmap immutable = photo.copy(Bitmap.Config.ARGB_8888, false);
        // With an immutable bitmap and true as the third argument, apply returns that same object,
        // and its pixels stay as they were.
        assertSame(immutable, applier.apply(immutable, FilterApplier.FilterType.ROMANTIC, true));
        assertTrue(immutable.sameAs(photo));
    }

    @Test
    public void blendModesKeepTheirEnds() {
        // b takes the six values 0, 51, 102, 153, 204 and 255.
        for (int b = 0; b <= 255; b += 51) {
            assertEquals(0, BlendMath.overlay(0, b));
            assertEquals(255, BlendMath.overlay(255, b));
            // mix(a, b, t) gives a at t = 1 and b at t = 0.
            assertEquals(b, BlendMath.mix(b, 255 - b, 1f));
            assertEquals(255 - b, BlendMath.mix(b, 255 - b, 0f));
        }
        // Overlaying 128 leaves 100 unchanged; a lighter second value raises the base and a darker
        // one lowers it.
        assertEquals(100, BlendMath.overlay(100, 128));
        assertTrue(BlendMath.overlay(100, 200) > 100);
        assertTrue(BlendMath.overlay(200, 50) < 200);
        // Blending 100 with 200 gives their mean, 150.
        assertEquals(150, BlendMath.blend(100, 200));
        assertEquals(255, BlendMath.luma(255, 255, 255));
    }

    @Test
    public void colorCurveClampsAndRaisesContrast() {
        // Out-of-range inputs clamp: -20 gives 0 and 510 gives 255.
        assertEquals(0, ColorCurve.curve(-20));
        assertEquals(0, ColorCurve.curve(0));
        assertEquals(128, ColorCurve.curve(128));
        assertEquals(255, ColorCurve.curve(255));
        assertEquals(255, ColorCurve.curve(510));
        // Values below 128 are pushed down and values above it pushed up, which raises contrast,
        // while 128 stays fixed.
        assertTrue(ColorCurve.curve(64) < 64);
        assertTrue(ColorCurve.curve(192) > 192);
        // Checks every step from 0 to 255, so the curve never reverses the order of two tones.
        for (int v = 1; v <= 255; v++) {
            assertTrue(ColorCurve.curve(v) >= ColorCurve.curve(v - 1));
        }
    }
}
