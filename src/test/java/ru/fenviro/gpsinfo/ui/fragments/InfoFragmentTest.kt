/*
 * Robolectric tests check that a fix and a GNSS status reach the information screen in their
 * displayed formats. Each test opens the screen through Screens.open after granting location. The
 * values are pushed through the shadow LocationManager with a looper idle, so the text views are
 * read after the updates.
 */
package ru.fenviro.gpsinfo.ui.fragments

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.fenviro.gpsinfo.R
import ru.fenviro.gpsinfo.ui.fragments.Screens.satellite
import ru.fenviro.gpsinfo.ui.fragments.Screens.text

@RunWith(RobolectricTestRunner::class)
class InfoFragmentTest {

    @Test
    fun fixAndSatellitesFillTheScreen() {
        Screens.grantLocation()
        val view = Screens.open<InfoFragment>(R.id.navigation_information).requireView()

        Screens.simulate(Screens.fix(55.7558, 37.6173).apply {
            altitude = 150.0; accuracy = 5f; speed = 10f; bearing = 45f
        })
        // 55.7558° gives 0.7558 × 60 = 45.348′ and 0.348 × 60 = 20.88″, shown as 21. The seconds
        // are rounded, not cut off.
        assertEquals("55°45'21\"N", view.text(R.id.txtLatitude1))
        assertEquals("55.7558", view.text(R.id.txtLatitude2))
        assertEquals("37°37'2\"E", view.text(R.id.txtLongitude1))
        assertEquals("37.6173", view.text(R.id.txtLongitude2))
        assertEquals("150 m", view.text(R.id.txtAltitude))
        assertEquals("5 m", view.text(R.id.txtAccuracy))
        assertEquals("10 m/s", view.text(R.id.txtSpeed1))
        // 10 m/s × 3.6 = 36.00 km/h, and 10 × 2.23694 ≈ 22.37 mph.
        assertEquals("36.00 km/h", view.text(R.id.txtSpeed2))
        assertEquals("22.37 mph", view.text(R.id.txtSpeed3))
        assertEquals("45.00°", view.text(R.id.txtBearing))

        // A first fix after 35000 ms shows as 00:00:35.
        shadowOf(Screens.locationManager).simulateGnssStatusFirstFix(35000)
        Screens.simulateGnss {
            satellite(3, used = true)
            satellite(8, used = true)
            satellite(21, used = false)
        }
        // Three satellites are in view and two are used.
        assertEquals("3 / 2", view.text(R.id.txtTotalFix))
        assertEquals("00:00:35", view.text(R.id.txtFirstFix))
    }

    @Test
    fun southernAndWesternFixShowsSAndW() {
        Screens.grantLocation()
        val view = Screens.open<InfoFragment>(R.id.navigation_information).requireView()
        Screens.simulate(Screens.fix(-33.5, -122.4194))
        assertEquals("33°30'0\"S", view.text(R.id.txtLatitude1))
        // 0.4194 × 60 = 25.164′ and 0.164 × 60 = 9.84″, shown as 10. A negative sign becomes the W
        // suffix.
        assertEquals("122°25'10\"W", view.text(R.id.txtLongitude1))
    }
}
