/*
 * Gson model describing an app update: download url, checksum, icon url, version name and code,
 * label, package, a deleted flag, update time, SDK versions and a prefer-latest flag. Values are
 * read through getters; only deleted, preferUpgradedVersion and targetSdkVersion have setters.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.Nullable2;

import com.google.gson.annotations.SerializedName;

public final class NuovoAppUpdateModel {
    /**
     * url, checksum and label, like deleted, have no SerializedName, so their JSON keys follow the
     * field names and Gson's naming policy.
     */
    @Nullable2
    private String url;
    @Nullable2
    private String checksum;

    @SerializedName("icon_url")
    @Nullable2
    private String iconUrl;

    @SerializedName("version_name")
    @Nullable2
    private String versionName;

    /**
     * 0 when version_code is absent.
     */
    @SerializedName("version_code")
    private int versionCode;

    @Nullable2
    private String label;

    @SerializedName("package")
    @Nullable2
    private String packageName;

    /**
     * Is it Deleted
     */
    private boolean deleted;

    /**
     * timestamp
     */
    @SerializedName("updated_at")
    private long updatedAt = -1;

    @SerializedName("sdk_version")
    @Nullable2
    private String sdkVersion;

    @SerializedName("target_sdk_version")
    @Nullable2
    private String targetSdkVersion;

    /**
     * Mapped from prefer_latest; isPreferUpgradedVersion and getPreferUpgradedVersion both return
     * this field.
     */
    @SerializedName("prefer_latest")
    private boolean preferUpgradedVersion;

    @Nullable2
    public final String getChecksum() {
        return checksum;
    }

    @Nullable2
    public final String getVersionName() {
        return versionName;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    @Nullable2
    public final String getIconUrl() {
        return iconUrl;
    }

    @Nullable2
    public final String getLabel() {
        return label;
    }

    @Nullable2
    public final String getUrl() {
        return url;
    }

    @Nullable2
    public final String getPackageName() {
        return packageName;
    }

    /**
     * Returns the same field as isDeleted.
     */
    public final boolean getDeleted() {
        return deleted;
    }

    public final boolean isDeleted() {
        return deleted;
    }

    /**
     * Returns -1 when updated_at was absent, because that field starts at -1.
     */
    public final long getUpdatedAt() {
        return updatedAt;
    }

    @Nullable2
    public final String getTargetSdkVersion() {
        return targetSdkVersion;
    }

    public final boolean isPreferUpgradedVersion() {
        return preferUpgradedVersion;
    }

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public final void setPreferUpgradedVersion(boolean preferUpgradedVersion) {
        this.preferUpgradedVersion = preferUpgradedVersion;
    }

    public final boolean getPreferUpgradedVersion() {
        return preferUpgradedVersion;
    }

    public final void setTargetSdkVersion(@Nullable2 final String targetSdkVersion) {
        this.targetSdkVersion = targetSdkVersion;
    }
}
