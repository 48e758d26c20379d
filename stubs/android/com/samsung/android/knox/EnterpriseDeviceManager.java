// Stub: stands in for the Samsung Knox SDK's EnterpriseDeviceManager (not served by any registry).
// This host has no Knox: every policy call is refused (returns false) and changes nothing.
package com.samsung.android.knox;

import android.content.Context;
import android.view.KeyEvent;

import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.multiuser.MultiUserManager;
import com.samsung.android.knox.restriction.RestrictionPolicy;

public class EnterpriseDeviceManager {
    private final Context context;

    private EnterpriseDeviceManager(Context context) {
        this.context = context;
    }

    public static EnterpriseDeviceManager getInstance(Context context) {
        return new EnterpriseDeviceManager(context);
    }

    /** No Knox on this device: API level 0. */
    public static int getAPILevel() {
        return 0;
    }

    public boolean setAdminRemovable(boolean removable) {
        return false;
    }

    public DeviceInventory getDeviceInventory() {
        return new DeviceInventory();
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return new RestrictionPolicy();
    }

    public ApplicationPolicy getApplicationPolicy() {
        return new ApplicationPolicy();
    }

    public KioskMode getKioskMode() {
        return new KioskMode();
    }

    public MultiUserManager getMultiUserManager() {
        return new MultiUserManager();
    }

    public DateTimePolicy getDateTimePolicy() {
        return new DateTimePolicy();
    }

    public LockscreenOverlay getLockscreenOverlay() {
        return new LockscreenOverlay();
    }

    public RemoteInjection getRemoteInjection() {
        return new RemoteInjection();
    }

    public PhoneRestrictionPolicy getPhoneRestrictionPolicy() {
        return new PhoneRestrictionPolicy();
    }

    public static class DeviceInventory {
        public String getSerialNumber() {
            return null;
        }
    }

    public static class DateTimePolicy {
        public boolean setAutomaticTime(boolean enable) {
            return false;
        }

        public boolean setDateTimeChangeEnabled(boolean enable) {
            return false;
        }
    }

    public static class LockscreenOverlay {
        public int changeLockScreenString(String message) {
            return -1;
        }

        public String getCurrentLockScreenString() {
            return null;
        }
    }

    public static class RemoteInjection {
        public boolean injectKeyEvent(KeyEvent event, boolean sync) {
            return false;
        }
    }

    public static class PhoneRestrictionPolicy {
        public boolean setOutgoingCallRestriction(String pattern) {
            return false;
        }

        public boolean removeOutgoingCallRestriction() {
            return false;
        }

        public boolean allowIncomingSms(boolean allow) {
            return false;
        }

        public boolean allowOutgoingSms(boolean allow) {
            return false;
        }

        public boolean isIncomingSmsAllowed() {
            return true;
        }

        public boolean isOutgoingSmsAllowed() {
            return true;
        }
    }
}
