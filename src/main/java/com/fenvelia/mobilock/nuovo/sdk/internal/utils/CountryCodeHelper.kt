/*
 * Resolves ISO country codes and international calling codes with libphonenumber, from the device
 * locale, the SIM or network, or a typed number. getSimCallingCode relies on getSimCountryCode,
 * which always yields a lowercase two-letter code or "us", and uppercases that code for the region
 * lookup.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

object CountryCodeHelper {

    fun getDefaultCallingCode(): String {
        // Locale country "IN" gives "91"; an empty or unknown country makes the lookup return 0,
        // so the result is "0".
        return PhoneNumberUtil.getInstance().getCountryCodeForRegion(Locale.getDefault().country).toString()
    }

    fun getSimCallingCode(context: Context?): String {
        return PhoneNumberUtil.getInstance().getCountryCodeForRegion(getSimCountryCode(context).uppercase(Locale.ROOT))
            .toString()
    }

    fun parseCallingCode(number: String?): String {
        if (TextUtils.isEmpty(number)) {
            return ""
        } else {
            return try {
                // With an empty default region, only numbers in international form parse: one
                // starting "+44" gives "44", while anything else throws and yields the empty
                // string.
                PhoneNumberUtil.getInstance().parse(number, "").countryCode.toString()
            } catch (io: Exception) {
                return ""
            }
        }
    }

    fun getSimCountryCode(context: Context?): String {
        // Any exception in this block, including one from obtaining the telephony manager, yields
        // "us".
        return try {
            val telephonyManager = Utils.getTelephonyManager()!!

            val countryIso = telephonyManager.simCountryIso
            if (!countryIso.isNullOrEmpty() && countryIso.length == 2) {
                return countryIso.lowercase(Locale.ROOT)
            }

            // Avoid network country on CDMA
            if (telephonyManager.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                val networkCountryIso = telephonyManager.networkCountryIso
                if (!networkCountryIso.isNullOrEmpty() && networkCountryIso.length == 2) {
                    return networkCountryIso.lowercase(Locale.ROOT)
                }
            }

            // Final fallback
            "us"

        } catch (_: Exception) {
            "us"
        }
    }
}
