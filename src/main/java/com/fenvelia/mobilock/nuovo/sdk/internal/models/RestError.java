/*
 * Mutable Gson error body with a message string and an int code, read from error_message and code.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.Nullable2;

import com.google.gson.annotations.SerializedName;

/**
 * Rest Errors
 */

public final class RestError {
    @SerializedName("error_message")
    @Nullable2
    private String errorMessage;

    /**
     * Is 0 when the JSON has no code field, while errorMessage stays null when error_message is
     * missing.
     */
    @SerializedName("code")
    private int code;

    @Nullable2
    public final String getErrorMessage() {
        return errorMessage;
    }

    public final void setErrorMessage(@Nullable2 final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }
}
