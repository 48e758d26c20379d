// Stub: stands in for the Samsung Knox SDK's KioskMode. Without Knox no key or edge screen is blocked.
package com.samsung.android.knox.kiosk;

import java.util.ArrayList;
import java.util.List;

public class KioskMode {
    /** Returns the keys whose state changed: none. */
    public List<Integer> allowHardwareKeys(List<Integer> keyCodes, boolean allow) {
        return new ArrayList<>();
    }

    public boolean allowEdgeScreen(int edgeFunctions, boolean allow) {
        return false;
    }
}
