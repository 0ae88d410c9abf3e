package com.ixbevel.photo.camera;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The AdMob interstitial that the screens share: loadInterstitial starts a new one on the app's ad
 * unit, and show shows it once isLoaded says it came.
 */
public class InterstitialAds {
    private static InterstitialAd interstitialAd;

    public static void loadInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interestial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public static void show() {
        interstitialAd.show();
    }
}
