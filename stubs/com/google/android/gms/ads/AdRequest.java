// Stand-in for the AdMob SDK's AdRequest: a plain value that the stand-in ad views take and ignore.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
