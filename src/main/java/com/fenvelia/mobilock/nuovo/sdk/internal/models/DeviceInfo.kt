package com.fenvelia.mobilock.nuovo.sdk.internal.models

import com.google.gson.annotations.SerializedName
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SimStateHelper

/**
 * Class used to sync the device and SDK attributes like permissions status,
 * Battery Optimization status, foreground notification status and ICCID/IMSI values
 */

class DeviceInfo {

    /**
     * Install Apps from Unknown sources will be allowed or not.
     */
    @SerializedName("install_from_unknown_source")
    var installFromUnknownSources = false

    /**
     * Root access is allowed on the device or not
     */
    @SerializedName("root_access_allowed")
    var rootAccessAllowed = false

    /**
     * Battery optimizations permission status
     */
    @SerializedName("battery_optimization_granted")
    var isBatteryOptimizationGranted = false

    /**
     * List of permission statuses
     */
    @SerializedName("permissions_status")
    var status: MutableList<StatusForSync>? = null

    /**
     * Device is a tablet or not
     */
    @SerializedName("tablet")
    var tablet = false

    /**
     * Unique id of the device
     */
    @SerializedName("device_unique_id")
    var deviceUniqueId: String? = null

    /**
     * IMEI of the Device
     */
    @SerializedName("imei_no")
    var deviceImeiNo: String? = null
    /**
     * Second IMEI value, set through setImeiNo2 below.
     */
    @SerializedName("imei_no2")
    var deviceImeiNo2: String? = null

    /**
     * Application version code value
     */
    @SerializedName("app_version_code")
    var appVersionCode = 0

    /**
     * Application version name value
     */
    @SerializedName("app_version_name")
    var appVersionName: String? = null

    /**
     * Foreground notification channel enabled or disabled
     */
    @SerializedName("foreground_notification_channel_enabled")
    var isForegroundNotificationChannelEnabled = false

    /**
     * Screen height of the Device
     */
    @SerializedName("screen_height")
    var screenHeight = 0

    /**
     * Screen width of the device
     */
    @SerializedName("screen_width")
    var screenWidth = 0

    /**
     * Language/Locale of the Device
     */
    @SerializedName("locale")
    var language: String? = null

    /**
     * Make of the Device
     */
    @SerializedName("make")
    var make: String? = null

    /**
     * Model of the device
     */
    @SerializedName("model")
    var model: String? = null

    /**
     * OS of the device
     */
    @SerializedName("os")
    var os: String? = null

    /**
     * OS version for the device (Android Os version)
     */
    @SerializedName("os_version")
    var osVersion: String? = null

    /**
     * unique serial no. corresponding to the device
     */
    @SerializedName("serial_no")
    var serialNumber: String? = null
    /**
     * These flat fields hold at most two IMSIs and one ICCID; sim_info carries the per-SIM list.
     */
    @SerializedName("imsi_no")
    var imsiNo: String? = null
    @SerializedName("imsi_no2")
    var imsiNo2: String? = null
    @SerializedName("iccid_no")
    var iccidNo: String? = null

    /**
     * Google Service Framework (GSF) Id
     */
    @SerializedName("gsf_id")
    var gsf_id: String? = null

    /**
     * Additional setup is completed or not.
     */
    @SerializedName("additional_setup_completed")
    var isAdditionalSetupCompleted = false

    /**
     * Firmware build version of the Device
     */
    @SerializedName("device_firmware")
    var firmware: String? = null

    /**
     * GCM registration id
     */
    @SerializedName("gcm_id")
    var gcmRegistrationId: String? = null

    /**
     * Phone number of the device
     */
    @SerializedName("phone_no")
    var phoneNo: String? = null

    /**
     * Carrier for the device
     */
    @SerializedName("carrier")
    var carrier: String? = null

    /**
     * Build serial number
     */
    @SerializedName("build_serial_no")
    var buildSerialNumber: String? = null

    /**
     * GSM Serial number
     */
    @SerializedName("gsm_serial_no")
    var gsmSerialNumber: String? = null

    /**
     * True if the IMSI based locking is supported on the device
     *
     * False if the IMSI based locking is not supported on the device
     */
    @SerializedName("imsi_based_sim_lock_supported")
    var isIMSIBasedSIMLockSupported = false

    /**
     * True if the ICCID based locking is supported on the device
     *
     * False if the ICCID based locking is not supported on the device
     */
    @SerializedName("iccid_based_sim_lock_supported")
    var isICCCIDBasedSIMLockSupported = false

    /**
     * Sim info for the device
     * Contains info on IMSI and ICCID of the device
     */
    @SerializedName("sim_info")
    var simInfo: List<SimStateHelper.SIMInfo>? = null

    /**
     * Sdk version code for the current build
     */
    @SerializedName("sdk_version_code")
    var sdkVersionCode = 62

    /**
     * Sdk version name for the current build
     */
    @SerializedName("sdk_version_name")
    val sdkVersionName = "5.7"

    /**
     * Android sdk version
     */
    @SerializedName("sdk_version")
    var sdkVersion = 0

    /**
     * pushy's registration id
     */
    @SerializedName("pushy_token")
    var pushyRegId: String? = null

    /**
     * These setters use names that differ from the ones Kotlin generates for the properties
     * (setGsmSerialNumber, setGcmRegistrationId, setDeviceImeiNo, setTablet, setStatus,
     * setSimInfo, setRootAccessAllowed). Renaming one to match would clash on the JVM.
     */
    fun setGSMSerialNumber(gsmSerialNumber: String?) {
        this.gsmSerialNumber = gsmSerialNumber
    }

    /**
     * Writes gcmRegistrationId, which is sent under the key gcm_id.
     */
    fun setGcmRegId(gcmRegId: String?) {
        gcmRegistrationId = gcmRegId
    }

    fun setImeiNo(imeiNo: String?) {
        deviceImeiNo = imeiNo
    }

    /**
     * Unlike setImeiNo, this takes a non-null String. A Java caller passing null gets a
     * NullPointerException from Kotlin's parameter check.
     */
    fun setImeiNo2(imeiNo2: String) {
        deviceImeiNo2 = imeiNo2
    }

    fun setIsTablet(tablet: Boolean) {
        this.tablet = tablet
    }

    /**
     * Keeps the caller's list itself, so later changes to it appear when this object is
     * serialized.
     */
    fun setPermissionsStatus(status: MutableList<StatusForSync>?) {
        this.status = status
    }

    /**
     * Sets rootAccessAllowed, which is serialized as root_access_allowed.
     */
    fun setRootAccessGiven(allowed: Boolean) {
        rootAccessAllowed = allowed
    }

    /**
     * Stores the list reference as given, like setPermissionsStatus.
     */
    fun setSimCardInfo(simInfo: List<SimStateHelper.SIMInfo>?) {
        this.simInfo = simInfo
    }
}
