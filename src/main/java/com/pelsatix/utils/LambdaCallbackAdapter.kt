/*
 * Adapts one Kotlin lambda to the Play services task listeners and to the RxJava Func1 and Action1
 * interfaces. An integer kind chooses how each event becomes the lambda's argument. On success,
 * kind 1 passes a Location through q_2.c.b and kind 2 passes true. On failure, kind 0 may log and
 * then passes false, and every other kind passes the exception. All other paths hand the value
 * through unchanged.
 */
package com.pelsatix.utils

import android.location.Location
import android.util.Log
import com.birjuvachhani.locus.q_2
import com.birjuvachhani.locus.s_2
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import rx.functions.Action1
import rx.functions.Func1

class LambdaCallbackAdapter(private val callback: (Any?) -> Any?, private val kind: Int) :
    OnSuccessListener<Any?>, OnFailureListener, Func1<Any?, Any?> {

    override fun onSuccess(res: Any?) {
        when (kind) {
            0 -> callback(res)
            // A null result skips the call, so the callback does not run when there is no
            // location.
            1 -> (res as Location?)?.let { callback(q_2.c.b(it)) }
            2 -> callback(true)
            else -> callback(res)
        }
    }

    override fun onFailure(exception: Exception) {
        when (kind) {
            0 -> {
                // Logging depends on s_2.a(), but the callback gets false either way.
                if (s_2.a()) {
                    Log.e(com.birjuvachhani.locus.j_2.a.javaClass.simpleName, exception.message.toString())
                }
                callback(false)
            }

            else -> callback(exception)
        }
    }

    /**
     * The Func1 result is whatever the lambda returns.
     */
    override fun call(value: Any?): Any? = callback(value)
}

// Action1.call clashes with Func1.call on the JVM, so the action callback lives in its own class
class LambdaActionAdapter(private val callback: (Any?) -> Any?, private val kind: Int) : Action1<Any?> {

    override fun call(value: Any?) {
        when (kind) {
            // Both branches forward the value unchanged, so kind has no effect here.
            4 -> callback(value)
            else -> callback(value)
        }
    }
}
