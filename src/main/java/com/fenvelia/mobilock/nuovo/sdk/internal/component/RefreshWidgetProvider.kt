/*
 * Runs a home-screen widget with a refresh button. onUpdate binds each widget's button to a
 * REFRESH_MLP broadcast back to this provider, and onReceive routes that action to refreshWidget.
 * refreshWidget asks the SDK's widget handler to start a refresh and swaps the button for a
 * progress bar. showRefreshResult restores the button and shows a success or failure toast only if
 * a refresh was started first. The shared refreshPending flag carries that state between the two
 * calls.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils

class RefreshWidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        // super must run first so that AppWidgetProvider still dispatches standard actions, such
        // as update, to onUpdate.
        super.onReceive(context, intent)

        if (REFRESH_MLP == intent.action) {
            refreshWidget(context)
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        appWidgetIds.forEach { widgetId ->
            // Fill the view and register event when widget state changes
            val refreshWidgetIntent = Intent(context, RefreshWidgetProvider::class.java)
            refreshWidgetIntent.action = REFRESH_MLP

            // Request code 0 and an identical intent for every widget give one shared
            // PendingIntent, so a tap on any widget sends the same broadcast.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                refreshWidgetIntent,
                Utils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )

            val widgetView =
                RemoteViews(context.packageName, R.layout.refresh_mlp_layout)

            widgetView.setOnClickPendingIntent(R.id.refresh_icon, pendingIntent)

            // Try to set the app icon as the widget image
            try {
                // If the SDK context or its icon is unavailable, the image is skipped but the
                // widget is still updated below.
                widgetView.setImageViewResource(
                    R.id.widget_image,
                    Nuovo.INSTANCE.context().applicationInfo.icon
                )
            } catch (e: Exception) {
                Bamboo.warnWithUser("Exception while updating onUpdate of Widget %s",e.message)
            }

            appWidgetManager.updateAppWidget(widgetId, widgetView)
        }
    }

    companion object {
        const val REFRESH_MLP = "refresh_mlp"
        private var refreshPending = false

        fun refreshWidget(context: Context?) {
            try {
                // With no network the user gets a toast, and the view and refreshPending stay as
                // they were.
                if (!Utils.isNetworkConnected(Nuovo.INSTANCE.context())) {
                    showToast(R.string.no_internet)
                    return
                }

                val widgetHandler = Nuovo.INSTANCE.widgetHandler()
                // The view switches to the progress bar only when a handler exists and handle
                // returns true. The update goes through a ComponentName, so every placed instance
                // changes at once.
                if (widgetHandler != null && widgetHandler.handle(context)) {
                    val widgetView = RemoteViews(
                        Nuovo.INSTANCE.context().packageName,
                        R.layout.refresh_mlp_layout
                    )
                    widgetView.setViewVisibility(R.id.refresh_icon, View.GONE)
                    widgetView.setViewVisibility(R.id.progress_bar, View.VISIBLE)

                    val theWidget =
                        ComponentName(Nuovo.INSTANCE.context(), RefreshWidgetProvider::class.java)
                    val manager = AppWidgetManager.getInstance(Nuovo.INSTANCE.context())
                    manager.updateAppWidget(theWidget, widgetView)

                    refreshPending = true
                }

            } catch (ignore: Exception) {
            }
        }

        /**
         * Always brings the refresh icon back. The toast depends on refreshPending: after an
         * accepted refreshWidget, a call with false shows the failure toast, and a second call
         * shows none because the flag was cleared.
         */
        fun showRefreshResult(status: Boolean) {
            try {
                val widgetView = RemoteViews(
                    Nuovo.INSTANCE.context().packageName,
                    R.layout.refresh_mlp_layout
                )
                widgetView.setViewVisibility(R.id.progress_bar, View.GONE)
                widgetView.setViewVisibility(R.id.refresh_icon, View.VISIBLE)

                val theWidget =
                    ComponentName(Nuovo.INSTANCE.context(), RefreshWidgetProvider::class.java)
                val manager = AppWidgetManager.getInstance(Nuovo.INSTANCE.context())
                manager.updateAppWidget(theWidget, widgetView)

                if (refreshPending) {
                    if (status) {
                        showToast(R.string.device_refresh_success)
                    } else {
                        showToast(R.string.device_refresh_fail)
                    }
                }

                refreshPending = false
            } catch (ignore: Exception) {
            }
        }

        fun showToast(resId: Int) {
            // The Toast is built later in ShowToastTask.run, which is handed to
            // RxTaskRunner.runOnMain.
            RxTaskRunner.runOnMain(ShowToastTask(resId))
        }

        private class ShowToastTask internal constructor(private val mResId: Int) :
            SafeCompletableObserver() {
            override fun run() {
                Toast.makeText(Nuovo.INSTANCE.context(), mResId, Toast.LENGTH_LONG).show()
            }
        }
    }
}
