/*
 * Wraps one of two EmbeddingAdapter checks as a Predicate over Pair objects, binding the adapter
 * and a Set at construction. test casts its argument to Pair and calls EmbeddingAdapter.d for kind
 * 0, or EmbeddingAdapter.c for any other kind, passing the stored adapter and set along. In both
 * branches, and, negate and or fall back to the interface defaults, so composed predicates still
 * route through test.
 */
package androidx.window.embedding;

import android.util.Pair;

import j$.util.function.Predicate;

import java.util.Set;

public final class a_2 implements Predicate {
    // Selects which EmbeddingAdapter check this predicate runs
    public final int a;
    public final EmbeddingAdapter b;
    /**
     * The same Set reference is handed to whichever check runs; the constructor stores the
     * caller's instance rather than a copy.
     */
    public final Set c;

    public a_2(EmbeddingAdapter embeddingAdapter, Set set, int kind) {
        this.a = kind;
        this.b = embeddingAdapter;
        this.c = set;
    }

    @Override // j$.util.function.Predicate
    public Predicate and(Predicate predicate) {
        switch (this.a) {
            case 0:
                return Predicate.super.and(predicate);
            default:
                return Predicate.super.and(predicate);
        }
    }

    @Override // j$.util.function.Predicate
    public Predicate negate() {
        switch (this.a) {
            case 0:
                return Predicate.super.negate();
            default:
                return Predicate.super.negate();
        }
    }

    @Override // j$.util.function.Predicate
    public Predicate or(Predicate predicate) {
        switch (this.a) {
            case 0:
                return Predicate.super.or(predicate);
            default:
                return Predicate.super.or(predicate);
        }
    }

    @Override // j$.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.a) {
            case 0:
                // A non-Pair argument fails here with ClassCastException rather than returning
                // false.
                Pair pair = (Pair) obj;
                return EmbeddingAdapter.d(this.b, this.c, pair);
            // Any kind other than 0 selects check c.
            default:
                Pair pair2 = (Pair) obj;
                return EmbeddingAdapter.c(this.b, this.c, pair2);
        }
    }
}
