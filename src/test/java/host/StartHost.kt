package host

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.LockSdk
import testing.online
import testing.waitUntil

/**
 * The start command's host (run by ./start, not by the test suite): launches the manifest's launcher activity, lets
 * the main looper run, prints the texts on screen and saves a PNG of the window; when the app opens another
 * activity, the host opens it the same way.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartHost {

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // A phone has an Android id and a connected network; Robolectric's device has neither.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, LockSdk.ANDROID_ID)
        online(context)
        // Android creates the manifest's content providers before the Application's onCreate; Robolectric creates
        // none, so the host creates them, then runs the Application's onCreate again after them.
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
        info.providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        (context as Application).onCreate()
        val out = File("target/start").apply { mkdirs() }
        var intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        var screen = 0
        while (intent != null && screen < 5) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // Runs until the app opens another activity, or for a few seconds of the looper's clock.
            runCatching { waitUntil(3_000) { shadowOf(activity).peekNextStartedActivity() != null } }
            screen++
            val decor = activity.window.decorView
            println("== Screen $screen: ${type.simpleName}")
            texts(decor).forEach { println("  $it") }
            val png = File(out, "$screen-${type.simpleName}.png")
            save(decor, png)
            println("  (picture: ${png.absolutePath})")
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun save(view: View, file: File) {
        if (view.width == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
