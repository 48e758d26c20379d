package com.fenvelia.mobilock.nuovo.sdk.internal.controllers

import android.app.NotificationManager
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.component.PushyPushReceiver
import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NuovoRemindersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.widget.Button
import org.robolectric.shadows.ShadowDialog
import com.fenvelia.mobilock.nuovo.sdk.internal.commands.MessageCommand
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NUMessageModel
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NUMessageActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testing.LockHost
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
class MessagesTest {
    @Test
    fun messagePushIsNotifiedAndListedUnderReminders() {
        val app = LockHost.start()
        val manager = app.getSystemService(NotificationManager::class.java)!!
        NotificationHelper.notificationManager = manager
        PushyPushReceiver().onReceive(app, Intent().putExtra("job_type", "nuovo.message")
            .putExtra("message", """{"body":"Your payment is due","sent_at":"1700000000","sender":{"id":"7","name":"Lender"}}"""))

        waitUntil { shadowOf(manager).allNotifications.isNotEmpty() }
        val notification = shadowOf(manager).getNotification(10003)
        assertEquals("Message from Lender", shadowOf(notification).contentTitle)
        assertEquals("Reminders", notification.channelId)

        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(NuovoRemindersActivity::class.java.name, intent.component!!.className)
        val reminders = Robolectric.buildActivity(NuovoRemindersActivity::class.java, intent).setup().get()
        val list = reminders.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { list.childCount > 0 }
        assertEquals("Your payment is due", list.getChildAt(0).findViewById<TextView>(R.id.content).text.toString())
        waitUntil { Message.getUnReadMessages!!.isEmpty() }
    }

    @Test
    fun broadcastWithNotificationsOffShowsTheMessageDialogAndOkMarksMessagesRead() {
        val app = LockHost.start()
        val manager = app.getSystemService(NotificationManager::class.java)!!
        NotificationHelper.notificationManager = manager
        shadowOf(manager).setNotificationsEnabled(false)
        MessageCommand().saveMessage("""{"body":"Pay today","sent_at":"1700000000","sender":{"name":"Lender"}}""", 0)
        assertEquals(false, Message.getUnReadMessages!!.isEmpty())

        NotificationHelper.generateBroadcastNotification(NUMessageModel(1, "g-1", "Lender", "Pay today", 1, false, null))
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(NUMessageActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(NUMessageActivity::class.java, intent).setup().get()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val ok = dialog.window!!.decorView.touchables.first { (it as? Button)?.text == "OK" }
        ok.performClick()
        assertTrue(activity.isFinishing)
        assertTrue(Message.getUnReadMessages!!.isEmpty())
    }
}
