package testing

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import android.os.Environment
import app.util.AppConfig2
import app.util.NotificationHelper
import app.util.ReveChatMessaging
import chatdb.ChatUriProvider
import com.elvalio.revechatsdk.message.processor.LaunchWindowState
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity
import com.elvalio.revechatsdk.ui.fragment.ChatFragment
import com.elvalio.revechatsdk.ui.fragment.PreChatFragment
import connection.ChatConnection
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import session.ChatListener
import session.ChatStateHolder
import session.SessionInfoProvider
import state.ChatState
import stubs.servers.ChatServer

/** The host app's part in the chat tests: a listener with an account and the visitor, on the stub chat server. */
object ChatHost {
    val listener = object : ChatListener() {
        override fun getName() = "Ann"
        override fun getEmail() = "ann@example.com"
        override fun getPhone(): String? = null
        override fun getAccountId() = "account-1"
        override fun getDepartments(): String? = null
    }

    /** Starts the servers, forgets the last test's chat and hands the listener in. */
    fun reset() {
        LocalServers.start()
        finish()
        ChatServer.reset()
        ChatStateHolder.INSTANCE.chatState = null
        ChatStateHolder.INSTANCE.departments = null
        SessionInfoProvider.INSTANCE.sessionId = null
        LaunchWindowState.INSTANCE.onlineWindow = null
        listener.tabId = null
        listener.visitorSessionId = null
        listener.loginState = null
        ReveChatMessaging.setChatListener(listener)
        NotificationHelper.instance = null
        AppConfig2.downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }.path
        NotificationHelper.init(ApplicationProvider.getApplicationContext())
    }

    /**
     * Ends a test's chat: its connection could otherwise hand its chat screen a server reply after the test ended, into
     * the next test's main looper.
     */
    fun finish() {
        ChatConnection.INSTANCE.disconnect()
        ReveChatActivity.handler?.removeCallbacksAndMessages(null)
        ReveChatActivity.handler = null
    }

    /** Starts the chat screen as the host does. */
    fun start(): ReveChatActivity = Robolectric.buildActivity(ReveChatActivity::class.java).setup().get()

    /** Starts the chat screen with an agent online and waits for the pre-chat form. */
    fun preChat(): Pair<ReveChatActivity, PreChatFragment> {
        ChatServer.agentLogin("agent-1", "Alice")
        val activity = start()
        return activity to until { activity.currentFragment() as? PreChatFragment }
    }

    /** Goes through the pre-chat form to a chat the agent accepted; returns the visitor's id. */
    fun chatting(): Triple<ReveChatActivity, ChatFragment, String> {
        val (activity, form) = preChat()
        form.buttonSend.performClick()
        val visitor = until { ChatServer.visitors().firstOrNull { it.state == "queue" } }.id
        ChatServer.accept("agent-1", visitor)
        val chat = until { (activity.currentFragment() as? ChatFragment)?.takeIf { ChatStateHolder.INSTANCE.chatState == ChatState.CHATTING } }
        return Triple(activity, chat, visitor)
    }

    /** Runs the main looper until the block gives a value (or true), for at most ten seconds. */
    fun <T : Any> until(block: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val value = block()
            if (value != null && value != false) return value
            Thread.sleep(10)
        }
        fail("timed out")
        throw IllegalStateException()
    }

    /** The stored chat rows as (message_type, message). */
    fun rows(context: Context = ApplicationProvider.getApplicationContext()): List<Pair<Int, String>> {
        val rows = ArrayList<Pair<Int, String>>()
        context.contentResolver.query(ChatUriProvider.getMessagesUri(context), null, null, null, "_id asc")?.use {
            while (it.moveToNext()) rows.add(it.getInt(it.getColumnIndexOrThrow("message_type")) to it.getString(it.getColumnIndexOrThrow("message")))
        }
        return rows
    }
}
