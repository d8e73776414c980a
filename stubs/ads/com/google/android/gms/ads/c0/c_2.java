/* Stand-in for the mobile ad SDK (no registry here serves it): shows no real ad, only lets the app run. */
package com.google.android.gms.ads.c0;

import com.google.android.gms.ads.e;

/**
 * The reward ad. A load makes an ad ready; showing it plays it to its end.
 */
public class c_2 {

    private d listener;
    private boolean loaded;

    public void a(d listener) {
        this.listener = listener;
    }

    public void a(String adUnitId, e request) {
        loaded = true;
    }

    /** Whether an ad is loaded. */
    public boolean z() {
        return loaded;
    }

    /** Shows the loaded ad to its end. */
    public void n() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.a(new b_2());
        listener.M();
        listener.R();
    }
}
