/*
 * Shows a map in the flMap container with the device's position layer and centres it once on the
 * last known location. The map is a child SupportMapFragment that reports readiness back through
 * onMapReady, where the granted permissions decide what is enabled.
 */
package ru.fenviro.gpsinfo.ui.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng

import ru.fenviro.gpsinfo.R

class MapGpsFragment : Fragment(), OnMapReadyCallback {

    private var mapFragment: SupportMapFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_map, container, false)

        // The child map is created, and its async load requested, only once per fragment instance.
        // Later view creations put the same instance back into the new container.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance()
            mapFragment?.getMapAsync(this)
        }

        // commit is asynchronous, so the child is attached after this method returns.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.flMap, mapFragment!!)
            .commit()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onMapReady(map: GoogleMap?) {
        // Either permission is enough to turn on the my-location layer and its button.
        if (ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            map?.isMyLocationEnabled = true
            map?.uiSettings?.isMyLocationButtonEnabled = true
        }

        context?.let {
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(it)
            // Centring needs both permissions. With either one missing, onMapReady returns here
            // and the map keeps its default camera.
            if (ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {

                return
            }

            fusedLocationClient.lastLocation
                .addOnSuccessListener { location: Location? ->
                    // Last known location can be null
                    location?.let {
                        // Animates to the fix at zoom level 14. This runs once and does not follow
                        // later location changes.
                        map?.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(it.latitude, it.longitude),
                                14f
                            )
                        )
                    }
                }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }
}
