package com.ixbevel.photo.camera;

import com.ixbevel.photo.camera.filters.FilterEffect;

/**
 * The filter of each position of the editor's effect gallery, in the order of its effectIcons.
 */
public class EffectList {
    public static final FilterEffect[] effects = {FilterEffect.NORMAL, FilterEffect.PASSIONATE,
            FilterEffect.CHARMING, FilterEffect.MOMENTOUS, FilterEffect.DUSK, FilterEffect.DAZZLING,
            FilterEffect.ATTRACTIVE, FilterEffect.ANTIQUE, FilterEffect.DISCO, FilterEffect.STARFIELD,
            FilterEffect.VIBRANT, FilterEffect.GALAXY, FilterEffect.SUNSET, FilterEffect.RUST,
            FilterEffect.SUNSHINE, FilterEffect.PRECIOUS, FilterEffect.GEM, FilterEffect.FASCINATING,
            FilterEffect.HORIZON, FilterEffect.STARRY, FilterEffect.UNIVERSE};
}
