/*
 * Gson-mapped container for the "logs" array of download acknowledgements.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.Nullable2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class DownloadingAcknowledgementMainModel {

    /**
     * Starts null and stays null when logs is absent.
     */
    @Nullable2
    @SerializedName("logs")
    private List<DownloadingAcknowledgementModel> mModels = null;

    /**
     * getMModels and getModels, and setMModels and setModels, are two names for one field, so a
     * write through either setter is seen by both getters.
     */
    @Nullable2
    public final List<DownloadingAcknowledgementModel> getMModels() {
        return mModels;
    }

    @Nullable2
    public final List<DownloadingAcknowledgementModel> getModels() {
        return mModels;
    }

    public final void setMModels(@Nullable2 final List<DownloadingAcknowledgementModel> mModels) {
        this.mModels = mModels;
    }

    public final void setModels(@Nullable2 final List<DownloadingAcknowledgementModel> mModels) {
        this.mModels = mModels;
    }
}
