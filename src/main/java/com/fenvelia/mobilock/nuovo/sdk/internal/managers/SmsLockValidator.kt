/*
 * Holds the checks SmsLockObserver uses on an SMS, plus validateSms, which starts that check. A
 * sender is accepted on an exact whitelist match. Otherwise, an address shaped like a phone number
 * is compared through senderMatches using a calling code, and any other address by
 * case-insensitive substring. The calling code comes from the address or, failing that, from the
 * SIM. validateSms loads SyncSettings on the io scheduler and gives the result to a new
 * SmsLockObserver.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.CountryCodeHelper
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.regex.Pattern

object SmsLockValidator {

    /**
     * Matches an optional leading plus, then digit groups joined by single hyphens, for example
     * "+254-700-123" but not "BANK". It is a mutable public static field for Java callers.
     */
    @JvmField
    var senderValidation: Pattern = Pattern.compile("\\+?\\d+(?:-\\d+)*")


    internal fun isPrefixMatch(pattern: String, body: String): Boolean {
        return try {
            body.startsWith(pattern)
        } catch (e: Exception) {
            false
        }
    }

    internal fun isSenderValid(whiteListedSenders: List<String>, originatingAddress: String): Boolean {
        // An exact list match skips the calling-code lookup and the loop.
        var isSenderValid = whiteListedSenders.contains(originatingAddress)
        if (!isSenderValid) {
            try {
                val matcher = senderValidation.matcher(originatingAddress)
                var counCode:String? =
                    CountryCodeHelper.parseCallingCode(originatingAddress)
                // The code from the address is used first; the SIM's calling code is the fallback.
                if (TextUtils.isEmpty(counCode)) {
                    // Fall back to the calling code of the SIM
                    counCode = CountryCodeHelper.getSimCallingCode(Nuovo.INSTANCE.context())
                }

                for (whiteListedNumber in whiteListedSenders) {
                    // Numeric addresses go through senderMatches. Alphanumeric ones such as
                    // "MyBank-Alerts" match an entry "mybank" by ignoring case.
                    isSenderValid = if (matcher.matches()) {
                        // If both lookups give null, this throws, and the catch below logs it and
                        // returns false.
                        senderMatches(counCode!!, whiteListedNumber, originatingAddress)
                    } else if (!isSenderValid) {
                        originatingAddress.contains(whiteListedNumber, true)
                    } else {
                        false
                    }
                    if (isSenderValid) break
                }
                Bamboo.i("SMS : isSenderValid %s and originatingAddress %s", isSenderValid, originatingAddress)
            } catch (e: Exception) {
                Bamboo.e(e, "SMS : Exception while isSenderValid")
            }
        }
        return isSenderValid
    }


    /**
     * Tries several spellings of the same number. With callingCode "254" and entry "712345678",
     * the addresses "+254712345678", "+712345678" and "254712345678" all match. With entry
     * "+254712345678", the last check strips "+254", so "712345678" matches.
     */
    fun senderMatches(callingCode: String, whiteListedNumber: String, originatingAddress: String): Boolean {
        var isSenderValid = false
        if (!whiteListedNumber.startsWith("+")) {
            isSenderValid = TextUtils.equals(originatingAddress, "+" + callingCode + whiteListedNumber);
        }

        if (!whiteListedNumber.startsWith("+") && !isSenderValid) {
            isSenderValid = TextUtils.equals(originatingAddress, "+$whiteListedNumber");
        }

        if (!whiteListedNumber.startsWith("+") && !isSenderValid) {
            isSenderValid = TextUtils.equals(originatingAddress, callingCode + whiteListedNumber);
        }

        if (whiteListedNumber.startsWith("+") && !isSenderValid) {
            val whiteListedNumberNew = whiteListedNumber.replace("\\+".toRegex(), "");
            isSenderValid = TextUtils.equals(originatingAddress, "+$callingCode$whiteListedNumberNew");
        }

        if (whiteListedNumber.startsWith("+") && !isSenderValid) {
            val whiteListedNumberNew = whiteListedNumber.replace("\\+".toRegex(), "");
            isSenderValid = TextUtils.equals(originatingAddress, whiteListedNumberNew);
        }

        if (whiteListedNumber.startsWith("+$callingCode") && !isSenderValid) {
            // The calling code is put into a regex, with the plus escaped so it is read as a
            // literal character.
            val whiteListedNumberNew = whiteListedNumber.replace("\\+$callingCode".toRegex(), "");
            isSenderValid = originatingAddress == whiteListedNumberNew;
        }
        return isSenderValid;
    }

    /**
     * Returns the first match, or null when the body is empty, nothing matches or the pattern
     * fails to compile.
     */
    internal fun extractUnlockCode(pattern: String, body: String): String? {
        try {
            if (TextUtils.isEmpty(body)) return null

            //compile and use regular expression to extract code
            val matcher = Pattern.compile(pattern).matcher(body)
            if (matcher.find()) {
                return matcher.group()
            }
        } catch (e: Exception) {
            Bamboo.e(e, "Exception while extractUnlockCodeFromSMS")
        }

        return null
    }

    /**
     * Nothing keeps the Disposable, and there is no observeOn, so the settings load and
     * SmsLockObserver's callbacks run on an io thread.
     */
    fun validateSms(body: String?, sender: String?) {
        SyncSettings.loadAsObservable3()
            .subscribeOn(Schedulers.io())
            .subscribe(SmsLockObserver(sender, body, this))
    }
}
