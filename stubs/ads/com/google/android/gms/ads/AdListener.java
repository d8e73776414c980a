/* Stand-in for the mobile ad SDK and its ad service: shows no real ad, only lets the app run. */
package com.google.android.gms.ads;

/**
 * Ad events; the stand-in sends only onAdLoaded, onAdOpened and onAdClosed.
 */
public class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
