package ru.fenviro.gpsinfo.helper;

import ru.fenviro.gpsinfo.model.SatelliteData;

/**
 * Hears the satellite counts of each GNSS status from LocationHelperNew.
 */
public interface SatellitesDataListener {
    void updateSatellites(SatelliteData satelliteData);
}
