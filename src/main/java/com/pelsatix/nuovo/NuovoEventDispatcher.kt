/*
 * A single enum instance receives the lock SDK's callbacks and forwards them to registered
 * listeners. The listener list is created on the first add and set back to null when the last
 * listener is removed. Callbacks that return a value answer with the first listener's result and
 * skip the rest.
 */
package com.pelsatix.nuovo

import android.content.Context
import android.content.Intent
import android.util.Log
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentStatus
import com.fenvelia.mobilock.nuovo.sdk.NuovoEventListener
import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message
import java.lang.ref.WeakReference

enum class NuovoEventDispatcher : NuovoEventListener {
    INSTANCE;

    var isInitialised = false
    var listeners: ArrayList<NuovoEventListener>? = null

    fun addListener(listener: NuovoEventListener?) {
        if (listeners == null) {
            listeners = ArrayList()
        }
        // A null listener still creates the list but is not added.
        listener?.let { listeners!!.add(it) }
    }

    fun removeListener(listener: NuovoEventListener?) {
        if (listeners == null) return
        try {
            listeners!!.remove(listener)
            if (listeners!!.isEmpty()){
                listeners = null
            }
        } catch (_: Exception) {
        }
    }

    fun attachContext(context: Context?) {
        WeakReference(context)
    }

    override fun onDeviceLocked(): Intent? {
        try {
            // The return inside forEach leaves the method with the first listener's Intent. Null
            // comes back only when there are no listeners or when that listener throws.
            listeners?.forEach {
                return it.onDeviceLocked()
            }
        } catch (_: Exception) {
        }
        return null
    }

    override fun onDeviceUnLocked() {
        try {
            // return@forEach ends only the current lambda, so every listener is called until one
            // throws; a throw stops the remaining listeners.
            listeners?.forEach {
                 it.onDeviceUnLocked()
                return@forEach
            }
        } catch (_: Exception) {
        }
    }

    override fun onEnrollmentStatusUpdated(status: EnrollmentStatus?): Boolean {
        // This !! throws on a null status, and this callback has no catch around it.
        Log.i("devlog", "Status " + status!!.code() + " Desc:: " + status.description())
        listeners?.forEach {
            return it.onEnrollmentStatusUpdated(status)
        }
        return false
    }

    override fun onLibraryInitialised() {
        // The flag is set before listeners run, so any listener that reads isInitialised during
        // the callback sees true.
        isInitialised = true
        Log.i("devlog", "Nuovo Library Initialised")
        try {
            listeners?.forEach {
                it.onLibraryInitialised()
            }
        } catch (_: Exception) {
        }
    }

    override fun postNewReminder(message: Message): Boolean {
        try{
            listeners?.forEach {
                return it.postNewReminder(message)
            }
        }catch (_:Exception){

        }
        return false
    }
}
