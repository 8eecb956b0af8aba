package ru.fenviro.gpsinfo.ui.fragments

import android.Manifest
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.GnssStatus
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import ru.fenviro.gpsinfo.R
import ru.fenviro.gpsinfo.services.GPSService
import ru.fenviro.gpsinfo.ui.activities.MainActivity

/** What the screen tests share: permissions, the device's location and a screen in an activity. */
object Screens {
    val app get() = RuntimeEnvironment.getApplication()
    val locationManager get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun fix(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    }

    fun simulate(location: Location) {
        shadowOf(locationManager).simulateLocation(location)
        idle()
    }

    /** A device with an accelerometer and a magnetometer, and GPSService created on it. */
    fun createGpsService(): GPSService {
        val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
        return Robolectric.buildService(GPSService::class.java).create().get()
    }

    fun sensorEvent(type: Int, vararg values: Float) {
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensorManager.getDefaultSensor(type), values).build())
    }

    /** Lying flat with magnetic north to the device's left: its top points east, a heading of 90. */
    fun headEast() {
        sensorEvent(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f)
        sensorEvent(Sensor.TYPE_MAGNETIC_FIELD, -30f, 0f, -40f)
    }

    fun simulateGnss(satellites: GnssStatus.Builder.() -> Unit) {
        shadowOf(locationManager).simulateGnssStatus(GnssStatus.Builder().apply(satellites).build())
        idle()
    }

    fun GnssStatus.Builder.satellite(svid: Int, used: Boolean, cn0: Float = 30f, elevation: Float = 45f, azimuth: Float = 90f,
                                     constellation: Int = GnssStatus.CONSTELLATION_GPS) {
        addSatellite(constellation, svid, cn0, elevation, azimuth, true, true, used, false, 0f, false, 0f)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The app as it starts: MainActivity created, started and resumed. */
    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    fun screen(activity: MainActivity): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    /** Selects a bottom navigation item and answers the screen that it shows. */
    fun select(activity: MainActivity, itemId: Int): Fragment? {
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = itemId
        idle()
        return screen(activity)
    }

    /** The screen of a bottom navigation item in the app as it starts. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> open(itemId: Int): T = select(launch(), itemId) as T

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
