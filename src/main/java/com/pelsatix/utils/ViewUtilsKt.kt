/*
 * Top-level helpers for UI and request building. They hide the soft keyboard, turn an ISO
 * date-time string into a display form, and wrap string pairs in a JSON request body.
 */
package com.pelsatix.utils

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

fun hideKeyboard(activity: Activity, view: View) {
    val inputMethodManager =
        activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(
        view.windowToken, 0
    )
}

fun String.formatDateTime(): String {
    // Day-month-year, then 12-hour time with an AM/PM marker. Parsing throws
    // DateTimeParseException on input that ISO_DATE_TIME rejects.
    val formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy, hh:mm a")
    return parseDateTime().format(formatter)
}

fun String.parseDateTime(): LocalDateTime {
    // ISO_DATE_TIME accepts an optional offset or zone, which LocalDateTime then drops without
    // converting.
    return LocalDateTime.parse(this, DateTimeFormatter.ISO_DATE_TIME)
}

fun createJsonBody(vararg params: Pair<String, String>): RequestBody {
    // Duplicate keys keep the last value, because mapOf lets later pairs win.
    val paramMap = mapOf(*params)
    val jsonObject = JSONObject(paramMap).toString()
    // toMediaTypeOrNull returns null only for malformed strings, so this fixed value gives a JSON
    // media type.
    return jsonObject.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
}
