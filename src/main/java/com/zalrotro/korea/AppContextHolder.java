package com.zalrotro.korea;

import android.content.Context;

/**
 * Holds the application context that every static helper uses. ZalrotroApplication sets it as it
 * is created, before any prefs class is first touched.
 */
public class AppContextHolder {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * (Re)binds the holder to the running application.
     */
    public static void init() {
        context = ZalrotroApplication.getInstance().getApplicationContext();
    }
}
