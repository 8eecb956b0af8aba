package ru.fenviro.gpsinfo.ui.fragments

import android.location.GnssStatus
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.fenviro.gpsinfo.R
import ru.fenviro.gpsinfo.ui.fragments.Screens.satellite
import ru.fenviro.gpsinfo.ui.fragments.Screens.text
import ru.fenviro.gpsinfo.views.GraphSattelites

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
        val rows = (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
        fun column(id: Int) = rows.map { it.text(id) }
        // GpsStatus lists the satellites by PRN.
        assertEquals(listOf("05", "44", "67"), column(R.id.rowPrn))
        assertEquals(listOf("Yes", "No", "No"), column(R.id.rowFix))
        assertEquals(listOf("41", "15", "22"), column(R.id.rowSignal))
        assertEquals(listOf("GPS", "SBAS", "GLONASS"), column(R.id.rowType))
        assertEquals(listOf(5, 44, 67), view.findViewById<GraphSattelites>(R.id.graphSatellites).satellites.map { it.prn })
    }
}
