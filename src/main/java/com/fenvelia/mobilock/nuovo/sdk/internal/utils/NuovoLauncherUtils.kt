/*
 * Switches the device's home screen between this app's launcher activities and another installed
 * launcher. Home resolution goes through the package manager, and several members read only the
 * first CATEGORY_HOME match; findOtherLauncher and launcherPackages drop that match when it is
 * this app. setDefaultLauncher and clearDefaultLauncher pair the FakeLauncher component's enabled
 * state with persistent preferred activities set through DevicePolicyManager. toggleLauncherState
 * maps an integer state to opening NuovoLauncher, starting another launcher, or posting a
 * LoadingState event. The object keeps no fields; component settings and preferred activities in
 * the system are the only shared state.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.EnrollmentManager
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.FakeLauncher
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NuovoLauncher
import api.result.LoadingState
import app.policy.EnterpriseManager
import org.greenrobot.eventbus.EventBus

object NuovoLauncherUtils {
	/**
	 * Follows the same first-match rule as LauncherUtils.homePackageNames: a list with zero or one
	 * package. It is empty when the top home match is this app or nothing matches.
	 */
	val launcherPackages: List<String>
		get() {
			val packageManager: PackageManager =
				Nuovo.instance().context().getPackageManager()
			val packageNames: MutableList<String> =
				ArrayList<String>()
			val homeIntent: Intent =
				Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
			try {
				val resolveInfoList = packageManager.queryIntentActivities(
					homeIntent,
					PackageManager.MATCH_DEFAULT_ONLY
				)
				if (resolveInfoList.size > 0) {
					val resolveInfo: ResolveInfo = resolveInfoList.get(0)
					if (!TextUtils.equals(
							resolveInfo.activityInfo.packageName,
							Nuovo.instance().context()
								.packageName
						)
					) {
						packageNames.add(resolveInfo.activityInfo.packageName)
					}
				}
			} catch (e: NullPointerException) {
				e.printStackTrace()
			}
			return packageNames
		}

	/**
	 * Resolves the current default home activity and reports true when its package name contains
	 * this app's package name. For example, a resolved "a.b.c" also counts when this app is "a.b".
	 * A failure is logged and reads as false.
	 */
	val isDefaultLauncher: Boolean
		get() {
			val homeIntent: Intent =
				Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
			try {
				val defaultLuancher: ResolveInfo? =
					Nuovo.instance().context().getPackageManager().resolveActivity(
						homeIntent,
						PackageManager.MATCH_DEFAULT_ONLY
					)
				if (defaultLuancher != null && defaultLuancher.activityInfo.packageName.contains(
						Nuovo.instance().context()
							.getPackageName()
					)
				) {
					return true
				}
			} catch (e: Exception) {
				Bamboo.error(e, "Default launcher check failed")
			}
			return false
		}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	fun clearDefaultLauncher(context: Context) {
		try {
			if (!Utils.isLockTaskApiAvailable()) {
				return
			}

			val activityComponent = ComponentName(context, FakeLauncher::class.java)

			// Requires device owner
			val pm: DevicePolicyManager? = Utils.getDevicePolicyManager()
			val activityFilter: IntentFilter = IntentFilter(Intent.ACTION_MAIN)
			activityFilter.addCategory(Intent.CATEGORY_HOME)
			activityFilter.addCategory(Intent.CATEGORY_DEFAULT)
			disableFakeLauncher(context)

			if (pm != null) {
				pm.clearPackagePersistentPreferredActivities(
					DeviceAdminHelper.adminComponent,
					context.getPackageName()
				)
			}
		} catch (t: Throwable) {
			t.printStackTrace()
		}
	}

	/**
	 * Switches between the Nuovo launcher and the default launcher for the given state.
	 */
	@SuppressLint("WrongConstant")
	fun toggleLauncherState(currentState: Int) {
		// State 0 posts loading on the SDK bus, starts another launcher and reports the unlock.
		// State 1 opens NuovoLauncher with lock_device set. States 3 and 4 only post loading on
		// the default EventBus. State 2 and any other value do nothing.
		when (currentState) {
			0 -> try {
				Bamboo.info("Exit from Default Launcher")
				(Nuovo.instance() as NuovoInternal).bus().post(LoadingState(true))
				startDefaultLauncher()
				EnrollmentManager.notifyDeviceUnlocked()
			} catch (e: Exception) {
				Bamboo.info("Exception while toggling state %s", e)
			}

            1 -> {
                try {
                    Bamboo.info("Starting Nuovo Launcher Activity")

                    val nuovoLauncher = Intent(
                        Nuovo.instance().context(),
                        NuovoLauncher::class.java
                    )
                    nuovoLauncher.putExtra("lock_device", true)
                    nuovoLauncher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    Nuovo.instance().context().startActivity(nuovoLauncher)
                } catch (e: Exception) {
                    Bamboo.info("Exception while toggling state %s", e)
                    // Returning here skips the home key step whenever NuovoLauncher could not be
                    // started.
                    return
                }

                try {
                    // Inject back and home key events while this app is the default launcher
                    if (AndroidVersion.INSTANCE.isQOrLater() && !DeviceAdminHelper.isDeviceOwner) {
                        if (isDefaultLauncher) {
                            RxTaskRunner.runInBackground(HomeKeyTask())
                        }
                    }
                } catch (e: Exception) {
                }
            }

            3, 4 -> try {
                Bamboo.info("Exit from Default Launcher")
                EventBus.getDefault().post(LoadingState(true))
            } catch (e: Exception) {
                Bamboo.info("Exception while toggling state %s", e)
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun setDefaultLauncher(cxt: Context?) {
        try {
            if (!Utils.isLockTaskApiAvailable()) {
                return
            }

            if (!isDefaultLauncher) {
                cxt?.let { enableFakeLauncher(it) }

                val activityComponent = if (cxt != null) ComponentName(
                    cxt,
                    FakeLauncher::class.java
                ) else null

                // Requires device owner
                val pm: DevicePolicyManager? = Utils.getDevicePolicyManager()
                val activityFilter = IntentFilter(Intent.ACTION_MAIN)
                activityFilter.addCategory(Intent.CATEGORY_HOME)
                activityFilter.addCategory(Intent.CATEGORY_DEFAULT)

                if (activityComponent != null && pm != null) {
                    pm.addPersistentPreferredActivity(
                        DeviceAdminHelper.adminComponent,
                        activityFilter,
                        activityComponent
                    )
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun disableNuovoLauncher(context: Context?) {
        // context!! sits outside the try, so a null context throws to the caller; only a failure
        // of setComponentEnabledSetting is swallowed.
        val pm: PackageManager = context!!.getPackageManager()
        try {
            pm.setComponentEnabledSetting(
                ComponentName(context, NuovoLauncher::class.java),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            )
        } catch (e: Exception) {
            //ignore
        }
    }

    /**
     * Enables FakeLauncher only when some home activity resolves and the component is not already
     * explicitly enabled. A component in the default state therefore also gets switched to
     * enabled.
     */
    fun enableFakeLauncher(context: Context) {
        val pm: PackageManager = context.getPackageManager()
        val fakeLauncher = getHomeLauncherPackage(context)
        if (!TextUtils.isEmpty(fakeLauncher)) {
            val componentName = ComponentName(context, FakeLauncher::class.java)
            val launcherSettingEnabled = pm.getComponentEnabledSetting(componentName)
            if (launcherSettingEnabled != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                try {
                    pm.setComponentEnabledSetting(
                        componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    )
                } catch (e: Exception) {
                    Bamboo.info("Exception while enabling fake launcher")
                }
            }
        }
    }

    /**
     * Disables FakeLauncher unconditionally; a failure is logged, not thrown.
     */
    fun disableFakeLauncher(context: Context) {
        val pm: PackageManager = context.getPackageManager()
        try {
            pm.setComponentEnabledSetting(
                ComponentName(context, FakeLauncher::class.java),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            )
        } catch (e: Exception) {
            Bamboo.info("Exception while disabling fake launcher")
        }
    }

    /**
     * In effect, NuovoLauncher is set to enabled only when its current setting is not already
     * enabled, whatever getHomeLauncherPackage returns. A null context throws before any of this.
     */
    fun enableNuovoLauncher(context: Context?) {
        val pm: PackageManager = context!!.getPackageManager()
        val fakeLauncher = getHomeLauncherPackage(context)

        val componentName = ComponentName(context, NuovoLauncher::class.java)
        val launcherSettingEnabled = pm.getComponentEnabledSetting(componentName)
        if (!TextUtils.isEmpty(fakeLauncher) ||
            launcherSettingEnabled != PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        ) {
            if (launcherSettingEnabled != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                try {
                    pm.setComponentEnabledSetting(
                        componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    )
                } catch (e: Exception) {
                    //ignore
                }
            }
        }
    }

    /**
     * Unlike findOtherLauncher, this returns the first home match's package even when that package
     * is this app. It returns null when nothing matches or the query throws a
     * NullPointerException. A null context throws to the caller.
     */
    fun getHomeLauncherPackage(context: Context?): String? {
        val packageManager: PackageManager = context!!.getPackageManager()
        val homeIntent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        try {
            val resolveInfoList = packageManager.queryIntentActivities(
                homeIntent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
            if (resolveInfoList.size > 0) {
                val resolveInfo: ResolveInfo = resolveInfoList.get(0)
                return resolveInfo.activityInfo.packageName
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Starts the first home launcher other than this app
     */
    fun startDefaultLauncher() {
        try {
            Bamboo.info("=== LCE: startDefaultLauncher ===")
            val resolveInfo = findOtherLauncher()

            val homeScreenIntent = Intent(Intent.ACTION_MAIN)
            homeScreenIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            // When findOtherLauncher returned null, this !! throws inside the try and nothing is
            // started.
            val activityInfo = resolveInfo!!.activityInfo
            val componentName = ComponentName(activityInfo.packageName, activityInfo.name)
            homeScreenIntent.setComponent(componentName)
            homeScreenIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            )
            Nuovo.instance().context().startActivity(homeScreenIntent)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Passes the back key code and then the home key code to EnterpriseManager.setIntSetting, in
     * that order.
     */
    internal class HomeKeyTask : SafeCompletableObserver() {
        override fun run() {
            Bamboo.info("Going to inject home key event")
            EnterpriseManager.setIntSetting(KeyEvent.KEYCODE_BACK)
            EnterpriseManager.setIntSetting(KeyEvent.KEYCODE_HOME)
        }
    }

    /**
     * Returns the first home match unless it belongs to this app. Later matches are not searched,
     * so if this app comes first the result is null.
     */
    fun findOtherLauncher(): ResolveInfo? {
        val packageManager: PackageManager = Nuovo.instance().context().getPackageManager()
        val homeIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        try {
            val resolveInfoList: List<ResolveInfo> = packageManager.queryIntentActivities(
                homeIntent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
            if (!resolveInfoList.isEmpty()) {
                val resolveInfo = resolveInfoList[0]
                // sanity check:
                if (!TextUtils.equals(
                        resolveInfo.activityInfo.packageName,
                        Nuovo.instance().context().packageName
                    )
                ) {
                    return resolveInfo
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        return null
    }
}
