/*
 * A started service that subscribes to GPS and network location updates, GPS status events, and
 * the accelerometer, magnetometer and orientation sensors. It fans the results out to listeners
 * held in a static list. Each location fix is saved through ProjectManager and cached, each status
 * event rebuilds a static satellite list, and sensor readings are combined into a compass heading
 * corrected for screen rotation. Because the list and the cached data are static, callers can
 * register or read them without binding. onCreate registers for all of these sources and onDestroy
 * unregisters them; callbacks arrive on the main thread that ran onCreate, not on the
 * HandlerThread.
 */
package ru.fenviro.gpsinfo.services;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.fenviro.gpsinfo.helpers.ProjectManager;
import ru.fenviro.gpsinfo.interfaces.GPSListener;

public class GPSService extends Service implements LocationListener, GpsStatus.Listener, SensorEventListener
{
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;

    private LocationManager locationManager = null;

    /**
     * Static, so registration works without a reference to the service. Listeners must not add or
     * remove themselves inside a callback, because the for-each loops over this list would throw
     * ConcurrentModificationException.
     */
    private static ArrayList<GPSListener> gpsListeners = new ArrayList<>();
    /**
     * Holds the satellites from the latest GPS status event and starts empty.
     */
    private static ArrayList<GpsSatellite> AllSattelites = new ArrayList<>();
    /**
     * Stays null until the first fix arrives from either provider.
     */
    private static Location currLocation = null;

    public GPSService(){}

    private final class ServiceHandler extends Handler{
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Background thread whose looper backs mServiceHandler; onDestroy quits it.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // Updates come at most every 1000 ms and 1 m. Each provider is requested in its own
            // try block, so a failure for one provider still lets the other register.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        locationManager.addGpsStatusListener(this);

        mySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The latest accelerometer and magnetometer readings are combined in onSensorChanged.
        mySensorManager.registerListener(this, mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        mySensorManager.registerListener(this, mySensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);

        // The orientation sensor is registered only if one exists. Its events match neither type
        // check in onSensorChanged, but they still trigger a heading recomputation from the stored
        // readings.
        List<Sensor> mySensors = mySensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (mySensors.size() > 0)
        {
            mySensorManager.registerListener(this, mySensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);
        // START_STICKY asks the system to recreate the service after it is killed. Each start
        // posts its startId to the background handler.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mySensorManager)
            mySensorManager.unregisterListener(this);
        if(null != locationManager) {
            locationManager.removeGpsStatusListener(this);
            locationManager.removeUpdates(this);
        }
        // Stops the HandlerThread started in onCreate.
        mServiceLooper.quit();
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Saving sits in its own try block, so a preferences failure still lets the fix reach
            // the cache and the listeners.
            ProjectManager.getInstance().SavePosition(location.getLatitude(), location.getLongitude());
        }catch (Exception e){e.printStackTrace();}
        currLocation = location;
        for (GPSListener gpsListener : gpsListeners)
            gpsListener.OnLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onGpsStatusChanged(int event) {
        // Passing null makes getGpsStatus allocate a new GpsStatus filled with the current
        // satellites.
        GpsStatus gpsStatus = locationManager.getGpsStatus(null);
        if(gpsStatus != null) {
            // Every status event refreshes the satellite list
            switch (event){
                default:
                    Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();
                    Iterator<GpsSatellite> sat = satellites.iterator();
                    // clear() empties the list object handed out last time before the field points
                    // at a new one. A reference from an earlier getCurentStatus call therefore
                    // goes empty and receives no new satellites.
                    AllSattelites.clear();
                    AllSattelites = new ArrayList<>();

                    while (sat.hasNext()){
                        GpsSatellite item = sat.next();
                        AllSattelites.add(item);
                    }
                    for (GPSListener gpsListener : gpsListeners)
                        gpsListener.OnStatusChanged(AllSattelites, event);
                    break;
            }
        }
    }

    public static void AddGPSListener(GPSListener newListener)
    {
        // There is no duplicate check, so a listener added twice is called twice per event.
        gpsListeners.add(newListener);
    }

    public static void RemoveGPSListener(GPSListener removeableListener)
    {
        // Passing null removes every listener; otherwise only the first matching entry is removed.
        if(null == removeableListener)
            gpsListeners.clear();
        else
            gpsListeners.remove(removeableListener);
    }

    public static ArrayList<GpsSatellite> getCurentStatus()
    {
        // Returns the live list, not a copy; callers must fetch it again after each status event.
        return AllSattelites;
    }

    public static Location getCurrentLocation()
    {
        return currLocation;
    }

    SensorManager mySensorManager = null;
    /**
     * Both arrays start zero-filled and are then replaced by each matching event's values array.
     */
    private float[] mGravity = new float[9];
    private float[] mGeomagnetic = new float[9];
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        try
        {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
                mGravity = event.values;
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
                mGeomagnetic = event.values;
            int nowDegree = 0;

            if (mGravity != null && mGeomagnetic != null)
            {
                float R[] = new float[9];
                float I[] = new float[9];
                boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
                if (success)
                {
                    Display deviceDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
                    int screenOrientation = deviceDisplay.getRotation();

                    // Compensate the azimuth for the screen rotation
                    int orientationAngle = 0;
                    switch(screenOrientation)
                    {
                        case Surface.ROTATION_0:
                            orientationAngle = 0;
                            break;
                        case Surface.ROTATION_90:
                            orientationAngle = 270;
                            break;
                        case Surface.ROTATION_180:
                            orientationAngle = 180;
                            break;
                        case Surface.ROTATION_270:
                            orientationAngle = 90;
                            break;
                    }
                    float orientation[] = new float[3];
                    SensorManager.getOrientation(R, orientation);
                    // orientation[0] is the azimuth in radians from −π to π. Adding 360 and taking
                    // the remainder maps it to 0 up to 360; for example −90° becomes 270°.
                    double degree = Math.toDegrees(orientation[0]);
                    degree += 360;
                    degree %= 360;
                    // After truncating to int and subtracting the rotation angle, the result
                    // ranges from −270 to 359, and the two checks below wrap it into 0–359.
                    // Example: an azimuth of 10° at ROTATION_90 gives 10 − 270 = −260, which wraps
                    // to 100.
                    nowDegree = ((int) degree)-orientationAngle;
                    if(nowDegree>=360) nowDegree-=360;
                    if(nowDegree<0) nowDegree+=360;
                    for (GPSListener gpsListener : gpsListeners)
                        gpsListener.OnDegreesChanged(nowDegree);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception is printed, and that event produces no heading.
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
