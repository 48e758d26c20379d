/*
 * Stub: stands in for the Firebase realtime-database client (not served by the registry). The database is a local
 * JSON document whose file path is the system property `firebase.database.json`; reads go to that file, nothing
 * goes over the network. Without the setting, or with an unreadable file, a read fails.
 */
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.IOException
import org.json.JSONObject

class FirebaseDatabase private constructor() {

    val reference: DatabaseReference
        get() = DatabaseReference(emptyList())

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseDatabase = FirebaseDatabase()
    }
}

class DatabaseReference internal constructor(private val path: List<String>) {

    fun child(pathString: String): DatabaseReference =
        DatabaseReference(path + pathString.split('/').filter { it.isNotEmpty() })

    fun get(): Task<DataSnapshot> = try {
        Tasks.forResult(DataSnapshot(read()))
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    private fun read(): Any? {
        val file = System.getProperty("firebase.database.json")
            ?: throw IOException("No database: the setting firebase.database.json is not set")
        var node: Any? = JSONObject(File(file).readText())
        for (key in path) node = (node as? JSONObject)?.opt(key)
        return node
    }
}

/** One node of the document; whole numbers read as Long, as the real client gives them. */
class DataSnapshot internal constructor(private val node: Any?) {

    fun exists(): Boolean = node != null && node != JSONObject.NULL

    val value: Any?
        get() = when (node) {
            JSONObject.NULL -> null
            is Int -> node.toLong()
            else -> node
        }
}
