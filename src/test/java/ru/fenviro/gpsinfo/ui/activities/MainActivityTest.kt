/*
 * Robolectric tests drive MainActivity through its bottom navigation, the location permission
 * dialog, the side drawer, the GPS settings check, the AR button and the ad banner. Most tests
 * grant location through Screens.grantLocation before Screens.launch builds and resumes the
 * activity. Screens.launch then idles the main looper, so posted work has run before any assertion
 * reads the views. Location fixes reach the app only through Screens.simulate, which feeds the
 * shadow LocationManager and idles again.
 */
package ru.fenviro.gpsinfo.ui.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import ru.fenviro.gpsinfo.R
import ru.fenviro.gpsinfo.customview.CustomDialog
import ru.fenviro.gpsinfo.services.GPSService
import ru.fenviro.gpsinfo.ui.fragments.ARFragment
import ru.fenviro.gpsinfo.ui.fragments.InfoFragment
import ru.fenviro.gpsinfo.ui.fragments.MapGpsFragment
import ru.fenviro.gpsinfo.ui.fragments.Screens
import ru.fenviro.gpsinfo.ui.fragments.SignalFragment
import ru.fenviro.gpsinfo.ui.fragments.SkyFragment
import ru.fenviro.gpsinfo.ui.fragments.TimeFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsOnSkyAndEachItemShowsItsScreen() {
        Screens.grantLocation()
        val activity = Screens.launch()
        // The app opens on the sky screen before any item is selected.
        assertTrue(Screens.screen(activity) is SkyFragment)
        for ((item, screen) in listOf(R.id.navigation_signal to SignalFragment::class, R.id.navigation_information to InfoFragment::class,
                R.id.navigation_time to TimeFragment::class, R.id.navigation_map to MapGpsFragment::class, R.id.navigation_sky to SkyFragment::class)) {
            // Screens.select idles the looper, so the fragment transaction has committed before
            // the container is read. The `!!` fails the test if the container is empty.
            assertEquals(screen, Screens.select(activity, item)!!::class)
        }
        val sky = Screens.screen(activity)
        // assertSame checks identity: selecting the item that is already shown must keep the same
        // fragment object, not build a new one.
        assertSame(sky, Screens.select(activity, R.id.navigation_sky))
    }

    @Test
    fun withoutPermissionTheDialogShowsOnceAndYesAsksForFineLocation() {
        // No permission is granted in this test, so setup shows the permission dialog.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The cast throws if the latest dialog is not a CustomDialog.
        val dialog = ShadowDialog.getLatestDialog() as CustomDialog
        assertTrue(dialog.isShowing)
        // getShownDialogs counts every dialog shown in the test, so a count of 1 proves the pause
        // and resume did not show a second one.
        controller.pause().resume()
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        dialog.findViewById<View>(R.id.dialogPositive)!!.performClick()
        assertFalse(dialog.isShowing)
        // Only fine location is requested, not coarse location as well.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION),
            shadowOf(controller.get()).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun noOnlyClosesTheDialog() {
        val activity = Screens.launch()
        val dialog = ShadowDialog.getLatestDialog() as CustomDialog
        dialog.findViewById<View>(R.id.dialogNegative)!!.performClick()
        assertFalse(dialog.isShowing)
        // A null lastRequestedPermission means requestPermissions was never called.
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun aGrantStartsTheLocationWork() {
        val activity = Screens.launch()
        // Before the grant, launching starts no service.
        assertNull(shadowOf(Screens.app).nextStartedService)
        // The shadow application holds the grant before the callback runs, so a permission check
        // inside onRequestPermissionsResult sees it.
        Screens.grantLocation()
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(GPSService::class.java.name, shadowOf(Screens.app).nextStartedService.component!!.className)
    }

    /**
     * Selects a drawer item the way a tap would and returns the activity Intent it started, or
     * null. nextStartedActivity removes the Intent it returns, so each call sees only what its own
     * selection started.
     */
    private fun drawerItem(activity: MainActivity, itemId: Int): Intent? {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        // Passing false opens the drawer at once, with no animation left to run.
        drawer.openDrawer(GravityCompat.START, false)
        Screens.idle()
        activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.navView).menu.findItem(itemId))
        // Frames of the drawer's closing slide, which Robolectric does not draw by itself.
        repeat(60) {
            // Each step moves the clock by 16 ms and then lets the drawer advance its slide. Sixty
            // steps cover 960 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            drawer.computeScroll()
        }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun theDrawerSharesTheFixOrSaysThereIsNone() {
        Screens.grantLocation()
        val activity = Screens.launch()
        // Before any fix, sharing starts nothing and shows the no-location toast instead.
        assertNull(drawerItem(activity, R.id.nav_sharecoords))
        assertEquals(activity.getString(R.string.sorry_no_location), ShadowToast.getTextOfLatestToast())

        Screens.simulate(Screens.fix(55.7558, 37.6173))
        val share = drawerItem(activity, R.id.nav_sharecoords)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The expected text is built from the app's own string resource, with the two coordinates
        // as strings.
        assertEquals(activity.getString(R.string.my_location_is, "55.7558", "37.6173"), share.getStringExtra(Intent.EXTRA_TEXT))
        // The send item puts the coordinates into a maps search link at zoom 14, after the
        // my_location_send text.
        val send = drawerItem(activity, R.id.nav_sendcoords)!!
        assertEquals(activity.getString(R.string.my_location_send) + " https://www.google.com/maps/search/google+maps/@55.7558,37.6173,14z",
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun withGpsOffTheSettingsCheckStartsTheResolution() {
        Screens.grantLocation()
        // GPS is off before launch, so the settings check fails and asks for a resolution.
        shadowOf(Screens.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val resolution = shadowOf(activity).lastIntentSenderRequest
        assertEquals(199, resolution.requestCode)
        // Sending the resolution opens the system location settings screen.
        resolution.send()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(Screens.app).nextStartedActivity.action)

        // The user turns location on there and comes back: GPS fixes reach the activity.
        controller.pause().stop()
        shadowOf(Screens.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        controller.restart()
        // onActivityResult is protected, so it is called through reflection. The ClassParameter
        // entries give the parameter types, which are needed to find the method when the Intent is
        // null.
        ReflectionHelpers.callInstanceMethod<Unit>(activity, "onActivityResult", ClassParameter.from(Int::class.java, 199),
            ClassParameter.from(Int::class.java, Activity.RESULT_OK), ClassParameter.from(Intent::class.java, null))
        // Resuming and idling lets the activity register for updates before the fix is sent.
        controller.resume()
        Screens.idle()
        Screens.simulate(Screens.fix(55.7558, 37.6173))
        assertEquals(55.7558, activity.location!!.latitude, 1e-9)
    }

    @Test
    fun fabArOpensArAndBackReturnsToSky() {
        Screens.grantLocation()
        val activity = Screens.launch()
        activity.findViewById<View>(R.id.fabAR).performClick()
        Screens.idle()
        assertTrue(Screens.screen(activity) is ARFragment)
        // Back from the AR screen returns to the sky screen, not out of the app.
        activity.onBackPressed()
        Screens.idle()
        assertTrue(Screens.screen(activity) is SkyFragment)
    }

    @Test
    fun anAdLoadFailureHidesTheBanner() {
        Screens.grantLocation()
        val activity = Screens.launch()
        // The AdView in this build posts a network-error failure to the main looper on every load.
        // launch idles that looper, so the failure has already hidden the banner.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.adView).visibility)
    }
}
