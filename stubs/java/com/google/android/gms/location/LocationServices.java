package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Google Play services' location API, which works only through Google Play services
 * on the device. Only the members the app calls.
 */
public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
