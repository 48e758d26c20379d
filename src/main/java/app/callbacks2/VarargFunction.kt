/*
 * Function type reporting its arity, invoked through one untyped vararg call.
 */
package app.callbacks2

import kotlin.SinceKotlin
import kotlin.jvm.internal.FunctionBase

@SinceKotlin("1.3")
interface VarargFunction<R> : Function<R>, FunctionBase<R> {
    override val arity: Int

    fun call(vararg args: Any): R
}
