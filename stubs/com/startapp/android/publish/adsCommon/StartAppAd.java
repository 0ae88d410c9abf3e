// Stand-in for StartApp's interstitial: built before the activity's onCreate, it loads nothing and is never ready.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
