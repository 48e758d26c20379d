/*
 * Wraps a Set in a Predicate that runs one of two EmbeddingAdapter matchers, each with the stored
 * set. Kind 0 casts the tested object to Activity and calls EmbeddingAdapter.a; any other kind
 * casts it to Intent and calls EmbeddingAdapter.e. The composition methods defer to the interface
 * defaults in both branches.
 */
package androidx.window.embedding;

import android.app.Activity;
import android.content.Intent;

import j$.util.function.Predicate;

import java.util.Set;

public final class c_2 implements Predicate {
    // 0: tests an Activity, otherwise an Intent
    public final int a;
    /**
     * Passed to the chosen matcher on every test call; the caller's reference is kept as is.
     */
    public final Set b;

    public c_2(Set set, int kind) {
        this.a = kind;
        this.b = set;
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
                // The cast ties kind to argument type: an Intent given to a kind-0 predicate
                // throws ClassCastException.
                return EmbeddingAdapter.a(this.b, (Activity) obj);
            default:
                return EmbeddingAdapter.e(this.b, (Intent) obj);
        }
    }
}
