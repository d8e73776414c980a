/* Stand-in for the mobile ad SDK (no registry here serves it): shows no real ad, only lets the app run. */
package com.google.android.gms.ads;

/**
 * Ad events: L loaded, M opened, J closed; I and N are not sent by the stand-in.
 */
public class AdListener {

    public void I() {
    }

    public void J() {
    }

    public void L() {
    }

    public void M() {
    }

    public void N() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
