/*
 * Bridges script running in a WebView page to native code: every method marked
 * @JavascriptInterface logs through Bamboo and, for most of them, forwards to the optional
 * JsInterfaceCallback. When no callback is set, each forwarding method logs a warning and either
 * does nothing or returns a fixed fallback value. A few methods skip the callback entirely:
 * getAndroidId reads Settings.Secure, getApplicationName asks Utils, logToConsole only logs, and
 * getUnlockCode and removeUnlockCode read and overwrite the SecurePrefs key "unlock_code_in_sms".
 * The callback is fixed at construction, so its absence is decided once per instance.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils

class WebAppJsInterface(var context: Context?, val callback: JsInterfaceCallback?) {
    @JavascriptInterface
    fun getAndroidId(): String {
        // Needs a non-null context; the !! throws NullPointerException when context is null, and
        // that exception surfaces in the script call.
        return Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
    }

    @JavascriptInterface
    fun dialPhone(phoneNumber: String) {
        // phoneNumber is declared non-null, unlike the other string parameters, so Kotlin's
        // parameter check rejects a null sent from script before this log line runs.
        Bamboo.warnWithUser("Dial Phone number JS interface called")
        if (callback != null) {
            callback.dialPhone(phoneNumber)
        } else {
            Bamboo.warnWithUser(" JS Interface Callback Not found for dialPhone")
        }
    }

    @JavascriptInterface
    fun launchPhone() {
        Bamboo.warnWithUser(" Launch Phone ")
        if (callback != null) {
            callback.launchPhone()
        } else {
            Bamboo.warnWithUser(" JS Interface Callback Not found")
        }
    }

    @JavascriptInterface
    fun launchSms() {
        Bamboo.warnWithUser(" Launch SMS ")
        if (callback != null) {
            callback.launchSms()
        } else {
            Bamboo.warnWithUser(" JS Interface Callback Not found")
        }
    }

    @JavascriptInterface
    fun openSIMToolkit() {
        Bamboo.warnWithUser(" Launch SIM Toolkit ")
        if (callback != null) {
            callback.openSIMToolkit()
        } else {
            Bamboo.warnWithUser(" JS Interface Callback Not found")
        }
    }

    /**
     * Rejects TOS
     */
    @JavascriptInterface
    fun onTOSRejected() {
        Bamboo.warnWithUser("JS interface called for onTOSRejected")
        if (callback != null) {
            callback.onTOSRejected()
        } else {
            Bamboo.warnWithUser(" JS Interface Callback Not found for onTOSRejected")
        }
    }

    /**
     * Accepts the TOS
     */
    @JavascriptInterface
    fun onTOSAccepted() {
        Bamboo.warnWithUser("JS interface called for onTOSAccepted")
        if (callback != null) {
            callback.onTOSAccepted()
        } else {
            Bamboo.warnWithUser(" JS Interface Callback Not found for onTOSAccepted")
        }
    }

    /**
     * Gets the application name
     */
    @JavascriptInterface
    fun getApplicationName(packageName: String?): String? {
        Bamboo.warnWithUser("JS interface called for getApplicationName")

        return Utils.getAppLabel(packageName)
    }

    /**
     * Returns whether the TOS was accepted
     */
    @JavascriptInterface
    fun isTOSAccepted(): Boolean {
        // Both branches assign result so that the single log line below reports the value the page
        // actually receives; without a callback the page sees false and treats the TOS as not
        // accepted.
        val result: Boolean
        if (callback != null) {
            result = callback.isTosAccepted()
        } else {
            Bamboo.warnWithUser(" JS Interface Callback Not found for isTOSAccepted")
            result = false
        }
        Bamboo.warnWithUser("JS interface called for isTOSAccepted and returned - %s", result)
        return result
    }

    /**
     * Notifies that the location TOS was accepted
     */
    @JavascriptInterface
    fun onLocationTOSAccepted() {
        Bamboo.warnWithUser("JS interface called for onLocationTOSAccepted")
        if (callback != null) {
            callback.onLocationTOSAccepted()
        } else {
            Bamboo.warnWithUser(" JS Interface Callback Not found for onLocationTOSAccepted")
        }
    }

    /**
     * Notifies that the TOS flow is done
     */
    @JavascriptInterface
    fun onTOSDone() {
        Bamboo.warnWithUser("JS interface called for onTOSDone")
        if (callback != null) {
            callback.onTOSDone()
        } else {
            Bamboo.warnWithUser(" JS Interface Callback Not found for onTOSDone")
        }
    }

    /**
     * This function returns messages
     */
    @JavascriptInterface
    fun getMessages(): String? {
        Bamboo.warnWithUser("JS interface called for getMessages")
        if (callback != null) {
            // The string is passed through unchanged from the callback, so its format is whatever
            // the native side produces; the page gets null when there is no callback.
            return callback.getMessages()
        }
        Bamboo.warnWithUser("JS Interface Callback Not found for getMessages")
        return null
    }

    /**
     * This function is used to call USSD code
     */
    @JavascriptInterface
    fun launchUSSDCode(code: String?) {
        Bamboo.warnWithUser(" Launch USSD Code")
        if (callback != null) {
            callback.launchUSSDCode(code)
        } else {
            Bamboo.warnWithUser(" JS Interface Callback Not found")
        }
    }

    /**
     * This function returns homepage settings
     */
    @JavascriptInterface
    fun getHomePageSettings(): String? {
        Bamboo.warnWithUser("JS interface called for getHomePageSettings")
        if (callback != null) {
            // homePageSettings is a callback property, read on every call rather than cached here.
            return callback.homePageSettings
        }
        Bamboo.warnWithUser(" JS Interface Callback Not found for getHomePageSettings")
        return null
    }

    /**
     * This function returns the device locale
     */
    @JavascriptInterface
    fun getDeviceLocal(): String? {
        Bamboo.warnWithUser("JS interface called for getDeviceLocal")
        if (callback != null) {
            // deviceLocal is likewise read fresh from the callback on each call.
            return callback.deviceLocal
        }
        Bamboo.warnWithUser(" JS Interface Callback Not found for getDeviceLocal")
        return null
    }

    @JavascriptInterface
    fun isSIMAvailable(): Boolean {
        Bamboo.warnWithUser("JS interface called for isSIMAvailable")
        if (callback != null) {
            return callback.isSimAvailable()
        }
        // This is the only boolean query whose fallback is true; isTOSAccepted,
        // isAppAvailableToLaunch and isCodeUsed all fall back to false.
        Bamboo.warnWithUser(" JS Interface Callback Not found for isSIMAvailable")
        // Defaulting the callback to true
        return true
    }

    @JavascriptInterface
    fun getSIM1IMSI(): String? {
        Bamboo.warnWithUser("JS interface called for getSIM1IMSI")
        if (callback != null) {
            // The two SIM slots are separate callback properties, and either may be null even when
            // a callback exists.
            return callback.sim1Imsi
        }
        Bamboo.warnWithUser(" JS Interface Callback Not found for getSIM1IMSI")
        return null
    }

    @JavascriptInterface
    fun getSIM2IMSI(): String? {
        Bamboo.warnWithUser("JS interface called for getSIM2IMSI")
        if (callback != null) {
            return callback.sim2Imsi
        }
        Bamboo.warnWithUser(" JS Interface Callback Not found for getSIM2IMSI")

        return null
    }

    @JavascriptInterface
    fun isAppAvailableToLaunch(packageName: String?): Boolean {
        Bamboo.warnWithUser("isAppAvailableToLaunch JS interface called")
        if (callback != null) {
            // Without a callback every package is reported as unavailable, so the page should not
            // offer to launch it.
            return callback.isAppAvailableToLaunch(packageName)
        }
        Bamboo.warnWithUser(" JS Interface Callback Not found for isAppAvailableToLaunch")

        return false
    }

    @JavascriptInterface
    fun launchAppWithPackage(packageName: String?) {
        // The package name is logged before forwarding, so a null name still appears in the log.
        Bamboo.warnWithUser("lJS interface called for package = %s", packageName)
        if (callback != null) {
            callback.launchAppWithPackage(packageName)
        } else {
            Bamboo.warnWithUser(" JS Interface Callback Not found for launchApp")
        }
    }

    @JavascriptInterface
    fun unlockWithAutoLock(code: String?, nextLockDate: Long, reason: String?) {
        Bamboo.warnWithUser("JS interface called for unlockWithAutoLock")
        if (callback != null) {
            // nextLockDate arrives as a script number converted to Long and is passed on
            // unchanged, along with code and reason.
            callback.unlockWithAutoLock(code, nextLockDate, reason)
        } else {
            Bamboo.warnWithUser(" JS Interface Callback Not found for unlockWithAutoLock")
        }
    }

    @JavascriptInterface
    fun extendNextLockDate(code: String?, nextLockDate: Long, reason: String?) {
        Bamboo.warnWithUser("JS interface called for extendNextLockDate")
        if (callback != null) {
            // The script-facing name extendNextLockDate maps to the callback method
            // extendNextLockDate2, and that mapping must be kept if either name changes.
            callback.extendNextLockDate2(code, nextLockDate, reason)
        } else {
            Bamboo.warnWithUser(" JS Interface Callback Not found for extendNextLockDate")
        }
    }

    @JavascriptInterface
    fun unlock(code: String?) {
        Bamboo.warnWithUser(" Unlocking Offline using Code")

        if (callback != null) {
            callback.unlock(code)
        } else {
            Bamboo.warnWithUser(" JS Interface Callback Not found")
        }
    }

    @JavascriptInterface
    fun updateUnreadMessageTime() {
        Bamboo.warnWithUser("JS interface called for updateUnreadMessageTime")
        if (callback != null) {
            callback.updateUnreadMessageTime()
        } else {
            Bamboo.warnWithUser(" JS Interface Callback Not found for updateUnreadMessageTime")
        }
    }

    /**
     * Returns -1 when there is no callback, the same sentinel getLockReason uses, so the page has
     * to treat -1 as "unknown" rather than as a real date.
     */
    @JavascriptInterface
    fun getLockDate(): Long {
        if (callback != null) {
            return callback.lockDate
        }
        Bamboo.warnWithUser(" JS Interface Callback Not found for getReason")
        return -1
    }

    @JavascriptInterface
    fun getLockReason(): Int {
        if (callback != null) {
            // Without a callback this path logs the same "getReason" warning text that getLockDate
            // uses.
            return callback.lockReason
        }
        Bamboo.warnWithUser(" JS Interface Callback Not found for getReason")

        // Defaulting to -1
        return -1
    }

    @JavascriptInterface
    fun isCodeUsed(code: String?): Boolean {
        // The code value itself is written to the log, not just the fact that a check was made.
        Bamboo.warnWithUser("JS interface called for isCodeUsed = %s", code)
        if (callback != null) {
            return callback.isCodeUsed(code)
        }
        Bamboo.warnWithUser(" JS Interface Callback Not found for isCodeUsed")
        return false
    }

    @JavascriptInterface
    fun logToConsole(message: String?) {
        // TextUtils.isEmpty is true for both null and "", so neither one produces a log line.
        if (TextUtils.isEmpty(message)) return

        Bamboo.warnWithUser("JS Log: %s", message)
    }

    @JavascriptInterface
    fun getUnlockCode(): String? {
        Bamboo.warnWithUser("JS interface getUnlockCode")
        // Reads the stored code directly with a default of "", so the page gets an empty string
        // rather than null when nothing has been saved.
        return SecurePrefs.getString("unlock_code_in_sms", "")
    }

    @JavascriptInterface
    fun removeUnlockCode() {
        Bamboo.warnWithUser("JS interface removeUnlockCode")
        try {
            // The key is overwritten with "" rather than removed, so getUnlockCode returns the
            // same value afterwards as when no code was ever stored; any exception is swallowed,
            // so the script call never fails.
            SecurePrefs.putValue("unlock_code_in_sms", "")
        } catch (ignored: Exception) {
        }
    }

    /**
     * Implemented by the native host; its members are called from the bridge methods above on the
     * thread that runs script calls, so implementations that touch UI must switch threads
     * themselves.
     */
    interface JsInterfaceCallback {
        val sim2Imsi: String?

        val lockReason: Int

        fun isTosAccepted(): Boolean

        val deviceLocal: String?

        val sim1Imsi: String?

        val lockDate: Long

        fun isSimAvailable(): Boolean

        val homePageSettings: String?

        fun dialPhone(phoneNumber: String)

        fun launchUSSDCode(code: String?)

        fun launchPhone()

        fun launchSms()

        fun openSIMToolkit()

        fun onLocationTOSAccepted()

        fun onTOSDone()

        fun onTOSAccepted()

        fun onTOSRejected()

        fun unlock(code: String?)

        fun isAppAvailableToLaunch(packageName: String?): Boolean

        fun launchAppWithPackage(packageName: String?)

        fun extendNextLockDate2(code: String?, nextLockDate: Long, reason: String?)

        fun unlockWithAutoLock(code: String?, nextLockDate: Long, reason: String?)

        fun getMessages(): String?

        fun updateUnreadMessageTime()

        fun isCodeUsed(code: String?): Boolean
    }
}
