/*
 * Mutable Gson record for one download acknowledgement, holding a package, version name, status
 * text and a numeric timestamp.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.Nullable2;

import com.google.gson.annotations.SerializedName;

/**
 * <p/>
 * This Model contains the information for acknowledging an app download.
 * <p/>
 */
public final class DownloadingAcknowledgementModel {
    @Nullable2
    @SerializedName("package")
    private String packageName;

    /**
     * Exposed through getVersion and setVersion, though its JSON key is version_name.
     */
    @Nullable2
    @SerializedName("version_name")
    private String versionName;

    @Nullable2
    @SerializedName("status")
    private String status;

    /**
     * Defaults to 0 when timestamp is absent, and is read and written through getDateTime and
     * setDateTime.
     */
    @SerializedName("timestamp")
    private long timestamp;

    @Nullable2
    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(@Nullable2 final String packageName) {
        this.packageName = packageName;
    }

    @Nullable2
    public final String getVersion() {
        return versionName;
    }

    public final void setVersion(@Nullable2 final String version) {
        this.versionName = version;
    }

    @Nullable2
    public final String getStatus() {
        return status;
    }

    public final void setStatus(@Nullable2 final String status) {
        this.status = status;
    }

    public final long getDateTime() {
        return timestamp;
    }

    public final void setDateTime(long dateTime) {
        this.timestamp = dateTime;
    }
}
