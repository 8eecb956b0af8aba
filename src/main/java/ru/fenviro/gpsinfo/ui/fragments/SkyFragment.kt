/*
 * Registers with GPSService in onStart and at once replays its current status, so the sky plot and
 * both counts show before the next update; onStop unregisters. Each status update redraws the plot
 * and the counts. Each heading update turns the plot and shows the degree. The floating button
 * asks MainActivity to open the AR screen.
 */
package ru.fenviro.gpsinfo.ui.fragments

import android.location.GpsSatellite
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import ru.fenviro.gpsinfo.R
import ru.fenviro.gpsinfo.interfaces.GPSListener
import ru.fenviro.gpsinfo.services.GPSService
import ru.fenviro.gpsinfo.ui.activities.MainActivity
import ru.fenviro.gpsinfo.views.SkySatellites

/**
 * The sky plot of the satellites with their counts and the compass heading, fed by GPSService
 * between onStart and onStop.
 */
class SkyFragment : Fragment(), GPSListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_sky, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With as?, the click does nothing when the host activity is not MainActivity.
        view.findViewById<View>(R.id.fabAR).setOnClickListener { (activity as? MainActivity)?.openAR() }
    }

    override fun onStart() {
        super.onStart()
        GPSService.AddGPSListener(this)
        OnStatusChanged(GPSService.getCurentStatus(), 0)
    }

    override fun onStop() {
        super.onStop()
        GPSService.RemoveGPSListener(this)
    }

    override fun OnStatusChanged(satellites: ArrayList<GpsSatellite>, event: Int) {
        view?.findViewById<SkySatellites>(R.id.skySatellites)?.setSatellites(satellites)
        view?.findViewById<TextView>(R.id.txtInView)?.text = getString(R.string.in_view, satellites.size)
        // Both counts read the same list, and only satellites flagged usedInFix count as in use,
        // so in use never exceeds in view.
        view?.findViewById<TextView>(R.id.txtInUse)?.text = getString(R.string.in_use, satellites.count { it.usedInFix() })
    }

    override fun OnLocationChanged(currLoc: Location) {
    }

    override fun OnDegreesChanged(degree: Int) {
        view?.findViewById<SkySatellites>(R.id.skySatellites)?.setOrientation(degree.toFloat())
        view?.findViewById<TextView>(R.id.txtDirection)?.text = getString(R.string.direction, degree)
    }
}
