/*
 * Keeps the latest sensor readings (location, three orientation axes, satellite list, first-fix
 * time, a loaded TimeDTO and a GeoPoint) in one shared singleton. The setters for location, axes
 * and satellites store the value and then call each registered SensorsListener in the order it was
 * added. The other setters only store their value. setInstance can replace the shared object, and
 * if it is set to null, the next getInstance builds a new, empty one.
 */
package ru.fenviro.gpsinfo.helpers;

import android.location.GpsSatellite;
import android.location.Location;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

import ru.fenviro.gpsinfo.dto.TimeDTO;

public class SensorsHelper {

    private static SensorsHelper instance = null;

    private Location location = null;
    private float axisX = 0;
    private float axisY = 0;
    private float axisZ = 0;
    private int firstFixTime = 0;
    private ArrayList<GpsSatellite> satellites = new ArrayList<>();
    private ArrayList<SensorsListener> listeners = new ArrayList<>();
    private TimeDTO loadedTime = null;
    private GeoPoint geoPoint = null;

    private SensorsHelper() {
    }

    /**
     * Creates the instance on first use without any locking.
     */
    public static SensorsHelper getInstance() {
        if (null == instance) {
            instance = new SensorsHelper();
        }
        return instance;
    }

    /**
     * Passing null drops all stored readings and listeners, because the next getInstance call
     * starts over.
     */
    public static void setInstance(SensorsHelper sensorsHelper) {
        instance = sensorsHelper;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        // The field is set before the listeners run, so a listener that calls getLocation already
        // sees the new value.
        this.location = location;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).locationChanged(location);
        }
    }

    public void addSensorListener(SensorsListener listener) {
        listeners.add(listener);
    }

    public void removeSensorListener(SensorsListener listener) {
        listeners.remove(listener);
    }

    public void clearSensorListeners() {
        listeners.clear();
    }

    /**
     * The boxed arguments are unboxed into float fields, so a null argument throws
     * NullPointerException before any listener is called.
     */
    public void setAxis(Float axisX, Float axisY, Float axisZ) {
        this.axisX = axisX;
        this.axisY = axisY;
        this.axisZ = axisZ;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).azimuthChanged(this.axisX, this.axisY, this.axisZ);
        }
    }

    public Float getAxisX() {
        return axisX;
    }

    public Float getAxisY() {
        return axisY;
    }

    public Float getAxisZ() {
        return axisZ;
    }

    public ArrayList<GpsSatellite> getSatellites() {
        return satellites;
    }

    public void setSatellites(ArrayList<GpsSatellite> satellites) {
        // The list is kept by reference, and each listener gets the same object that getSatellites
        // returns.
        this.satellites = satellites;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).satellitesChanged(this.satellites);
        }
    }

    /**
     * Stored without telling the listeners.
     */
    public void setFirstFixTime(int firstFixTime) {
        this.firstFixTime = firstFixTime;
    }

    public int getFirstFixTime() {
        return firstFixTime;
    }

    public TimeDTO getLoadedTime() {
        return loadedTime;
    }

    public void setLoadedTime(TimeDTO loadedTime) {
        this.loadedTime = loadedTime;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }
}
