/*
 * Decides whether an incoming number may ring while the device is locked, and ends the call if it
 * may not. checkNumberToDisconnect is the entry point. It checks the lock flag, sets
 * disconnectPending so only one check runs at a time, and then, on an io thread, asks
 * isNumberListed, which compares the number with the stored PhoneNumber table through
 * matchesPhoneNumber. An unlisted number is ended by disconnectViaTelephony, which falls back to
 * disconnectCallFallback, or on the Lollipop branch by endCallWithTelecom first. The ring stream
 * is muted around each disconnect and unmuted after it, and disconnectPending is cleared so the
 * next call can be checked.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.annotation.SuppressLint
import android.internal.telephony.ITelephony
import android.media.AudioManager
import android.os.Binder
import android.os.IBinder
import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhoneNumber
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.CountryCodeHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.reflect.Method
import java.util.regex.Pattern

object CallBlocker {

    /**
     * Set in checkNumberToDisconnect before the async check starts, and cleared by every
     * disconnect path or when the number is listed. While it is true, further checks are skipped.
     * It is volatile because it is written on an io thread and read on the caller's thread.
     */
    @Volatile
    var disconnectPending = false
    /**
     * Holds the ITelephony obtained by reflection in disconnectViaTelephony, and is replaced on
     * every call there.
     */
    var telephony: ITelephony? = null
    /**
     * These cached system services are each fetched again by the method that uses them whenever
     * they are null: audioManager in muteShutter, telephonyManager in disconnectViaTelephony and
     * telecomManager in endCallWithTelecom.
     */
    var audioManager = Utils.getAudioManager()
    var telephonyManager = Utils.getTelephonyManager()
    var telecomManager = Utils.getTelecomManager()

    /**
     * Mutes or unmutes the ring stream around a disconnect. If AndroidVersion.INSTANCE.canUseKiosk() is
     * false, or adjustStreamVolume throws, it falls back to setStreamMute. Exceptions are logged
     * and never rethrown.
     */
    fun muteShutter(mute: Boolean) {
        if (audioManager == null) {
            audioManager = Utils.getAudioManager()
        }

        // On newer versions try adjustStreamVolume() first, otherwise fall back to setStreamMute()
        var isMarshmallowOrAbove = false
        if (AndroidVersion.INSTANCE.canUseKiosk()) {
            isMarshmallowOrAbove = try {
                val muteValue = if (mute) AudioManager.ADJUST_MUTE else AudioManager.ADJUST_UNMUTE
                audioManager!!.adjustStreamVolume(
                    AudioManager.STREAM_RING,
                    muteValue, 0
                )
                true
            } catch (e: java.lang.Exception) {
                Bamboo.e(
                    e,
                    "CallBlock : Exception while mute shutter on marshmallow and above"
                )
                false
            }
        }

        // Reached when the kiosk check is false or adjustStreamVolume threw, so only one of the
        // two mute calls takes effect.
        if (!isMarshmallowOrAbove) {
            // Set mute status
            try {
                audioManager!!.setStreamMute(
                    AudioManager.STREAM_RING,
                    mute
                )
            } catch (e: java.lang.Exception) {
                Bamboo.e(e, "CallBlock : Exception while mute shutter below marshmallow")
            }
        }
    }

    /**
     * Returns true when the incoming number equals the stored number under one of three forms,
     * tried in order. A number without '+' is tested as "+code+number" and then as "+number". A
     * number that starts with "+code" is tested with that prefix removed. The code comes from the
     * argument, else it is parsed from the stored number, else the default is used. For example,
     * "5551234" with code "1" matches a stored "+15551234" on the first test, and "+15551234"
     * matches a stored "5551234" on the third. Every comparison is an exact string equality.
     */
    fun matchesPhoneNumber(
        phoneNo: String,
        numberFromTable: String,
        countryCode: String?
    ): Boolean {
        var contains = false
        var countryCodeStr = countryCode

        if (TextUtils.isEmpty(countryCodeStr)) {
            countryCodeStr = CountryCodeHelper.parseCallingCode(numberFromTable)
        }

        if (TextUtils.isEmpty(countryCodeStr)) {
            countryCodeStr = CountryCodeHelper.getDefaultCallingCode()
        }

        // Compare both test number with actual number.
        // Check if phone call number not start with '+' then join it with country calling code.
        if (!phoneNo.startsWith("+")) {
            Bamboo.w("phone call : Number not start with + adding +country code and find the number in table")
            contains =
                TextUtils.equals(
                    numberFromTable,
                    "+$countryCodeStr$phoneNo"
                )
        }

        // Check if we still not found number in table then concat '+' with incoming number.
        if (!contains && !phoneNo.startsWith("+")) {
            Bamboo.w("phone call : Number not start with + adding only + and find the number in table")
            contains = TextUtils.equals(numberFromTable, "+$phoneNo")
        }

        // Check if we still not found number then check number with country code
        if (!contains && phoneNo.startsWith("+$countryCodeStr")) {
            // Remove '+' with country calling code from phone number
            val pattern = Pattern.compile("\\+$countryCodeStr")
            // replaceAll removes every occurrence of '+' followed by the code, not only the
            // leading one.
            val newPhoneNo = pattern.matcher(phoneNo).replaceAll("")
            Bamboo.w("phone call : Number start with +country code so removing it and find the number in table")
            contains = TextUtils.equals(numberFromTable, newPhoneNo)
        }
        return contains
    }

    /**
     * Returns true, meaning the call is allowed, whenever block_all_calls is unset or false.
     * Otherwise it returns true only if getByNumber finds the exact number, or if some stored
     * number matches through matchesPhoneNumber under either of two code guesses: the code parsed
     * from the incoming number, then the code parsed from the stored one. A null or empty number,
     * or an exception during lookup, gives false, so that call is disconnected.
     */
    fun isNumberListed(phoneNo: String?): Boolean {
        if (!SecurePrefs.getBooleanOrDefault(
                "block_all_calls",
                false
            )
        ) {
            return true
        }

        var contains = false
        if (!TextUtils.isEmpty(phoneNo)) {
            // When number is available, search for this phone number in database table and then act
            // according to it.
            try {
                if (PhoneNumber.getByNumber(phoneNo) != null) {
                    // Found number in table, return true
                    contains = true
                } else {
                    val phoneNumbers = PhoneNumber.getAll()
                    if (phoneNumbers != null && phoneNumbers.size > 0) {
                        for (number in phoneNumbers) {
                            // This value depends only on phoneNo, so every loop pass computes the
                            // same code.
                            val countryCode = CountryCodeHelper.parseCallingCode(phoneNo!!)
                            if (matchesPhoneNumber(phoneNo, number.number!!, countryCode)) {
                                contains = true
                                break
                            }

                            val code2 = CountryCodeHelper.parseCallingCode(number.number)
                            if (matchesPhoneNumber(phoneNo, number.number!!, code2)) {
                                contains = true
                                break
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Bamboo.e(e, "phone call : exception while find phone number in table")
            }
        }

        // Found number in table, return true
        if (contains) {
            Bamboo.w("phone call : Found number in table")
            return true
        }
        Bamboo.w("phone call : Number not found in table %s", phoneNo)
        return false
    }

    /**
     * Ends the current call through TelecomManager.
     */
    @SuppressLint("MissingPermission", "NewApi")
    fun endCallWithTelecom(): Boolean {
        // Returns true only when endCall reports success. Any Throwable, including a missing
        // manager, gives false, which lets checkNumberToDisconnect fall back to
        // disconnectViaTelephony.
        var success = true
        // First try to disconnect call by using TelecomManager
        // endCall() only available on api level 28 or above
        try {
            if (telecomManager == null) {
                telecomManager = Utils.getTelecomManager()
            }
            muteShutter(true)
            if (telecomManager!!.endCall()) {
                Bamboo.w("CallBlock : Call disconnected successfully")
            } else {
                Bamboo.w("CallBlock : Failed to disconnected call")
                success = false
            }
        } catch (e: Throwable) {
            Bamboo.w(
                "CallBlock : Exception Failed disconnecting call with TelecomManager - %s", e
            )
            success = false
        }
        // Cleared and unmuted on both success and failure, because the catch swallows the error.
        disconnectPending = false
        muteShutter(false)

        return success
    }

    /**
     * Obtains ITelephony by reflectively invoking the declared getITelephony on the
     * TelephonyManager's runtime class, then silences the ringer and ends the call. Any Throwable,
     * whether from the lookup, the cast or the calls, leads to disconnectCallFallback. Both paths
     * clear disconnectPending and unmute the ring stream.
     */
    fun disconnectViaTelephony() {
        muteShutter(true)
        if (telephonyManager == null) {
            telephonyManager = Utils.getTelephonyManager()
        }

        try {
            // Now disconnect call using Telephony ITelephony
            val serviceManagerClass =
                Class.forName(telephonyManager!!.javaClass.name)
            val method = serviceManagerClass.getDeclaredMethod("getITelephony")
            // Lets invoke succeed even when the declared method is not public.
            method.isAccessible = true
            telephony = method.invoke(telephonyManager) as ITelephony
            telephony!!.silenceRinger()
            telephony!!.endCall()
            disconnectPending = false
            muteShutter(false)
        } catch (e: Throwable) {
            Bamboo.w(
                "CallBlock : Failed disconnecting call using disconnectPhoneWithITelephony() method now try another method " +
                        "disconnectCallWithAnotherLogic() - %s", e
            )
            disconnectCallFallback()
            disconnectPending = false
            muteShutter(false)
        }
    }

    /**
     * Fallback that ends the call by reaching ITelephony through ServiceManager via reflection.
     */
    @SuppressLint("PrivateApi")
    fun disconnectCallFallback() {
        // Builds the phone service proxy by reflection. ServiceManagerNative.asInterface turns a
        // local Binder into a ServiceManager object, getService("phone") returns the phone binder,
        // the ITelephony stub's asInterface wraps that binder, and then endCall is invoked.
        // Failures are only logged, so the caller never learns whether the call ended.
        try {
            val telephonyClass: Class<*> = Class.forName("com.android.internal.telephony.ITelephony")
            // Assumes the first member class of ITelephony is the stub that declares asInterface.
            // If it is not, getMethod throws and the failure is logged.
            val telephonyStubClass: Class<*> = telephonyClass.classes.get(0)
            val serviceManagerClass: Class<*> = Class.forName("android.os.ServiceManager")
            val serviceManagerNativeClass: Class<*> = Class.forName("android.os.ServiceManagerNative")

            val getService: Method =
                serviceManagerClass.getMethod("getService", *arrayOf<Class<*>>(String::class.java))
            val tempInterfaceMethod: Method = serviceManagerNativeClass.getMethod(
                "asInterface",
                *arrayOf<Class<*>>(IBinder::class.java)
            )
            val tempBinder = Binder()
            tempBinder.attachInterface(null, "fake")

            val serviceManagerObject: Any? = tempInterfaceMethod.invoke(null, tempBinder)
            val retbinder: IBinder =
                getService.invoke(serviceManagerObject, "phone") as IBinder
            val serviceMethod: Method =
                telephonyStubClass.getMethod("asInterface", IBinder::class.java)

            val telephonyObject = serviceMethod.invoke(null, retbinder)
            val telephonyCall = telephonyClass.getMethod("endCall")
            telephonyCall.invoke(telephonyObject)
        } catch (e: Throwable) {
            Bamboo.w(
                "CallBlock : Exception Failed again disconnecting call using disconnectCallWithAnotherLogic()  - %s",
                e
            )
        } finally {
            // Runs on both success and failure, so a failed fallback does not block later checks.
            disconnectPending = false
        }
    }

    @Synchronized
    fun checkNumberToDisconnect(phoneNo: String?) {
        val appInLockMode =
            SecurePrefs.getBooleanOrDefault("key_is_locked_in_nuovo", false)
        if (!appInLockMode) {
            return
        }

        // Only one check and disconnect runs at a time
        if (!disconnectPending) {
            Bamboo.w("CallBlock  : Check number to disconnect if required - %s", phoneNo)
            disconnectPending = true
            Single.fromCallable {
                if (!isNumberListed(phoneNo)) {
                    // Marshmallow or newer, and Samsung devices, go straight to the telephony
                    // path. Other Lollipop-or-newer devices try TelecomManager first and use
                    // telephony only when endCallWithTelecom returns false.
                    if (Utils.isPhoneMarshmallowOrAbove() || Utils.isSamsung()) {
                        disconnectViaTelephony()
                    } else if (Utils.isPhoneLollipopOrAbove()) {
                        if (!endCallWithTelecom()) {
                            disconnectViaTelephony()
                        }
                    }
                } else {
                    // A listed number needs no disconnect, so the guard is released here.
                    disconnectPending = false
                }
            }
                .toObservable()
                .subscribeOn(Schedulers.io())
                .subscribe()
        }
    }
}
