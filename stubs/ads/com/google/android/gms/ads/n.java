/* Stand-in for the mobile ad SDK (no registry here serves it): shows no real ad, only lets the app run. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.c0.c_2;

/**
 * Gives the reward ad.
 */
public class n {

    public static c_2 a(Context context) {
        return new c_2();
    }
}
