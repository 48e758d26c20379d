/*
 * Shows Material snackbars on an activity's content view: red for errors and plain messages, green
 * for success. Every helper goes through createSnackbar, which builds, styles and displays the
 * bar. It returns null only when the bar cannot be created, so callers use safe calls on the
 * result. Durations follow the Snackbar constants mirrored in SnackbarDuration, where -1 is the
 * short length.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo

object SnackbarHelper {
    fun showMessage(activity: Activity, messageResId: Int): Snackbar? {
        return showText(activity, activity.getString(messageResId))
    }

    /**
     * Builds a bar with an action button whose tap calls actionCallback if one is given;
     * visibilityChangeListener receives the show and dismiss events.
     */
    fun showAction(
        activity: Activity,
        messageRes: Int,
        actionRes: Int, duration: Int,
        visibilityChangeListener: BaseTransientBottomBar.BaseCallback<Snackbar>,
        actionCallback: PermissionChecker.ActionCallback?
    ): Snackbar? {
        val sb = createSnackbar(
            activity,
            activity.getString(messageRes),
            R.color.mobilock_red,
            Color.WHITE,
            duration
        )

        // The clicked view is ignored, so with a null callback the button only dismisses the bar.
        sb?.setAction(activity.getString(actionRes)) { view ->
            actionCallback?.onAction()
        }

        sb?.addCallback(visibilityChangeListener)

        sb?.setActionTextColor(Color.WHITE)

        sb?.show()

        return sb
    }

    fun showText(context: Activity, message: String): Snackbar? {
        val sb =
            createSnackbar(context, message, R.color.mobilock_red, Color.WHITE, -1)
        sb?.show()
        return sb
    }

    fun showTextWithDuration(context: Activity, message: String, duration: Int): Snackbar? {
        val sb =
            createSnackbar(context, message, R.color.mobilock_red, Color.WHITE, duration)
        sb?.show()
        return sb
    }

    fun createSnackbar(
        activity: Activity, message: String,
        backgroundColor: Int, textColor: Int, duration: Int
    ): Snackbar? {
        // Stays null only when Snackbar.make throws, for example when there is no content view; a
        // failure after make still returns the partly styled bar.
        var sb: Snackbar? = null

        try {
            sb = Snackbar.make(
                activity.findViewById(android.R.id.content),
                message,
                duration
            )

            val sbView = sb.view
            val textView =
                sbView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            // backgroundColor is a resource id such as R.color.green, applied as a background
            // resource, while textColor is a raw color value.
            sbView.setBackgroundResource(backgroundColor)

            textView.setTextColor(textColor)
            sb.show()
        } catch (e: Exception) {
            Bamboo.logMessage("Exception generating snackbar", e.message)
        }
        return sb
    }

    fun showWithCallback(
        activity: Activity,
        message: String, visibilityChangeListener: BaseTransientBottomBar.BaseCallback<Snackbar>
    ): Snackbar? {
        val sb =
            createSnackbar(activity, message, R.color.mobilock_red, Color.WHITE, -1)
        sb?.addCallback(visibilityChangeListener)
        sb?.show()
        return sb
    }

    fun showErrorRes(activity: Activity, messageResId: Int): Snackbar? {
        return showError(activity, activity.getString(messageResId))
    }

    fun showError(context: Activity, message: String): Snackbar? {
        val sb =
            createSnackbar(context, message, R.color.mobilock_red, Color.WHITE, -1)
        try {
            // Error text may span up to seven lines; if the text view is missing or the bar is
            // null, the default line limit stays.
            val `val` = sb!!.view
                .findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
            `val`.setMaxLines(7)
        } catch (e: Exception) {
        }
        sb?.show()
        return sb
    }

    fun showSuccessWithDuration(context: Activity, message: String, duration: Int): Snackbar? {
        val sb =
            createSnackbar(context, message, R.color.green, Color.WHITE, duration)
        sb?.show()
        return sb
    }

    fun showSuccess(context: Activity, message: String): Snackbar? {
        val sb =
            createSnackbar(context, message, R.color.green, Color.WHITE, -1)
        sb?.show()
        return sb
    }

    /**
     * Snackbar duration values, matching the [Snackbar] length constants.
     */
    interface SnackbarDuration {
        /**
         * Snackbar also takes any positive value here as a custom duration in milliseconds.
         */
        companion object {
            const val LENGTH_INDEFINITE: Int = -2
            const val LENGTH_SHORT: Int = -1
            const val LENGTH_LONG: Int = 0
        }
    }
}
