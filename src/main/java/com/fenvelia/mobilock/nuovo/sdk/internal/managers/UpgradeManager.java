/*
 * Detects host app and SDK upgrades by comparing the version codes stored in SecurePrefs with the
 * current ones. On an upgrade, if DeviceAuth holds a token, it re-applies enterprise policies and
 * re-initialises push. handleUpgrades runs the app check and then the SDK check, each in its own
 * try block, so a failure in one does not skip the other. performAppUpgrade also fills in missing
 * check-in timestamps before calling the shared performActionOnUpgrade.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers;

import annotations.NonNull;

import android.content.pm.PackageInfo;

import auth.DeviceAuth;

import app.policy.EnterpriseManager;

import com.fenvelia.mobilock.nuovo.sdk.Nuovo;
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs;
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo;
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.DeviceStateController;
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion;
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils;
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.VerifyLicenseActivationWorker;

import java.util.concurrent.TimeUnit;

/**
 * Handle App and SDK Upgrade
 *
 */

public final class UpgradeManager {
    @NonNull
    public static final UpgradeManager INSTANCE = new UpgradeManager();
    
    /**
     * Handles the following activities on APP or SDK upgrades,
     * 1. SDK is authenticated then re-apply device control policies,
     * 2. SDK is authenticated then re-initialize push
     */
    public final synchronized void handleUpgrades() {
        try {
            PackageInfo pInfo = Utils.INSTANCE.getPackageInfo(Nuovo.Companion.getINSTANCE$app_oemsdkRelease().context());
            
            // Defaults to -1, so a fresh install counts as an upgrade. Example: with nothing
            // stored and a current code of 120, performAppUpgrade(-1, 120) runs.
            int preAppVn = SecurePrefs.INSTANCE.getInt("app_version_code", -1);
            int currentAppVn = -1;
            // getLongVersionCode exists from API 28. The int cast keeps only its low 32 bits,
            // which is the same value as versionCode.
            if (AndroidVersion.INSTANCE.isPieOrLater()) {
                currentAppVn = (int) pInfo.getLongVersionCode();
            } else {
                currentAppVn = pInfo.versionCode;
            }
            
            Bamboo.Companion.debugWithUser("handleAppUpgrade -> oldVersion = %s  : current Version = %s", preAppVn, currentAppVn);
            // Only a strictly higher code runs the upgrade; the same version or a downgrade is
            // skipped. The method is synchronized, so two concurrent callers cannot both see the
            // old code and run it twice.
            if (preAppVn < currentAppVn) {
                performAppUpgrade(preAppVn, currentAppVn);
                // The perform methods catch their own exceptions and return early without a token,
                // so the new code is stored even when no upgrade work ran, and that version is not
                // handled again.
                SecurePrefs.INSTANCE.putValue("app_version_code", currentAppVn);
            } else {
                Bamboo.Companion.debugWithUser("Not an app upgrade, skip, may be handled previously");
            }
        } catch (Exception e) {
            Bamboo.Companion.infoThrowableWithUser(e, "Exception while handleAppUpgrade");
        }
        
        try {
            int preSDKVn = SecurePrefs.INSTANCE.getInt("sdk_version_code", -1);
            // The SDK code is a constant here, so SDK upgrade work runs only once the stored value
            // is below it.
            int currentSDKVn = 62;
            
            Bamboo.Companion.debugWithUser("handleSDKUpgrade -> oldVersion = %s  : current Version = %s", preSDKVn, currentSDKVn);
            if (preSDKVn < currentSDKVn) {
                performSdkUpgrade(preSDKVn, currentSDKVn);
                SecurePrefs.INSTANCE.putValue("sdk_version_code", currentSDKVn);
            } else {
                Bamboo.Companion.debugWithUser("Not an SDK upgrade, skip, may be handled previously");
            }
        } catch (Exception e) {
        
        }
    }
    
    /**
     * App Upgrade
     * Verify token then perform the following task :
     * 1. Record the check-in times if they are missing
     * 2. Applies all policy
     * 3. Re-initialize push
     *
     * @param oldVersionCode  old version
     * @param newVersionsCode new version
     */
    public final void performAppUpgrade(int oldVersionCode, int newVersionsCode) {
        try {
            Bamboo.Companion.warnWithUser("Host app updated from version = %s to version = %s", oldVersionCode, newVersionsCode);
            
            // Without a token this returns before any pref is written or policy applied.
            if (!DeviceAuth.INSTANCE.hasToken()) {
                Bamboo.Companion.warnWithUser("SDK not authenticated while application upgrade so avoid upgrade tasks");
                return;
            }
            // Only timestamps that are missing (-1) are set to now; existing values are kept.
            long lastCheckInSuccess = SecurePrefs.INSTANCE.getLong("key_checkin_success_time", -1L);
            if(lastCheckInSuccess == -1L) {
                SecurePrefs.INSTANCE.putValue("key_checkin_success_time", System.currentTimeMillis());
            }

            long  lastCheckInTime = SecurePrefs.INSTANCE.getLong("key_checkin_time", -1L);
            if(lastCheckInTime == -1L) {
                SecurePrefs.INSTANCE.putValue("key_checkin_time", System.currentTimeMillis());
            }
            performActionOnUpgrade();
        } catch (Exception e) {
            Bamboo.Companion.infoThrowableWithUser(e, "Exception while performUpgrade");
        }
    }
    
    /**
     * Shared by both upgrade paths. It does not check the token itself, because its callers do so
     * first. Exceptions are logged and not rethrown.
     */
    public final void performActionOnUpgrade() {
        try {
            EnterpriseManager.INSTANCE.applyInBackground(true, true);
            // The license verification worker is scheduled 5 seconds later, and only when the
            // Utils vendor check passes.
            if(Utils.INSTANCE.isSamsung()) {
                VerifyLicenseActivationWorker.Companion.scheduleWork(5l, TimeUnit.SECONDS);
            }

            SecurePrefs.INSTANCE.putValue("force_sync_push_token", Boolean.TRUE);
            DeviceStateController.INSTANCE.initializePush();
        } catch (Exception e) {
            Bamboo.Companion.infoThrowableWithUser(e, "Exception while performActionOnAppAndSdkUpgrade");
        }
    }
    
    /**
     * SDK Upgrade
     * Verify token then perform the following task :
     * 1. Applies all policy
     * 2. Re-initialize push
     *
     * @param oldVersionCode  old version
     * @param newVersionsCode new version
     */
    public final void performSdkUpgrade(int oldVersionCode, int newVersionsCode) {
        try {
            Bamboo.Companion.warnWithUser("Nuovo SDK updated from version = %s to version = %s", oldVersionCode, newVersionsCode);
            
            // Same token guard as the app path; without a token no policy or push work runs.
            if (!DeviceAuth.INSTANCE.hasToken()) {
                Bamboo.Companion.warnWithUser("SDK not authenticated while SDK upgrade so avoid upgrade tasks");
                return;
            }

            performActionOnUpgrade();
        } catch (Exception e) {
            Bamboo.Companion.infoThrowableWithUser(e, "Exception while performUpgrade");
        }
    }
}
