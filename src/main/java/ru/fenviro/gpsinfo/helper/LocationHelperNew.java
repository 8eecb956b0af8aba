package ru.fenviro.gpsinfo.helper;

import android.annotation.SuppressLint;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import ru.fenviro.gpsinfo.model.SatelliteData;

/**
 * One shared listener of the GNSS status. Between startListener and stopListener each status
 * reaches the SatellitesDataListeners as a SatelliteData, on the main thread.
 */
public class LocationHelperNew {

    public static final LocationHelperNew instance = new LocationHelperNew();

    private final ArrayList<SatellitesDataListener> listeners = new ArrayList<>();
    /**
     * Time to first fix in milliseconds, null until the first fix.
     */
    private Long firstFixTime = null;

    private final GnssStatus.Callback callback = new GnssStatus.Callback() {
        @Override
        public void onFirstFix(int ttffMillis) {
            firstFixTime = (long) ttffMillis;
        }

        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            int usedInFix = 0;
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                if (status.usedInFix(i)) usedInFix++;
            }
            SatelliteData data = new SatelliteData(status.getSatelliteCount(), usedInFix);
            for (SatellitesDataListener listener : new ArrayList<>(listeners)) {
                listener.updateSatellites(data);
            }
        }
    };

    private LocationHelperNew() {
    }

    public static LocationHelperNew getInstance() {
        return instance;
    }

    /**
     * Needs fine location permission, which the callers check first.
     */
    @SuppressLint("MissingPermission")
    public void startListener(LocationManager locationManager) {
        locationManager.registerGnssStatusCallback(callback, new Handler(Looper.getMainLooper()));
    }

    public void stopListener(LocationManager locationManager) {
        locationManager.unregisterGnssStatusCallback(callback);
    }

    public void addListener(SatellitesDataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SatellitesDataListener listener) {
        listeners.remove(listener);
    }

    public Long getFirstFixTime() {
        return firstFixTime;
    }
}
