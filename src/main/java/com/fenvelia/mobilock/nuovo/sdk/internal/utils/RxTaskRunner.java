package com.fenvelia.mobilock.nuovo.sdk.internal.utils;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.c_2;
import io.reactivex.rxjava3.core.j_2;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Every method returns void, so the caller gets no handle back; any outcome must be read through
 * the observer it passes.
 */
public class RxTaskRunner {

    // Runs the task on a background thread
    public static void runInBackground(@NonNull SafeCompletableObserver observer) {
        c_2.u()
                .a1(Schedulers.e())
                .w0(Schedulers.e())
                .d(observer);
    }

    // Runs the task on a background thread after some delay
    public static void runAfterDelay(long delay, @NonNull TimeUnit timeUnit, @NonNull SafeCompletableObserver observer) {
        // delay is read in timeUnit units, e.g. 2 with SECONDS means two seconds.
        c_2.m1(delay, timeUnit)
                .a1(Schedulers.e())
                .w0(Schedulers.e())
                .d(observer);
    }

    // Runs the task on Main thread after some delay
    public static void runAfterDelayOnMain(long delay, @NonNull TimeUnit timeUnit, @NonNull SafeCompletableObserver observer) {
        // Only the main thread's scheduler is named here, so the observer gets its result on the
        // main thread.
        c_2.n1(delay, timeUnit, AndroidSchedulers.mainThread())
                .w0(AndroidSchedulers.mainThread())
                .d(observer);
    }

    // Runs the task on Main thread
    public static void runOnMain(@NonNull SafeCompletableObserver observer) {
        c_2.u()
                .a1(AndroidSchedulers.mainThread())
                .w0(AndroidSchedulers.mainThread())
                .d(observer);
    }

    // Runs the task on Main thread after some delay, with the given step applied
    public static void runAfterDelayWithScheduler(long delay, @NonNull TimeUnit timeUnit, @NonNull j_2 step, @NonNull SafeCompletableObserver observer) {
        c_2.n1(delay, timeUnit, AndroidSchedulers.mainThread())
                .v(step)

                .w0(AndroidSchedulers.mainThread())
                .d(observer);
    }

    // Runs the task on the Scheduler specified
    public static void runOnScheduler(@NonNull Scheduler scheduler, @NonNull SafeCompletableObserver observer) {
        // The caller's scheduler is given to both calls; no other scheduler is named.
        c_2.u()
                .a1(scheduler)
                .w0(scheduler)
                .d(observer);
    }
}
