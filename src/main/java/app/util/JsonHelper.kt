package app.util

import com.google.gson.Gson

/** __JsonHelper__ - is a single-instance __enum__ class responsible for converting java object to JSON String or
 * creating java object from a JSON String. */
enum class JsonHelper {
    INSTANCE;

    /**
     * Built once and shared by every caller through the single INSTANCE.
     */
    val gson: Gson = Gson()
    fun <T> fromJson(json: String?, clazz: Class<T>?): T {
        return gson.fromJson(json, clazz)
    }

    fun toJson(message: Any?): String {
        return gson.toJson(message)
    }
}
