/*
 * Robolectric tests check that GNSS satellites become rows in the signal list and bars in the
 * GraphSattelites chart, and they check the chart's bar geometry. Each test creates GPSService
 * with an accelerometer and a magnetometer before opening the signal screen. Satellites are then
 * pushed through Screens.simulateGnss.
 */
package ru.fenviro.gpsinfo.ui.fragments

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.location.GnssStatus
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.fenviro.gpsinfo.R
import ru.fenviro.gpsinfo.ui.fragments.Screens.satellite
import ru.fenviro.gpsinfo.ui.fragments.Screens.text
import ru.fenviro.gpsinfo.views.GraphSattelites

/**
 * The 800dp height gives the list room to lay out every row. findViewHolderForAdapterPosition
 * returns null for a row that has no bound view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class SignalFragmentTest {

    @Test
    fun eachSatelliteGetsARowAndABar() {
        Screens.grantLocation()
        Screens.createGpsService()
        val view = Screens.open<SignalFragment>(R.id.navigation_signal).requireView()
        Screens.simulateGnss {
            satellite(5, used = true, cn0 = 41f)
            satellite(3, used = false, cn0 = 22f, constellation = GnssStatus.CONSTELLATION_GLONASS)
            satellite(131, used = false, cn0 = 15f, constellation = GnssStatus.CONSTELLATION_SBAS)
        }

        val recycler = view.findViewById<RecyclerView>(R.id.signalRecycler)
        // The `!!` fails the test if any row was not laid out.
        val rows = (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
        fun column(id: Int) = rows.map { it.text(id) }
        // GpsStatus lists the satellites by PRN.
        assertEquals(listOf("05", "44", "67"), column(R.id.rowPrn))
        // A PRN below 10 is padded to two digits, as in "05".
        assertEquals(listOf("Yes", "No", "No"), column(R.id.rowFix))
        assertEquals(listOf("41", "15", "22"), column(R.id.rowSignal))
        assertEquals(listOf("GPS", "SBAS", "GLONASS"), column(R.id.rowType))
        assertEquals(listOf(5, 44, 67), view.findViewById<GraphSattelites>(R.id.graphSatellites).satellites.map { it.prn })
    }

    @Test
    fun barsStandOnTheGridScaleAndSixteenFit() {
        Screens.grantLocation()
        Screens.createGpsService()
        val graph = Screens.open<SignalFragment>(R.id.navigation_signal).requireView().findViewById<GraphSattelites>(R.id.graphSatellites)
        // All sixteen satellites have the same signal, so every bar must reach the same height.
        Screens.simulateGnss { for (prn in 1..16) satellite(prn, used = true, cn0 = 40f) }
        // 470 × 450 px: a padding of 30 and a grid step of 78, so the 40 line lies at 450 - 30 - 2 · 78 = 264.
        graph.layout(0, 0, 470, 450)
        val bars = ArrayList<RectF>()
        // The Canvas subclass records each drawRect call instead of drawing it. The bitmap only
        // gives the canvas something to back it.
        graph.draw(object : Canvas(Bitmap.createBitmap(470, 450, Bitmap.Config.ARGB_8888)) {
            override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) { bars.add(RectF(left, top, right, bottom)) }
        })
        // Sixteen rectangles means one bar per satellite and no other drawRect call.
        assertEquals(16, bars.size)
        for (bar in bars) {
            // 420 is 450 minus the padding of 30: every bar stands on the grid's base line and
            // tops out at the 40 line.
            assertEquals(RectF(bar.left, 264f, bar.right, 420f), bar)
            // Every bar ends inside the 470-pixel width, so all sixteen fit.
            assertTrue(bar.toString(), bar.right <= 470)
        }
    }
}
