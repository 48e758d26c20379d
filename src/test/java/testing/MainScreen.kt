package testing

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.pelsatix.R
import com.pelsatix.ui.bottomnav.BottomNavigationActivity
import com.yogacp.garletix.R as Keys
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The main screen of a newly signed-in user, with what tests do on it. */
class MainScreen {
    val phone = signedInUser()
    val activity: BottomNavigationActivity

    init {
        activity = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    val host: NavHostFragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    fun click(id: Int) = activity.findViewById<View>(id).performClick()

    fun keys(digits: String) = digits.forEach {
        click(listOf(Keys.id.garletix0, Keys.id.garletix1, Keys.id.garletix2, Keys.id.garletix3, Keys.id.garletix4,
            Keys.id.garletix5, Keys.id.garletix6, Keys.id.garletix7, Keys.id.garletix8, Keys.id.garletix9)[it - '0'])
    }

    fun at(destination: Int) = waitUntil { host.navController.currentDestination?.id == destination }

    inline fun <reified T : Fragment> shown(): T {
        waitUntil { host.childFragmentManager.fragments.any { it is T && it.view != null } }
        shadowOf(Looper.getMainLooper()).idle()
        return host.childFragmentManager.fragments.filterIsInstance<T>().single()
    }
}
