/*
 * Hosts the app's screens in one fragment container and also runs the consent, ad, in-app update
 * and location setup around them. onCreate wires the toolbar, drawer, bottom bar, ad retry loop,
 * update check and consent request. onStart and onResume then start location work once permissions
 * are granted. enLoc asks the Play location settings client whether high-accuracy settings are
 * met, and either registers this activity for GPS updates or shows a resolution dialog whose
 * answer returns through onActivityResult. The last fix from onLocationChanged is kept in location
 * and read by the drawer's share actions, and onStop tears down the updates, the helper listener
 * and the service.
 */
package ru.fenviro.gpsinfo.ui.activities

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

import ru.fenviro.gpsinfo.R
import ru.fenviro.gpsinfo.customview.CustomDialog
import ru.fenviro.gpsinfo.helper.LocationHelperNew
import ru.fenviro.gpsinfo.presenter.Presenter
import ru.fenviro.gpsinfo.services.GPSService
import ru.fenviro.gpsinfo.ui.fragments.ARFragment
import ru.fenviro.gpsinfo.ui.fragments.InfoFragment
import ru.fenviro.gpsinfo.ui.fragments.MapGpsFragment
import ru.fenviro.gpsinfo.ui.fragments.SignalFragment
import ru.fenviro.gpsinfo.ui.fragments.SkyFragment
import ru.fenviro.gpsinfo.ui.fragments.TimeFragment
import ru.fenviro.gpsinfo.utils.AppPreferences

/**
 * Serves as its own drawer item listener and as the LocationListener that enLoc passes to
 * requestLocationUpdates.
 */
class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, LocationListener {
    /**
     * Last GPS fix delivered to onLocationChanged; it stays null until the first update arrives,
     * and while null the share and send drawer actions show an error instead.
     */
    var location: Location? = null
    /**
     * Assigned only inside enLoc, so onStop skips removeUpdates when enLoc has never run.
     */
    private var locationManager: LocationManager? = null
    var resolutionGetted = false
    /**
     * True only while openAR's ARFragment is shown, so onBackPressed can return to the sky screen
     * instead of leaving the activity.
     */
    var arOpened = false
    /**
     * Limits the permission explanation dialog to one showing per activity instance, because
     * onResume runs again after every return to the foreground, including after the permission
     * prompt closes.
     */
    var showedGetLocationDialog = false
    /**
     * This screen has no presenter, so the base class receives null.
     */
    override fun getPresenter(): Presenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The vector flag and the stored theme are applied before super.onCreate and
        // setContentView so the inflated views pick them up.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setTheme(AppPreferences.getInstance().theme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Consent info is refreshed on every create; the form is loaded only when the consent
        // service reports that one is available.
        val params = ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation?.requestConsentInfoUpdate(this, params,
                ConsentInformation.OnConsentInfoUpdateSuccessListener {
                    if (consentInformation != null && consentInformation !!.isConsentFormAvailable) {
                        loadForm()
                    }
                },
                ConsentInformation.OnConsentInfoUpdateFailureListener {
                })
        // The toolbar must be installed as the action bar before the home button and up arrow can
        // be enabled on it.
        setSupportActionBar(findViewById(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setHomeButtonEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        MobileAds.initialize(this)
        // On a failed load the banner is hidden and a fresh request is posted 15000 ms later; a
        // successful load shows it and clears any pending retry, so retries repeat every 15 s
        // until one succeeds or onStop clears the handler.
        findViewById<AdView>(R.id.adView).setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                findViewById<AdView>(R.id.adView).visibility = View.GONE
                adsHandler.postDelayed({
                  findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())
                }, 15000)
            }
            override fun onAdLoaded() {
                findViewById<AdView>(R.id.adView).visibility = View.VISIBLE
                adsHandler.removeCallbacksAndMessages(null)
            }
        })
        // The manager is kept in a field so updateListener and onDestroy can reach it, and the
        // listener is registered before the info task completes so a finished download is not
        // missed.
        val updateManager = AppUpdateManagerFactory.create(this)
        this.updateManager = updateManager
        val appUpdateInfoTask = updateManager?.appUpdateInfo
        updateManager?.registerListener(updateListener)
        // The flow starts only for an available update that allows the immediate type; an update
        // offering only the flexible type is left alone.
        appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    this@MainActivity.updateManager?.startUpdateFlowForResult(appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            this,
                            UPDATE_REQUEST_CODE)
                }
            }
        }
        // Links the toolbar's drawer icon to the drawer; syncState makes the icon match the
        // drawer's current open or closed state.
        val mDrawerToggle = ActionBarDrawerToggle(
                this, findViewById(R.id.drawerLayout), findViewById(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(mDrawerToggle)
        mDrawerToggle.syncState()
        findViewById<NavigationView>(R.id.navView).setNavigationItemSelectedListener(this)
        // The sky screen is placed on every create, including recreation, so the container always
        // starts with it.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, SkyFragment())
        transaction.commit()
        findViewById<BottomNavigationView>(R.id.navigation)
                .setOnNavigationItemSelectedListener{ item: MenuItem ->
                    val currentId = findViewById<BottomNavigationView>(R.id.navigation).selectedItemId
                    if (currentId == item.itemId) {
                        // Reselecting the current tab returns false and keeps the fragment, and
                        // with it arOpened.
                        return@setOnNavigationItemSelectedListener false
                    }
                    // Any real tab switch leaves the AR view, so the flag is cleared before the
                    // new fragment replaces it.
                    arOpened = false
                    var mFragment: Fragment? = null
                    // An item id outside these five leaves mFragment null, so nothing is replaced
                    // but the selection is still accepted.
                    when (item.itemId) {
                        R.id.navigation_sky -> {
                            mFragment = SkyFragment()
                        }
                        R.id.navigation_map -> {
                            mFragment = MapGpsFragment()
                        }
                        R.id.navigation_time -> {
                            mFragment = TimeFragment()
                        }
                        R.id.navigation_information -> {
                            mFragment = InfoFragment()
                        }
                        R.id.navigation_signal -> {
                            mFragment = SignalFragment()
                        }
                    }
                    if (mFragment != null) {
                        val fTransaction = supportFragmentManager.beginTransaction()
                        fTransaction.replace(R.id.fragment_container, mFragment)
                        fTransaction.commit()
                    }
                    return@setOnNavigationItemSelectedListener true
                }

    }

    /**
     * Swaps the AR view into the container and sets arOpened, so the next back press restores the
     * sky screen rather than closing the activity.
     */
    fun openAR() {
        arOpened = true
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, ARFragment())
        transaction.commit()
    }

    override fun onResume() {
        super.onResume()
        // A fresh ad request is made on every resume, on top of the failure retries set up in
        // onCreate.
        findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())
        // Both fine and coarse location must be granted here; holding only one of them takes the
        // dialog branch.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            enLoc()
            startWork()
        } else {
            if (!showedGetLocationDialog) {
                val customDialog = CustomDialog(this)
                customDialog.setMessage(getString(R.string.need_fine_location_text))
                customDialog.setTitle(getString(R.string.permission_required))
                customDialog.setPositiveButton(
                    getString(R.string.yes),
                    object : CustomDialog.BtnClickListener {
                        override fun onClick(dialog: CustomDialog) {
                            dialog.dismiss()
                            // The user's answer to the system prompt comes back in
                            // onRequestPermissionsResult.
                            getFineLocationPermissions()
                        }
                    }
                )
                customDialog.setNegativeButton(
                    getString(R.string.no),
                    object : CustomDialog.BtnClickListener {
                        override fun onClick(dialog: CustomDialog) {
                            dialog.dismiss()
                        }
                    }
                )
                customDialog.show()
                showedGetLocationDialog = true
            }
        }
    }

    /**
     * Needs only fine location, unlike onResume. It is called from onStart, onResume and after a
     * grant, so the helper listener and GPSService can be started several times in one foreground
     * period.
     */
    fun startWork() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationHelperNew.instance.startListener(getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            startService(Intent(this, GPSService::class.java))
        }
    }

    fun getFineLocationPermissions() {
        // Asks only for fine location, under request code 1; onRequestPermissionsResult acts on
        // every result without checking the code.
        requestPermission(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1, null)
    }

    private fun enLoc() {
        // Skipped while a settings resolution is pending or was declined, so the dialog is not
        // shown again on each resume.
        if (!resolutionGetted) {
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // High accuracy with a 3 s interval and a 1 s fastest interval; these values serve
            // only the settings check, while the actual GPS registration below uses its own
            // parameters.
            val mLocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval((3 * 1000).toLong()) // 3 seconds, in milliseconds
            .setFastestInterval((1 * 1000).toLong()) // 1 second, in milliseconds
            val settingsBuilder = LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest)
            val client: SettingsClient = LocationServices.getSettingsClient(this)
            val task: Task<LocationSettingsResponse> = client.checkLocationSettings(settingsBuilder.build())
            task.addOnCompleteListener(object : OnCompleteListener<LocationSettingsResponse> {
                override fun onComplete(task: Task<LocationSettingsResponse>) {
                    try {
                        // getResult throws ApiException when the settings are not satisfied,
                        // sending control to the catch block; on success it falls through to the
                        // GPS registration.
                        task.getResult(ApiException::class.java)
                        // The GPS provider itself must also be on; if it is off, nothing is
                        // registered and no dialog is shown here.
                        if (locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            if (ActivityCompat.checkSelfPermission(this@MainActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(this@MainActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                // Updates arrive no more often than every 3000 ms and only after a
                                // move of at least 10 metres, and each one feeds
                                // onLocationChanged.
                                locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, (3 * 1000).toLong(), 10f, this@MainActivity) //Update location every 3 seconds
                            }
                        }
                    } catch (exception: ApiException) {
                        // Status codes other than RESOLUTION_REQUIRED are dropped and leave
                        // resolutionGetted false, so the next onResume tries the check again.
                        when (exception.statusCode) {
                            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                                // Set before the dialog opens, so later enLoc calls on this
                                // instance do nothing unless the user accepts the resolution
                                // (see onActivityResult).
                                resolutionGetted = true
                                //  Location settings are not satisfied. But could be fixed by showing the
                                //  user a dialog.
                                Log.e("STATUS", "RESOLUTION REQUIRED")
                                try {
                                    // Only a resolvable exception can show the settings dialog;
                                    // its result is returned to onActivityResult under
                                    // REQUESTLOCATION.
                                    val resolvable = exception as ResolvableApiException
                                    resolvable.startResolutionForResult(
                                        this@MainActivity,
                                        REQUESTLOCATION
                                    )
                                } catch (e: Exception) {
                                    // Ignore the error.
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the location settings resolution is acted on here; other request codes pass through
        // after the super call.
        when (requestCode) {
            REQUESTLOCATION -> {
                // Accepted: onResume, which follows, runs enLoc again and registers GPS updates.
                if (resultCode == RESULT_OK) resolutionGetted = false
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // A one-shot drawer listener is attached so the chosen action runs only after the drawer
        // has fully closed. It removes itself in onDrawerClosed, so each selection fires exactly
        // once.
        val toggle: ActionBarDrawerToggle = object : ActionBarDrawerToggle(
            this@MainActivity, findViewById(R.id.drawerLayout), null, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        ) {
            /** Called when a drawer has settled in a completely closed state.  */
            override fun onDrawerClosed(view: View) {
                super.onDrawerClosed(view)
                when (item.itemId) {
                    R.id.nav_premium -> {
                        // The store app is tried first; when no activity handles that scheme, the
                        // web listing is opened instead.
                        try {
                            this@MainActivity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=ru.fenviro.gpsinfopremium")
                                )
                            )
                        } catch (anfe: ActivityNotFoundException) {
                            this@MainActivity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW, Uri.parse(
                                        "http://play.google.com/store/apps/details?id=ru.fenviro.gpsinfopremium"
                                    )
                                )
                            )
                        }
                    }
                    R.id.nav_sharecoords -> {
                        // apply runs on the stored fix and returns it, so the run branch is
                        // reached only when location is null.
                        location?.apply {
                            val sendIntent = Intent()
                            sendIntent.action = Intent.ACTION_SEND
                            sendIntent.putExtra(
                                Intent.EXTRA_TEXT, getString(
                                    R.string.my_location_is,
                                    latitude.toString(),
                                    longitude.toString()
                                )
                            )
                            sendIntent.type = "text/plain"
                            this@MainActivity.startActivity(sendIntent)
                        } ?: run {
                            showError(R.string.sorry_no_location)
                        }
                    }
                    R.id.nav_sendcoords -> {
                        location?.apply {
                            val sendIntent = Intent()
                            sendIntent.action = Intent.ACTION_SEND
                            // The text is built from the raw latitude and longitude with a zoom
                            // level of 14, for example 55.75 and 37.61 give "@55.75,37.61,14z".
                            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.my_location_send) + " " +
                                    "https://www.google.com/maps/search/google+maps/@" + latitude + "," + longitude + ",14z")
                            sendIntent.type = "text/plain"
                            this@MainActivity.startActivity(sendIntent)
                        } ?: run {
                            showError(R.string.sorry_no_location)
                        }
                    }
                    // Needs no fix, so it runs whether or not location has been received.
                    R.id.nav_shareapp -> {
                        val sendIntent = Intent()
                        sendIntent.action = Intent.ACTION_SEND
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=ru.fenviro.gpsinfo")
                        sendIntent.type = "text/plain"
                        this@MainActivity.startActivity(sendIntent)
                    }
                }
                // Without this removal, every later close of the drawer would repeat this item's
                // action.
                findViewById<DrawerLayout>(R.id.drawerLayout).removeDrawerListener(this)
            }
            /** Called when a drawer has settled in a completely open state.  */
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
            }
        }
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(toggle)
        // Closing the drawer is what triggers the listener added just above.
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(findViewById<NavigationView>(R.id.navView))
        return true
    }

    override fun onBackPressed() {
        // From the AR view, back returns to the sky screen and keeps the activity open; in every
        // other state the default behaviour applies.
        if (arOpened) {
            arOpened = false
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, SkyFragment())
            transaction.commit()
            return
        }
        super.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        // Starts the location helper and the service as soon as the activity becomes visible,
        // provided fine permission is already held.
        startWork()
    }
    override fun onStop() {
        super.onStop()
        // Pending ad retries, GPS updates, the helper listener and the service are all stopped
        // while the activity is not visible; onStart and onResume start them again.
        adsHandler.removeCallbacksAndMessages(null)
        if (locationManager != null) {
            locationManager?.removeUpdates(this)
        }
        LocationHelperNew.instance.stopListener(getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        stopService(Intent(this, GPSService::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the registration in onCreate, so the install listener does not outlive the
        // activity.
        updateManager?.unregisterListener(updateListener)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as delivered when the request is interrupted, changes nothing.
        if (grantResults.isNotEmpty()) {
            // Every entry must be granted; a single denial marks the whole request as failed.
            var granted = true
            for (grant in grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                }
            }
            if (granted) {
                startWork()
            } else {
                // Recorded in the inherited flag, and startWork is not called in this case.
                permissionsFailed = true
            }
        }
    }
    override fun onLocationChanged(location: Location) {
        // Only the latest fix is kept, and it is read later by the drawer's share and send
        // actions.
        this.location = location
    }

    /**
     * Status and provider callbacks do nothing; enabling or disabling the provider is not tracked
     * here.
     */
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {

    }

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    /**
     * Matched in onActivityResult, where an accepted resolution lets enLoc run again.
     */
    private val REQUESTLOCATION = 199

    /**
     * Once a download reports DOWNLOADED, the install is completed straight away rather than
     * waiting for user confirmation.
     */
    val updateListener = object : InstallStateUpdatedListener {
        override fun onStateUpdate(state: InstallState) {
            if (InstallStatus.DOWNLOADED == state.installStatus()) {
                updateManager?.completeUpdate()
            }
        }
    }

    /**
     * Passed to startUpdateFlowForResult as its request code.
     */
    val UPDATE_REQUEST_CODE = 1
    var updateManager : AppUpdateManager? = null
    /**
     * Created along with the activity on the main thread, so the delayed ad reload posted to it
     * also runs on the main thread.
     */
    var adsHandler = Handler()
    private var consentInformation : ConsentInformation? = null
    private var consentForm : ConsentForm? = null

    /**
     * Loads the consent form and shows it while the status is REQUIRED. Dismissing the form calls
     * loadForm again, so it keeps reappearing until the status is no longer REQUIRED, and a load
     * failure ends the cycle silently.
     */
    fun loadForm() {
        UserMessagingPlatform.loadConsentForm(this,
            UserMessagingPlatform.OnConsentFormLoadSuccessListener {
                // Kept in a field so the loaded form stays referenced after this callback returns.
                this.consentForm = it
                if(consentInformation !!.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    it.show(this@MainActivity, object: ConsentForm.OnConsentFormDismissedListener {
                        override fun onConsentFormDismissed(formError: FormError?) {
                            loadForm()
                        }
                    })
                }
            },
            object : UserMessagingPlatform.OnConsentFormLoadFailureListener {
                override fun onConsentFormLoadFailure(formError: FormError?) {

                }
            })
    }
}
