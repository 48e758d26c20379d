/*
 * Parses a JSON property and writes its value into SecurePrefs under the given key, converting the
 * value text according to the numeric property type. Both entry points read the same property
 * extra and hand it to applyProperty. That method returns early on an empty key or a null value,
 * and after each write it reads the stored value back for logging. Any parse or conversion
 * exception is caught and logged, so nothing is stored for that input.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.commands

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PropertyUpdateModel

/**
 * Stores a typed key/value property received as JSON in [SecurePrefs]
 */
internal class PropertyUpdateCommand : CommandHandler {
    override fun handleIntent(context: Context?, intent: Intent, source: String?) {
        applyProperty(intent.getStringExtra("property"))
    }

    override fun handleBundle(context: Context?, bundle: Bundle, source: String?) {
        applyProperty(bundle.getString("property"))
    }

    fun applyProperty(property: String?) {
        try {
            // A null or empty string does nothing and logs nothing.
            if (!property.isNullOrEmpty()) {
                val parsedProperty = Gson().fromJson(property, PropertyUpdateModel::class.java)
                val key = parsedProperty.key
                val value = parsedProperty.value
                if (TextUtils.isEmpty(key)) {
                    Bamboo.warnWithUser("Found key empty in NuovoPropertyUpdateCommand")
                    return
                }

                if (value == null) {
                    Bamboo.warnWithUser("Found value null in NuovoPropertyUpdateCommand")
                    return
                }

                // 1 = int, 2 = long, 3 = boolean, 4 = string
                when (parsedProperty.propertyType) {
                    1 -> {
                        // toInt throws NumberFormatException for text such as "abc", which the
                        // outer catch logs without storing anything.
                        SecurePrefs.putValue(key!!, value.toInt())
                        Bamboo.warnWithUser("Added int property with key - %s and value - %s", key, value)
                        Bamboo.warnWithUser("After update the key - %s with value - %s", key, SecurePrefs.getInt(key, 0))
                    }
                    3 -> {
                        // toBoolean yields true only for "true" in any letter case; any other
                        // text, such as "1", is stored as false.
                        SecurePrefs.putValue(key!!, value.toBoolean())
                        Bamboo.warnWithUser("Added Boolean property with key - %s and value - %s", key, value)
                        Bamboo.warnWithUser("After update the key - %s with value - %s", key, SecurePrefs.getBooleanOrDefault(key, false))
                    }
                    4 -> {
                        SecurePrefs.putValue(key!!, value)
                        Bamboo.warnWithUser("Added String property with key - %s and value - %s", key, value)
                        Bamboo.warnWithUser("After update the key - %s with value - %s", key, SecurePrefs.getString(key, "default"))
                    }
                    2 -> {
                        // For example, {"key":"k","value":"15","propertyType":2} stores the Long
                        // 15 under k.
                        SecurePrefs.putValue(key!!, value.toLong())
                        Bamboo.warnWithUser("Added Long property with key - %s and value - %s", key, value)
                        Bamboo.warnWithUser("After update the key - %s with value - %s", key, SecurePrefs.getLong(key, 0L))
                    }
                    else -> if (parsedProperty.propertyType <= 0) {
                        Bamboo.warnWithUser("Not received property type so avoid adding it")
                    }
                }
            }
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "Exception while adding property in NuovoPropertyUpdateCommand")
        }
    }
}
