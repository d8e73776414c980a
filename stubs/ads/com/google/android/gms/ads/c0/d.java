/* Stand-in for the mobile ad SDK (no registry here serves it): shows no real ad, only lets the app run. */
package com.google.android.gms.ads.c0;

/**
 * Reward ad events: a(b_2) rewarded, M reward given, R closed; the others are not sent by the
 * stand-in.
 */
public interface d {
    void a(b_2 reward);

    void L();

    void M();

    void R();

    void S();

    void T();

    void W();

    void a(int errorCode);
}
