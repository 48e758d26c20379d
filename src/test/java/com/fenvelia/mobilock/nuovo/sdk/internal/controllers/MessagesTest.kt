package com.fenvelia.mobilock.nuovo.sdk.internal.controllers

import android.app.NotificationManager
import android.app.Application
import android.widget.Button
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.commands.MessageCommand
import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NUMessageModel
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NUMessageActivity
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NuovoRemindersActivity
import com.pelsatix.nuovo.NuovoEventDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.SyncedDevice
import api.result.MessageEvent
import org.greenrobot.eventbus.EventBus
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
class MessagesTest {
    private val device = SyncedDevice()
    private val app = device.app as Application
    private val notifications = app.getSystemService(NotificationManager::class.java)!!.also { NotificationHelper.notificationManager = it }

    init {
        // Screens that earlier tests left open (Robolectric keeps them) no longer take the SDK's new messages.
        (EventBus::class.java.getDeclaredField("subscriptionsByEventType").apply { isAccessible = true }
            .get(EventBus.getDefault()) as MutableMap<*, *>).remove(MessageEvent::class.java)
    }

    /** The lock server pushes a `message` command. */
    private fun push(body: String) = device.push("nuovo.message",
        "message" to mapOf("body" to body, "sent_at" to "1700000000", "sender" to mapOf("id" to "7", "name" to "Lender")))

    @Test
    fun messagePushIsNotifiedAndListedUnderReminders() {
        push("Your payment is due")
        waitUntil { shadowOf(notifications).allNotifications.isNotEmpty() }
        val notification = shadowOf(notifications).getNotification(10003)
        assertEquals("Message from Lender", shadowOf(notification).contentTitle)
        assertEquals("Reminders", notification.channelId)

        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(NuovoRemindersActivity::class.java.name, intent.component!!.className)
        val list = Robolectric.buildActivity(NuovoRemindersActivity::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.recycler_view)!!
        waitUntil { list.children.any { it.findViewById<TextView>(R.id.content)!!.text.toString() == "Your payment is due" } }
        waitUntil { Message.getUnReadMessages!!.isEmpty() }
    }

    @Test
    fun aMessageTheHostTakesIsStoredButNotNotified() {
        val taken = mutableListOf<String?>()
        NuovoEventDispatcher.INSTANCE.listeners = arrayListOf(object : com.fenvelia.mobilock.nuovo.sdk.NuovoEventListener by device.sdk {
            override fun postNewReminder(message: Message) = taken.add(message.content())
        })
        push("Shown by the app")
        waitUntil { taken.isNotEmpty() }
        assertEquals(listOf("Shown by the app"), taken)
        assertTrue(Message.getUnReadMessages!!.any { it.content() == "Shown by the app" })
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    @Test
    fun broadcastWithNotificationsOffShowsTheMessageDialogAndOkMarksMessagesRead() {
        shadowOf(notifications).setNotificationsEnabled(false)
        MessageCommand().saveMessage("""{"body":"Pay today","sent_at":"1700000000","sender":{"name":"Lender"}}""", 0)
        assertEquals(false, Message.getUnReadMessages!!.isEmpty())

        NotificationHelper.generateBroadcastNotification(NUMessageModel(1, "g-1", "Lender", "Pay today", 1, false, null))
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(NUMessageActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(NUMessageActivity::class.java, intent).setup().get()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.window!!.decorView.touchables.first { (it as? Button)?.text == "OK" }.performClick()
        assertTrue(activity.isFinishing)
        assertTrue(Message.getUnReadMessages!!.isEmpty())
    }
}
