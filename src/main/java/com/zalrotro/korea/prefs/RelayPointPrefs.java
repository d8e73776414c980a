/*
 * Persists one relay point count through the shared PrefsStore, reading 10 until a value is saved.
 */
package com.zalrotro.korea.prefs;

public class RelayPointPrefs {

    private static PrefsStore prefs = PrefsStore.getInstance();

    public static int getRelayPoint(){
        return prefs.getInt("relay_point", 10);
    }

    public static void setRelayPoint(int point){
        prefs.putValue("relay_point", point);
    }

}
