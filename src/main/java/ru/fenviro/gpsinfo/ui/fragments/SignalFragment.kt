/*
 * Keeps one SignalAdapter for the fragment's whole life and attaches it to the recycler of each
 * new view. onStart registers with GPSService and at once replays the current status, so the chart
 * and the list are filled before the next update. Each later status replaces the adapter's list as
 * a whole and redraws every row, and the PRN ranges in system decide each row's system column.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.fenviro.gpsinfo.R
import ru.fenviro.gpsinfo.interfaces.GPSListener
import ru.fenviro.gpsinfo.services.GPSService
import ru.fenviro.gpsinfo.views.GraphLine
import ru.fenviro.gpsinfo.views.GraphSattelites

/**
 * Every satellite's signal: a chart of all SNRs over a list of each satellite's PRN, fix, signal
 * and satellite system, refreshed on each status from GPSService between onStart and onStop.
 */
class SignalFragment : Fragment(), GPSListener {

    /**
     * Created with the fragment, not with the view, so a recreated view shows the last list until
     * the next status arrives.
     */
    private val adapter = SignalAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_signal, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<RecyclerView>(R.id.signalRecycler)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        GPSService.AddGPSListener(this)
        // The event is 0 only to fill the screen; OnStatusChanged here does not read it.
        OnStatusChanged(GPSService.getCurentStatus(), 0)
    }

    override fun onStop() {
        super.onStop()
        GPSService.RemoveGPSListener(this)
    }

    override fun OnStatusChanged(satellites: ArrayList<GpsSatellite>, event: Int) {
        // view is null before onCreateView and after onDestroyView. The chart is then skipped,
        // while the adapter still takes the list.
        view?.findViewById<GraphSattelites>(R.id.graphSatellites)?.setSatellites(satellites)
        adapter.satellites = satellites
        // The whole list is replaced at once, so every row is bound again instead of being
        // compared item by item.
        adapter.notifyDataSetChanged()
    }

    override fun OnLocationChanged(currLoc: Location) {
    }

    override fun OnDegreesChanged(degree: Int) {
    }

    class SignalAdapter : RecyclerView.Adapter<SignalAdapter.Row>() {
        var satellites: List<GpsSatellite> = emptyList()

        class Row(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Row(LayoutInflater.from(parent.context).inflate(R.layout.item_signal, parent, false))

        override fun getItemCount() = satellites.size

        override fun onBindViewHolder(holder: Row, position: Int) {
            val satellite = satellites[position]
            val row = holder.itemView
            row.findViewById<TextView>(R.id.rowPrn).text = String.format("%02d", satellite.prn)
            row.findViewById<TextView>(R.id.rowFix).setText(if (satellite.usedInFix()) R.string.yes else R.string.no)
            // The SNR is truncated, not rounded: 35.9 shows as 35 in both the bar and the number.
            row.findViewById<GraphLine>(R.id.rowSignalBar).needValue = satellite.snr.toInt()
            row.findViewById<TextView>(R.id.rowSignal).text = satellite.snr.toInt().toString()
            row.findViewById<TextView>(R.id.rowType).text = system(satellite.prn)
        }
    }

    /**
     * For example, PRN 70 falls in 65..96 and gives GLONASS. PRN 0 or 100 falls in none of the
     * ranges and gives a dash.
     */
    companion object {
        /** The satellite system of a PRN, by the ranges that GpsStatus gives each system. */
        fun system(prn: Int) = when (prn) {
            in 1..32 -> "GPS"
            in 33..64 -> "SBAS"
            in 65..96 -> "GLONASS"
            in 193..200 -> "QZSS"
            in 201..235 -> "BeiDou"
            else -> "-"
        }
    }
}
