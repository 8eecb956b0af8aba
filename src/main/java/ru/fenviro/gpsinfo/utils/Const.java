/*
 * App-wide constants: a map zoom level and the base address of the time-zone web API.
 */
package ru.fenviro.gpsinfo.utils;

public interface Const {
    int MAP_BUILDING_ZOOM = 3;
    String TIME_SERVER = "http://api.timezonedb.com/v2/";
}
