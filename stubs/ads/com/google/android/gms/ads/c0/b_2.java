/* Stand-in for the mobile ad SDK (no registry here serves it): shows no real ad, only lets the app run. */
package com.google.android.gms.ads.c0;

/**
 * The reward of a watched ad.
 */
public class b_2 {
}
