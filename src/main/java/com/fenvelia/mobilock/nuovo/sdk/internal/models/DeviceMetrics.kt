/*
 * Gathers identity, telephony, hardware, app and setup facts about the device into one of two
 * result objects. collect fills the internal DeviceInfo, and collectExternal fills the public
 * NUDeviceInfo and also merges in the stored DeviceProperties. Both build a Device helper around
 * the given context and read most values through its getters, while IMEI, IMSI, ICCID and serial
 * lookups go to Utils and SimStateHelper. Risky lookups sit in their own try blocks, so a failing
 * source leaves its fields at their defaults while the other fields are still filled.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.NUDeviceInfo
import com.fenvelia.mobilock.nuovo.sdk.NUSimInfo
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SimStateHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import org.json.JSONObject
import java.util.Locale
import java.util.TimeZone

internal object DeviceMetrics {

    /**
     * Builds the internal report. The context is dereferenced with !! for the tablet and
     * unknown-sources checks, so callers pass a non-null one.
     */
    fun collect(context: Context?): DeviceInfo {
        val device = Device(context)
        val deviceInfo = DeviceInfo()
        deviceInfo.deviceUniqueId = device.uniqueId

        try {
            // Tries the slot 0 IMEI first, then the slot-less lookup, then an empty string, so
            // imeiNo is never set to null. An exception here leaves both IMEI fields unset.
            var imei: String? = Utils.getImeiForSlot(0)
            if (TextUtils.isEmpty(imei)) {
                imei = Utils.getImei() ?: ""
            }
            deviceInfo.setImeiNo(imei)
            deviceInfo.setImeiNo2(Utils.getImeiForSlot(1) ?: "")
        } catch (e: Exception) {
            Bamboo.logError(e, "Exp while set IMEI details")
        }

        deviceInfo.carrier = device.carrierName
        deviceInfo.make = device.deviceMake
        deviceInfo.model = device.deviceModel
        deviceInfo.os = device.platformName
        deviceInfo.osVersion = device.platformVersion
        deviceInfo.sdkVersion = device.sdkVersion
        deviceInfo.screenWidth = device.deviceWidth
        deviceInfo.screenHeight = device.deviceHeight
        deviceInfo.language = device.language
        // Provisional value. The SIM block below may replace it with the SIM1 IMSI.
        deviceInfo.imsiNo = Utils.getSubscriberId()
        deviceInfo.iccidNo = Utils.getSimSerial()
        deviceInfo.setIsTablet(Utils.isTablet(context!!))
        deviceInfo.firmware = device.firmwareVersion

        val serialNumber = device.deviceSerialNumber
        val gsmSerialNumber = Utils.getGsmSerial()
        val buildSerialNumber = Utils.getSerialNumber()
        deviceInfo.serialNumber = serialNumber
        deviceInfo.setGSMSerialNumber(gsmSerialNumber)
        deviceInfo.buildSerialNumber = buildSerialNumber
        deviceInfo.installFromUnknownSources = Utils.isUnknownSourcesEnabled(context)

        try {
            val imsi = Utils.getSubscriberId()
            val sim1IMSI = SimStateHelper.sim1IMSI()
            // Uses SIM1's IMSI when the subscriber IMSI is empty, or when SIM1's IMSI is non-empty
            // and different. Example: imsi "A" and sim1 "B" gives "B"; imsi "A" and sim1 "" keeps
            // "A"; imsi "" takes sim1 even if it is empty too.
            deviceInfo.imsiNo = if (TextUtils.isEmpty(imsi) || !TextUtils.isEmpty(sim1IMSI) && !TextUtils.equals(
                    imsi, sim1IMSI
                )
            ) sim1IMSI else imsi
            deviceInfo.imsiNo2 = SimStateHelper.sim2IMSI()
            deviceInfo.isIMSIBasedSIMLockSupported = SimStateHelper.isIMSIBasedSIMLockSupported()
            // ICCID-based lock support is set to true without a check, while IMSI support is
            // queried from SimStateHelper.
            deviceInfo.isICCCIDBasedSIMLockSupported = true
            deviceInfo.setSimCardInfo(SimStateHelper.sIMInfo)
        } catch (e: Exception) {
        }

        try {
            val packageInfo = device.packageInfo
            if (null != packageInfo) {
                // From Pie on, the version comes from longVersionCode, narrowed to Int. Older
                // releases only have the int versionCode.
                if (AndroidVersion.INSTANCE.isPieOrLater) {
                    try {
                        deviceInfo.appVersionCode = packageInfo.longVersionCode.toInt()
                    } catch (e: Exception) {
                    }
                } else {
                    deviceInfo.appVersionCode = packageInfo.versionCode
                }
                deviceInfo.appVersionName = packageInfo.versionName
            }
        } catch (e: Exception) {
        }

        try {
            // The battery, setup and notification checks share one try block, so a failure in an
            // earlier step skips the later ones. These checks use Nuovo's context, not the
            // argument.
            deviceInfo.isBatteryOptimizationGranted = (
                Utils.isIgnoringBatteryOptimizations(
                    Nuovo.INSTANCE.context(), Nuovo.INSTANCE.context()
                        .packageName
                )
            )
            // This is false when the preference was never written.
            deviceInfo.isAdditionalSetupCompleted =
                SecurePrefs.getBooleanOrDefault(
                    "asked_additional_permissions",
                    false
                )

            val manager =
                Nuovo.INSTANCE.context().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val fgsChannelNotification =
                manager.getNotificationChannel("foreground_service_channel")
            // The channel counts as enabled at any importance other than IMPORTANCE_NONE. An
            // exception in this block, including from the channel lookup, leaves the flag at its
            // DeviceInfo default.
            deviceInfo.isForegroundNotificationChannelEnabled =
                fgsChannelNotification.importance != NotificationManager.IMPORTANCE_NONE

        } catch (e: Exception) {
        }


        return deviceInfo
    }

    /**
     * Public variant. It omits the SDK version, tablet, app version and setup flags, copies SIM
     * entries into NUSimInfo, and adds the stored device id, UUID, metadata and custom fields.
     * IMEI fields can be null here, unlike in collect.
     */
    fun collectExternal(context: Context?): NUDeviceInfo {
        val device = Device(context)
        val deviceInfo = NUDeviceInfo()
        deviceInfo.deviceUniqueId = device.uniqueId

        try {
            val imei1 = Utils.getImeiForSlot(0)
            val imei2 = Utils.getImeiForSlot(1)

            // Fallback chain: slot 0, then the slot-less lookup, then slot 1. When only slot 1
            // answers, imeiNo and imeiNo2 hold the same value.
            var imei: String? = imei1;
            if (TextUtils.isEmpty(imei1)) {
                imei = Utils.getImei()
            }

            deviceInfo.imeiNo = imei
            if (TextUtils.isEmpty(imei))
                deviceInfo.imeiNo = Utils.getImeiForSlot(1)

            deviceInfo.imeiNo2 = imei2
        } catch (e: Exception) {
            Bamboo.logError(e, "Exp while set IMEI details for collectExternal")
        }
        deviceInfo.carrier = device.carrierName
        deviceInfo.make = device.deviceMake
        deviceInfo.model = device.deviceModel
        deviceInfo.os = device.platformName
        deviceInfo.osVersion = device.platformVersion
        deviceInfo.screenWidth = device.deviceWidth
        deviceInfo.screenHeight = device.deviceHeight
        deviceInfo.language = device.language
        deviceInfo.imsiNo = Utils.getSubscriberId()
        deviceInfo.iccidNo = Utils.getSimSerial()
        deviceInfo.firmware = device.firmwareVersion
        val serialNumber = device.deviceSerialNumber
        val gsmSerialNumber = Utils.getGsmSerial()
        val buildSerialNumber = Utils.getSerialNumber()
        deviceInfo.serialNumber = serialNumber
        deviceInfo.gsmSerialNumber = gsmSerialNumber
        deviceInfo.buildSerialNumber = buildSerialNumber

        // If SimStateHelper reports no SIMs, an empty list is assigned, not null.
        val simInfoList = SimStateHelper.sIMInfo
        val nuSimInfoList = ArrayList<NUSimInfo>()
        if (null != simInfoList && simInfoList.size > 0) {
            for (simInfo in simInfoList) {
                nuSimInfoList.add(
                    NUSimInfo(
                        simInfo.slot_index,
                        simInfo.imsi,
                        simInfo.iccid,
                        simInfo.phoneNumber,
                        simInfo.carrier
                    )
                )
            }

        }

        deviceInfo.simInfo = nuSimInfoList;

        // Reads the database on the calling thread. A null result, from no row or a read error,
        // leaves deviceId, uuid, metaData and customFields unset.
        val deviceProperties = DeviceProperties.loadOnSameThread();

        if (null != deviceProperties) {
            deviceInfo.deviceId = deviceProperties.getDeviceId()
            deviceInfo.uuid = deviceProperties.getUUID()

            if (!TextUtils.isEmpty(deviceProperties.getMetaData())) {
                try {
                    // Metadata and custom fields are stored as JSON text. Each is parsed on its
                    // own, so malformed text in one only skips that map.
                    val json = JSONObject(deviceProperties.getMetaData()!!)
                    deviceInfo.metaData = Utils.jsonToMap(json) as Map<String, Any>
                } catch (e: Exception) {
                    Bamboo.logError(e, "Exp while creating metada map")
                }
            }

            if (!TextUtils.isEmpty(deviceProperties.getCustomFields())) {
                try {
                    val json = JSONObject(deviceProperties.getCustomFields()!!)
                    deviceInfo.customFields = Utils.jsonToMap(json) as Map<String, Any>
                } catch (e: Exception) {
                    Bamboo.logError(e, "Exp while creating custom fields map")
                }
            }

        }


        return deviceInfo
    }

    /**
     * Reads device facts on demand: each getter queries the platform when it is accessed and
     * nothing is cached. Most getters dereference mContext with !!, so it must be non-null before
     * they are used.
     */
    class Device(var mContext: Context?) {
        val platformName = "Android"

        private val telephonyManager: TelephonyManager
            get() = mContext!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        val uniqueId: String?
            get() = Utils.getAndroidIdFromContext(mContext!!)

        fun getBatteryLevel(context: Context): Float {
            var batteryLevel = -1.0f
            var scale = -1
            // Registering a null receiver for this sticky broadcast returns the last battery
            // intent without subscribing to updates.
            val intent = context.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            )
            if (null != intent) {
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1).toFloat()
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            }
            // Example: level 45 with scale 100 gives 45.0. If either extra is missing, the method
            // reports 50.0 rather than a negative value.
            return if (batteryLevel == -1f || scale == -1) 50.0f else batteryLevel / scale.toFloat() * 100.0f
        }

        val carrierName: String
            get() {
                val tm = telephonyManager
                return tm.networkOperatorName
            }

        fun getCountryCode(): String {
            return mContext!!.resources.configuration.locale.country
        }

        /**
         * Returns the larger screen dimension, so the result does not depend on orientation. For
         * example, 1080x2400 gives 2400. Any Throwable yields 0.
         */
        val deviceHeight: Int
            get() {
                try {
                    if (AndroidVersion.INSTANCE.isSOrLater) {
                        val screenSize = Utils.getScreenBounds(mContext!!)
                        val size = Math.max(screenSize.width(), screenSize.height())
                        Bamboo.logDebug("Display height OS 12 & above %d", size)
                        return size
                    } else {
                        val screenSize = Utils.getScreenSize(mContext!!)
                        return if (screenSize.y > screenSize.x) screenSize.y else screenSize.x
                    }
                } catch (e: Throwable) {
                    return 0
                }
            }

        val deviceMake: String
            get() = Build.MANUFACTURER

        val deviceModel: String
            get() = Build.MODEL

        // Vendor specific sources: Samsung's RIL property, part of the IMEI on LG,
        // a system property or the GSM serial on Lenovo.
        val deviceSerialNumber: String?
            get() {
                val serial: String?
                serial = if (Utils.isSamsung()) {
                    Utils.getSystemProperty("ril.serialnumber")
                } else if (Utils.isLg()) {
                    val imei = Utils.getImei()
                    // Takes the six characters at indexes 8 through 13 of a 15-character IMEI. Any
                    // other length gives an empty string.
                    if (imei?.length == 15) imei.substring(8, 14) else ""
                } else if (Utils.isLenovo()) {
                    if (mContext!!.resources.getBoolean(R.bool.isTablet)) {
                        Utils.getSystemProperty("ro.lenovosn2")
                    } else {
                        Utils.getGsmSerial()
                    }
                } else {
                    // From Oreo on, the Utils lookup is used and a failure becomes an empty
                    // string. Earlier releases read Build.SERIAL directly.
                    if (AndroidVersion.INSTANCE.isOreoOrLater) {
                        try {
                            Utils.getSerialNumber()
                        } catch (e: Exception) {
                            ""
                        }
                    } else {
                        Build.SERIAL
                    }
                }
                return serial
            }

        /**
         * Counterpart of deviceHeight that returns the smaller dimension. For example, 1080x2400
         * gives 1080. Any Throwable yields 0.
         */
        val deviceWidth: Int
            get() {
                try {
                    if (AndroidVersion.INSTANCE.isSOrLater) {
                        val screenSize = Utils.getScreenBounds(mContext!!)
                        val size = Math.min(screenSize.width(), screenSize.height())
                        Bamboo.logDebug("Display width OS 12 & above %d", size)
                        return size
                    } else {
                        val screenSize = Utils.getScreenSize(mContext!!)
                        return if (screenSize.y > screenSize.x) screenSize.x else screenSize.y
                    }
                } catch (e: Throwable) {
                    return 0
                }
            }

        /**
         * Lenovo devices report the display build string, and all others report the build ID.
         */
        val firmwareVersion: String
            get() = if (Utils.isLenovo()) Build.DISPLAY else Build.ID

        val language: String
            get() = Locale.getDefault().language

        val sdkVersion: Int
            get() = Build.VERSION.SDK_INT

        /**
         * On NameNotFoundException this returns a blank PackageInfo instead of null, so its
         * version fields stay at their defaults.
         */
        val packageInfo: PackageInfo
            get() {
                try {
                    val packageManager = mContext!!.packageManager
                    return packageManager.getPackageInfo(mContext!!.packageName, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    Bamboo.logWarning("Trying to find unknown package", e)
                }
                return PackageInfo()
            }

        val platformVersion: String
            get() = Build.VERSION.RELEASE

        val timezone: String
            get() = TimeZone.getDefault().id

    }

}
