package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.location.Location
import android.provider.Settings
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.location.FusedLocationManager
import com.fenvelia.mobilock.nuovo.sdk.internal.location.GeocoderUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.location.LocationCallbacks
import com.fenvelia.mobilock.nuovo.sdk.internal.location.LocationSource
import com.fenvelia.mobilock.nuovo.sdk.internal.location.LocationUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.location.SystemLocationManager
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceLocation
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.LocationSettingActivity
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.onetime.LocationSyncWork
import app.policy.EnterpriseManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import scheduling.WorkScheduler

/**
 * Single shared instance; on creation it registers itself as the callback for both the fused and
 * the system locator, so all fixes from both come back here.
 */
object LocationManager2 : LocationCallbacks {


        @SuppressLint("ObsoleteSdkInt")
        fun setLocationMode(locationMode: Int): Boolean {
            try {
                if (DeviceAdminHelper.isDeviceOwner &&
                        locationMode != -1 &&
                        LocationUtils.hasGpsFeature(Nuovo.INSTANCE.context())) {
                    Utils.getDevicePolicyManager()?.setSecureSetting(
                            DeviceAdminHelper.adminComponent, Settings.Secure.LOCATION_MODE,
                            locationMode.toString())
                    return true
                }
            } catch (exp: Exception) {
                Bamboo.warnWithUser("Exception while setting Location using DO", exp)
            }

            return false
        }

    val fusedLocator = FusedLocationManager.getInstance(Nuovo.INSTANCE
            .context())

    val systemLocator = SystemLocationManager.getInstance()

    /**
     * Cleared by startLocationTimeout and set by a fused fix; the timeout observer reads it to
     * decide whether to fall back to the system locator.
     */
    var fusedLocationReceived = false

    var locationTimeout: Disposable? = null

    init {
        fusedLocator?.setCallback(this)
        systemLocator?.callback = this
    }

    override fun setApiClient(client: GoogleApiClient?) {
        Bamboo.warnWithUser("Location api connected")
    }

    /**
     * The fused API could not connect, so the system locator is started at once instead of waiting
     * for the timeout.
     */
    override fun onConnectionFailed(result: ConnectionResult?) {
        systemLocator?.start()
    }

    override fun stopUpdates() {
        Bamboo.warnWithUser("Location api Disconnected")
    }

    override fun onLocationChanged(location: Location?, source: LocationSource?) {

        if (location != null) {
            if (source != null)
                Bamboo.warnWithUser("Found location by - %s", source.name)

            // A fused fix takes priority: a running system locator is stopped so the two sources
            // don't keep reporting together.
            if (source == LocationSource.FUSED_LOCATION) {
                fusedLocationReceived = true
                if (systemLocator?.running == true) {
                    Bamboo.warnWithUser("MLMS - Fused Location received, stopping Location Manager")
                    systemLocator?.stop()
                }
            }

            // The address is left empty here and is filled in by the reverse geocode below.
            val dLocation = DeviceLocation(
                    location.latitude, location.longitude,
                    "", location.hasAccuracy(), location.accuracy)
            dLocation.setLocationObject(location)

            // We may have got the location somehow, Lets
            // go ahead and get the reverse geocode info
            dLocation.address = GeocoderUtils.reverseGeocode(dLocation)

            // Save it
            dLocation.updateTimeToCurrent()
            DeviceLocation.saveLocations(dLocation)

            // Send it
            enqueueLocationSyncWork()

            // One fix per cycle: after saving and queuing the sync, both locators stop until
            // startLocationTimeout runs again.
            stopAllLocationUpdates()

        } else {
            // Fused Location is not available? Start the system location manager
            if (source != null) {
                // Only a null result from the fused source triggers the fallback; null results
                // from other sources are ignored.
                if (source == LocationSource.FUSED_LOCATION)
                    systemLocator?.start()
            }
        }
    }

    /**
     * Used only when the device is locked in Nuovo; the Play services package is reported to
     * EnterpriseManager just before the resolution screen opens.
     */
    private class StartActivityTask constructor(private val intent: Intent) : SafeCompletableObserver() {
        override fun run() {
            // Notify the enterprise manager about the Play services package
            // before starting the resolution activity
            EnterpriseManager.onPackageAdded("com.google.android.gms")
            Nuovo.INSTANCE.context().startActivity(intent)
        }
    }

    fun handleResolution(status: Status?, locationMode: Int) {
        try {
            // Below Pie the device owner can write the mode directly; on Pie and above, or if that
            // write is refused, the settings dialog is shown instead.
            if (!Utils.isPieOrAbove() && setLocationMode(locationMode)) {
                Bamboo.warnWithUser("Set Location Prio using DO")
            } else {
                Bamboo.warnWithUser("Set Location Prio by showing location dialog")
                if (status != null) {
                    // The activity component is enabled first so the start below can resolve it.
                    Utils.setComponentEnabled(Nuovo.INSTANCE.context(), true,
                            LocationSettingActivity::class.java)
                    val intent = Intent(Nuovo.INSTANCE.context(),
                            LocationSettingActivity::class.java)
                    // The SDK context is not assumed to be an Activity, so the activity is started
                    // in a new task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("result", status)
                    intent.putExtra("enforce_lock_task",
                            SecurePrefs.getBooleanOrDefault("key_is_locked_in_nuovo", false))
                    // While locked in Nuovo the start is delayed by 5 seconds; otherwise it starts
                    // immediately.
                    if (SecurePrefs.getBooleanOrDefault("key_is_locked_in_nuovo", false)) {
                        RxTaskRunner.runAfterDelay(5, TimeUnit.SECONDS, StartActivityTask(intent))
                    } else {
                        Nuovo.INSTANCE.context().startActivity(intent)
                    }
                } else {
                    Bamboo.warnWithUser("Got status null so don't start LocationSettingActivity for resolution")
                }
            }
        } catch (e: ActivityNotFoundException) {
            Bamboo.infoThrowableWithUser(e, "exp while start LocationSettingActivity")
            e.printStackTrace()
        }
    }

    /**
     * Every call resets the flag and reconnects, but a timer that is still pending is kept, so a
     * repeat call does not restart the 3-minute window.
     */
    fun startLocationTimeout() {
        fusedLocationReceived = false

        fusedLocator?.connect()

        locationTimeout?.let {
            if (!it.isDisposed)
                return
        }

        // Emits once after 3 minutes and is checked on the main thread by LocationTimeoutObserver.
        locationTimeout = Observable.just(true)
                .delay(3L, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(LocationTimeoutObserver(this))
    }

    fun stopAllLocationUpdates() {
        fusedLocator?.stopLocationUpdates()
        systemLocator?.stop()
    }

    fun enqueueLocationSyncWork() {
        WorkScheduler.enqueue("com.fenvelia.mobilock.worker.onetime.LocationSyncWork",
                LocationSyncWork.buildOneTimeWorkerRequest())
    }
}
