// Stand-in for play-services-location, which works only through the Google Play services app that
// no machine here has: the fused provider is replaced by android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    /**
     * An Activity is taken too, as it is a Context.
     */
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
