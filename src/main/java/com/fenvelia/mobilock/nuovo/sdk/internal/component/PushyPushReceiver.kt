package com.fenvelia.mobilock.nuovo.sdk.internal.component

import java.util.concurrent.Callable
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenvelia.mobilock.nuovo.sdk.internal.TaskCallable
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.commands.CommandDispatcher
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class PushyPushReceiver : BroadcastReceiver() {
    // Taken on the first push: the dispatcher reads the SDK's context, which the init provider sets after the
    // receivers are created.
    val commandHandler by lazy { CommandDispatcher.instance }
    override fun onReceive(context: Context, data: Intent) {
        Bamboo.warnWithUser("Received Push")
        // The push intent and this receiver, with its commandHandler, are passed to TaskCallable
        // with identifier 1.
        Single.fromCallable(TaskCallable(this, data, 1) as Callable<Any>)
            .toObservable()
            .subscribeOn(Schedulers.io())
            .subscribe()
    }
    
    companion object {
        const val NO_FLAGS = 0
    }
}
