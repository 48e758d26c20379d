/*
 * Gson-mapped inactivity message with an int show_message_before value; both fields are public and
 * also returned by getters.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.Nullable2;

import androidx.room.Ignore;

import com.google.gson.annotations.SerializedName;

import jvm.Inject;

/**
 * Model containing inactivity message & show message before information
 */
public final class InactivityMessageModel {
    /**
     * Room's Ignore annotation keeps this field and showMessageBefore out of any Room entity
     * columns.
     */
    @Ignore
    @Inject
    @SerializedName("message")
    @Nullable2
    public String message;

    @Ignore
    @Inject
    @SerializedName("show_message_before")
    public int showMessageBefore;

    @Nullable2
    public final String getMessage() {
        return message;
    }

    public final int getShowMessageBefore() {
        return showMessageBefore;
    }
}
