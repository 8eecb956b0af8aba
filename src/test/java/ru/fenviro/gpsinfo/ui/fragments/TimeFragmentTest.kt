/*
 * Robolectric tests check the time screen: its sun times, its zone data from an HTTP time server,
 * the device time used when no answer comes, and the clock restarting after the app returns. The
 * time server's address comes from a system property that ModelApiImpl reads. Each test starts
 * with that property pointing at a closed local port, and serve repoints it at a local HttpServer.
 * @After stops the server, clears the property and restores the default zone, so no test leaks
 * state into the next.
 */
package ru.fenviro.gpsinfo.ui.fragments

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.fenviro.gpsinfo.R
import ru.fenviro.gpsinfo.model.ModelApiImpl
import ru.fenviro.gpsinfo.ui.activities.MainActivity
import ru.fenviro.gpsinfo.ui.fragments.Screens.text
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class TimeFragmentTest {
    private var server: HttpServer? = null
    /**
     * Holds the query string of the last request the server received. It is set on the server's
     * thread.
     */
    private var query: String? = null
    private val deviceZone = TimeZone.getDefault()

    /**
     * ServerSocket(0) takes a free port and `use` closes it again, so the address in the property
     * refuses connections.
     */
    @Before
    fun lastKnownLocation() {
        // Nothing answers at a closed port of this machine unless a test serves.
        System.setProperty(ModelApiImpl.TIME_SERVER_PROPERTY, "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        Screens.grantLocation()
        // The fix is sent before launch, so the time screen finds it as the last known location.
        Screens.simulate(Screens.fix(40.7128, -74.006))
    }

    @After
    fun stopServer() {
        // stop(0) closes the server without waiting for exchanges still in progress.
        server?.stop(0)
        System.clearProperty(ModelApiImpl.TIME_SERVER_PROPERTY)
        TimeZone.setDefault(deviceZone)
    }

    /**
     * Starts an HTTP server on a free loopback port that answers the /get-time-zone path with json
     * and a status of 200. The property is set only after start, once the port is known.
     */
    private fun serve(json: String) {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/get-time-zone") { exchange ->
                query = exchange.requestURI.query
                val body = json.toByteArray()
                // The exact body length is sent as the content length before the body is written.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        System.setProperty(ModelApiImpl.TIME_SERVER_PROPERTY, "http://127.0.0.1:${server!!.address.port}/")
    }

    /**
     * Compares query strings without regard to order: "b=2&a=1" becomes "a=1&b=2".
     */
    private fun sortedOf(query: String) = query.split("&").sorted().joinToString("&")

    /**
     * Opens the time screen and waits up to 100 × 50 ms = 5 s for an offset to appear. It sleeps
     * in real time because the answer comes from another thread, and idle then runs whatever that
     * thread posted. If no offset appears, it returns the view anyway, so the test's own
     * assertions report the failure.
     */
    private fun showAndWaitForOffset(activity: MainActivity = Screens.launch()): View {
        val view = Screens.select(activity, R.id.navigation_time)!!.requireView()
        repeat(100) {
            if (view.text(R.id.txtOffset).isNotEmpty()) return view
            Thread.sleep(50)
            Screens.idle()
        }
        return view
    }

    @Test
    fun sunTimesAreTheCalculatorsForThePlace() {
        val view = Screens.open<TimeFragment>(R.id.navigation_time).requireView()
        // The calculator uses the same place and the default zone that the screen uses.
        val calculator = SunriseSunsetCalculator(com.luckycatlabs.sunrisesunset.dto.Location("40.7128", "-74.006"), TimeZone.getDefault())
        val format = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        val today = Calendar.getInstance()
        fun line(rise: Calendar, set: Calendar) = "${format.format(rise.time)} – ${format.format(set.time)}"
        assertEquals(line(calculator.getOfficialSunriseCalendarForDate(today), calculator.getOfficialSunsetCalendarForDate(today)), view.text(R.id.txtOfficial))
        assertEquals(line(calculator.getCivilSunriseCalendarForDate(today), calculator.getCivilSunsetCalendarForDate(today)), view.text(R.id.txtCivil))
        assertEquals(line(calculator.getNauticalSunriseCalendarForDate(today), calculator.getNauticalSunsetCalendarForDate(today)), view.text(R.id.txtNautical))
        assertEquals(line(calculator.getAstronomicalSunriseCalendarForDate(today), calculator.getAstronomicalSunsetCalendarForDate(today)), view.text(R.id.txtAstronomical))
    }

    @Test
    fun serverTimeForThePositionShows() {
        // 12:00:00 at the position, five hours behind UTC.
        serve("{\"status\":\"OK\",\"countryName\":\"United States\",\"zoneName\":\"America/New_York\",\"gmtOffset\":-18000,\"timestamp\":1718971200}")
        val view = showAndWaitForOffset()
        // Sorting makes the check ignore the order of the parameters.
        assertEquals(sortedOf("key=placeholder-key&format=json&by=position&lat=40.7128&lng=-74.006"), sortedOf(query!!))
        assertEquals("America/New_York", view.text(R.id.txtZoneName))
        assertEquals("United States", view.text(R.id.txtCountryName))
        // A gmtOffset of −18000 s is −5 h, which shows as GMT-05:00.
        assertEquals("GMT-05:00", view.text(R.id.txtOffset))
        // Only the first seven characters are fixed, so the clock may have ticked up to 9 s since
        // the answer arrived.
        assertTrue(view.text(R.id.txtAccuracyTime), view.text(R.id.txtAccuracyTime).startsWith("12:00:0"))
    }

    @Test
    fun withoutAnAnswerTheDeviceTimeShows() {
        // A device zone in daylight saving time today: Sydney from October to April, Berlin from March to October.
        TimeZone.setDefault(listOf("Australia/Sydney", "Europe/Berlin").map(TimeZone::getTimeZone).first { it.inDaylightTime(Date()) })
        val before = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
        val view = showAndWaitForOffset()
        val after = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
        // The offset includes daylight saving time, so the screen must show today's offset, not
        // the zone's raw one. For example, 660 minutes gives GMT+11:00.
        val offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000
        val expectedOffset = String.format(Locale.US, "GMT%s%02d:%02d", if (offset < 0) "-" else "+", Math.abs(offset) / 60, Math.abs(offset) % 60)
        assertEquals(expectedOffset, view.text(R.id.txtOffset))
        val clock = view.text(R.id.txtAccuracyTime)
        // The times read before and after the wait cover a minute that changes during it.
        assertTrue(clock, clock.startsWith(before) || clock.startsWith(after))
    }

    @Test
    fun theClockRunsAgainWhenTheAppReturns() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val clock = showAndWaitForOffset(controller.get()).findViewById<TextView>(R.id.txtAccuracyTime)
        // A full pause-to-resume cycle runs, as when the user leaves the app and comes back.
        controller.pause().stop().restart().resume()
        // The text is cleared so that only a tick after the return can fill it again.
        clock.text = ""
        // Advancing the clock by 400 ms runs any tick the resume scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(clock.text.isNotEmpty())
    }
}
