package crypto

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ImageView
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.EULAActivity
import java.util.zip.ZipInputStream
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.SyncedDevice
import testing.waitUntil

/** The encrypted log files, asked for by the server or by taps on the EULA screen's logo, reach the server. */
@RunWith(RobolectricTestRunner::class)
class LogUploaderTest {
    private val device = SyncedDevice()

    /** Logs a line of this test into a new log file (encrypted with this test's key), written once the log thread is idle. */
    private fun logALine(): String {
        LogUploader.getInstance()!!.flush()
        Bamboo.warnWithUser("A line of test %s", device.token)
        shadowOf(LogUploader.getInstance()!!.writer!!.looper).idle()
        return "A line of test ${device.token}"
    }

    private fun uploadedText() = device.server.logs.values.joinToString { log ->
        ZipInputStream(log.inputStream()).run { nextEntry; readBytes().toString(Charsets.UTF_8) }
    }

    @Test
    fun anUploadLogsPushDeliversTheLogFile() {
        val line = logALine()
        device.push("nuovo.upload_logs")
        waitUntil { uploadedText().contains(line) }
    }

    @Test
    fun aLogFileClosedAndWrittenAgainDecryptsAsOneText() {
        logALine()
        val writer = LogUploader.getInstance()!!.writer!!
        writer.sendFinalizeLogFile(Handler(Looper.getMainLooper()), 0)
        Bamboo.warnWithUser("A second line of test %s", device.token)
        shadowOf(writer.looper).idle()
        device.push("nuovo.upload_logs")
        waitUntil { uploadedText().contains("A second line of test ${device.token}") }
        // The end marker of the first session runs straight into the next entry's timestamp.
        assertTrue(uploadedText(), Regex("==End==\n\n\\d{4}-").containsMatchIn(uploadedText()))
    }

    @Test
    fun threeTapsOnTheEulaLogoUploadTheLogs() {
        val line = logALine()
        val eula = Robolectric.buildActivity(EULAActivity::class.java, Intent().putExtra("url", device.sdk.server + "/lock/eula")).setup().get()
        val logo = eula.findViewById<ImageView>(R.id.imv_provider_icon)
        repeat(3) {
            val now = SystemClock.uptimeMillis()
            logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        }
        waitUntil { uploadedText().contains(line) }
    }
}
