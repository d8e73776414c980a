/* Stand-in for the mobile ad SDK (no registry here serves it): shows no real ad, only lets the app run. */
package com.google.android.gms.ads;

/**
 * A reward ad request.
 */
public class e {

    public static class a_2 {

        public e a() {
            return new e();
        }
    }
}
