package com.fenvelia.mobilock.nuovo.sdk.internal.models

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Class used to convert data to string at the time of storing data in Database
 *  and convert string to data at the time of reading data from Database
 */
object Converters {

    @TypeConverter
    @JvmStatic
    fun listToString(receivers: List<String>?): String? {
        if (receivers == null) {
            return null
        }
        val gson = Gson()
        return gson.toJson(receivers)
    }

    @TypeConverter
    @JvmStatic
    fun stringToList(data: String?): List<String> {
        if (data == null) {
            // A null column reads back as an empty list, so a null list written by listToString
            // does not come back as null.
            return mutableListOf()
        }

        return try {
            val listType : Type  = object : TypeToken<List<String>>() {}.type
            val receiverGsons = Gson()
            receiverGsons.fromJson<List<String>>(data, listType)
        }catch (e : Exception) {
            // Malformed JSON also yields an empty list rather than failing the read.
            mutableListOf()
        }
    }
}
