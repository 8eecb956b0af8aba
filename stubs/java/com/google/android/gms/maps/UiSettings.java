package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UI settings of a map.
 */
public class UiSettings {
    private boolean myLocationButtonEnabled = false;

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
