/* Stand-in for the mobile ad SDK (no registry here serves it): shows no real ad, only lets the app run. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
