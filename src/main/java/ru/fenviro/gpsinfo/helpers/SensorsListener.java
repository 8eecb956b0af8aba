/*
 * Callbacks that SensorsHelper calls after it stores new axes, a new location or a new satellite
 * list.
 */
package ru.fenviro.gpsinfo.helpers;

import android.location.GpsSatellite;
import android.location.Location;

import java.util.ArrayList;

public interface SensorsListener {
    void azimuthChanged(float axisX, float axisY, float axisZ);
    void locationChanged(Location location);
    void satellitesChanged(ArrayList<GpsSatellite> satellites);

}
