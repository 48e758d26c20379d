package com.elvalio.revechatsdk.reportcrash

import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(AndroidJUnit4::class)
class ReveChatCrashActivityTest {
    @Test
    fun theCrashScreenMailsTheExceptionWithItsTrace() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val crash = IllegalStateException("chat stopped")
        val activity = Robolectric.buildActivity(ReveChatCrashActivity::class.java,
            Intent(app, ReveChatCrashActivity::class.java).putExtra(ReveChatCrashActivity.EXTRA_EXCEPTION, crash)).setup().get()
        activity.sendMail(null)
        val mail = shadowOf(activity).nextStartedActivityForResult.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(crash.toString(), mail.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(File(Environment.getExternalStorageDirectory(), "Pelsatix/error.txt").readText().contains("chat stopped"))
        // A file:// attachment is refused when the intent leaves the app; a content uri is shared.
        assertEquals("content", mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)
    }
}
