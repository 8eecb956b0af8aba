/*
 * Shows the back camera's preview on a SurfaceView and turns accelerometer and magnetometer
 * readings into the overlay's direction. The preview needs both a surface and camera permission,
 * which can arrive in either order, so startPreview is tried from surfaceCreated and from the
 * permission answer. The preview is released on surfaceDestroyed and on onStop. Between onStart
 * and onStop, each sensor event is combined with the latest reading of the other sensor, and each
 * GPS status is forwarded as the satellite list.
 */
package ru.fenviro.gpsinfo.ui.fragments

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.GpsSatellite
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import ru.fenviro.gpsinfo.R
import ru.fenviro.gpsinfo.customview.AugmentedRealityView
import ru.fenviro.gpsinfo.helpers.SensorsHelper
import ru.fenviro.gpsinfo.interfaces.GPSListener
import ru.fenviro.gpsinfo.services.GPSService

/**
 * The back camera's preview with the satellites drawn over it. The device's orientation goes to
 * SensorsHelper as the camera's azimuth, elevation and roll, the satellites come from GPSService,
 * and AugmentedRealityView hears both from SensorsHelper.
 */
class ARFragment : Fragment(), GPSListener, SurfaceHolder.Callback, SensorEventListener {

    /**
     * Null while no preview runs; startPreview checks it, so a repeated call does not open the
     * camera a second time.
     */
    private var camera: Camera? = null
    private var surfaceHolder: SurfaceHolder? = null
    private var sensorManager: SensorManager? = null
    /**
     * These hold the latest reading of each sensor, copied because the framework may reuse the
     * event's values array. No orientation is computed until both are set.
     */
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_ar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SurfaceView>(R.id.surfaceView).holder.addCallback(this)
        if (!cameraPermitted()) {
            // The answer comes back in onRequestPermissionsResult, which starts the preview if the
            // surface already exists.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST)
        }
    }

    override fun onStart() {
        super.onStart()
        SensorsHelper.getInstance().addSensorListener(view?.findViewById<AugmentedRealityView>(R.id.arCustomView))
        GPSService.AddGPSListener(this)
        // Seeds the overlay with GPSService's current status, so it does not wait for the next
        // update.
        SensorsHelper.getInstance().setSatellites(GPSService.getCurentStatus())
        sensorManager = context?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        for (type in intArrayOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD)) {
            // If the device lacks either sensor, nothing is registered for it, and no orientation
            // is ever computed.
            sensorManager?.getDefaultSensor(type)?.let { sensorManager?.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
        }
    }

    override fun onStop() {
        super.onStop()
        sensorManager?.unregisterListener(this)
        GPSService.RemoveGPSListener(this)
        SensorsHelper.getInstance().removeSensorListener(view?.findViewById<AugmentedRealityView>(R.id.arCustomView))
        // surfaceDestroyed also calls this; after the first call camera is null, so the second
        // call does nothing.
        releaseCamera()
    }

    private fun cameraPermitted() =
        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    private fun startPreview() {
        val holder = surfaceHolder ?: return
        // Returns when a camera is already open or permission is missing; the permission answer
        // calls this again later.
        if (camera != null || !cameraPermitted()) return
        try {
            // Camera.open with no argument opens the first back-facing camera and returns null
            // when there is none, which leaves camera null.
            camera = Camera.open()?.apply {
                setPreviewDisplay(holder)
                startPreview()
            }
        } catch (e: Exception) {
            // Any failure to open or attach the camera is only printed, and the fragment is left
            // without a preview.
            e.printStackTrace()
        }
    }

    private fun releaseCamera() {
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull also covers an empty result, which the system returns when the request is
        // interrupted.
        if (requestCode == CAMERA_REQUEST && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startPreview()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        releaseCamera()
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> gravity = event.values.clone()
            Sensor.TYPE_MAGNETIC_FIELD -> geomagnetic = event.values.clone()
        }
        val rotation = FloatArray(9)
        // The elvis returns drop events until both sensors have reported. getRotationMatrix
        // returns false when the readings are unusable, for example in free fall, and that event
        // is dropped too.
        if (!SensorManager.getRotationMatrix(rotation, null, gravity ?: return, geomagnetic ?: return)) return
        // The camera looks along the device's -Z axis: that axis in east, north and up.
        val east = -rotation[2]
        val north = -rotation[5]
        val up = -rotation[8]
        // For example, a camera facing east gives east 1 and north 0, so atan2 gives 90. Facing
        // west gives -90, which +360 and %360 turn into 270.
        val azimuth = (Math.toDegrees(Math.atan2(east.toDouble(), north.toDouble())) + 360) % 360
        // coerceIn stops float rounding just past ±1 from making asin return NaN. A level camera
        // gives 0, and one pointing straight up gives 90.
        val elevation = Math.toDegrees(Math.asin(up.coerceIn(-1f, 1f).toDouble()))
        // Roll: how far the device's X axis leans up out of the horizon.
        val roll = Math.toDegrees(Math.atan2(rotation[6].toDouble(), rotation[7].toDouble()))
        SensorsHelper.getInstance().setAxis(azimuth.toFloat(), elevation.toFloat(), roll.toFloat())
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    override fun OnStatusChanged(satellites: ArrayList<GpsSatellite>, event: Int) {
        SensorsHelper.getInstance().setSatellites(satellites)
    }

    override fun OnLocationChanged(currLoc: Location) {
    }

    override fun OnDegreesChanged(degree: Int) {
    }

    companion object {
        private const val CAMERA_REQUEST = 2
    }
}
