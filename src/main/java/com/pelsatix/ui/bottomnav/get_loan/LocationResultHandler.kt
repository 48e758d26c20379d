/*
 * Serves as a completion callback for Play services tasks, with one shared instance per type kept
 * in the companion object.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.location.Location
import com.birjuvachhani.locus.o_2
import com.birjuvachhani.locus.q_2
import com.pelsatix.utils.DialogManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

// Type 0 dismisses the dialog; any other type forwards a received location.
class LocationResultHandler(private val type: Int) : OnCompleteListener<Any> {

    companion object {
        private const val TYPE_LOG_ONLY = 0
        private const val TYPE_LOCATION = 1

        val logOnlyHandler = LocationResultHandler(TYPE_LOG_ONLY)
        val locationHandler = LocationResultHandler(TYPE_LOCATION)
    }

    override fun onComplete(task: Task<Any>) {
        when (type) {

            // Ignores the task and its outcome, so this handler can be attached to a task of any
            // result type.
            TYPE_LOG_ONLY -> {
                DialogManager.dismiss()
            }

            else -> {
                // A failed task or a null location posts nothing, leaving the target's last value
                // unchanged.
                if (task.isSuccessful) {
                    val result = task.result as Location?
                    if (result != null) {
                        o_2.a().postValue(q_2.c.b(result))
                    }
                }
            }
        }
    }
}
