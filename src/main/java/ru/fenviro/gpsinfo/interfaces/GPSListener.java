/*
 * Callback contract that the GPS service uses to push satellite lists, location fixes and 0–359°
 * compass headings to registered observers.
 */
package ru.fenviro.gpsinfo.interfaces;

import android.location.GpsSatellite;
import android.location.Location;

import java.util.ArrayList;

public interface GPSListener {
    void OnStatusChanged(ArrayList<GpsSatellite> satellites, int event);
    void OnLocationChanged(Location currLoc);
    void OnDegreesChanged(int degree);
}
