/*
 * Answers platform and manufacturer questions from Build.VERSION.SDK_INT and Build.MANUFACTURER
 * through one enum singleton, called as AndroidVersion.INSTANCE. Several checks build on others:
 * isOreoOnly is the window between isOreoOrLater and isPieOrLater, and isSupportedVersion,
 * isDeviceOwnerSupported and shouldSuspendSettings each reduce to isNougatOrLater. The capability
 * methods such as canUseKiosk return true whatever the device.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils;

import android.os.Build;

public enum AndroidVersion {
    INSTANCE;

    public final boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Since canUseKiosk returns true, this is just SDK_INT below 24: on API 23 it is true, on API
     * 24 false.
     */
    public final boolean isBeforeNougat() {
        return canUseKiosk() && !isNougatOrLater();
    }

    /**
     * Covers both Nougat levels, API 24 (N) and 25 (N_MR1); API 26 gives false.
     */
    public final boolean isNougat() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    public final boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * True only for API 26 and 27 (O and O_MR1); API 28 passes the Pie check and so gives false.
     */
    public final boolean isOreoOnly() {
        return isOreoOrLater() && !isPieOrLater();
    }

    public final boolean isPieOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public final boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public final boolean isROrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public final boolean isSOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
    public boolean isTiramisuOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public final boolean canUseKiosk() {
        return true;
    }

    public final boolean canUseProfileOwner() {
        return true;
    }

    public final boolean canUseDeviceOwner() {
        return true;
    }

    public final boolean canSetPolicy() {
        return true;
    }

    public final boolean canLockTask() {
        return true;
    }

    public final boolean canUseSmsUnlock() {
        return true;
    }

    public final boolean canManageSettings() {
        return true;
    }

    /**
     * Called on the literal, so matching ignores case and a null Build.MANUFACTURER gives false
     * instead of throwing.
     */
    public boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The SDK runs from Android 7 (API 24): device owner, lock task, suspended packages. */
    public final boolean isSupportedVersion() {
        return isNougatOrLater();
    }

    public final boolean isDeviceOwnerSupported() {
        return isNougatOrLater();
    }

    public final boolean shouldSuspendSettings() {
        return isNougatOrLater();
    }

    public final boolean canGrantPermissions() {
        return true;
    }

    /** SIM swaps are read from the active subscriptions, which exist from API 22. */
    public final boolean isSimSwapCheckSupported() {
        // API 22 is LOLLIPOP_MR1, below the API 24 that isSupportedVersion requires, so this is
        // true wherever that check passes.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
