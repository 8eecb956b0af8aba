/*
 * Shows sunrise and sunset times and a ticking clock for the device's last known position. Once
 * the view exists and both location permissions are granted, the fused client's last location goes
 * to locationChanged. That method fills the four sunrise/sunset rows and, when needed, calls
 * loadAccuracyTime, which requests a time for the position on an IO thread. The result, or a
 * device-based TimeDTO after a first failure, reaches showTime on the main thread. showTime starts
 * a self-reposting 200 ms Handler ticker and fills the zone, country and offset labels. loadedTime
 * is the state these methods share; onStop cancels requests and the ticker, and onStart reposts
 * it.
 */
package ru.fenviro.gpsinfo.ui.fragments

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.location.LocationServices
import com.google.android.material.snackbar.Snackbar
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone

import kotlin.math.abs

import ru.fenviro.gpsinfo.R
import ru.fenviro.gpsinfo.customview.TimeShadow
import ru.fenviro.gpsinfo.dto.TimeDTO
import ru.fenviro.gpsinfo.model.ModelApiImpl

class TimeFragment : Fragment() {

    var locationManager: LocationManager? = null
    private var compositeDisposable = CompositeDisposable()

    /**
     * Handler() binds to the looper of the thread that creates the fragment, so the ticker runs
     * there.
     */
    private var timeHandler = Handler()
    private var offset: Long = 0
    private var timerRunnable: Runnable? = null

    /**
     * Shared by locationChanged, loadAccuracyTime and showTime. Null means no time has been loaded
     * yet, which both triggers a request and lets the failure path fill it.
     */
    private var loadedTime: TimeDTO? = null

    override  fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(
                R.layout.fragment_time,
                container,
                false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        context?.let { ctx ->
            val locationClient = LocationServices.getFusedLocationProviderClient(ctx)
            // Both fine and coarse permission must be granted. Otherwise no location is read, and
            // the fields keep their layout text.
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                locationClient.lastLocation?.addOnSuccessListener { location ->
                    if (location != null) {
                        locationChanged(location)
                    }
                }
            }
        }
        // When the view is recreated for a fragment that already holds a time, this redraws it
        // without waiting for a location.
        if (loadedTime != null) {
            showTime()
        }
    }

    fun locationChanged(location: Location) {
        val currDate = Calendar.getInstance()
        val loc = com.luckycatlabs.sunrisesunset.dto.Location(
                location.latitude.toString(),
                location.longitude.toString())
        val zone = TimeZone.getDefault()
        val calculator = SunriseSunsetCalculator(loc, zone)

        view?.findViewById<TimeShadow>(R.id.timeShadow)?.setLocation(location)

        // The resource string is null when the fragment is detached, so a fixed pattern is used
        // instead.
        val dateFormat = SimpleDateFormat(context?.getString(R.string.time_format)
                ?: "aa KK:mm:ss", Locale.getDefault())
        // All four rows share one try. An exception in an earlier row leaves the later rows unset.
        try {
            view?.findViewById<TextView>(R.id.txtOfficial)?.text = context?.getString(
                    R.string.suntime_format,
                    dateFormat.format(calculator.getOfficialSunriseCalendarForDate(currDate).time),
                    dateFormat.format(calculator.getOfficialSunsetCalendarForDate(currDate).time)
            )

            view?.findViewById<TextView>(R.id.txtCivil)?.text = context?.getString(
                    R.string.suntime_format,
                    dateFormat.format(calculator.getCivilSunriseCalendarForDate(currDate).time),
                    dateFormat.format(calculator.getCivilSunsetCalendarForDate(currDate).time)
            )

            view?.findViewById<TextView>(R.id.txtNautical)?.text = context?.getString(
                    R.string.suntime_format,
                    dateFormat.format(calculator.getNauticalSunriseCalendarForDate(currDate).time),
                    dateFormat.format(calculator.getNauticalSunsetCalendarForDate(currDate).time)
            )

            view?.findViewById<TextView>(R.id.txtAstronomical)?.text = context?.getString(
                    R.string.suntime_format,
                    dateFormat.format(calculator.getAstronomicalSunriseCalendarForDate(currDate).time),
                    dateFormat.format(calculator.getAstronomicalSunsetCalendarForDate(currDate).time)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // distanceTo gives metres. Moving 1500 m from the loaded position reloads, 300 m does not.
        // A loaded time with no location gives 0 and never reloads.
        val dist = loadedTime?.location?.distanceTo(location) ?: 0f
        if (loadedTime == null || dist > 1000) {
            loadAccuracyTime(location)
        }
    }

    fun loadAccuracyTime(location: Location) {
        // resources would throw on a detached fragment, so the request is skipped.
        if (context == null) {
            return
        }
        val params = HashMap<String, String>()
        val keys = resources.getStringArray(R.array.time_keys)
        // One key is picked at random per request. An empty time_keys array makes nextInt(0)
        // throw.
        val key = keys[Random().nextInt(keys.size)]
        params["key"] = key
        params["format"] = "json"
        params["by"] = "position"
        params["lat"] = location.latitude.toString()
        params["lng"] = location.longitude.toString()
        // The request runs on the IO scheduler and results arrive on the main thread, where views
        // may be touched. Adding it to compositeDisposable lets onStop cancel it.
        val subscribe = ModelApiImpl().getCurrentTime(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ timeDTO ->
                    timeDTO.location = location
                    // The location stored with the time is what locationChanged measures distance
                    // from.
                    loadedTime = timeDTO
                    showTime()
                }, {
                    // request failed, so fall back to the device time and offset
                    if (loadedTime == null) {
                        val dto = TimeDTO()
                        // Timestamp is in seconds, shifted by the zone offset with DST
                        // (ZONE_OFFSET plus DST_OFFSET), as showTime removes. For example, at
                        // UTC+3 it adds 10800 s, and gmtOffset becomes "10800".
                        val zoneOffset = Calendar.getInstance(Locale.getDefault()).let { it.get(Calendar.ZONE_OFFSET) + it.get(Calendar.DST_OFFSET) }
                        dto.timestamp = ((Calendar.getInstance(Locale.getDefault()).timeInMillis + zoneOffset)) / 1000
                        dto.location = location
                        dto.gmtOffset = (zoneOffset / 1000).toString()
                        loadedTime = dto
                        showTime()
                    }
                })
        compositeDisposable.add(subscribe)
    }

    fun showTime() {
        if (loadedTime == null) {
            return
        }
        try {
            val calendar = Calendar.getInstance()
            // timestamp is in seconds and must be non-null; a null value throws into the catch
            // below.
            calendar.timeInMillis = loadedTime!!.timestamp!!*1000

            val tz = calendar.timeZone

            // Subtracts the device zone offset at that instant. For example, at UTC+3 a timestamp
            // of 12:00 "UTC" becomes 09:00 UTC, which the device-zone formatter shows again as
            // 12:00.
            calendar.add(Calendar.MILLISECOND, -tz.getOffset(calendar.time.time))

            offset = (calendar.timeInMillis - Date().time)

            // Drops any earlier ticker, so that repeated calls do not leave two runnables updating
            // the clock.
            timeHandler.removeCallbacksAndMessages(null)
            timerRunnable = object : Runnable {
                override fun run() {
                    try {
                        val c = Calendar.getInstance(Locale.getDefault())
                        // Adds the milliseconds elapsed since the DTO's timeCreated. Five seconds
                        // after loading, a 12:00:00 time shows as 12:00:05.
                        c.timeInMillis = (loadedTime!!.timestamp!!*1000) + (Calendar.getInstance().timeInMillis - loadedTime!!.timeCreated)
                        // The offset is taken at the outer calendar's instant, not at c, so it
                        // stays the one fixed when showTime ran.
                        c.add(Calendar.MILLISECOND, -c.timeZone.getOffset(calendar.time.time))

                        val dateFormat = SimpleDateFormat(context?.getString(R.string.time_format), Locale.getDefault())
                        view?.findViewById<TextView>(R.id.txtAccuracyTime)?.text = dateFormat.format(c.time)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        if (timerRunnable != null) {
                            // Reposts itself every 200 ms while timerRunnable is set. Only
                            // removing callbacks, as onStop does, stops the loop.
                            timeHandler.postDelayed(timerRunnable!!, 200)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            timeHandler.post(timerRunnable!!)

            view?.findViewById<TextView>(R.id.txtZoneName)?.text = loadedTime?.zoneName ?: "-"
            view?.findViewById<TextView>(R.id.txtZoneName)?.visibility = View.VISIBLE

            view?.findViewById<TextView>(R.id.txtCountryName)?.text = loadedTime?.countryName ?: "-"
            view?.findViewById<TextView>(R.id.txtCountryName)?.visibility = View.VISIBLE

            //time offset
            val dateFormat = SimpleDateFormat(getString(R.string.time_gmt), Locale.getDefault())
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")

            val offsetCalendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            // The absolute offset in seconds becomes an instant after the epoch and is formatted
            // in UTC. For example, "-10800" becomes 10800 s, shown as 03:00 with the time_gmt
            // pattern.
            offsetCalendar.timeInMillis = (abs(loadedTime?.gmtOffset?.toDoubleOrNull() ?: 0.0) * 1000).toLong()

            offsetCalendar.set(Calendar.ZONE_OFFSET, TimeZone.getTimeZone("UTC").rawOffset)

            // The sign chooses the string. A missing or non-numeric gmtOffset counts as 0 and
            // takes the positive branch.
            if ((loadedTime?.gmtOffset?.toDoubleOrNull() ?: 0.0) < 0) {
                view?.findViewById<TextView>(R.id.txtOffset)?.text = context?.getString(R.string.negative_gmt, dateFormat.format(offsetCalendar.time))
            } else {
                view?.findViewById<TextView>(R.id.txtOffset)?.text = context?.getString(R.string.positive_gmt, dateFormat.format(offsetCalendar.time))
            }
            view?.findViewById<TextView>(R.id.txtOffset)?.visibility = View.VISIBLE
        } catch (e: Exception) {
            // Any failure above reports no connection on the content root's first child. A null
            // activity makes the !! throw, which is caught and printed here.
            try {
                val view = activity!!.findViewById(android.R.id.content) as ViewGroup
                val snackbar = Snackbar.make(view.getChildAt(0), R.string.no_internet_connection, Snackbar.LENGTH_SHORT)
                snackbar.show()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Restarts the ticker that onStop removed, once a time has been shown.
        timerRunnable?.let { timeHandler.removeCallbacks(it); timeHandler.post(it) }
    }

    override fun onStop() {
        super.onStop()
        // clear disposes pending requests but keeps the container usable, so later
        // loadAccuracyTime calls can still add to it.
        compositeDisposable.clear()
        // Stops the ticker while the fragment is stopped. timerRunnable is kept, so onStart can
        // repost it.
        timeHandler.removeCallbacksAndMessages(null)
    }
}
