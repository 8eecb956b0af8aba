package ru.fenviro.gpsinfo.model

/**
 * Satellite counts of one GNSS status: all in view, and those used in the fix.
 */
class SatelliteData(val totalCount: Int, val usedInFix: Int)
