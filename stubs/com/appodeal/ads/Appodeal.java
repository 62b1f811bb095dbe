// Stand-in for the Appodeal ad service, which is not rebuilt here: it shows no ads and never has
// an interstitial loaded, so the game leaves straight away where it would show one.
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {

    /**
     * Ignores its arguments here, whereas Appodeal itself starts loading the given ad types.
     */
    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
    }

    public static void onResume(Activity activity, int adTypes) {
    }
}
