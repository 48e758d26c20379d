package com.fenvelia.mobilock.nuovo.sdk.internal.utils;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Every method returns void, so the caller gets no handle back; any outcome must be read through
 * the observer it passes.
 */
public class RxTaskRunner {

    // Runs the task on a background thread
    public static void runInBackground(@NonNull SafeCompletableObserver observer) {
        Completable.complete()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }

    // Runs the task on a background thread after some delay
    public static void runAfterDelay(long delay, @NonNull TimeUnit timeUnit, @NonNull SafeCompletableObserver observer) {
        // delay is read in timeUnit units, e.g. 2 with SECONDS means two seconds.
        Completable.timer(delay, timeUnit)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }

    // Runs the task on Main thread after some delay
    public static void runAfterDelayOnMain(long delay, @NonNull TimeUnit timeUnit, @NonNull SafeCompletableObserver observer) {
        // Only the main thread's scheduler is named here, so the observer gets its result on the
        // main thread.
        Completable.timer(delay, timeUnit, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    // Runs the task on Main thread
    public static void runOnMain(@NonNull SafeCompletableObserver observer) {
        Completable.complete()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    // Runs the task on Main thread after some delay, with the given step applied
    public static void runAfterDelayWithScheduler(long delay, @NonNull TimeUnit timeUnit, @NonNull CompletableSource step, @NonNull SafeCompletableObserver observer) {
        Completable.timer(delay, timeUnit, AndroidSchedulers.mainThread())
                .andThen(step)

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    // Runs the task on the Scheduler specified
    public static void runOnScheduler(@NonNull Scheduler scheduler, @NonNull SafeCompletableObserver observer) {
        // The caller's scheduler is given to both calls; no other scheduler is named.
        Completable.complete()
                .subscribeOn(scheduler)
                .observeOn(scheduler)
                .subscribe(observer);
    }
}
