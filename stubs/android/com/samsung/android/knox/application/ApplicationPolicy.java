// Stub: stands in for the Samsung Knox SDK's ApplicationPolicy. Without Knox every call is refused.
package com.samsung.android.knox.application;

import android.content.ComponentName;
import android.os.Bundle;

import com.samsung.android.knox.AppIdentity;

import java.util.List;

public class ApplicationPolicy {
    public static final int LAUNCHER_TASK = 1;

    public int addPackageToBatteryOptimizationWhiteList(AppIdentity identity) {
        return -1;
    }

    public int removePackageFromBatteryOptimizationWhiteList(AppIdentity identity) {
        return -1;
    }

    public int addPackagesToForceStopBlackList(List<String> packages) {
        return -1;
    }

    public int removePackagesFromForceStopBlackList(List<String> packages) {
        return -1;
    }

    public int applyRuntimePermissions(AppIdentity identity, List<String> permissions, int state) {
        return -1;
    }

    public Bundle getApplicationRestrictions(ComponentName admin, String packageName) {
        return new Bundle();
    }

    public int setApplicationRestrictions(ComponentName admin, String packageName, Bundle settings) {
        return -1;
    }

    public boolean setApplicationInstallationMode(int mode) {
        return false;
    }

    public boolean setApplicationUninstallationMode(int mode) {
        return false;
    }

    public void setApplicationUninstallationDisabled(String packageName) {
    }

    public void setApplicationUninstallationEnabled(String packageName) {
    }

    public boolean setDisableApplication(String packageName) {
        return false;
    }

    public boolean setEnableApplication(String packageName) {
        return false;
    }

    public boolean setDefaultApplication(int task, ComponentName component) {
        return false;
    }

    public boolean removeDefaultApplication(int task, ComponentName component) {
        return false;
    }

    public boolean updateApplication(String apkPath) {
        return false;
    }

    public boolean uninstallApplication(String packageName, boolean keepData) {
        return false;
    }
}
