package ru.fenviro.gpsinfo

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.fenviro.gpsinfo.services.GPSService
import ru.fenviro.gpsinfo.ui.activities.MainActivity

/**
 * Starts the app in Robolectric, its host here, and prints the texts that the screen shows. Run by
 * the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().visible().get()
        // Robolectric records started services and leaves creating them to the caller.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            if (intent.component?.className == GPSService::class.java.name) {
                Robolectric.buildService(GPSService::class.java, intent).create().startCommand(0, 1)
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        println("${activity.title}: what the screen shows")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
