package com.fenvelia.mobilock.nuovo.sdk.internal.models

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import java.io.File

/**
 * Wraps one installed app for the list. Whether its APK file exists decides the "mounted" state
 * that label and icon loading depend on.
 */
class AppModel (
        private val mContext: Context,
        private val appInfo: ApplicationInfo) : IListItem {


    private val mApkFile : File

    private var mIcon : Drawable? = null

    private var label: String? = null
    private var position = 0

    private var isSelected = false
    private var isVisible = true
    private var mInstall = false
    private var mUpdate = false
    private var mMounted = false

    init {
        mApkFile = File(appInfo.sourceDir)
    }

    /**
     * First does a normal lookup, then retries with GET_UNINSTALLED_PACKAGES. If both fail it
     * returns an empty PackageInfo, so it never returns null; in that case the version code is 0.
     */
    private fun getPackageInfo() : PackageInfo {
        var packageInfo: PackageInfo? = null

        try {
            packageInfo = mContext.packageManager
                    .getPackageInfo(appInfo.packageName, 0)
        } catch (ignored: PackageManager.NameNotFoundException) {
        }

        if (packageInfo == null) {
            try {
                packageInfo = mContext.packageManager.getPackageInfo(appInfo
                        .packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            } catch (ignored: PackageManager.NameNotFoundException) {
            }

        }

        if (packageInfo == null) {
            packageInfo = PackageInfo()
        }

        return packageInfo
    }




    override fun loadLabel(context: Context?) {

        // The label is computed once and kept, unless the APK was missing last time. While the APK
        // is missing, the package name is used as the label.
        if (label == null || !mMounted) {
            if (!mApkFile.exists()) {
                mMounted = false
                label = appInfo.packageName
            } else {
                mMounted = true
                label = appInfo.loadLabel(context!!.packageManager).toString() ?: appInfo.packageName
            }
        }

        // For this app's own package the label is always replaced by the package name.
        if (appInfo.packageName == context!!.packageName) {
            label = applicationPackageName.toString()
        }

    }

    /**
     * The icon is cached once loaded. If the APK is missing, mounted is cleared and the system
     * default app icon is returned. The icon is loaded again once the file reappears.
     */
    override fun getIcon(): Drawable?{

        if (mIcon == null) {
            if (mApkFile.exists()) {
                mIcon = appInfo.loadIcon(mContext.packageManager)
                return mIcon!!
            } else {
                mMounted = false
            }
        } else if (mMounted) {
            return mIcon
        } else if (mApkFile.exists()) {
            mMounted = true
            mIcon = appInfo.loadIcon(mContext.packageManager)
            return mIcon!!
        }

        return mContext.resources.getDrawable(android.R.drawable.sym_def_app_icon)
    }

    override fun getAppInfo(): ApplicationInfo {
        return appInfo
    }

    override fun getApplicationPackageName(): String {
        return appInfo.packageName
    }

    override fun getLabel(): String? {
        return label
    }

    override fun getLaunchIntent(): Intent? {
        return mContext.packageManager.getLaunchIntentForPackage(appInfo.packageName)
    }

    override fun isSelected(): Boolean {
        return isSelected
    }

    override fun isVisible(): Boolean {
        return isVisible
    }

    override fun setSelected(selected: Boolean) {
        isSelected = selected
    }

    override fun setVisible(visible: Boolean) {
        isVisible = visible
    }

    override fun getPosition(): Int {
        return position
    }

    override fun setPosition(position: Int) {
        this.position = position
    }

    override fun hasInstallFirst(): Boolean {
        return mInstall
    }

    override fun hasUpdate(): Boolean {
        return mUpdate
    }

    override fun setInstallFirst(installFirst: Boolean) {
        this.mInstall = installFirst
    }

    override fun setUpdate(update: Boolean) {
        this.mUpdate = update
    }

    override fun getType(): Int {
        return 0
    }

    override fun buildLaunchIntent(launchIntent: ResolveInfo?) {}

    override fun getFirstInstallLocalIconPath(): String? {
        return null
    }

    override fun getFirstInstallIconUri(): String? {
        return null
    }

    override fun setNotificationEnabled(enabled: Boolean) {}

    override fun isNotificationEnabled(): Boolean {
        return false
    }

    override fun setBrowser(browser: Boolean) {}

    override fun isBrowser(): Boolean {
        return false
    }

    override fun hasUnInstall(): Boolean {
        return false
    }

    override fun setClearTask(k: Boolean) {}

    override fun isToClearTask(): Boolean {
        return false
    }

    override fun setClickable(b: Boolean) {}

    override fun isClickable(): Boolean {
        return true
    }

    override fun isChildApp(): Boolean {
        return false
    }

    override fun setHasManyLaunchers(hasManyLaunchers: Boolean) {}

    override fun hasManyLaunchers(): Boolean {
        return false
    }

    override fun isBrowserShortcut(): Boolean {
        return false
    }

    override fun setUninstall(uninstall: Boolean) {

    }

    /**
     * Reads a fresh PackageInfo on each call and gives 0 when the package cannot be found.
     */
    fun getVersionCode() : Int {
        return getPackageInfo().versionCode
    }

    fun getVersionName() : String {
        return getPackageInfo().versionName ?: ""
    }
}
