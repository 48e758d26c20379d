/*
 * Contract for one item in an app list, combining identity (package, ApplicationInfo, label, icon,
 * launch intent), placement (type, position) and mutable display flags such as selected, visible,
 * clickable, notification, update, install-first, uninstall, browser, child app and clear-task.
 * Most boolean queries have a matching setter, so implementations hold state that callers change
 * in place.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.Nullable2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public interface IListItem {
    /**
     * getType and getPosition return plain ints, and the interface defines no constants for them,
     * so their ranges are up to implementations.
     */
    int getType();

    boolean isSelected();

    @Nullable2
    String getApplicationPackageName();

    @Nullable2
    ApplicationInfo getAppInfo();

    int getPosition();

    @Nullable2
    String getLabel();

    @Nullable2
    String getFirstInstallIconUri();

    @Nullable2
    String getFirstInstallLocalIconPath();

    boolean isVisible();

    void setNotificationEnabled(boolean notificationEnabled);

    boolean isNotificationEnabled();

    boolean isClickable();

    boolean hasInstallFirst();

    boolean hasUpdate();

    boolean isBrowser();

    boolean hasUnInstall();

    boolean isBrowserShortcut();

    boolean isChildApp();

    void setBrowser(boolean browser);

    void setUpdate(boolean hasUpdate);

    void setInstallFirst(boolean installFirst);

    void setUninstall(boolean uninstall);

    void setSelected(boolean selected);

    @Nullable2
    Drawable getIcon();

    @Nullable2
    Intent getLaunchIntent();

    /**
     * Both this ResolveInfo argument and getLaunchIntent's result are nullable, so callers check
     * the Intent before use.
     */
    void buildLaunchIntent(@Nullable2 final ResolveInfo resolveInfo);

    void loadLabel(@Nullable2 Context context);

    void setPosition(int position);

    void setClickable(boolean clickable);

    boolean isToClearTask();

    boolean hasManyLaunchers();

    void setHasManyLaunchers(boolean hasManyLaunchers);

    void setClearTask(boolean clearTask);

    void setVisible(boolean visible);
}
