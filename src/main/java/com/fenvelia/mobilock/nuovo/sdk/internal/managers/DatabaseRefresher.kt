package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import io.reactivex.schedulers.b_2
import io.reactivex.subjects.e_2
import java.util.concurrent.TimeUnit

/**
 * Singleton that routes each triggerRefresh call through subject to the SyncTriggerObserver
 * attached at construction.
 */
enum class DatabaseRefresher {
    INSTANCE;

    var subject: e_2<String> = e_2.l8()

    init {
        subject.q1(300, TimeUnit.MILLISECONDS)
        subject.H5(b_2.d())
        subject.Z3(b_2.d())
        subject.a(SyncTriggerObserver(this))
    }

    fun triggerRefresh() {
        subject.onNext("")
    }

    companion object {
        @JvmStatic
        fun refreshFromDatabase(refresher: DatabaseRefresher) {
            (Nuovo.instance() as NuovoInternal).database()!!.nuovoDownloadDao().loadAll()
                .c1(b_2.d())
                .H0(b_2.d())
                .d(SimSwapObserver())
        }
    }
}
