/*
 * Shows live position details and satellite counts in the info layout. Location reaches
 * onLocationChanged by two paths: a one-shot last known fix from the fused client when the view is
 * created, and periodic updates from every enabled LocationManager provider, registered by
 * startLocation. onStart registers those updates and subscribes to the LocationHelperNew
 * singleton, which calls updateSatellites. onStop undoes both, so updates flow only while the
 * fragment is started. Each callback looks its views up by id and does nothing once the view or
 * context is gone.
 */
package ru.fenviro.gpsinfo.ui.fragments

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.location.LocationServices

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import ru.fenviro.gpsinfo.R
import ru.fenviro.gpsinfo.helper.LocationHelperNew
import ru.fenviro.gpsinfo.helper.SatellitesDataListener
import ru.fenviro.gpsinfo.model.SatelliteData

/**
 * Acts as its own LocationListener and SatellitesDataListener, so the same instance is passed to
 * requestLocationUpdates, removeUpdates, addListener and removeListener.
 */
class InfoFragment: Fragment(), LocationListener, SatellitesDataListener {

    var locationManager: LocationManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        context?.let { cntx ->
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(cntx)
            if (ActivityCompat.checkSelfPermission(cntx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(cntx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Reads the last known fix once so the fields fill before the first update
                // arrives. A null result leaves them unchanged, and the read is skipped unless
                // both permissions are granted.
                fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                    if (location != null) {
                        onLocationChanged(location)
                    }
                }
            }
        }
        // startLocation runs again in onStart. Calling requestLocationUpdates again with the same
        // listener replaces that provider's earlier request instead of adding a second one.
        startLocation()
    }

    override fun onStart() {
        super.onStart()
        startLocation()
        LocationHelperNew.getInstance().addListener(this)
    }

    /**
     * Subscribes this fragment to each enabled provider, at most every 3000 ms and only after a
     * move of 10 m. Disabled providers are skipped and not retried, since onProviderEnabled is
     * empty. Both fine and coarse permission are needed, otherwise nothing is registered.
     */
    fun startLocation() {
        locationManager?.let { locatMngr ->
            context?.let {
                if (ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ) {
                    if (locatMngr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        locatMngr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000L, 10f, this)
                    }
                    if (locatMngr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        locatMngr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000L, 10f, this)
                    }
                    if (locatMngr.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                        locatMngr.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 3000L, 10f, this)
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Removes this listener from every provider at once, pairing with the registrations made
        // in startLocation.
        locationManager?.removeUpdates(this)
        LocationHelperNew.getInstance().removeListener(this)
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    // Formats as degrees, minutes and seconds with the hemisphere letter
    fun getFormattedLatitude(latitude: Double): String {
        try {
            // Works in whole seconds of arc, rounded. For 55.7558 this gives 200721 s, which is 55
            // degrees with 2721 s left, so 45 minutes and 21 seconds: 55°45'21"N. For -33.8688,
            // integer division truncates to -33 degrees, and the remainder -3128 is made positive,
            // giving 33°52'8"S. Zero counts as N.
            val seconds = Math.round(latitude * 3600).toInt()
            val degrees = seconds / 3600
            var secondsLeft = Math.abs(seconds % 3600)
            val minutes = secondsLeft / 60
            secondsLeft %= 60
            return "" + Math.abs(degrees) + "\u00b0" + minutes + "'" + secondsLeft + "\"" + (if (seconds >= 0) "N" else "S")
        } catch (e: Exception) {
            return "" + String.format("%8.5f", latitude)
        }

    }


    fun getFormattedLongitude(longitude: Double): String {
        try {
            // Uses the same seconds-of-arc arithmetic as getFormattedLatitude, with E for zero or
            // positive values and W for negative ones.
            val longitude_seconds = Math.round(longitude * 3600).toInt()
            val longitude_degrees = longitude_seconds / 3600
            var longitude_secondsLeft = Math.abs(longitude_seconds % 3600)
            val longitude_minutes = longitude_secondsLeft / 60
            longitude_secondsLeft %= 60
            return "" + Math.abs(longitude_degrees) + "\u00b0" + longitude_minutes + "'" + longitude_secondsLeft + "\"" + (if (longitude_seconds >= 0) "E" else "W")
        } catch (e: Exception) {
            return "" + String.format("%8.5f", longitude)
        }
    }


    override fun onLocationChanged(location: Location?) {
        // A null location is ignored. Numbers are formatted in the default locale and inserted
        // into string resources.
        location?.let { locat ->
            view?.findViewById<TextView>(R.id.txtAccuracy)?.text = context?.getString(R.string.distance_meters, String.format(Locale.getDefault(), "%.0f", locat.accuracy))
            view?.findViewById<TextView>(R.id.txtAltitude)?.text = context?.getString(R.string.distance_meters, String.format(Locale.getDefault(), "%.0f", locat.altitude))
            view?.findViewById<TextView>(R.id.txtLatitude1)?.text = getFormattedLatitude(locat.latitude)
            view?.findViewById<TextView>(R.id.txtLatitude2)?.text = locat.latitude.toString()
            view?.findViewById<TextView>(R.id.txtLongitude1)?.text = getFormattedLongitude(locat.longitude)
            view?.findViewById<TextView>(R.id.txtLongitude2)?.text = locat.longitude.toString()
            view?.findViewById<TextView>(R.id.txtSpeed1)?.text = context?.getString(R.string.speed_meters, String.format(Locale.getDefault(), "%.0f", locat.speed))
            // speed is in metres per second, so dividing by 1000 and multiplying by 3600 gives
            // km/h: 10 m/s shows 36.00.
            view?.findViewById<TextView>(R.id.txtSpeed2)?.text = context?.getString(R.string.speed_kilometers, String.format(Locale.getDefault(), "%.2f", (locat.speed / 1000) * 3600))
            // Same conversion with 1609.34 m per mile: 10 m/s shows 22.37.
            view?.findViewById<TextView>(R.id.txtSpeed3)?.text = context?.getString(R.string.speed_miles, String.format(Locale.getDefault(), "%.2f", (locat.speed / 1609.34) * 3600))
            view?.findViewById<TextView>(R.id.txtBearing)?.text = context?.getString(R.string.graduses, String.format(Locale.getDefault(), "%.2f", locat.bearing))
        }
    }

    override fun updateSatellites(satelliteData: SatelliteData) {
        view?.findViewById<TextView>(R.id.txtTotalFix)?.text = context?.getString(R.string.total_fix, satelliteData.totalCount.toString(), satelliteData.usedInFix.toString())

        // A null firstFixTime shows a dash. Otherwise the default zone's raw offset, which ignores
        // daylight saving, is subtracted before formatting as HH:mm:ss with a formatter that
        // itself uses the default zone.
        LocationHelperNew.getInstance().firstFixTime?.let {
            val date = Date()
            val tz = TimeZone.getDefault()
            date.time = it - tz.rawOffset
            val sdf = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
            view?.findViewById<TextView>(R.id.txtFirstFix)?.text = sdf.format(date)
        } ?: run {
            view?.findViewById<TextView>(R.id.txtFirstFix)?.text = "-"
        }
    }

}
