/*
 * compare passes both arguments, nulls included, straight to function and returns its result
 * unchanged. kind is only stored and is not used when comparing.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.tree

/**
 * A [Comparator] that delegates to a two-argument function.
 */
class FunctionComparator(function: (Any?, Any?) -> Int, kind: Int) : Comparator<Any?> {
    @JvmField
    val function: (Any?, Any?) -> Int
    @JvmField
    val kind: Int

    init {
        this.function = function
        this.kind = kind
    }

    override fun compare(type1: Any?, type2: Any?): Int {
        return function.invoke(type1, type2)
    }
}
