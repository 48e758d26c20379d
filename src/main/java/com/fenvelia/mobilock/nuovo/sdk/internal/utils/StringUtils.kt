/*
 * String helpers that accept null and build on TextUtils emptiness checks; empty input is mostly
 * returned unchanged.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.text.TextUtils
import java.util.Locale

object StringUtils {
    fun substringAfter(text: String, separator: String): String = text.substringAfter(separator)


    const val EMPTY: String = ""
    fun capitalize(original: String): String {
        if (original.isEmpty()) {
            return original
        }
        // "hello" becomes "Hello"; the default locale applies to the first character only.
        return original.substring(0, 1).uppercase(Locale.getDefault()) + original.substring(1)
    }

    fun removePrefix(str: String, remove: String): String {
        var str = str
        // Strips one occurrence, so removePrefix("prefixName", "prefix") gives "Name"; an empty
        // prefix changes nothing.
        if (!isEmpty(str) && !isEmpty(remove) && str.startsWith(remove)) {
            str = str.substring(remove.length)
        }
        return str
    }

    fun capitalizeFirstChar(original: String): String {
        // Returns only the first character, uppercased: "hello" becomes "H".
        return if (original.isEmpty()) original else capitalize(original[0].toString())
    }

    fun substringBefore(str: String, separator: String?): String {
        var str = str
        if (isEmpty(str) || separator == null) {
            return str
        }
        // An empty separator returns the empty string, while a null separator or no match returns
        // the input; "a.b.c" with "." gives "a".
        if (separator.isEmpty()) {
            return ""
        }
        val pos: Int = str.indexOf(separator)
        if (pos == -1) {
            return str
        }
        str = str.substring(0, pos)
        return str
    }

    fun isEmpty(s: String?): Boolean {
        return TextUtils.isEmpty(s)
    }

    fun isNotEmpty(s: String?): Boolean {
        return !TextUtils.isEmpty(s)
    }
}
