/*
 * Resolves launch and home-screen activities through the package manager. getLaunchIntent tries
 * the standard launch intent and then the Leanback one. findHomeResolveInfo, homePackageNames and
 * startDefaultLauncher look only at the first CATEGORY_HOME match and drop it when it belongs to
 * this app.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo

class LauncherUtils {
	companion object {
		/**
		 * Returns null when packageName is null or when neither lookup finds an activity. The
		 * Leanback lookup runs only when the first lookup returned null and
		 * Utils.isLockTaskApiAvailable() is true.
		 */
		fun getLaunchIntent(packageName: String?): Intent? {
			var intent: Intent? = null
			// Official way to fetch launch intent
			if (packageName != null) {
				intent = Nuovo.INSTANCE.context().packageManager
					.getLaunchIntentForPackage(
						packageName
					)
			}

			// Fall back to the Leanback launch intent
			if (intent == null && Utils.isLockTaskApiAvailable()) {
				if (packageName != null) {
					intent = Nuovo.INSTANCE.context().packageManager
						.getLeanbackLaunchIntentForPackage(
							packageName
						)
				}
			}
			return intent
		}

		/**
		 * Returns null when nothing matches, when the first match is this app's own, or when the
		 * query throws a NullPointerException. Later matches are never examined, so a list of
		 * [this app, other launcher] yields null.
		 */
		fun findHomeResolveInfo(context: Context): ResolveInfo? {
			val packageManager = context.packageManager
			val homeIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
			try {
				val resolveInfoList =
					packageManager.queryIntentActivities(homeIntent, PackageManager.MATCH_DEFAULT_ONLY)
				if (!resolveInfoList.isEmpty()) {
					val resolveInfo = resolveInfoList[0]
					// sanity check:
					if (!TextUtils.equals(resolveInfo.activityInfo.packageName, context.packageName)) {
						return resolveInfo
					}
				}
			} catch (e: NullPointerException) {
				e.printStackTrace()
			}
			return null
		}

		/**
		 * Holds at most one package name, the first home match. It is an empty list, not null,
		 * when that match is this app or nothing matches.
		 */
		val homePackageNames: List<String>?
			get() {
				val packageManager =
					Nuovo.INSTANCE
						.context().getPackageManager()
				val packageNames: MutableList<String> =
					ArrayList<String>()
				val homeIntent =
					Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				try {
					val resolveInfoList = packageManager.queryIntentActivities(
						homeIntent,
						PackageManager.MATCH_DEFAULT_ONLY
					)
					if (!resolveInfoList.isEmpty()) {
						val resolveInfo = resolveInfoList[0]
						// sanity check:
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
		 * Starts the home launcher other than this app, if one is found
		 */
		fun startDefaultLauncher() {
			try {
				Bamboo.info("=== LCE: startDefaultLauncher ===")
				val resolveInfo = findHomeResolveInfo(Nuovo.INSTANCE.context())

				val homeScreenIntent = Intent(Intent.ACTION_MAIN)
				homeScreenIntent.addCategory(Intent.CATEGORY_LAUNCHER)
				// Without a home match the intent keeps no component and goes out as an implicit
				// ACTION_MAIN with CATEGORY_LAUNCHER.
				if (resolveInfo != null) {
					val activityInfo = resolveInfo.activityInfo
					val componentName = ComponentName(activityInfo.packageName, activityInfo.name)
					homeScreenIntent.setComponent(componentName)
				}
				// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the SDK context
				// rather than an Activity. Any failure below is swallowed.
				homeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
				Nuovo.INSTANCE.context().startActivity(homeScreenIntent)
			} catch (ignored: Exception) {
			}
		}

		/**
		 * True only when the resolved default home activity's package name contains this app's
		 * package name and its class name contains "FakeLauncher". An exception is logged and
		 * gives false.
		 */
		fun isFakeLauncherDefault(context: Context): Boolean {
			val homeIntent: Intent =
				Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
			try {
				val defaultLuancher: ResolveInfo? = context.getPackageManager().resolveActivity(
					homeIntent,
					PackageManager.MATCH_DEFAULT_ONLY
				)
				if (defaultLuancher != null && defaultLuancher.activityInfo.packageName.contains(
						context.getPackageName()
					) &&
					defaultLuancher.activityInfo.name.contains("FakeLauncher")
				) {
					return true
				}
			} catch (e: Exception) {
				Bamboo.error(e, "Default launcher check failed")
			}

			return false
		}

		/**
		 * The query carries no action, only CATEGORY_LEANBACK_SETTINGS limited to packageName with
		 * flags 0, and reports whether anything matched.
		 */
		fun hasLeanbackSettings(packageName: String?): Boolean {
			val intent: Intent = Intent()

			intent.addCategory(Intent.CATEGORY_LEANBACK_SETTINGS)
			intent.setPackage(packageName)
			val result =
				Nuovo.INSTANCE.context()
					.getPackageManager().queryIntentActivities(intent, 0)
			return !result.isEmpty()
		}
	}
}
