/*
 * Lazily creates one instance that holds the app's private "GPSInfoShared" preferences, and stores
 * and returns the last known position as latitude and longitude. Coordinates are kept as floats,
 * so saved values keep only about seven significant digits.
 */
package ru.fenviro.gpsinfo.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import org.osmdroid.util.GeoPoint;

import ru.fenviro.gpsinfo.data.Application;

public class ProjectManager
{
    private static ProjectManager instance = null;

    private static SharedPreferences sPref = null;
    private static SharedPreferences.Editor editor = null;

    private ProjectManager()
    {
        sPref = Application.getInstance().getSharedPreferences("GPSInfoShared", Context.MODE_PRIVATE);
        editor = sPref.edit();
    }

    public static ProjectManager getInstance()
    {
        // Not synchronized. The first call must come after the Application is constructed, because
        // the constructor reads Application.getInstance().
        if (null == instance)
            instance = new ProjectManager();
        return instance;
    }
    public GeoPoint getLastPosition()
    {
        // These fallback coordinates are returned until SavePosition has stored a value.
        return new GeoPoint(sPref.getFloat("lat",59.938988f),sPref.getFloat("lng",30.315914f));
    }

    public void SavePosition(double lat, double lng)
    {
        editor.putFloat("lat",(float)lat);
        editor.putFloat("lng",(float)lng);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
}
