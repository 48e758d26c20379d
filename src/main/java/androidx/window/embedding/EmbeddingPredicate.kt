/*
 * Adapts three kinds of check to a Java Predicate, with kind choosing how the captured target is
 * cast and called on the tested value.
 */
package androidx.window.embedding

import android.view.WindowMetrics
import org.apache.commons.lang3.Functions
import java.util.function.Predicate

// kind selects which wrapped check is applied to the tested value
class EmbeddingPredicate(val target: Any?, val kind: Int) : Predicate<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun test(t: Any?): Boolean {
        return when (kind) {
            // Kind 0 needs target to be a SplitRule and t a WindowMetrics, otherwise the casts
            // throw ClassCastException.
            0 -> EmbeddingAdapter.b(target as SplitRule, t as WindowMetrics)
            1 -> (target as (Any?) -> Boolean).invoke(t)
            else -> Functions.test(target as Functions.FailablePredicate<Any?, Throwable>, t)
        }
    }

}
