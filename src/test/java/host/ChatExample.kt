package host

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.util.NotificationHelper
import app.util.ReveChatMessaging
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity
import com.elvalio.revechatsdk.ui.fragment.StartStatusFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import session.ChatListener
import testing.waitUntil

/**
 * The README's chat example run as a host (not part of the test suite): the host's part, a ChatListener
 * with an account and the visitor's details and the start of ReveChatActivity, against the servers that
 * servers.override names; then it prints the texts of the first chat screen.
 */
@RunWith(RobolectricTestRunner::class)
class ChatExample {
    @Test
    fun run() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        NotificationHelper.init(app)
        ReveChatMessaging.setChatListener(object : ChatListener() {
            override fun getAccountId() = "account-1"
            override fun getName() = "Ann"
            override fun getEmail() = "ann@example.com"
            override fun getPhone(): String? = null
            override fun getDepartments(): String? = null
        })
        val chat = Robolectric.buildActivity(ReveChatActivity::class.java, Intent(app, ReveChatActivity::class.java)).setup().get()
        waitUntil { chat.currentFragment() !is StartStatusFragment }
        texts(chat.window.decorView).forEach { println("  $it") }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
