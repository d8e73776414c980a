/* Stand-in for the mobile ad SDK (no registry here serves it): shows no real ad, only lets the app run. */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A load makes an ad ready; showing it opens and closes it at once.
 */
public class InterstitialAd {

    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        listener.L();
    }

    /** Whether an ad is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.M();
        listener.J();
    }
}
