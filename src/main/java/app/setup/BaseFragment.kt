/*
 * Base fragment that ties a subclass's lifetime to the SDK event bus. It registers on resume and
 * unregisters on destroy, and while registered it passes sticky SyncSettingsWrapper events to
 * onSyncSettings, which subclasses override. It also provides helpers to inflate a layout and to
 * hide the soft keyboard. Bus failures are caught and ignored.
 */
package app.setup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import api.result.SyncSettingsWrapper
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.BusHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseFragment : Fragment() {

    /**
     * Inflates without attaching the view to container, as onCreateView expects, then flushes
     * BusHelper before returning the view.
     */
    fun inflateLayout(inflater: LayoutInflater, resId: Int, container: ViewGroup?): View {
        val layout = inflater.inflate(resId, container, false)
        BusHelper.flushBus()
        return layout
    }

    open fun shouldRegisterBus(): Boolean {
        return true
    }

    fun hideKeyboard() {
        try {
            // Throws when the fragment is detached, and the empty catch then turns the call into a
            // no-op.
            val activity = activity!!
            val view = activity.currentFocus
            if (view is EditText) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        } catch (e: Exception) {
        }
    }

    open fun onSyncSettings(settings: SyncSettings?) {}

    override fun onDestroy() {
        try {
            if ((Nuovo.instance() as NuovoInternal).bus().isRegistered(this)) {
                (Nuovo.instance() as NuovoInternal).bus().unregister(this)
            }
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Because the subscription is sticky, the last SyncSettingsWrapper posted before registration
     * is delivered on the main thread right after register() in onResume.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal open fun onEventMainThread(event: SyncSettingsWrapper) {
        try {
            onSyncSettings(event.settings)
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Registration lasts through pause and is dropped only in onDestroy, so this check
            // stops a second register() on each resume, which EventBus would reject with an
            // exception.
            if (!(Nuovo.instance() as NuovoInternal).bus().isRegistered(this)) {
                (Nuovo.instance() as NuovoInternal).bus().register(this)
            }
        } catch (e: Exception) {
        }
    }

    /** True when the fragment handled the back press itself. */
    open fun handleBackPress(): Boolean = false
}
