/*
 * Reads per-slot SIM identifiers and decides whether the inserted SIMs match a server-supplied
 * whitelist of IMSI or ICCID strings. shouldLockDevice makes the top-level decision by calling
 * areSimSwapConditionsMet, which picks the all-slots or the any-slot check from SyncSettings. Both
 * checks read the active subscriptions from the shared SubscriptionManager and resolve each slot's
 * IMSI through getSubscriberIdForSlot, falling back to Utils.getSubscriberId(). The display
 * helpers and SIMInfo reuse the same lookups for reporting. An empty or null whitelist counts as a
 * pass in each whitelist check, so shouldLockDevice then returns false.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.google.gson.annotations.SerializedName
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import app.policy.EnterpriseManager

object SimStateHelper {

    /**
     * Both managers are fetched once, when the object is first initialised, and every method
     * shares them; where subscriptionManager is dereferenced with !! inside a try block, a null
     * manager surfaces as a caught exception.
     */
    private val telephonyManager = Utils.getTelephonyManager()
    private val subscriptionManager = Utils.getSubscriptionManager()

    /**
     * Slot indexes are zero-based, so this reads the first slot.
     */
    fun sim1IMSI(): String? {
        return getSubscriberIdForSlot(0)
    }

    fun sim2IMSI(): String? {
        return getSubscriberIdForSlot(1)
    }

    /**
     * Exceptions are swallowed, so the list holds whatever subscriptions were read before the
     * failure and is never null. The ICCID, number and carrier come from SubscriptionInfo, while
     * the IMSI comes from the per-slot lookup.
     */
    val sIMInfo: List<SIMInfo>?
        get() {
            val list = ArrayList<SIMInfo>()
            try {
                val activeSubscriptionInfoList = subscriptionManager!!.activeSubscriptionInfoList
                if (activeSubscriptionInfoList != null && activeSubscriptionInfoList.size > 0) {
                    for (subscription in activeSubscriptionInfoList) {
                        val slot_index = subscription.simSlotIndex
                        val iccid = subscription.iccId
                        val carrier = subscription.carrierName?.toString()

                        val phoneNumber = subscription.number
                        val imsi = getSubscriberIdForSlot(slot_index)

                        list.add(SIMInfo(slot_index, imsi, iccid, phoneNumber, carrier))
                    }
                }
            } catch (t: Exception) {
                //Will ignore
            }

            return list
        }

    /**
     * Only SIM_STATE_READY counts, so a locked or still-loading SIM reads false, as does a null
     * telephony manager.
     */
    val isValidSimInserted: Boolean
        get() {
            val simState = telephonyManager?.simState
            return simState == TelephonyManager.SIM_STATE_READY
        }

    fun isDeviceSupportSimCard(): Boolean {
        return Utils.hasSystemFeature(Nuovo.INSTANCE.context(), PackageManager.FEATURE_TELEPHONY)
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    fun isIMSIBasedSIMLockSupported(): Boolean {
        // Returns true on releases below Android Q regardless of ownership; from Q on, it requires
        // the app to be device owner.
        return !AndroidVersion.INSTANCE.isQOrLater() || DeviceAdminHelper.isDeviceOwner
    }

    /**
     * Any state other than UNKNOWN or ABSENT counts as inserted, so a SIM waiting for its PIN
     * passes here while isValidSimInserted would reject it.
     */
    val isSimInsertedInDevice: Boolean
        get() {
            val simState = telephonyManager!!.simState
            val isSimInserted = simState != TelephonyManager.SIM_STATE_UNKNOWN && simState != TelephonyManager.SIM_STATE_ABSENT

            if (!isSimInserted) {
                Bamboo.warnWithUser("SSH: SIM not inserted in the device...")
            }
            return isSimInserted
        }

    @SuppressLint("MissingPermission")
    fun isAnyApprovedSIMAvailableInAnySlot(approvedSIMList: List<String>?): Boolean {
        // A null or empty whitelist means there is no restriction, so the check passes.
        if (approvedSIMList == null || approvedSIMList.isEmpty()) {
            Bamboo.warnWithUser("SSH: received empty list in areIMSIAvailableInDevice so return true")
            return true
        }

        // For each sim : Try Reflection to get and if not available
        // Fallback to silly operations
        try {
            val subscriptionInfoList = subscriptionManager!!.activeSubscriptionInfoList
            if (subscriptionInfoList != null && subscriptionInfoList.size > 0) {
                for (subscriptionInfo in subscriptionInfoList) {
                    // Each slot's identifier is resolved as the per-slot IMSI, then the
                    // device-wide subscriber ID, then the slot's ICCID. Matching is exact only,
                    // and the first match ends the loop with true.
                    var subscriberId = getSubscriberIdForSlot(subscriptionInfo.simSlotIndex)
                    if (TextUtils.isEmpty(subscriberId)) {
                        subscriberId = Utils.getSubscriberId()
                        Bamboo.warnWithUser("SSH: Unable to get IMSI by reflection for slot %s ...fallback to standard API and found imsi/iccid - %s", subscriptionInfo.simSlotIndex, subscriberId ?: subscriptionInfo.iccId)

                        if (TextUtils.isEmpty(subscriberId)) subscriberId = subscriptionInfo.iccId
                    }

                    if (!TextUtils.isEmpty(subscriberId)) {
                        if (approvedSIMList.contains(subscriberId!!)) {
                            Bamboo.warnWithUser("SSH: Found imsi/iccid %s in server list", subscriberId)
                            return true
                        }

                        Bamboo.warnWithUser("SSH: Not Found imsi/iccid %s in server list", subscriberId)
                    } else {
                        Bamboo.warnWithUser("SSH: getting empty imsi/iccid")
                    }
                }

                // Reached when subscriptions exist but none matched; a null or empty subscription
                // list, or a caught exception, instead falls through to the device-wide subscriber
                // ID check below.
                return false
            }
        } catch (t: Throwable) {
            Bamboo.infoThrowableWithUser(t, "SSH: Getting exception while checking IMSI/ICCID numbers")
        }

        // We can't get any imsi/iccid so check with standard subscriber id
        return approvedSIMList.contains(Utils.getSubscriberId())
    }

    /**
     * Stricter than the any-slot check: every active subscription must match, and an entry matches
     * either by exact value or as a prefix of the IMSI or ICCID. For example, a whitelist entry
     * 12345 accepts an IMSI of 1234500001. Empty entries are skipped because startsWith("") would
     * let them match every identifier.
     */
    @SuppressLint("MissingPermission")
    private fun areApprovedSIMsAvailableInAllActiveSlots(approvedSIMList: List<String>?): Boolean {
        if (approvedSIMList == null || approvedSIMList.isEmpty()) {
            Bamboo.warnWithUser("SSH : received empty list in areApprovedSIMAvailableInAllActiveSlots so return true")
            return true
        }

        // For each sim : Try Reflection to get and if not available
        // Fallback to silly operations
        try {
            val subscriptionInfoList = subscriptionManager!!.activeSubscriptionInfoList
            if (subscriptionInfoList != null && subscriptionInfoList.size > 0) {
                Bamboo.warnWithUser("SSH : Found %s active sim subscription", subscriptionInfoList.size)

                for (subscriptionInfo in subscriptionInfoList) {
                    // Reset for each subscription; a match on either identifier is enough to mark
                    // the slot as allowed.
                    var isAlowedSimInSlot = false
                    var imsi = getSubscriberIdForSlot(subscriptionInfo.simSlotIndex)
                    val iccId = subscriptionInfo.iccId

                    // Unlike the any-slot check, the ICCID is not substituted for the IMSI here,
                    // because it is checked on its own below.
                    if (TextUtils.isEmpty(imsi)) {
                        imsi = Utils.getSubscriberId()
                        Bamboo.warnWithUser("SSH : Unable to get IMSI by reflection for slot %s ...fallback to standard API and found imsi - %s with iccid %s",
                                subscriptionInfo.simSlotIndex, imsi ?: "N/A", iccId ?: "N/A")
                    }

                    if (!TextUtils.isEmpty(imsi)) {
                        if (approvedSIMList.contains(imsi!!)) {
                            Bamboo.warnWithUser("SSH : Found imsi %s in server list", imsi)
                            isAlowedSimInSlot = true
                        } else {
                            for (item in approvedSIMList) {
                                if (!TextUtils.isEmpty(item)) {
                                    if (imsi!!.startsWith(item)) {
                                        Bamboo.warnWithUser("SSH : Found imsi %s that starts with %s", imsi, item)
                                        isAlowedSimInSlot = true
                                    }
                                }
                            }

                            Bamboo.warnWithUser("SSH : Not Found imsi %s in server list", imsi)
                        }
                    }

                    if (!TextUtils.isEmpty(iccId)) {
                        if (approvedSIMList.contains(iccId!!)) {
                            Bamboo.warnWithUser("SSH : Found iccid %s in server list", iccId)
                            isAlowedSimInSlot = true
                        } else {
                            for (item in approvedSIMList) {
                                if (!TextUtils.isEmpty(item)) {
                                    if (iccId.startsWith(item)) {
                                        Bamboo.warnWithUser("SSH : Found imsi %s that starts with %s", iccId, item)
                                        isAlowedSimInSlot = true
                                    }
                                }
                            }

                            Bamboo.warnWithUser("SSH : Not Found iccid %s in server list", iccId)
                        }
                    }

                    // The first slot without a match makes the whole result false.
                    if (!isAlowedSimInSlot) {
                        Bamboo.warnWithUser("It seems that user not inserted approved sim in slot - %s", subscriptionInfo.subscriptionId)
                        return false
                    }
                }
            }
        } catch (t: Throwable) {
            Bamboo.infoThrowableWithUser(t, "SSH : Getting exception while checking IMSI/ICCID numbers")
        }

        // Also returned when there are no active subscriptions or when an exception was caught, so
        // those cases count as approved.
        return true
    }

    fun shouldLockDevice(simWhitelist: List<String>?, syncSettings: SyncSettings): Boolean {
        if (simWhitelist == null || simWhitelist.isEmpty() || !isDeviceSupportSimCard()) {
            return false
        }

        // Worked case: with a non-empty whitelist, the telephony feature present and a SIM in the
        // READY state, the device locks only if the swap conditions fail. With the SIM absent, it
        // locks without consulting the whitelist. An empty whitelist or a missing telephony
        // feature never locks.
        return if (isSimInsertedInDevice) {
            !areSimSwapConditionsMet(simWhitelist, syncSettings)
        } else {
            true
        }
    }

    fun areSimSwapConditionsMet(simWhitelist: List<String>?, syncSettings: SyncSettings?): Boolean {
        if (simWhitelist == null || simWhitelist.isEmpty()) {
            Bamboo.warnWithUser("SSH : received empty list in areSimSwapConditionsMet so return true")
            return true
        }

        // When the release does not support the check, when syncSettings is null, or when an
        // exception is caught, the method falls through to true, meaning no lock.
        if (AndroidVersion.INSTANCE.isSimSwapCheckSupported()) {
            try {
                // When READ_PHONE_STATE is missing, the permission name is passed to the platform
                // provider together with this app's package name. Any error is ignored and the
                // check continues either way; getSubscriberIdForSlot re-checks the permission
                // itself.
                if (!PermissionChecker.isPermissionGranted(PermissionChecker.Permission.READ_PHONE_STATE.getPermissionName())) {
                    Bamboo.warnWithUser("SSH that READ_PHONE_STATE permission not granted while in areSimSwapConditionsMet method, so granting it now")
                    try {
                        val restrictionProvider = EnterpriseManager.getPlatformProvider()
                        restrictionProvider?.onAppConfigUpdated(Nuovo.INSTANCE.context().packageName, PermissionChecker.Permission.READ_PHONE_STATE.getPermissionName())
                    } catch (ignored: Exception) {
                    }

                }

                if (syncSettings != null) {
                    if (syncSettings.shouldEnforceSimOperationsToAllSlots()) {
                        Bamboo.warnWithUser("Check all active slots has approved SIMs")
                        return areApprovedSIMsAvailableInAllActiveSlots(simWhitelist)
                    } else {
                        Bamboo.warnWithUser("Check any active slots has approved SIMs")
                        return isAnyApprovedSIMAvailableInAnySlot(simWhitelist)
                    }
                }
            } catch (t: Throwable) {
                Bamboo.infoThrowableWithUser(t, "SSH : Getting exception while checking IMSI/ICCID numbers")
            }
        }

        return true
    }

    /**
     * Returns null without trying the fallback when READ_PHONE_STATE is not granted. The first
     * approach calls TelephonyManager.getSubscriberId(int) by reflection, passing the subscription
     * ID of the given slot. A missing method, a slot with no active subscription, or a null result
     * (the cast to String throws) moves on to the second approach, which on Nougat or later asks a
     * subscription-specific TelephonyManager. If the fallback fails, the result stays null.
     */
    private fun getSubscriberIdForSlot(slotIndex: Int): String? {
        var imsi: String? = null

        try {
            if (PermissionChecker.isPermissionGranted(PermissionChecker.Permission.READ_PHONE_STATE.getPermissionName())) {
                // Approach 1 - Get using SubscriptionId
                val getSubscriberIdMethod = TelephonyManager::class.java.getMethod("getSubscriberId", Int::class.javaPrimitiveType)
                val slotSpecificSubscriberId = getSubscriberIdMethod.invoke(telephonyManager, subscriptionManager!!.getActiveSubscriptionInfoForSimSlotIndex(slotIndex).subscriptionId)

                imsi = slotSpecificSubscriberId as String
            } else {
                Bamboo.warnWithUser("READ_PHONE_STATE permission not granted")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            Bamboo.warnWithUser("getting exception while get imsi for slot -%s so trying alternative way", slotIndex)
            // Approach 2 - Hack imsi
            try {
                if (PermissionChecker.isPermissionGranted(PermissionChecker.Permission.READ_PHONE_STATE.getPermissionName())) {
                    if (AndroidVersion.INSTANCE.isNougatOrLater()) {
                        val specificSimManager = telephonyManager?.createForSubscriptionId(subscriptionManager!!.getActiveSubscriptionInfoForSimSlotIndex(slotIndex).subscriptionId)
                        if (specificSimManager != null) {
                            imsi = specificSimManager.getSubscriberId()
                        }
                    }
                } else {
                    Bamboo.warnWithUser("READ_PHONE_STATE permission not granted")
                }
            } catch (t1: Exception) {
            }


        }

        return imsi
    }

    /**
     * Prefers the IMSI of slot 0, returned as "IMSI <value>". When the IMSI is empty, it returns
     * "ICCID <value>" for the active subscription in slot 0, and null when there is no such
     * subscription or on any exception.
     */
    @RequiresApi(api = 22)
    fun getSIM1DisplayInfo(): String? {
        try {
            val imsi = sim1IMSI()
            if (TextUtils.isEmpty(imsi)) {
                val subscriptionInfoList = subscriptionManager!!.activeSubscriptionInfoList
                if (subscriptionInfoList != null && subscriptionInfoList.size > 0) {
                    for (subscriptionInfo in subscriptionInfoList) {
                        if (subscriptionInfo.simSlotIndex == 0) {
                            return "ICCID " + subscriptionInfo.iccId
                        }
                    }
                }
            }

            return if (TextUtils.isEmpty(imsi)) null else "IMSI $imsi"
        } catch (t: Exception) {
            return null
        }

    }

    /**
     * Works the same way as getSIM1DisplayInfo, but for slot 1.
     */
    @RequiresApi(api = 22)
    fun getSIM2DisplayInfo(): String? {
        try {
            val imsi = sim2IMSI()
            if (TextUtils.isEmpty(imsi)) {
                val subscriptionInfoList = subscriptionManager!!.activeSubscriptionInfoList
                if (subscriptionInfoList != null && subscriptionInfoList.size > 0) {
                    for (subscriptionInfo in subscriptionInfoList) {
                        if (subscriptionInfo.simSlotIndex == 1) {
                            return "ICCID " + subscriptionInfo.iccId
                        }
                    }
                }
            }

            return if (TextUtils.isEmpty(imsi)) null else "IMSI $imsi"
        } catch (t: Exception) {
            return null
        }

    }

    /**
     * Gson serializes this class under the field names given in SerializedName; slot_index keeps
     * the zero-based slot index taken from SubscriptionInfo.
     */
    class SIMInfo(@field:SerializedName("slot_index") var slot_index: Int,
                  @field:SerializedName("imsi") var imsi: String?,
                  @field:SerializedName("iccid") var iccid: String, @field:SerializedName("phoneNumber") var phoneNumber: String,
                  @field:SerializedName("carrier") var carrier: String?)
}
