package ru.fenviro.gpsinfo.services

import android.Manifest
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.GnssStatus
import android.location.GpsSatellite
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import ru.fenviro.gpsinfo.helpers.ProjectManager
import ru.fenviro.gpsinfo.interfaces.GPSListener

@RunWith(RobolectricTestRunner::class)
class GPSServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val heard = Heard()

    class Heard : GPSListener {
        var location: Location? = null
        var satellites: List<GpsSatellite> = emptyList()
        var degree: Int? = null
        override fun OnStatusChanged(satellites: ArrayList<GpsSatellite>, event: Int) { this.satellites = ArrayList(satellites) }
        override fun OnLocationChanged(currLoc: Location) { location = currLoc }
        override fun OnDegreesChanged(degree: Int) { this.degree = degree }
    }

    @Before
    fun createService() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
        Robolectric.buildService(GPSService::class.java).create()
        GPSService.AddGPSListener(heard)
    }

    @After
    fun removeListener() = GPSService.RemoveGPSListener(heard)

    @Test
    fun fixReachesListenerAndIsSaved() {
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.7558; longitude = 37.6173 }
        shadowOf(locationManager).simulateLocation(fix)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(55.7558, heard.location!!.latitude, 1e-9)
        val saved = ProjectManager.getInstance().lastPosition
        assertEquals(55.7558, saved.latitude, 1e-4)
        assertEquals(37.6173, saved.longitude, 1e-4)
    }

    @Test
    fun gnssStatusReachesListenerAsGpsSatellites() {
        shadowOf(locationManager).simulateGnssStatus(GnssStatus.Builder()
            .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 35f, 40f, 120f, true, true, true, false, 0f, false, 0f)
            .addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 18f, 10f, 300f, true, true, false, false, 0f, false, 0f)
            .build())
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(5, 12), heard.satellites.map { it.prn })
        assertEquals(listOf(35f, 18f), heard.satellites.map { it.snr })
        assertEquals(listOf(true, false), heard.satellites.map { it.usedInFix() })
    }

    @Test
    fun accelerometerAndMagneticFieldGiveHeading() {
        // Lying flat with magnetic north to the device's left: its top points east.
        sendSensorEvent(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f)
        assertEquals(null, heard.degree)
        sendSensorEvent(Sensor.TYPE_MAGNETIC_FIELD, -30f, 0f, -40f)
        assertEquals(90, heard.degree)
        sendSensorEvent(Sensor.TYPE_MAGNETIC_FIELD, 0f, 30f, -40f)
        assertEquals(0, heard.degree)
    }

    private fun sendSensorEvent(type: Int, vararg values: Float) {
        val event = SensorEventBuilder.newBuilder(sensorManager.getDefaultSensor(type), values).build()
        shadowOf(sensorManager).sendSensorEventToListeners(event)
    }
}
