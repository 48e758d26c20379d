/*
 * A RestrictionProvider that enforces nothing: every method either has an empty body or returns a
 * fixed value without asking the device. Its device id is the name it was built with, and
 * DEFAULT_NAME supplies "common". setNextProvider discards its argument, so this provider never
 * chains to another. Through the RestrictionProvider type, callers see an active admin that is not
 * registered, reports root detected, has isKnoxSupported false, gives no storage figure, starts no
 * downloads and mostly answers false to policy setters.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal

import android.content.Context
import android.content.Intent
import com.fenvelia.mobilock.nuovo.sdk.internal.models.EnterpriseLicenseKey
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import app.policy.RestrictionProvider

/**
 * The context is only handed to the superclass; nothing here reads it.
 */
class NoOpSettings(context: Context?, val name: String) : RestrictionProvider(context) {
    companion object {
        const val DEFAULT_NAME = "common"
    }

    /**
     * Returns the construction name, so two instances built with the same name report the same id.
     */
    override fun getDeviceId(): String {
        return name
    }
    /**
     * Only this override is seen through the RestrictionProvider type; the non-override
     * isAdminActive further down answers false.
     */
    override fun isAdminActivated(): Boolean = true
    fun getSdkType(): Boolean = false
    override fun onAppConfigUpdated(packageName: String, permissionName: String) {
    }

    override fun setDeviceOwnerName(ownerName: String) {
    }

    override fun setNextProvider(nextProvider: RestrictionProvider?) {
    }

    override fun getVersionName(): String = "UNKNOWN"

    /**
     * Reports -1 for every package, installed or not.
     */
    override fun getPackageVersion(packageName: String?): Int = -1

    override fun setMockLocationAllowed(enable: Boolean): Boolean {
        return false
    }

    override fun isRegistered(): Boolean {
        return false
    }

    override fun handleIntent(intent: Intent?) {
    }

    fun isAdminActive(): Boolean = false
    /**
     * Answers true on every call, so callers that branch on it take the rooted path.
     */
    override fun isRootDetected(): Boolean {
        return true
    }

    override fun isKnoxSupported(): Boolean {
        return false
    }

    @Throws(UnsupportedOperationException::class)
    fun isKioskActive(): Boolean = false
    /**
     * Starts nothing and returns -1 for any id and item, null included.
     */
    override fun startDownload(downloadId: String?, item: NuovoDownload?): Int {
        return -1
    }

    fun hasError(errorCode: Int): Boolean {
        return false
    }

    /**
     * -1.0 rather than zero, so a check such as free space greater than 100 fails, like any
     * positive threshold.
     */
    override fun getAvailableStorage(): Double {
        return -1.0
    }

    fun isCodeValid(errorCode: Int): Boolean {
        return false
    }


    /**
     * Empty, because no setter here stores anything that could be cleared.
     */
    override fun clearDeviceRestrictions() {
    }

    override fun clearAppData(packageName: String?) {
    }

    override fun setLicenseKey(licenseKey: EnterpriseLicenseKey?) {
    }

    override fun isDeviceLocked(): Boolean {
        return false
    }

    override fun setDeviceNameLabel(packageName: String?) {
    }


    @Throws(UnsupportedOperationException::class)
    override fun setScreenCaptureAllowed(enable: Boolean): Boolean {
        return false
    }

    fun isPackageAllowed(packageName: String?): Boolean = false

    override fun setLocationEnabled(enable: Boolean) {

    }

    override fun setScreenBrightness(brightness: Float) {

    }

    @Throws(UnsupportedOperationException::class)
    override fun setVpnAllowed(enable: Boolean): Boolean {
        return false
    }

    /**
     * The one policy setter here that answers true; it still changes nothing.
     */
    @Throws(UnsupportedOperationException::class)
    override fun setWifiEnabled(enable: Boolean): Boolean {
        return true
    }

    @Throws(UnsupportedOperationException::class)
    override fun setTetheringAllowed(enable: Boolean): Boolean {
        return false
    }

    @Throws(UnsupportedOperationException::class)
    fun setLockTaskAllowed(enable: Boolean): Boolean {
        return false
    }

    @Throws(UnsupportedOperationException::class)
    fun setCameraDisabled2(disable: Boolean): Boolean {
        return false
    }

    @Throws(UnsupportedOperationException::class)
    override fun setBluetoothAllowed(enable: Boolean): Boolean {
        return false
    }

    @Throws(UnsupportedOperationException::class)
    override fun setStatusBarExpansion(enable: Boolean): Boolean {
        return false
    }

    @Throws(UnsupportedOperationException::class)
    override fun setNfcAllowed(enable: Boolean): Boolean {
        return false
    }

    /**
     * The return type is nullable, yet this always returns false and never null.
     */
    override fun setAirplaneModeAllowed(enable: Boolean): Boolean? {
        return false
    }

    @Throws(UnsupportedOperationException::class)
    override fun setUsbDataAllowed(enable: Boolean): Boolean {
        return false
    }

    @Throws(UnsupportedOperationException::class)
    override fun setDebuggingAllowed(enable: Boolean): Boolean {
        return false
    }

    @Throws(UnsupportedOperationException::class)
    override fun setSafeBootAllowed(enable: Boolean): Boolean {
        return false
    }

    @Throws(UnsupportedOperationException::class)
    fun isKnoxAvailable(fullCheck: Boolean): Boolean {
        return true
    }

}
