package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenvelia.mobilock.nuovo.sdk.internal.TaskCallable
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.commands.CommandDispatcher
import io.reactivex.rxjava3.core.n0_2
import io.reactivex.rxjava3.schedulers.b_2

class PushyPushReceiver : BroadcastReceiver() {
    @JvmField
    val commandHandler = CommandDispatcher.buildNew()
    override fun onReceive(context: Context, data: Intent) {
        Bamboo.warnWithUser("Received Push")
        // The push intent and this receiver, with its commandHandler, are passed to TaskCallable
        // with identifier 1.
        n0_2.D0(TaskCallable(this, data, 1))
            .k1()
            .W1(b_2.e())
            .R1()
    }
    
    companion object {
        const val NO_FLAGS = 0
    }
}
