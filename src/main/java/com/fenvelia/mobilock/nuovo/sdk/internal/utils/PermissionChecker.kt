/*
 * Collects the runtime permission state of the app's own package, taken from
 * Nuovo.INSTANCE.context(), and drives the prompts that send the user to grant permissions.
 * getPermissionsStatus reads the requested permissions through Utils, keeps those whose base
 * protection level is dangerous, and splits them into a PermissionsStatus of granted and denied
 * names. getStatusForSync adds special access checks (overlay, write settings, all-files access,
 * exact alarms) to that status and turns it into StatusForSync entries. Location permissions are
 * handled separately: helpers strip them from lists, record whether fine location was permanently
 * denied, or pass them to a registered EnterpriseManager provider. The dialog and snackbar helpers
 * lead to this app's system details screen through openAppSettings.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.StatusForSync
import app.permission.MultiplePermissionsResponse
import app.permission.PermissionDeniedResponse
import dialog.MessageDialog
import dialog.TextAlignment
import app.policy.EnterpriseManager

/**
 * Holds no state of its own apart from constants, so every result reflects the live package
 * manager and context state at the moment of the call.
 */
object PermissionChecker {

    /**
     * Compared with the masked base protection level in getDangerousPermissions; it equals the
     * platform's dangerous level.
     */
    const val PROTECTION_DANGEROUS = 1
    /**
     * Aliases of the PackageManager results (0 granted, -1 denied) returned by checkPermission;
     * getPermissionsStatus switches on both, and getStatusForSync stores them as sync codes.
     */
    const val PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED
    const val PERMISSION_DENIED = PackageManager.PERMISSION_DENIED

    fun checkPermission(context: Context?, permission: String?): Int {
        // Both arguments are required: !! throws NullPointerException on a null context or
        // permission before the platform check runs.
        return ContextCompat.checkSelfPermission(
            context!!, permission!!
        )
    }

    /**
     * join a list of items into a delimited string
     */
    fun joinItems(list: Collection<*>): String? {
        // Each item is preceded by a space, after one leading space, so [a, b] gives "  a b" and
        // an empty list gives a single space; the result is never null.
        val sb = StringBuilder(" ")
        for (s in list) {
            sb.append(" ").append(s)
        }
        return sb.toString()
    }

    /**
     *
     * @return - list of dangerous permissions that need to be granted at runtime
     */
    fun getDangerousPermissions(packageName: String?): List<PermissionInfo>? {
        // Entries the package manager cannot resolve raise NameNotFoundException and are skipped
        // silently, so the result holds only resolvable dangerous permissions, in request order.
        val dangerousPermissions: MutableList<PermissionInfo> = ArrayList<PermissionInfo>()
        // !! throws if packageName is null or if Utils returns null; the true flag is passed
        // through to Utils unchanged.
        val permissions: List<String> =
            Utils.getRequestedPermissions(packageName!!, true)!!
        for (permission in permissions) {
            try {
                val pmInfo: PermissionInfo =
                    Nuovo.INSTANCE.context().packageManager.getPermissionInfo(permission, 0)
                // Kotlin's infix and binds tighter than ==, so the base bits are isolated before
                // the comparison; a level that adds flag bits to the dangerous level still
                // matches.
                if (pmInfo.protectionLevel and PermissionInfo.PROTECTION_MASK_BASE == PROTECTION_DANGEROUS) {
                    dangerousPermissions.add(pmInfo)
                }
            } catch (e: PackageManager.NameNotFoundException) {

            }
        }
        return dangerousPermissions
    }

    fun removeLocationPermissions(permissions: ArrayList<String>?): List<String>? {
        try {
            // Null or empty input returns null rather than an empty list.
            if (permissions == null || permissions.isEmpty()) return null
            // The caller's list is changed in place and returned; remove drops only the first
            // copy, so a duplicated location name keeps its other copies.
            if (permissions.contains(Permission.ACCESS_FINE_LOCATION.getPermissionName())) {
                permissions.remove(Permission.ACCESS_FINE_LOCATION.getPermissionName())
            }
            if (permissions.contains(Permission.ACCESS_COARSE_LOCATION.getPermissionName())) {
                permissions.remove(Permission.ACCESS_COARSE_LOCATION.getPermissionName())
            }
            if (permissions.contains(Permission.ACCESS_BACKGROUND_LOCATION.getPermissionName())) {
                permissions.remove(Permission.ACCESS_BACKGROUND_LOCATION.getPermissionName())
            }
        } catch (e: Exception) {
        }
        return permissions
    }

    /**
     * Stops at the first name that isPermissionRequested does not find; with no names given it
     * returns true.
     */
    fun areAllPermissionsDeclared(lookInPackagedPermissions: Boolean, vararg permissionNames: String): Boolean {
        for (permissionName in permissionNames) {
            if (!isPermissionRequested(permissionName, lookInPackagedPermissions)) {
                return false
            }
        }
        return true
    }


    fun openAppSettings(activity: Activity) {
        // Called before the intent is built, so EnterpriseManager acts on the settings package,
        // with 30L, before the details screen is launched.
        EnterpriseManager.setApplicationEnabledForSomeDelay("com.android.settings", 30L)

        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package scheme plus this activity's package name targets this app's own details
        // page.
        val uri: Uri = Uri.fromParts("package", activity.getPackageName(), null)
        intent.data = uri
        try {
            // Request code 2001 is returned to the activity's onActivityResult; a launch failure
            // is logged and not rethrown.
            activity.startActivityForResult(intent, 2001)
        } catch (e: Exception) {
            Bamboo.logException(e, "Unable to open MLP app details screen")
        }
    }

    interface ActionCallback {
        fun onAction()
    }

    /**
     * Lets snackbar actions open settings through ActionCallback; showSnackbarWithAction uses it
     * for its action button.
     */
    class SettingsOpenAction(private val activity: Activity) : ActionCallback {
        override fun onAction() {
            openAppSettings(activity)
        }
    }

    /**
     * Accumulator filled by getPermissionsStatus and extended by getStatusForSync; both lists keep
     * insertion order and accept duplicates.
     */
    class PermissionsStatus {
        val grantedPermissions = mutableListOf<String>()
        val deniedPermissions = mutableListOf<String>()

        /**
         * Check if there are no denied permissions.
         */
        fun hasNoDeniedPermissions(): Boolean {
            return (deniedPermissions.size == 0)
        }

        /**
         * Check if none of the denied permissions is one of the known permissions.
         * @return true or false
         */
        fun containsOnlyUnlistedDenied(): Boolean {
            // If no permissions are denied, return true
            if (deniedPermissions.isEmpty()) return true

            // The enum's names in declaration order; e.g. a denied list of
            // [android.permission.CAMERA] returns false, while one holding only
            // android.permission.RECORD_AUDIO returns true.
            val toCheckPermissions = Permission.getAllPermissionNames() as List<String>

            // Iterate through the denied permissions
            for (deniedPermission in deniedPermissions) {
                // If any denied permission is in the list of permissions to check, return false
                if (toCheckPermissions.contains(deniedPermission)) {
                    return false
                }
            }

            // If all denied permissions are unlisted, return true
            return true
        }


        /**
         * Add a permission to the grantedPermissions list.
         */
        fun addGrantedPermission(permissionName: String) {
            grantedPermissions.add(permissionName)
        }

        /**
         * Add a permission to the deniedPermissions list.
         */
        fun addDeniedPermission(permissionName: String) {
            deniedPermissions.add(permissionName)
        }

        override fun toString(): String {
            return "PermissionsStatus{" +
                    "grantedPermissions=" + joinItems(grantedPermissions) +
                    ", deniedPermissions=" + joinItems(deniedPermissions) +
                    '}'
        }
    }

    /**
     * Maps each constant to its manifest string; both name lists below follow the declaration
     * order.
     */
    enum class Permission(var value: String) {

        ACCESS_BACKGROUND_LOCATION("android.permission.ACCESS_BACKGROUND_LOCATION"),

        ACCESS_COARSE_LOCATION("android.permission.ACCESS_COARSE_LOCATION"),
        ACCESS_FINE_LOCATION("android.permission.ACCESS_FINE_LOCATION"),

        READ_EXTERNAL_STORAGE("android.permission.READ_EXTERNAL_STORAGE"),
        WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE"),

        GET_ACCOUNTS("android.permission.GET_ACCOUNTS"),
        READ_PHONE_STATE("android.permission.READ_PHONE_STATE"),

        CAMERA("android.permission.CAMERA"),

        /**
         * SYSTEM_OVERLAY and WRITE_SETTINGS are sorted in getStatusForSync through Utils checks
         * rather than through the dangerous permission scan.
         */
        SYSTEM_OVERLAY("android.permission.SYSTEM_ALERT_WINDOW"),

        WRITE_SETTINGS("android.permission.WRITE_SETTINGS"),

        REQUEST_INSTALL_PACKAGES("android.permission.REQUEST_INSTALL_PACKAGES"),

        ;

        /**
         * Gives the same list as the companion getAllPermissionNames; the receiver constant plays
         * no part in the result.
         */
        fun getAllNames(): List<*>? {
            val permissionNames = ArrayList<String>()
            for (permission in values()) {
                permissionNames.add(permission.getPermissionName())
            }
            return permissionNames
        }

        fun getPermissionName(): String {
            return value
        }

        companion object {
            /**
             * Builds a new list on each call, so callers may change it without affecting later
             * calls.
             */
            fun getAllPermissionNames(): List<*> {
                val permissionNames = ArrayList<String>()
                for (permission in values()) {
                    permissionNames.add(permission.getPermissionName())
                }
                return permissionNames
            }
        }
    }

    fun  handleLocationResponse(multiplePermissionsReport : MultiplePermissionsResponse){
        // Denied responses take priority: if any exist, the granted responses are not examined.
        // Only the fine location entry updates the stored flag; other permissions in the report
        // are ignored.
        if (multiplePermissionsReport.getDeniedResponses().isNotEmpty()) {
            for (permission in multiplePermissionsReport.getDeniedResponses()) {
                if (Manifest.permission.ACCESS_FINE_LOCATION == permission.permission) {
                    // A denial that is not permanent clears the flag, so it reflects only the
                    // latest fine location result.
                    if (permission.permanentlyDenied) {
                        SecurePrefs.setLocationPermissionDeniedPermanently(true)
                    } else {
                        SecurePrefs.setLocationPermissionDeniedPermanently(false)
                    }
                }
            }
        } else if (multiplePermissionsReport.getGrantedResponses().isNotEmpty()) {
            for (permission in multiplePermissionsReport.getGrantedResponses()) {
                if (Manifest.permission.ACCESS_FINE_LOCATION == permission.permission) {
                    // A fine location grant also clears the flag, but only when the report
                    // contains no denials at all.
                    SecurePrefs.setLocationPermissionDeniedPermanently(false)
                }
            }
        }
    }

    fun showMessage(activity: Activity, @StringRes message: Int) {
        SnackbarHelper.showMessage(activity, message)
    }

    fun showSnackbarWithCallback(
        activity: Activity,
        @StringRes message: Int,
        transientCallback: BaseTransientBottomBar.BaseCallback<Snackbar>?
    ) {
        // transientCallback must be non-null; !! throws otherwise.
        SnackbarHelper.showWithCallback(activity,activity.getString(message), transientCallback!!)
    }

    /**
     * Subclasses must supply onDialogDismissed; the two action hooks have empty bodies and, not
     * being open, cannot be overridden.
     */
    abstract class SettingsDialogListener {
        fun onPositiveAction() {}
        fun onNegativeAction() {}
        abstract fun onDialogDismissed()
    }


    @SuppressLint("RestrictedApi")
    fun showPermissionDialog(
        activity : Activity,
        @StringRes message: Int,
        dismissCancelable: Boolean
    ) {
        // Passes no listener, so only the dismissCancelable finish rules of the settings dialog
        // apply.
        showSettingsPermissionDialog(activity,message, dismissCancelable,null)
    }

    @SuppressLint("RestrictedApi")
    fun showOkPermissionDialog(
        activity: Activity,
        @StringRes message: Int,
        dismissCancelable: Boolean,
        dialogEventListener: SettingsDialogListener
    ) {
        // A finishing activity gets no dialog, and the listener is never called.
        if(activity.isFinishing) return
        val messageStr = activity.getString(message)

        // A dialog shown by an earlier call is not dismissed here.
        val okDialog: MessageDialog? = MessageDialog.Builder(
            context = activity,
            titleId = R.string.txt_permission_required,
            positiveButtonTextId = R.string.ok
        ).setTitleVisible(false)
            .setMessage(messageStr)
            .setTextSize(15)
            .setMessageAlignment(TextAlignment.Position.LEFT)
            .build()

        okDialog!!.setCancelable(true)
        okDialog!!.setCanceledOnTouchOutside(false)
        okDialog!!.setListener(object : MessageDialog.Listener {
            override fun onPositiveAction() {
                dialogEventListener.onNegativeAction()
            }

            override fun onDialogDismissed() {
                dialogEventListener.onDialogDismissed()
            }
        })

        // A cancellation, such as a back press, reports a dismissal and closes the activity only
        // when dismissCancelable is true.
        okDialog!!.setOnCancelListener {
            dialogEventListener.onDialogDismissed()
            if (dismissCancelable)
                activity.finish()
        }

        okDialog!!.show()
    }

    @SuppressLint("RestrictedApi")
    fun showSettingsPermissionDialog(
        activity: Activity,
        @StringRes message: Int,
        dismissCancelable: Boolean,
        dialogEventListener: SettingsDialogListener?
    ) {
        // The text is resolved from the SDK context rather than the activity, and before the
        // finishing check.
        val messageStr = Nuovo.INSTANCE.context().getString(message)

        if (activity == null || activity.isFinishing) return

        val settingsDialog: MessageDialog? = MessageDialog.Builder(
            context = activity,
            titleId = R.string.txt_permission_required,
            positiveButtonTextId = R.string.txt_settings
        ).setTitleVisible(false)
            .setMessage(messageStr)
            .setTextSize(15)
            .setMessageAlignment(TextAlignment.Position.LEFT)
            .build()

        settingsDialog!!.setCancelable(true)
        settingsDialog!!.setCanceledOnTouchOutside(false)
        settingsDialog!!.setListener(object : MessageDialog.Listener {
            override fun onPositiveAction() {
                // The listener is told before settings open, so it runs even when openAppSettings
                // fails to launch the screen.
                dialogEventListener?.onPositiveAction()
                openAppSettings(activity)
            }

            override fun onDialogDismissed() {
                dialogEventListener?.onDialogDismissed()
                // dismissCancelable selects which path closes the activity: a dismissal finishes
                // it when false, while the cancel listener below finishes it when true.
                if (!dismissCancelable)
                    activity.finish()
            }
        })

        settingsDialog!!.setOnCancelListener {
            dialogEventListener?.onDialogDismissed()
            if (dismissCancelable)
                activity.finish()
        }

        settingsDialog!!.show()
    }

    /**
     * Shows a snackbar with a settings action button that opens the app settings screen.
     *
     * @param activity The activity context.
     * @param message The message to be displayed in the snackbar.
     * @param actionMessage The message for the action button. If not provided, default settings message is used.
     * @param showInfinite When true, the snackbar stays until dismissed; otherwise it is shown for a long duration.
     * @param callback Callback for snackbar events.
     */
    /** A lasting (or long) snackbar whose settings action runs the given callback. */
    fun showPermanentDenySnackbar(activity: Activity, @StringRes message: Int, showInfinite: Boolean, action: ActionCallback?) {
        // An empty callback object is passed, so no snackbar events reach the caller; the settings
        // button runs the given action, which may be null.
        SnackbarHelper.showAction(activity, message, R.string.txt_settings,
            if (showInfinite) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG,
            object : BaseTransientBottomBar.BaseCallback<Snackbar>() {}, action)
    }

    fun showSnackbarWithAction(
        activity: Activity,
        @StringRes message: Int,
        @StringRes actionMessage: Int,
        showInfinite: Boolean,
        callback: BaseTransientBottomBar.BaseCallback<*>?
    ) {
        // Zero means no resource was given, so R.string.txt_settings is used; any real id is kept
        // as it is.
        val actionText = if (actionMessage == 0) R.string.txt_settings else actionMessage
        val duration = when (showInfinite) {
            true -> Snackbar.LENGTH_INDEFINITE
            else -> Snackbar.LENGTH_LONG
        }

        // Whatever label is shown, the action always opens this app's details screen through
        // SettingsOpenAction.
        SnackbarHelper.showAction(
            activity,
            message,
            actionText,
            duration,
            callback as BaseTransientBottomBar.BaseCallback<Snackbar>,
            SettingsOpenAction(activity)
        )
    }


    fun getNonLocationPermissions(): List<String>? {

        val ownPackage = Nuovo.INSTANCE.context().getPackageName()
        // getPermissionsStatus builds a new status on each call, so removing location names here
        // does not affect other callers; it always returns an object, so the null branch is not
        // taken.
        val permissionsStatus = getPermissionsStatus(ownPackage)
        val deniedPermissions: MutableList<String>? = permissionsStatus?.deniedPermissions

        if (deniedPermissions != null) {
            try {
                deniedPermissions.remove(Permission.ACCESS_FINE_LOCATION.getPermissionName())
                deniedPermissions.remove(Permission.ACCESS_COARSE_LOCATION.getPermissionName())
                deniedPermissions.remove(Permission.ACCESS_BACKGROUND_LOCATION.getPermissionName())
            } catch (e: Exception) {
            }
        }
        return deniedPermissions
    }

    /**
     * Returns a new list on each call, in the order fine, background, coarse, which
     * grantLocationPermissionOnly follows; it is never null despite the nullable type.
     */
    fun getLocationPermissions(): ArrayList<String>? {
        val locationPermission = ArrayList<String>()
        locationPermission.add(Manifest.permission.ACCESS_FINE_LOCATION)
        locationPermission.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        locationPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        return locationPermission
    }



    /**
     * True only when the name is in the own package's requested list and the package manager
     * resolves it; a permission the device does not know never matches.
     */
    fun isPermissionRequested(
        permissionToLook: String,
        lookInPackagePermissions: Boolean
    ): Boolean {
        val ownPackage: String = Nuovo.INSTANCE.context().getPackageName()
        val permissions: List<String>? = Utils.getRequestedPermissions(
            ownPackage,
            lookInPackagePermissions
        )
        // A null or empty list from Utils means nothing is requested.
        if (permissions == null || permissions.isEmpty()) return false
        for (permission in permissions) {
            try {
                val pmInfo: PermissionInfo =
                    Nuovo.INSTANCE.context().getPackageManager().getPermissionInfo(permission, 0)
                if (permission == permissionToLook) return true
            } catch (e: PackageManager.NameNotFoundException) {

            }
        }
        return false
    }

    fun grantLocationPermissionOnly() {
        try {
            val permissions = getLocationPermissions()
            // Requires a non-empty list, the SDK's shouldManageRuntimePermissions setting, and a
            // registered provider.
            if (permissions != null && permissions.size > 0 && Nuovo.INSTANCE.shouldManageRuntimePermissions()) {
                val provider = EnterpriseManager.getRegisteredProvider()
                if (provider != null && provider.isRegistered()) {
                    for (permission in permissions) {
                        // The provider is fetched again for each permission and skipped when
                        // absent, so a provider that goes away during the loop is not called.
                        val policyProvider = EnterpriseManager.getRegisteredProvider()
                        if (policyProvider == null) continue
                        policyProvider.onAppConfigUpdated(
                            Nuovo.instance().context().getPackageName(),
                            permission
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception ends the loop, so the permissions after the failing one are not passed
            // on.
            Bamboo.logException(e, "Exception while granting only location permission")
        }
    }


    fun areAllPermissionsGranted(permissions: List<String?>?): Boolean {
        try {
            // The check runs only when canUseKiosk holds and the list has entries; otherwise, and
            // after any exception, the method returns true.
            if (AndroidVersion.INSTANCE.canUseKiosk() && permissions != null && permissions.isNotEmpty()) {
                for (permission in permissions) {
                    // Returns false at the first permission that is not granted.
                    if (!isPermissionGranted(permission!!)) {
                        return false
                    }
                }

                return true
            }
        } catch (e: java.lang.Exception) {
            Bamboo.logError("Exception while areAllPermissionsGranted")
        }
        return true
    }

    fun isPermissionGranted(permission: String): Boolean {
        return checkPermission(
            Nuovo.instance().context(),
            permission
        ) == PERMISSION_GRANTED
    }

    /**
     * Output order: dangerous permissions first, then special access. Granted names get code
     * PERMISSION_GRANTED; denied names get code 1 unless a live check now reports them granted.
     */
    fun getStatusForSync(): MutableList<StatusForSync>? {
        val finalSyncStatus = ArrayList<StatusForSync>()
        val permissionsStatus = getOwnPermissionsStatus()

        try {
            // When canUseKiosk is false, the overlay and write settings entries always go to the
            // denied list, whatever Utils would report.
            if (AndroidVersion.INSTANCE.canUseKiosk() && Utils.hasOverlayPermission()) {
                permissionsStatus?.grantedPermissions?.add(Permission.SYSTEM_OVERLAY.getPermissionName())
            } else {
                permissionsStatus?.deniedPermissions?.add(Permission.SYSTEM_OVERLAY.getPermissionName())
            }

            if (AndroidVersion.INSTANCE.canUseKiosk() && Utils.canWriteSettings()) {
                permissionsStatus?.grantedPermissions?.add(Permission.WRITE_SETTINGS.getPermissionName())
            } else {
                permissionsStatus?.deniedPermissions?.add(Permission.WRITE_SETTINGS.getPermissionName())
            }

            // All-files access and exact alarm entries appear only on versions that have them;
            // older devices leave them out entirely.
            if (AndroidVersion.INSTANCE.isROrLater()) {
                if (Environment.isExternalStorageManager()) {
                    permissionsStatus?.grantedPermissions?.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                } else {
                    permissionsStatus?.deniedPermissions?.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                }
            }

            if (AndroidVersion.INSTANCE.isSOrLater()){
                if(canScheduleExactAlarms()){
                    permissionsStatus?.grantedPermissions?.add(Manifest.permission.SCHEDULE_EXACT_ALARM)
                }else{
                    permissionsStatus?.deniedPermissions?.add(Manifest.permission.SCHEDULE_EXACT_ALARM)
                }
            }

            // Granted entries are added before denied ones, so the sync list is the granted list
            // followed by the denied list.
            if (permissionsStatus != null && permissionsStatus.grantedPermissions.isNotEmpty()) {
                for (grantedPermission in permissionsStatus.grantedPermissions) {
                    val permissionStatus =
                        StatusForSync(grantedPermission, PERMISSION_GRANTED)
                    finalSyncStatus.add(permissionStatus)
                }
            }

            if (permissionsStatus != null && permissionsStatus.deniedPermissions.isNotEmpty()) {
                for (deniedPermission in permissionsStatus.deniedPermissions) {
                    // sync status code of a permission that is not granted
                    var statusCode = 1
                    // Only logs the stored SecurePrefs value; it has no effect on the status code.
                    Bamboo.logValue(
                        "getPermissionStatusCode",
                        SecurePrefs.isPermissionGranted(deniedPermission)
                    )

                    // Re-checks the live grant, so a name in the denied list that
                    // checkSelfPermission reports as granted is sent with PERMISSION_GRANTED
                    // instead of 1.
                    if (isPermissionGranted(deniedPermission)) {
                        statusCode = PERMISSION_GRANTED
                    }

                    val permissionStatus = StatusForSync(
                        deniedPermission, statusCode
                    )

                    finalSyncStatus.add(permissionStatus)
                }
            }
        } catch (e: java.lang.Exception) {
            // An exception keeps the entries added so far, so a partial list is returned.
            Bamboo.logException(e, "Exception while getStatusForSync")
        }

        return finalSyncStatus
    }

    fun getOwnPermissionsStatus(): PermissionsStatus? {
        val ownPackage: String = Nuovo.INSTANCE.context().getPackageName()
        return getPermissionsStatus(ownPackage)
    }

    /**
     * fetch the list of declared dangerous permissions in the packages manifest
     */
    fun getPermissionsStatus(packageName: String): PermissionsStatus? {
        // Any package name goes through the same path, but checkPermission always tests the SDK
        // context, so the granted state read is that of this app.
        val permissions = getDangerousPermissions(
            packageName
        )
        val status = PermissionsStatus()
        if (permissions != null) {
            // categorize granted and denied dangerous permissions
            for (pi in permissions) {
                val granted = checkPermission(
                    Nuovo.INSTANCE.context(),
                    pi.name
                )
                when (granted) {
                    PERMISSION_GRANTED -> {
                        status.addGrantedPermission(pi.name)
                    }

                    PERMISSION_DENIED -> {
                        // On Q and later the storage pair is handled apart: a denied
                        // READ_EXTERNAL_STORAGE is added to neither list, so it does not show up
                        // as denied in sync.
                        if (Utils.isQOrAbove() && (TextUtils.equals(
                                Permission.WRITE_EXTERNAL_STORAGE.getPermissionName(),
                                pi.name
                            ) || TextUtils.equals(
                                Permission.READ_EXTERNAL_STORAGE.getPermissionName(),
                                pi.name
                            ))
                        ) {

                            // from Android Q only the write storage permission is categorized

                            if (
                                TextUtils.equals(
                                    Permission.WRITE_EXTERNAL_STORAGE.getPermissionName(),
                                    pi.name
                                )
                            ) {
                                // Device or profile owners read the policy grant state: GRANTED
                                // and DENIED decide directly, and DEFAULT falls back to the live
                                // check or legacy storage mode. E.g. DEFAULT with the live check
                                // denied but isExternalStorageLegacy true puts the permission in
                                // the granted list.
                                var permissionGranted =
                                    if (Utils.isQOrAbove() && DeviceAdminHelper.isOwnerOrProfileOwner) {
                                        try {
                                            val permissionGrantState =
                                                Utils.getDevicePolicyManager()?.getPermissionGrantState(
                                                    DeviceAdminHelper.adminComponent,
                                                    Nuovo.INSTANCE.context().packageName,
                                                    Permission.WRITE_EXTERNAL_STORAGE.getPermissionName()
                                                )
                                            when (permissionGrantState) {
                                                DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED -> true
                                                DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED -> false
                                                DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT ->
                                                    isPermissionGranted(
                                                        Permission.WRITE_EXTERNAL_STORAGE.getPermissionName()
                                                    ) || (DeviceAdminHelper.isOwnerOrProfileOwner && Environment.isExternalStorageLegacy())
                                                else -> {
                                                    // If Utils returns no policy manager the state is
                                                    // null and lands here as denied.
                                                    false
                                                }
                                            }
                                        } catch (e: Throwable) {
                                            // Any throwable from the policy path falls back to the
                                            // plain live check.
                                            isPermissionGranted(Permission.WRITE_EXTERNAL_STORAGE.getPermissionName())
                                        }

                                    } else {
                                        isPermissionGranted(Permission.WRITE_EXTERNAL_STORAGE.getPermissionName())
                                    }

                                if (!permissionGranted) {
                                    status.addDeniedPermission(pi.name)
                                } else {
                                    status.addGrantedPermission(pi.name)
                                }
                            }

                        } else {
                            status.addDeniedPermission(pi.name)
                        }
                    }
                }
            }
        }
        return status
    }


    fun hasFineLocationPermission(): Boolean {
        return isPermissionGranted(Permission.ACCESS_FINE_LOCATION.getPermissionName())
    }

    fun hasCoarseLocationPermission(): Boolean {
        return isPermissionGranted(Permission.ACCESS_COARSE_LOCATION.getPermissionName())
    }

    /**
     * True when either fine or coarse location is granted; background location is not checked.
     */
    fun hasAnyLocationPermission(): Boolean {
        return hasFineLocationPermission() || hasCoarseLocationPermission()
    }

    fun isLocationPermission(permission: String?): Boolean {
        // Matches the three location names exactly; null input returns false.
        return TextUtils.equals(permission, Manifest.permission.ACCESS_FINE_LOCATION)
                || TextUtils.equals(permission, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                || TextUtils.equals(permission, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    fun hasReadPhoneStatePermission(): Boolean {
        return isPermissionGranted(Permission.READ_PHONE_STATE.getPermissionName())
    }

    fun canScheduleExactAlarms(): Boolean {
        // Below S the exact alarm check is skipped, so the method returns true and logs the
        // granted message; the message is logged on every call that does not return false.
        if(AndroidVersion.INSTANCE.isSOrLater()){
            val alarmManager = Nuovo.INSTANCE.context().getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if(!alarmManager.canScheduleExactAlarms()){
                Bamboo.logInfo("Can not schedule exact alarms, as the permissions SCHEDULE_EXACT_ALARM is not granted")
                return false
            }
        }

        Bamboo.logInfo("Schedule exact alarms, as the permissions SCHEDULE_EXACT_ALARM is granted")
        return true
    }

}
