// Stand-in for the Places SDK: its results come from Google's server, which can't be had here.
// Only the calls the app makes; the key is kept nowhere since no server is asked.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static boolean initialized;

    private Places() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    /**
     * The real SDK returns a PlacesClient; the app never uses it, so nothing is returned here.
     */
    public static void createClient(Context context) {
    }
}
