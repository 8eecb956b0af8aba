package ru.fenviro.gpsinfo.dto

import android.location.Location

/**
 * The time server's answer for a position: timestamp is the local time there in seconds, gmtOffset
 * its offset from UTC in seconds, as text. location and timeCreated are set here, not by the server.
 */
class TimeDTO {
    var timestamp: Long? = null
    var gmtOffset: String? = null
    var zoneName: String? = null
    var countryName: String? = null
    @Transient
    var location: Location? = null
    @Transient
    var timeCreated: Long = System.currentTimeMillis()
}
