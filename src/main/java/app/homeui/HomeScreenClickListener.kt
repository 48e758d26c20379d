/*
 * Handles clicks on the home screen's network controls, with one listener class serving each
 * button through action. For mobile data and Wi-Fi it first asks EnterpriseManager to enable the
 * settings package for a delay and then opens the matching settings page. Any other action hides
 * the network view.
 */
package app.homeui

import android.view.View
import android.widget.Toast
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NuovoHomeScreen
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import app.policy.EnterpriseManager

// action 0 opens the mobile data settings, 1 the Wi-Fi settings, anything else is handed to the screen
class HomeScreenClickListener(
    val screen: NuovoHomeScreen,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                try {
                    if (Utils.isSimReady()) {
                        // The mobile data path uses retryDelaySeconds, while Wi-Fi uses
                        // initialDelaySeconds.
                        EnterpriseManager.setApplicationEnabledForSomeDelay(
                            "com.android.settings",
                            screen.retryDelaySeconds, false
                        )
                        Utils.openMobileDataSettings(screen)
                    }

                    // The SIM state is read again instead of using else, so a SIM that stops being
                    // ready after the first check also shows the toast.
                    if (!Utils.isSimReady()) {
                        Toast.makeText(
                            screen,
                            R.string.cannot_detect_sim_card,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    // Failures are logged and not rethrown, so the click simply has no visible
                    // effect.
                    Bamboo.infoWithUser("Issue while launching Mobile Data activity %s", e)
                }
            }

            1 -> {
                try {
                    EnterpriseManager.setApplicationEnabledForSomeDelay(
                        "com.android.settings",
                        screen.initialDelaySeconds, false
                    )
                    Nuovo.INSTANCE.openWifiSettings()
                } catch (e: Exception) {
                    Bamboo.infoWithUser("Issue while launching Wifi acitivity %s", e)
                }
            }

            else -> {
                // The clicked view is passed through so the screen can decide what to hide.
                screen.hideNetworkView(v)
            }
        }
    }

}
