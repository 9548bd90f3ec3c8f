// Stand-in for play-services-location's LocationRequest (the real one needs the Google Play
// services app): LocationManager is asked with the interval only.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /**
     * LocationManager has no fastest interval; kept for the caller only.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /**
     * Both the GPS and network providers are asked whatever the priority.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
