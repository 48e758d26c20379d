// Stub: stands in for the Samsung Knox SDK's (legacy) EnterpriseLicenseManager. Every activation is
// refused with the failure broadcast the SDK's receiver handles.
package com.samsung.android.knox.license;

import android.content.Context;
import android.content.Intent;

public class EnterpriseLicenseManager {
    public static final String ACTION_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";

    private final Context context;

    private EnterpriseLicenseManager(Context context) {
        this.context = context;
    }

    public static EnterpriseLicenseManager getInstance(Context context) {
        return new EnterpriseLicenseManager(context);
    }

    public void activateLicense(String licenseKey) {
        Intent intent = new Intent(ACTION_LICENSE_STATUS).setPackage(context.getPackageName());
        intent.putExtra("com.samsung.android.knox.intent.extra.LICENSE_STATUS", "fail");
        intent.putExtra("com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE", KnoxEnterpriseLicenseManager.ERROR_LICENSE_REFUSED);
        intent.putExtra("com.samsung.android.knox.intent.extra.LICENSE_RESULT_TYPE", 800);
        context.sendBroadcast(intent);
    }
}
