/*
 * Adapts a stored object to java.util.function.Function, and kind chooses how apply uses it: kind
 * 0 calls it as a Kotlin function and casts the result to Uri, kind 1 passes it with the argument
 * to x_2.d, and any other kind copies a list argument into a new typed array.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.net.Uri
import org.apache.commons.lang3.k0_2
import org.apache.commons.lang3.x_2
import java.util.function.Function

class FunctionAdapter(
        default: Any,
        val kind: kotlin.Int
): kotlin.Any(), Function<kotlin.Any?, kotlin.Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t1: Any?):Any?{
        when (kind) {
            0 -> return (super_ as (Any?) -> Any?).invoke(t1) as Uri?
            1 -> return x_2.d(super_ as x_2.f_2<Any?, Any?, Throwable>, t1)
            else -> {
                // Copies the list into an array of the collector's element type
                val collector = super_ as k0_2.a_2<*>
                val list = t1 as List<*>
                return (list as java.util.Collection<*>).toArray(
                        java.lang.reflect.Array.newInstance(collector.a, list.size) as Array<Any?>)
            }
        }
    }

    /**
     * Set at construction from the first constructor argument, even though it is declared after
     * apply.
     */
    val super_ = default
}
