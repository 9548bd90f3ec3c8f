// Stand-in for play-services-location's LocationCallback (the real one needs the Google Play
// services app); FusedLocationProviderClient calls it with LocationManager's updates.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
