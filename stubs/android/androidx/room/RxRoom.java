// Stub: stands in for the part of Room's RxJava 2 support (room-rxjava2, not served by the registry)
// the DAO code calls: a Single that runs the query when subscribed.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public final class RxRoom {
    private RxRoom() {
    }

    /** Emits the query's result, or EmptyResultSetException when it returns no row. */
    public static <T> Single<T> createSingle(Callable<T> callable) {
        return Single.create(emitter -> {
            T value = callable.call();
            if (value == null) {
                emitter.tryOnError(new EmptyResultSetException("Query returned empty result set"));
            } else {
                emitter.onSuccess(value);
            }
        });
    }
}
