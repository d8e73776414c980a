/* Stand-in for the mobile ad SDK and its ad service: shows no real ad, only lets the app run. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
