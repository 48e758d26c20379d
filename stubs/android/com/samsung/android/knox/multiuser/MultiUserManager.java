// Stub: stands in for the Samsung Knox SDK's MultiUserManager. Without Knox the call is refused.
package com.samsung.android.knox.multiuser;

public class MultiUserManager {
    public boolean allowMultipleUsers(boolean allow) {
        return false;
    }
}
