/*
 * Tracks the device location through Play services' fused provider, using one shared instance.
 * connect() builds the location request and a GoogleApiClient, and the client's onConnected
 * callback runs checkConditions. That method asks the settings API whether the device settings
 * satisfy the request. On success, onConditionsMet starts periodic updates after a permission
 * round trip and pushes the last cached fix to the LocationCallbacks. When a resolution is needed,
 * the status is kept in settingsStatus and posted as a sticky StatusResult and to
 * LocationManager2. reportConditionsState, onLocationResolutionDone and updateInterval re-enter
 * this flow. stopLocationUpdates releases the client.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.service.carrier.CarrierMessagingService

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.LocationManager2
import com.fenvelia.mobilock.nuovo.sdk.internal.permissions.PermissionManager
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import app.permission.MultiplePermissionsResponse
import app.permission.PermissionRequest
import api.result.StatusResult
import callbacks.PermissionCallback
import org.greenrobot.eventbus.EventBus

import java.util.concurrent.TimeUnit

/**
 * Serves as the fused LocationListener and as the client's connection and failure listener, so
 * every fix and connection event from GoogleApiClient arrives here and is forwarded to callback.
 */
class FusedLocationManager private constructor(private val context: Context) :
    LocationListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Null before connect() and again after stopLocationUpdates; nearly every method checks that
     * it is non-null and connected before calling Play services.
     */
    private var googleApiClient: GoogleApiClient? = null
    private var locationRequest: LocationRequest? = null
    /**
     * Receives fixes, connection failures, suspension and the connected client; every use is
     * null-safe, so with no callback set these events are dropped.
     */
    private var callback: LocationCallbacks? = null
    /**
     * Status from the last settings check. It is cleared on SUCCESS, TIMEOUT and
     * SETTINGS_CHANGE_UNAVAILABLE, and kept on RESOLUTION_REQUIRED and any other code, so
     * reportConditionsState can re-post it instead of checking again.
     */
    private var settingsStatus: Status? = null
    /**
     * LocationRequest priority chosen by updatePriority; it stays 0 until a request exists, which
     * matches neither priority mapped to a location mode in checkConditions.
     */
    private var priority = 0

    // Set when updates could not start for lack of location permission
    private var permissionPending = false

    companion object {

        /**
         * Built from the first context passed to getInstance; later contexts are ignored and the
         * first one is held for the singleton's lifetime.
         */
        private var instance: FusedLocationManager? = null

        /**
         * Creates the instance lazily without locking; the result is never null despite the
         * nullable return type.
         */
        fun getInstance(context: Context): FusedLocationManager? {
            if (instance == null) {
                instance = FusedLocationManager(context)
            }
            return instance
        }

        private fun getGoogleApiClient(manager: FusedLocationManager): GoogleApiClient? {
            return manager.googleApiClient
        }

        private fun setPermissionPending(manager: FusedLocationManager, pending: Boolean) {
            manager.permissionPending = pending
        }

        private fun getLocationRequest(manager: FusedLocationManager): LocationRequest? {
            return manager.locationRequest
        }

        /**
         * Runs once the settings check passes, or when location is already on. It starts updates,
         * hands the client to the callback, then delivers the last cached fix so the callback gets
         * a position before the first periodic update. Without permission it sets
         * permissionPending and asks for it, and reportConditionsState retries this method once
         * permission appears.
         */
        private fun onConditionsMet(manager: FusedLocationManager) {
            manager.startPeriodicUpdates()
            manager.callback?.setApiClient(manager.googleApiClient)
            var location: Location? = null
            if (manager.googleApiClient != null) {
                try {
                    val permissionHelper = PermissionChecker
                    if (permissionHelper.hasAnyLocationPermission()) {
                        manager.permissionPending = false
                        location = LocationServices.FusedLocationApi
                            .getLastLocation(manager.googleApiClient!!)
                    } else {
                        manager.permissionPending = true
                        Bamboo.warnWithUser("MLM -#onConditionsMet MLP don't have Location Permission ")
                        permissionHelper.grantLocationPermissionOnly()
                    }
                } catch (ise: Exception) {
                    Bamboo.infoThrowableWithUser(ise, "ise")
                }

            }
            // Replaces the fix's elapsed-realtime stamp with the current time, so the cached fix
            // reports when it was delivered rather than when it was recorded.
            location?.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            location?.let {
                manager.callback?.onLocationChanged(
                    it,
                    LocationSource.FUSED_LOCATION
                )

            }
        }
    }

    /**
     * Only asks the callback to stop its updates; no reconnect is attempted here.
     */
    override fun onConnectionSuspended(i: Int) {
        Bamboo.warnWithUser("MLM - Location Client suspended, disconnecting. ")
        callback?.stopUpdates()
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Bamboo.warnWithUser("MLM - Location Client onConnectionFailed")
        callback?.onConnectionFailed(connectionResult)
    }

    /**
     * Entry point after googleApiClient.connect() succeeds; the settings check needs a connected
     * client, so it cannot run any earlier.
     */
    override fun onConnected(bundle: Bundle?) {
        Bamboo.warnWithUser("MLM - onConnected Checking for conditions")
        checkConditions()
    }

    fun setCallback(callback: LocationCallbacks?) {
        this.callback = callback
    }

    /**
     * Runs an asynchronous settings check and does nothing unless the client is connected. The
     * outcome lands in onResult, which may call onConditionsMet or raise a resolution.
     * locationRequest must already be set, because the builder is dereferenced with !!; connect
     * and updateInterval create the request first.
     */
    fun checkConditions() {
        if (googleApiClient != null && googleApiClient!!.isConnected) {
            var locationSettingsRequestBuilder: LocationSettingsRequest.Builder? = null
            if (locationRequest != null) {
                locationSettingsRequestBuilder = LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest!!)
            }
            // setAlwaysShow makes the resolution dialog appear without a "never" choice when a
            // resolution is started.
            locationSettingsRequestBuilder?.setAlwaysShow(true)

            val result = LocationServices.SettingsApi.checkLocationSettings(
                googleApiClient!!, locationSettingsRequestBuilder!!
                    .build()
            )
            // The callback is registered with a one-minute timeout; if no result arrives in time,
            // onResult receives a TIMEOUT status.
            result.setResultCallback(object : CarrierMessagingService.ResultCallback<LocationSettingsResult>,
                ResultCallback<LocationSettingsResult> {
                override fun onResult(locationSettingsResult: LocationSettingsResult) {
                    settingsStatus = locationSettingsResult.status
                    // Status codes other than the four handled fall through silently, and
                    // settingsStatus keeps that status.
                    when (settingsStatus!!.statusCode) {
                        CommonStatusCodes.SUCCESS -> {
                            Bamboo.warnWithUser("MLM - SUCCESS while checking for conditions")
                            // Cleared before onConditionsMet, so a later reportConditionsState
                            // starts a fresh check rather than re-posting a stale success.
                            settingsStatus = null
                            onConditionsMet(this@FusedLocationManager)
                            val permissionHelper = PermissionChecker
                            // A permission that is granted at this point also clears the stored
                            // permanent-denial flag.
                            if (permissionHelper.hasAnyLocationPermission()) {
                                SecurePrefs.setLocationPermissionDeniedPermanently(false)
                            }
                        }
                        CommonStatusCodes.RESOLUTION_REQUIRED -> {
                            Bamboo.warnWithUser("MLM - RESOLUTION_REQUIRED while checking for conditions")
                            // Location may already be switched on while the requested mode is not
                            // met. Tracking starts anyway, and the resolution below is still
                            // raised.
                            if (Utils.isLocationEnabled(Nuovo.INSTANCE.context())) {
                                Bamboo.warnWithUser("MLM - RESOLUTION REQUIRED, but GPS ON so starting tracking")
                                onConditionsMet(this@FusedLocationManager)
                            }
                            // Maps the request priority to the location mode the resolution should
                            // ask for: high accuracy gives LOCATION_MODE_HIGH_ACCURACY, balanced
                            // gives LOCATION_MODE_BATTERY_SAVING, and anything else leaves -1.
                            var newMode = -1
                            when (priority) {
                                LocationRequest.PRIORITY_HIGH_ACCURACY ->
                                    newMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
                                LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY ->
                                    newMode = Settings.Secure.LOCATION_MODE_BATTERY_SAVING
                            }
                            // Posted sticky, so a subscriber that registers later still gets the
                            // latest status and wanted mode; settingsStatus stays non-null so
                            // reportConditionsState can repeat this pair.
                            EventBus.getDefault()
                                .postSticky(
                                    StatusResult(
                                        settingsStatus!!,
                                        newMode
                                    )
                                )
                            LocationManager2.handleResolution(
                                settingsStatus,
                                newMode
                            )
                        }
                        // Both this case and SETTINGS_CHANGE_UNAVAILABLE clear settingsStatus, so
                        // the next reportConditionsState that finds the mode wrong starts a new
                        // check.
                        CommonStatusCodes.TIMEOUT -> {
                            settingsStatus = null
                            Bamboo.warnWithUser("MLM - Timeout while checking for conditions")
                        }
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                            settingsStatus = null
                            Bamboo.warnWithUser("MLM - SETTINGS_CHANGE_UNAVAILABLE while checking for conditions")
                        }
                    }
                }

                // Results are handled in onResult
                override fun onReceiveResult(result: LocationSettingsResult) {
                }
            }, 1, TimeUnit.MINUTES)
        }
    }

    /**
     * Reconciles settings periodically. With force-GPS on and permission held, it compares the
     * current location mode with what the request priority needs. On a mismatch it either
     * re-raises the kept resolution or starts a new settings check. It also resumes updates that
     * stalled on a missing permission, and returns at once after the client has been released.
     * Exceptions are logged, not thrown.
     */
    fun reportConditionsState() {
        if (googleApiClient == null) {
            return
        }

        val forceGPSOn = SecurePrefs.isForceGpsOn()
        val locationUtils = LocationUtils
        val locationMode = locationUtils.getLocationMode()
        // Mode to request; it stays -1 unless one of the mismatch cases below sets it.
        var usageContext = -1
        try {
            var isDifferent = false
            if (forceGPSOn) {
                if (PermissionChecker.hasAnyLocationPermission()) {
                    // Example: the priority is high accuracy, the mode is currently battery saving
                    // and GPS hardware is present, so usageContext becomes
                    // LOCATION_MODE_HIGH_ACCURACY and isDifferent turns true. A device without GPS
                    // is never asked for high accuracy.
                    if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY &&
                        locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY &&
                        locationUtils.hasGpsFeature(Nuovo.INSTANCE.context())
                    ) {
                        usageContext = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
                        isDifferent = true
                    } else if (priority == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY && (
                                locationMode != Settings.Secure.LOCATION_MODE_BATTERY_SAVING &&
                                        locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
                    ) {
                        // Balanced priority is satisfied by either battery-saving or high-accuracy
                        // mode, so only the remaining modes, such as off or sensors-only, lead to
                        // a battery-saving request.
                        usageContext = Settings.Secure.LOCATION_MODE_BATTERY_SAVING
                        isDifferent = true
                    } else if (Utils.isLocationModeSupported() && priority == LocationRequest.PRIORITY_HIGH_ACCURACY &&
                        locationMode != SecurePrefs.getLocationPriority() &&
                        locationUtils.hasGpsFeature(Nuovo.INSTANCE.context())
                    ) {
                        // The third case compares the current mode with the stored
                        // SecurePrefs.getLocationPriority value, and only applies where
                        // Utils.isLocationModeSupported reports true.
                        usageContext = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
                        isDifferent = true
                    }
                }
            }

            if (isDifferent) {
                Bamboo.debugWithUser("MLM - Conditions Not Met and locationMode %d", locationMode)
                // A kept status that is resolvable or successful is re-posted with the newly
                // computed mode. A null status means no result is held, so a fresh check starts. A
                // kept status matching neither case is left alone.
                if (settingsStatus != null && (settingsStatus!!.statusCode == CommonStatusCodes.RESOLUTION_REQUIRED || settingsStatus!!.hasResolution() || settingsStatus!!.isSuccess)) {
                    EventBus.getDefault()
                        .postSticky(StatusResult(settingsStatus!!, usageContext))
                    LocationManager2.handleResolution(settingsStatus, usageContext)

                } else if (settingsStatus == null) {
                    checkConditions()
                }
            }

            // Resume updates that were waiting for the location permission
            if (permissionPending && PermissionChecker.hasAnyLocationPermission()) {
                // onConditionsMet is dispatched through RxTaskRunner.runOnMain rather than called
                // inline; it clears permissionPending itself once the permission check passes.
                RxTaskRunner.runOnMain(object : SafeCompletableObserver() {
                    override fun run() {
                        onConditionsMet(this@FusedLocationManager)
                    }
                })
            }

        } catch (e: Exception) {
            Bamboo.warnWithUser("Exception while trying to check location settings %s", e)
        }
    }

    /**
     * Builds a new request and a new client on each call and replaces the field. The connection is
     * asynchronous and continues in onConnected or onConnectionFailed. The method is synchronized
     * on the instance, so concurrent calls cannot interleave the assignment.
     */
    @Synchronized
    fun connect() {
        Bamboo.warnWithUser("Connect()")
        // The request must exist before connecting, since onConnected goes straight to
        // checkConditions, which builds the settings request from it.
        createLocationRequest()
        // ActivityRecognition.API is registered on the same client as the location API.
        googleApiClient = GoogleApiClient.Builder(context)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .addApi(ActivityRecognition.API)
            .build()
        googleApiClient!!.connect()
        Bamboo.warnWithUser("MLM - Initializing the Fused Location Provider ")
    }

    fun createLocationRequest() {
        locationRequest = LocationRequest
            .create()

        updatePriority()

        // Interval and fastest interval both come from the stored sampling interval, so fixes are
        // not delivered faster than that rate even when other apps request more often.
        locationRequest!!.interval = SecurePrefs.getLocationSamplingInterval()
        locationRequest!!.fastestInterval = SecurePrefs.getLocationSamplingInterval()

        Bamboo.warnWithUser(
            "MLM - createdLocationRequest milliSeconds" + SecurePrefs.getLocationSamplingInterval()
        )
    }

    /**
     * Returns null if the client is absent or disconnected, permission is missing, Play services
     * has no cached fix, or the call throws. Unlike onConditionsMet, it never asks for permission
     * or touches permissionPending.
     */
    @SuppressLint("MissingPermission")
    fun getLastKnownLocation(): Location? {
        var location: Location? = null
        if (googleApiClient != null && googleApiClient!!.isConnected) {
            try {
                val permissionHelper = PermissionChecker
                if (permissionHelper.hasAnyLocationPermission()) {

                    location = LocationServices.FusedLocationApi
                        .getLastLocation(googleApiClient!!)
                }
            } catch (ise: Exception) {
                //Ignore
            }
        }
        return location
    }

    /**
     * Forwards each fused fix to the callback, and logs any exception the callback throws so it
     * does not propagate into Play services.
     */
    override fun onLocationChanged(location: Location) {
        try {
            callback?.onLocationChanged(
                location, LocationSource.FUSED_LOCATION
            )
        } catch (e: Exception) {
            Bamboo.warnWithUser("Exception while updating Location change %s", e)
        }
    }

    val isClientConnected: Boolean
        get() = googleApiClient != null && googleApiClient!!.isConnected

    /**
     * False when disconnected, without permission, when availability is null or when the call
     * throws; true only when Play services reports a location as available.
     */
    @get:SuppressLint("MissingPermission")
    val isLocationAvailable: Boolean
        get() {
            var isLocationAvailable = false
            if (googleApiClient != null && googleApiClient!!.isConnected) {
                try {
                    val permissionHelper = PermissionChecker
                    if (permissionHelper.hasAnyLocationPermission()) {
                        val availability =
                            LocationServices.FusedLocationApi.getLocationAvailability(
                                googleApiClient!!
                            )
                        isLocationAvailable = availability?.isLocationAvailable == true
                    }
                } catch (ise: Exception) {
                    //Ignore
                }
            }
            return isLocationAvailable
        }

    /**
     * Called after the user has gone through the settings resolution. It re-runs the check so
     * onResult can start tracking or raise the resolution again.
     */
    fun onLocationResolutionDone() {
        Bamboo.warnWithUser("MLM - onLocationResolutionDone checking for conditions")
        checkConditions()
    }

    /**
     * The order matters: updates are removed while the client is still connected, then the client
     * is disconnected (even mid-connection) and dropped. After this, checkConditions,
     * startPeriodicUpdates and reportConditionsState do nothing until connect() runs again.
     */
    fun stopLocationUpdates() {
        Bamboo.warnWithUser("MLM - Shutting down updates and client ")
        Bamboo.warnWithUser("StopPeriodicUpdates")
        if (googleApiClient != null && googleApiClient!!.isConnected) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient!!, this)
            } catch (ise: IllegalStateException) {
                Bamboo.infoThrowableWithUser(ise, "ise")
            }

        }
        if (googleApiClient != null) {
            if (googleApiClient!!.isConnected) {
                googleApiClient!!.disconnect()
            } else {
                if (googleApiClient!!.isConnecting) {
                    googleApiClient!!.disconnect()
                }
            }
        }
        googleApiClient = null
    }

    /**
     * Requires a connected client. It goes through PermissionManager when permission is already
     * held, or when the host app lets the SDK manage runtime permissions and has configured fine
     * or coarse location; otherwise it only logs. Updates are registered only inside the
     * permission callback, so nothing starts until that callback reports no denials.
     */
    fun startPeriodicUpdates() {
        if (googleApiClient != null && googleApiClient!!.isConnected) {
            if (PermissionChecker.hasAnyLocationPermission() || (Nuovo.INSTANCE
                    .shouldManageRuntimePermissions() && (Nuovo.INSTANCE
                    .isRuntimePermissionConfigured(PermissionChecker.Permission.ACCESS_FINE_LOCATION.getPermissionName()) || Nuovo.INSTANCE
                    .isRuntimePermissionConfigured(PermissionChecker.Permission.ACCESS_COARSE_LOCATION.getPermissionName())))
            ) {
                val permissionManager = PermissionManager.instance
                permissionManager?.requestPermissions(object : PermissionCallback() {
                    override fun createPermissionRequest(): PermissionRequest {
                        // On Android S and later, fine and coarse are requested together, as the
                        // platform expects for precise location; earlier versions ask for fine
                        // only.
                        if (AndroidVersion.INSTANCE.isSOrLater)
                            return PermissionRequest.Builder()
                                .setPermissions(
                                    PermissionChecker.Permission.ACCESS_FINE_LOCATION.getPermissionName(),
                                    PermissionChecker.Permission.ACCESS_COARSE_LOCATION.getPermissionName()
                                )
                                .setAfterPermanentDenyMsgId(R.string.permission_info_location)
                                .setShouldDisplayPermanentDenyMsg(true)
                                .build()
                        return PermissionRequest.Builder()
                            .setPermissions(PermissionChecker.Permission.ACCESS_FINE_LOCATION.getPermissionName())
                            .setAfterPermanentDenyMsgId(R.string.permission_info_location)
                            .setShouldDisplayPermanentDenyMsg(true)
                            .build()
                    }

                    @SuppressLint("MissingPermission")
                    override fun onPermissionsResult(multiplePermissionsReport: MultiplePermissionsResponse?) {
                        // A null response is ignored and leaves permissionPending unchanged.
                        if (multiplePermissionsReport == null)
                            return

                        try {
                            if (multiplePermissionsReport.isDeniedEmpty()) {
                                val mPermissionHelper = PermissionChecker

                                // Re-checks the real permission state even after an all-granted
                                // response; if the check still fails, permissionPending lets
                                // reportConditionsState retry later.
                                if (mPermissionHelper.hasAnyLocationPermission()) {

                                    setPermissionPending(this@FusedLocationManager, false)
                                    // Client and request are dereferenced with !!; if
                                    // stopLocationUpdates cleared the client while the dialog was
                                    // open, the resulting exception is caught and logged below.
                                    LocationServices.FusedLocationApi.requestLocationUpdates(
                                        getGoogleApiClient(this@FusedLocationManager)!!,
                                        getLocationRequest(this@FusedLocationManager)!!,
                                        this@FusedLocationManager
                                    )
                                    Bamboo.warnWithUser("MLM - Start Periodic Updates. ")
                                } else {
                                    Bamboo.warnWithUser("MLM -#startPeriodicUpdates MLP don't have Location Permission ")
                                    setPermissionPending(this@FusedLocationManager, true)
                                }
                            } else {
                                // Any denial is only logged; permissionPending is not set on this
                                // path.
                                Bamboo.warnWithUser("User not granted location permission -$multiplePermissionsReport")
                            }
                        } catch (e: Exception) {
                            Bamboo.infoThrowableWithUser(e, "permission disabled exp")
                        }

                    }
                })
            } else {
                Bamboo.warnWithUser("Avoid asking location permission as it is disabled from host app and permission is not granted")
            }
        }
    }

    /**
     * The stored preference is used as an index into LocationPriority.values(), so index 0 selects
     * the first declared entry's priority, and an index out of range throws. The request is
     * written only when the value changes. Before a request exists, nothing happens and priority
     * is left as it was.
     */
    fun updatePriority() {
        if (locationRequest != null) {
            priority = LocationPriority.values()[SecurePrefs.getLocationPriority()].priority
            if (locationRequest!!.priority != priority) {
                locationRequest!!.priority = priority
                Bamboo.warnWithUser("MLM - Fused location priority changed to %s", priority)
            }
        }
    }

    /**
     * Acts only when the stored sampling interval differs from the current request's interval.
     * Rebuilding the request also re-reads the priority. A connected client re-requests updates at
     * once, while an existing but disconnected client reconnects so onConnected runs the settings
     * check; with no client, nothing more happens.
     */
    fun updateInterval() {
        if (locationRequest != null) {
            if (locationRequest!!.interval != SecurePrefs.getLocationSamplingInterval()) {
                Bamboo.warnWithUser("MLM - Updating sampling() " + SecurePrefs.getLocationSamplingInterval())
                createLocationRequest()
                if (googleApiClient != null && googleApiClient!!.isConnected) {
                    startPeriodicUpdates()
                } else if (googleApiClient != null) {
                    googleApiClient!!.connect()
                }
            }
        }
    }
}
