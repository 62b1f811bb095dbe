// Stand-in for the Google Mobile Ads banner view: it shows no ads.
package com.google.android.gms.ads;

public class AdView {

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Frees nothing, unlike the library, where destroy releases the ad.
     */
    public void destroy() {
    }
}
