// Stub: stands in for the Samsung Knox SDK's RestrictionPolicy. Without Knox every call is refused.
package com.samsung.android.knox.restriction;

public class RestrictionPolicy {
    public boolean setAllowNonMarketApps(boolean allow) { return false; }
    public boolean setUsbDebuggingEnabled(boolean enable) { return false; }
    public boolean allowUsbHostStorage(boolean allow) { return false; }
    public boolean allowFirmwareRecovery(boolean allow) { return false; }
    public boolean allowFactoryReset(boolean allow) { return false; }
    public boolean allowSafeMode(boolean allow) { return false; }
    public boolean allowSettingsChanges(boolean allow) { return false; }
    public boolean allowStatusBarExpansion(boolean allow) { return false; }
    public boolean setBackup(boolean enable) { return false; }
    public boolean setCameraState(boolean enable) { return false; }
    public boolean setUsbMediaPlayerAvailability(boolean enable) { return false; }
    public boolean allowWallpaperChange(boolean allow) { return false; }
    public boolean isWallpaperChangeAllowed() { return true; }
}
