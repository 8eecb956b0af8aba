/*
 * Robolectric tests check that satellites and the compass heading reach the sky screen, and that
 * the AR overlay places satellites by the device's pose. The @Before step grants location and
 * creates GPSService with sensors. Sensor events are then sent to registered listeners through
 * Screens, and GNSS status goes through the shadow LocationManager.
 */
package ru.fenviro.gpsinfo.ui.fragments

import android.Manifest
import android.hardware.Sensor
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.fenviro.gpsinfo.R
import ru.fenviro.gpsinfo.customview.AugmentedRealityView
import ru.fenviro.gpsinfo.ui.fragments.Screens.satellite
import ru.fenviro.gpsinfo.ui.fragments.Screens.text
import ru.fenviro.gpsinfo.views.SkySatellites
import kotlin.math.cos
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class SkyAndARFragmentTest {

    @Before
    fun createService() {
        // Both tests need location permission and a GPSService whose accelerometer and
        // magnetometer are in place.
        Screens.grantLocation()
        Screens.createGpsService()
    }

    @Test
    fun satellitesAndHeadingReachTheSkyScreen() {
        val view = Screens.open<SkyFragment>(R.id.navigation_sky).requireView()
        Screens.simulateGnss {
            satellite(5, used = true)
            satellite(12, used = false)
        }
        // Flat with magnetic north to the left gives a heading of 90.
        Screens.headEast()

        // Two satellites are in view, and only PRN 5 is used.
        assertEquals("In view: 2", view.text(R.id.txtInView))
        assertEquals("In use: 1", view.text(R.id.txtInUse))
        assertEquals("90°", view.text(R.id.txtDirection))
        val sky = view.findViewById<SkySatellites>(R.id.skySatellites)
        assertEquals(listOf(5, 12), sky.satellites.map { it.prn })
        assertEquals(90f, sky.nowDegrees)
    }

    @Test
    fun satelliteAheadLandsAtTheCentreAndOneBehindIsLeftOut() {
        // The AR screen also needs the camera permission.
        shadowOf(Screens.app).grantPermissions(Manifest.permission.CAMERA)
        val activity = Screens.launch()
        activity.findViewById<View>(R.id.fabAR).performClick()
        Screens.idle()
        val view = (Screens.screen(activity) as ARFragment).requireView()
        // Held upright, the camera facing east and tilted 30 degrees up.
        val tilt = Math.toRadians(30.0)
        // Gravity along the tilted axes is (0, 9.81 · cos 30°, −9.81 · sin 30°) ≈ (0, 8.50,
        // −4.91).
        Screens.sensorEvent(Sensor.TYPE_ACCELEROMETER, 0f, (9.81 * cos(tilt)).toFloat(), (-9.81 * sin(tilt)).toFloat())
        // The field is tilted the same way: (−30, −40 · cos 30°, 40 · sin 30°) ≈ (−30, −34.64,
        // 20).
        Screens.sensorEvent(Sensor.TYPE_MAGNETIC_FIELD, -30f, (-40 * cos(tilt)).toFloat(), (40 * sin(tilt)).toFloat())
        Screens.simulateGnss {
            // Satellite 7 sits at the camera's heading and tilt. Satellite 9 sits at the opposite
            // azimuth.
            satellite(7, used = true, elevation = 30f, azimuth = 90f)
            satellite(9, used = false, elevation = 30f, azimuth = 270f)
        }

        val overlay = view.findViewById<AugmentedRealityView>(R.id.arCustomView)
        val placed = overlay.placedSatellites()
        // Only the satellite ahead is placed. The one behind the camera is left out.
        assertEquals(listOf(7), placed.map { it.first.prn })
        // The satellite ahead must land within 1 px of the overlay's centre.
        assertEquals(overlay.width / 2f, placed[0].second.x, 1f)
        assertEquals(overlay.height / 2f, placed[0].second.y, 1f)
    }
}
