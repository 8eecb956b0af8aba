/*
 * Robolectric tests check how the map screen sets up its GoogleMap with and without location
 * permission. showMap opens the screen and fetches the map from the child SupportMapFragment. The
 * test then reads the map's location layer and camera.
 */
package ru.fenviro.gpsinfo.ui.fragments

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.fenviro.gpsinfo.R

@RunWith(RobolectricTestRunner::class)
class MapGpsFragmentTest {

    /**
     * getMapAsync delivers the map through the main looper, so idle must run before map is read.
     * The `!!` fails the test if the callback never came.
     */
    private fun showMap(): GoogleMap {
        val fragment = Screens.open<MapGpsFragment>(R.id.navigation_map)
        var map: GoogleMap? = null
        (fragment.childFragmentManager.findFragmentById(R.id.flMap) as SupportMapFragment).getMapAsync { map = it }
        Screens.idle()
        return map!!
    }

    @Test
    fun withPermissionTheMapShowsMyLocationAndCentresOnTheLastLocation() {
        Screens.grantLocation()
        // The fix is sent before the screen opens, so it is already the last known location when
        // the map appears.
        Screens.simulate(Screens.fix(59.9390, 30.3159))
        val map = showMap()
        assertTrue(map.isMyLocationEnabled)
        assertTrue(map.uiSettings.isMyLocationButtonEnabled)
        assertEquals(59.9390, map.cameraPosition!!.target.latitude, 1e-9)
        assertEquals(30.3159, map.cameraPosition!!.target.longitude, 1e-9)
        assertEquals(14f, map.cameraPosition!!.zoom)
    }

    @Test
    fun withoutPermissionNeither() {
        // No permission is granted here, so the location layer stays off and the test expects no
        // camera position.
        val map = showMap()
        assertFalse(map.isMyLocationEnabled)
        assertNull(map.cameraPosition)
    }
}
