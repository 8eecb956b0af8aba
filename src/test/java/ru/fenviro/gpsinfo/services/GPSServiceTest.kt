/*
 * Checks under Robolectric that a created GPSService passes fixes, GNSS statuses and sensor
 * headings to a registered GPSListener, and that a fix is saved in ProjectManager. Before each
 * test, location is granted, a new service is created and Heard is added. Each test removes Heard
 * afterwards, because the registration is made on GPSService itself and would otherwise carry over
 * into the next test.
 */
package ru.fenviro.gpsinfo.services

import android.hardware.Sensor
import android.location.GpsSatellite
import android.location.Location
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.fenviro.gpsinfo.helpers.ProjectManager
import ru.fenviro.gpsinfo.interfaces.GPSListener
import ru.fenviro.gpsinfo.ui.fragments.Screens
import ru.fenviro.gpsinfo.ui.fragments.Screens.satellite

@RunWith(RobolectricTestRunner::class)
class GPSServiceTest {
    /**
     * Keeps only the last value of each kind it hears; null or empty means nothing of that kind
     * has arrived.
     */
    private val heard = Heard()
    private lateinit var service: GPSService

    class Heard : GPSListener {
        var location: Location? = null
        var satellites: List<GpsSatellite> = emptyList()
        var degree: Int? = null
        /**
         * Copied, so later changes to the list passed in cannot change what the test asserts.
         */
        override fun OnStatusChanged(satellites: ArrayList<GpsSatellite>, event: Int) { this.satellites = ArrayList(satellites) }
        override fun OnLocationChanged(currLoc: Location) { location = currLoc }
        override fun OnDegreesChanged(degree: Int) { this.degree = degree }
    }

    @Before
    fun createService() {
        Screens.grantLocation()
        service = Screens.createGpsService()
        GPSService.AddGPSListener(heard)
    }

    @After
    fun removeListener() = GPSService.RemoveGPSListener(heard)

    @Test
    fun fixReachesListenerAndIsSaved() {
        Screens.simulate(Screens.fix(55.7558, 37.6173))

        assertEquals(55.7558, heard.location!!.latitude, 1e-9)
        val saved = ProjectManager.getInstance().lastPosition
        // The saved position only has to match to 1e-4 degrees, about 11 m of latitude, while the
        // heard fix must match to 1e-9.
        assertEquals(55.7558, saved.latitude, 1e-4)
        assertEquals(37.6173, saved.longitude, 1e-4)
    }

    @Test
    fun gnssStatusReachesListenerAsGpsSatellites() {
        Screens.simulateGnss {
            satellite(5, used = true, cn0 = 35f)
            satellite(12, used = false, cn0 = 18f)
        }

        assertEquals(listOf(5, 12), heard.satellites.map { it.prn })
        assertEquals(listOf(35f, 18f), heard.satellites.map { it.snr })
        assertEquals(listOf(true, false), heard.satellites.map { it.usedInFix() })
    }

    @Test
    fun accelerometerAndMagneticFieldGiveHeading() {
        Screens.sensorEvent(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f)
        // With only the accelerometer reported, no heading is heard yet.
        assertEquals(null, heard.degree)
        Screens.headEast()
        assertEquals(90, heard.degree)
        // With the device flat, a field along +Y points north along the device's Y axis, so the
        // heading changes from 90 to 0.
        Screens.sensorEvent(Sensor.TYPE_MAGNETIC_FIELD, 0f, 30f, -40f)
        assertEquals(0, heard.degree)
    }

    @Test
    fun aDestroyedServiceTakesNoMoreFixes() {
        service.onDestroy()
        Screens.simulate(Screens.fix(55.7558, 37.6173))
        // After onDestroy the fix must not reach the listener, so location stays null.
        assertEquals(null, heard.location)
    }
}
