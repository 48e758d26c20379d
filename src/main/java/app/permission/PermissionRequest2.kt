/*
 * Holds the permission names for one request, the string resource ids and flags that choose which
 * message follows a denial or a permanent denial, and two optional listeners. The nested Builder
 * gathers those values through chained setters, and build() turns them into a request. Both
 * listeners are always null in the result of build(), and they can only be set afterwards through
 * the mutable properties.
 */
package app.permission

import androidx.annotation.StringRes
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker

class PermissionRequest(
    var permissions: Array<String>,
    var afterDenyMsgId: Int,
    var shouldDisplayDenyMsg: Boolean,
    var afterPermanentDenyMsgId: Int,
    var shouldDisplayPermanentDenyMsg: Boolean,
    var dialogEventListener: PermissionChecker.SettingsDialogListener?,
    var snackBarActionListener: PermissionChecker.ActionCallback?
) {

    class Builder() {
        /**
         * Has no default, so setPermissions must run before build(); otherwise reading it throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mPermissions: Array<String>
        /**
         * Both message ids stay 0 and both flags stay false unless their setters are called before
         * build().
         */
        @StringRes
        private var afterDenyMsgId = 0
        @StringRes
        private var afterPermanentDenyMsgId = 0
        private var shouldDisplayDenyMsg = false
        private var shouldDisplayPermanentDenyMsg = false

        fun setPermissions(vararg permission: String): Builder {
            mPermissions = permission as Array<String>
            return this
        }

        fun setAfterPermanentDenyMsgId(@StringRes permanentDenyMsgId: Int): Builder {
            this.afterPermanentDenyMsgId = permanentDenyMsgId
            return this
        }

        fun setShouldDisplayPermanentDenyMsg(shouldDisplayPermanentDenyMsg: Boolean): Builder {
            this.shouldDisplayPermanentDenyMsg = shouldDisplayPermanentDenyMsg
            return this
        }

        fun setAfterDenyMsgId(@StringRes afterDenyMsgId: Int): Builder {
            this.afterDenyMsgId = afterDenyMsgId
            return this
        }

        fun setShouldDisplayDenyMsg(shouldDisplayDenyMsg: Boolean): Builder {
            this.shouldDisplayDenyMsg = shouldDisplayDenyMsg
            return this
        }

        fun build(): PermissionRequest {
            return PermissionRequest(
                mPermissions, afterDenyMsgId,
                shouldDisplayDenyMsg,
                afterPermanentDenyMsgId,
                shouldDisplayPermanentDenyMsg,
                null, null
            )
        }
    }

    /**
     * Spreads permissions into a fresh list on every read, so each read reflects the array as it
     * is at that moment.
     */
    val permissionsList: List<String>
        get() = listOf(*permissions)

    override fun toString(): String {
        return "com.fenvelia.mobilock.nuovo.sdk.internal.permissions.models.PermissionRequest{" +
                "permissions=" + permissions.contentToString() +
                ", afterDenyMsgId=" + afterDenyMsgId +
                ", shouldDisplayDenyMsg=" + shouldDisplayDenyMsg +
                ", afterPermanentDenyMsgId=" + afterPermanentDenyMsgId +
                ", shouldDisplayPermanentDenyMsg=" + shouldDisplayPermanentDenyMsg +
                ", mSnackBarActionListener=" + snackBarActionListener +
                ", mDialogEventListener=" + dialogEventListener +
                '}'.toString()
    }
}
