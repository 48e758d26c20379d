package appupdate;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import app.codes.ErrorCodes;
import app.codes.KindCodes;
import app.codes.Modes;
import app.codes.StateCodes;
import app.intent.IntentSenderLauncher;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.appupdate.i_2;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory fake {@link AppUpdateManager} that emulates flexible and immediate update flows.
 */
public class FakeAppUpdateManager implements AppUpdateManager
{
    /**
     * Raw list of boxed Integer update types; c() tests it with contains(0) and contains(1). Only
     * requestUpdate and requestUpdateOfType replace its contents.
     */
    public final List allowedUpdateTypes = new ArrayList<>();
    public final Context context;

    public final i_2 installStateManager;
    /**
     * Every flow that ends, whether cancelled, aborted, completed or failed, returns this to 0
     * right after notifying.
     */
    @StateCodes
    public int installStatus = 0;
    @ErrorCodes
    public int installErrorCode = 0;
    public boolean updateRequested = false;
    public int availableVersionCode = 0;
    @Nullable
    public Integer updatePriority = null;
    public int staleDays = 0;
    public long bytesDownloaded = 0;
    public long totalBytesToDownload = 0;
    public boolean flexibleUpdatePending = false;
    public boolean immediateUpdatePending = false;
    public boolean installConfirmed = false;
    @Nullable
    @Modes
    public Integer updateType;

    /**
     * Create a fake app updater.
     *
     * @param context any context. Must not be null.
     */
    public FakeAppUpdateManager(Context context)
    {
        this.installStateManager = new i_2(context);
        this.context = context;
    }

    /**
     * Sends a snapshot of the current fields; callers invoke it only while updateType is 0, so
     * listeners hear nothing about type 1 flows.
     */
    public final void notifyInstallState()
    {
        installStateManager.d(InstallState.f(installStatus, bytesDownloaded, totalBytesToDownload, installErrorCode, context.getPackageName()));
    }

    /**
     * Moves a started update flow to the pending state.
     */
    public void resumeUpdate()
    {
        // Either pending flag is enough; status becomes 1 whatever it was before.
        if (flexibleUpdatePending || immediateUpdatePending)
        {
            flexibleUpdatePending = false;

            installStatus = 1;
            // equals on a boxed constant is false when updateType is null, so there is no unboxing
            // exception.
            if (Integer.valueOf(0).equals(updateType))
            {
                notifyInstallState();
            }
        }
    }

    /**
     * Cancels a pending or downloading update.
     */
    public void cancelUpdate()
    {
        // Only a status of 1 or 2 can be cancelled; otherwise nothing changes and no one is
        // notified.
        if (installStatus != 2 && installStatus != 1)
        {
            return;
        }

        // Status 6 is set before notifying and reset to 0 after, so listeners see 6 but c() never
        // reports it.
        installStatus = 6;
        if (Integer.valueOf(0).equals(updateType))
        {
            notifyInstallState();
        }

        updateType = null;
        immediateUpdatePending = false;

        installStatus = 0;
    }

    /**
     * Does not touch installStatus; resumeUpdate later moves a started flow to 1. A b() value of 1
     * sets the immediate fields, and any other value sets the flexible ones.
     */
    public final boolean startUpdateFlow(AppUpdateInfo appUpdateInfo, AppUpdateOptions appUpdateOptions)
    {
        // Accepted when f(options) holds, or when the options equal AppUpdateOptions.c of the same
        // b() value and e() holds for that value.
        if (appUpdateInfo.f(appUpdateOptions) || (AppUpdateOptions.c(appUpdateOptions.b()).equals(appUpdateOptions) && appUpdateInfo.e(appUpdateOptions.b())))
        {
            if (appUpdateOptions.b() == 1)
            {
                immediateUpdatePending = true;
                updateType = 1;
            }
            else
            {
                flexibleUpdatePending = true;
                updateType = 0;
            }

            return true;
        }

        return false;
    }

    /**
     * @see AppUpdateManager#a(AppUpdateInfo, Activity, AppUpdateOptions, int)
     */
    @Override
    public final boolean a(AppUpdateInfo appUpdateInfo, Activity activity,
                           AppUpdateOptions appUpdateOptions, int requestCode)
    {
        // Activity and request code are ignored; no UI is launched.
        return startUpdateFlow(appUpdateInfo, appUpdateOptions);
    }

    /**
     * Completes a downloaded update.
     *
     * @return completed Task if an update was downloaded. If {@link #setInstallErrorCode(int)} sets
     * an error, or no downloaded update exists, the Task fails with an {@link InstallException}.
     */
    @Override
    public Task<Void> b()
    {
        // A nonzero error code takes precedence over any status and leaves the state unchanged.
        if (installErrorCode != 0)
        {
            return Tasks.forException(new InstallException(installErrorCode));
        }

        // Only complete updates in the downloaded state. Returns still-completing if
        // called when in installing state.
        if (installStatus == 11)
        {
            // Listeners of a type 0 flow see status 3; installConfirmed stays true until the
            // install completes or fails.
            installStatus = 3;
            installConfirmed = true;

            if (Integer.valueOf(0).equals(updateType))
            {
                notifyInstallState();
            }

            return Tasks.forResult((Void) null);
        }
        else if (installStatus == 3)
        {
            return Tasks.forException(
                    new InstallException(-8));
        }
        else
        {
            return Tasks.forException(new InstallException(-7));
        }
    }

    /**
     * Mocks app update requests. Depends on various fields to conditionally generate the right
     * {@link AppUpdateInfo} response.
     *
     * @return Task with fake {@link AppUpdateInfo} or failure if {@link #setInstallErrorCode(int)}
     * is set.
     */
    @Override
    public Task<AppUpdateInfo> c()
    {
        // The error code fails the call before any PendingIntent is built.
        if (installErrorCode != 0)
        {
            return Tasks.forException(new InstallException(installErrorCode));
        }

        PendingIntent flexibleIntent = null, flexibleResultIntent = null, immediateIntent = null, immediateResultIntent = null;

        // The intents stay null unless availability is 2, and even then they are built only for
        // types in allowedUpdateTypes.
        if (getUpdateAvailability() == 2)
        {
            if (allowedUpdateTypes.contains(0))
            {
                flexibleIntent = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
                flexibleResultIntent = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            }
            if (allowedUpdateTypes.contains(1))
            {
                immediateIntent = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
                immediateResultIntent = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            }
        }

        return Tasks.forResult(AppUpdateInfo.l(context.getPackageName(), availableVersionCode, getUpdateAvailability(), installStatus, updatePriority, staleDays, bytesDownloaded, totalBytesToDownload, 0L, 0L, immediateIntent, flexibleIntent, immediateResultIntent, flexibleResultIntent));
    }

    /**
     * Registers a "install state updated" event listener.
     *
     * @see AppUpdateManager#d(InstallStateUpdatedListener)
     */
    @Override
    public void d(InstallStateUpdatedListener listener)
    {
        installStateManager.b(listener);
    }

    /**
     * Starts a fake update flow if the requested update type is allowed, and marks the
     * corresponding update type as pending.
     *
     * @return true if the fake update flow was started.
     */
    @Override
    public final boolean e(AppUpdateInfo appUpdateInfo, IntentSenderLauncher intentSenderLauncher, AppUpdateOptions appUpdateOptions, int requestCode)
    {
        // Launcher and request code are ignored.
        return startUpdateFlow(appUpdateInfo, appUpdateOptions);
    }

    /**
     * Starts a fake update flow if the requested update type is allowed, and marks the
     * corresponding update type as pending.
     *
     * @return -1 (the expected success result) if the fake update flow was started, or a Task
     * that fails with an install error otherwise.
     */
    @Override
    public final Task<Integer> f(AppUpdateInfo appUpdateInfo, Activity activity, AppUpdateOptions appUpdateOptions)
    {
        // Success yields Activity.RESULT_OK, which is -1.
        if (startUpdateFlow(appUpdateInfo, appUpdateOptions))
        {
            return Tasks.forResult(Activity.RESULT_OK);
        }

        return Tasks.forException(new InstallException(-6));
    }

    /**
     * Launches an update flow, which will process a fake update.
     * Also sets the fake manager as pending immediate or flexible updates.
     *
     * @return true if the fake update contains the updateType
     */
    @Override
    public boolean g(AppUpdateInfo appUpdateInfo, @Modes int updateType, Activity activity, int requestCode)
    {
        // Activity and request code are ignored; only the type reaches startUpdateFlow.
        AppUpdateOptions appUpdateOptions = AppUpdateOptions.d(updateType).a();
        return startUpdateFlow(appUpdateInfo, appUpdateOptions);
    }

    /**
     * Unregisters a "install state updated" event listener.
     *
     * @see AppUpdateManager#h(InstallStateUpdatedListener)
     */
    @Override
    public void h(InstallStateUpdatedListener listener)
    {
        installStateManager.c(listener);
    }

    /**
     * Launches an update flow, which will process a fake update.
     * Also sets the fake manager as pending immediate or flexible updates.
     *
     * @return true if the fake update contains the updateType
     */
    @Override
    public boolean i(AppUpdateInfo appUpdateInfo, @Modes int updateType, IntentSenderLauncher intentSenderLauncher, int requestCode)
    {
        AppUpdateOptions appUpdateOptions = AppUpdateOptions.d(updateType).a();
        return startUpdateFlow(appUpdateInfo, appUpdateOptions);
    }

    /**
     * Marks the download in progress as completed. A flexible update notifies listeners,
     * an immediate update is completed right away.
     */
    public void onDownloadCompleted()
    {
        // Allowed from 1 or 2, so a download can complete without startDownload. Byte counts are
        // reset to 0.
        if (installStatus == 2 || installStatus == 1)
        {
            installStatus = 11;
            bytesDownloaded = 0L;
            totalBytesToDownload = 0L;

            if (Integer.valueOf(0).equals(updateType))
            {
                notifyInstallState();
            }
            else if (Integer.valueOf(1).equals(updateType))
            {
                // A type 1 flow goes straight on through b(). If an error code is set, the failed
                // Task is dropped and status stays 11.
                b();
            }
        }
    }

    /**
     * Abort the install attempt. This marks the update as failed and notifies listeners of a
     * flexible update.
     */
    public void abortUpdate()
    {
        // Same steps as cancelUpdate but with status 5: allowed only from 1 or 2, then notify,
        // then back to 0.
        if (installStatus != 2 && installStatus != 1)
        {
            return;
        }

        installStatus = 5;
        if (Integer.valueOf(0).equals(updateType))
        {
            notifyInstallState();
        }

        updateType = null;
        immediateUpdatePending = false;

        installStatus = 0;
    }

    /**
     * Moves a pending update to the downloading state.
     */
    public void startDownload()
    {
        // Only a status of 1 advances; any other status is left alone.
        if (installStatus == 1)
        {
            installStatus = 2;
            if (Integer.valueOf(0).equals(updateType))
            {
                notifyInstallState();
            }
        }
    }

    /**
     * Finishes an installing update and resets the fake update state.
     */
    public void onInstallCompleted()
    {
        if (installStatus == 3)
        {
            // Afterwards updateRequested is false, so getUpdateAvailability reports 1 until the
            // next request. allowedUpdateTypes is kept.
            installStatus = 4;
            updateRequested = false;
            availableVersionCode = 0;
            updatePriority = null;
            staleDays = 0;
            bytesDownloaded = 0L;
            totalBytesToDownload = 0L;
            immediateUpdatePending = false;
            installConfirmed = false;

            if (Integer.valueOf(0).equals(updateType))
            {
                notifyInstallState();
            }

            updateType = null;
            installStatus = 0;
        }
    }

    /**
     * Fails an installing update and resets the update flow.
     */
    public void onInstallFailed()
    {
        // updateRequested is kept, so once status returns to 0 availability reads 2 again.
        if (installStatus == 3)
        {
            installStatus = 5;
            if (Integer.valueOf(0).equals(updateType))
            {
                notifyInstallState();
            }

            updateType = null;
            installConfirmed = false;
            immediateUpdatePending = false;
            installStatus = 0;
        }
    }

    public boolean isInstallConfirmed()
    {
        return installConfirmed;
    }

    /**
     * Change the amount of bytes downloaded. Only works while downloading and when the value
     * does not exceed the total download size.
     */
    public void setBytesDownloaded(long bytesDownloaded)
    {
        // Set the total first, because it is 0 after a completed download and any positive value
        // is then rejected. With a total of 100, 50 is accepted and 150 is ignored.
        if (installStatus != 2 || bytesDownloaded > totalBytesToDownload)
        {
            return;
        }

        this.bytesDownloaded = bytesDownloaded;

        if (Integer.valueOf(0).equals(updateType))
        {
            notifyInstallState();
        }
    }

    /**
     * Change the prospective total download size. Only works while downloading.
     */
    public void setTotalBytesToDownload(long totalBytesToDownload)
    {
        if (installStatus != 2)
        {
            return;
        }

        this.totalBytesToDownload = totalBytesToDownload;

        if (Integer.valueOf(0).equals(updateType))
        {
            notifyInstallState();
        }
    }

    /**
     * Request an update be available, allowing both update types.
     *
     * @param availableVersionCode the available version to display.
     */
    public void requestUpdate(int availableVersionCode)
    {
        this.updateRequested = true;

        // Replaces the allowed types with both 0 and 1; install status is not changed.
        this.allowedUpdateTypes.clear();
        this.allowedUpdateTypes.add(Integer.valueOf(0));
        this.allowedUpdateTypes.add(Integer.valueOf(1));

        this.availableVersionCode = availableVersionCode;
    }

    /**
     * Request an update be available, allowing only the given update type.
     *
     * @param availableVersionCode the available version to display.
     */
    public void requestUpdateOfType(int availableVersionCode, @Modes int updateTypeAvailable)
    {
        this.updateRequested = true;

        this.allowedUpdateTypes.clear();
        this.allowedUpdateTypes.add(Integer.valueOf(updateTypeAvailable));

        this.availableVersionCode = availableVersionCode;
    }

    /**
     * Drops a started update flow.
     */
    public void clearPendingUpdate()
    {
        // Unlike cancelUpdate, this resets status to 0 from any status and notifies no listener.
        if (!flexibleUpdatePending && !immediateUpdatePending)
        {
            return;
        }

        flexibleUpdatePending = false;
        immediateUpdatePending = false;

        updateType = null;
        installStatus = 0;
    }

    @KindCodes
    public final int getUpdateAvailability()
    {
        // Returns 1 without a request. With one, it returns 2 when status is 0, 4, 5 or 6, and 3
        // otherwise. For example, requestUpdate then resumeUpdate gives status 1, so 3.
        return updateRequested ? (installStatus == 0 || installStatus == 4 || installStatus == 5 || installStatus == 6) ? 2 : 3 : 1;
    }

    /**
     * Marks the update as no longer available.
     */
    public void clearUpdateRequest()
    {
        // availableVersionCode, staleDays and allowedUpdateTypes are kept.
        updateRequested = false;
        updatePriority = null;
    }

    /**
     * Change the reported staleness in days, when an update was requested.
     */
    public void setStaleDays(int staleDays)
    {
        // Ignored before a request; onInstallCompleted resets it to 0.
        if (updateRequested)
        {
            this.staleDays = staleDays;
        }
    }

    /**
     * Sets the update's priority, when an update was requested.
     */
    public void setUpdatePriority(@Nullable Integer updatePriority)
    {
        if (updateRequested)
        {
            this.updatePriority = updatePriority;
        }
    }

    /**
     * When non-zero, the APIs will return tasks with an exceptional result.
     *
     * @param installErrorCode the error code to fail with.
     */
    public void setInstallErrorCode(@ErrorCodes int installErrorCode)
    {
        // 0 clears the error; any other value makes b() and c() fail until it is cleared.
        this.installErrorCode = installErrorCode;
    }

    @Nullable
    @Modes
    public Integer getUpdateType()
    {
        return updateType;
    }

    public boolean isFlexibleUpdatePending()
    {
        return flexibleUpdatePending;
    }

    public boolean isImmediateUpdatePending()
    {
        return immediateUpdatePending;
    }
}
