/*
 * Collapses bursts of triggerRefresh calls into at most one emission per 300 ms window, keeping
 * the latest, and delivers it on an io thread to the SyncTriggerObserver subscribed in init.
 * refreshFromDatabase loads the sync settings through the database's SyncSettingsDao and passes
 * them to a new SimSwapObserver on an io thread.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Singleton that routes triggerRefresh calls through subject, throttled, to the SyncTriggerObserver
 * attached at construction.
 */
object DatabaseRefresher {

    var subject: PublishSubject<String> = PublishSubject.create()

    /**
     * Object initialisation runs once, on first access, so a single subscription serves every
     * later trigger.
     */
    init {
        subject.throttleLast(300, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .subscribe(SyncTriggerObserver(this))
    }

    fun triggerRefresh() {
        subject.onNext("")
    }

        @JvmStatic
        fun refreshFromDatabase(refresher: DatabaseRefresher) {
            (Nuovo.instance() as NuovoInternal).database()!!.getSyncSettingsDao().getSettingsSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(SimSwapObserver())
        }
}
