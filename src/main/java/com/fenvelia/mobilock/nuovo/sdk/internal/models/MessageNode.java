/*
 * Mutable Gson model of a message with body, sender, send time, a schedule id and flags for
 * dismissing, dialog display, pay-now, ringing and analytics. Many fields have two readers, a
 * plain getter and one with the $app_oemsdkRelease suffix, which return the same field, so a
 * setter's change is seen through both.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.Nullable2;

import com.google.gson.annotations.SerializedName;

public final class MessageNode {

    /**
     * Nested sender record with nullable id and name strings, read from JSON keys of the same
     * names.
     */
    public static final class SenderNode {
        @SerializedName("id")
        @Nullable2
        private String id;
        @SerializedName("name")
        @Nullable2
        private String name;

        @Nullable2
        public final String getId() {
            return id;
        }

        public final void setId(@Nullable2 String id) {
            this.id = id;
        }

        @Nullable2
        public final String getName() {
            return name;
        }

        public final void setName(@Nullable2 String name) {
            this.name = name;
        }

    }

    /**
     * Has no SerializedName, so its JSON key follows the field name and Gson's naming policy, and
     * it is 0 when absent.
     */
    private int id;

    @SerializedName("schedule_id")
    private long scheduleId = -1L;

    @SerializedName("body")
    @Nullable2
    private String body;

    @SerializedName("dismiss")
    private boolean dismiss;

    @SerializedName("avoid_analytic")
    private boolean avoidAnalytics;

    /**
     * The JSON key is show_as_dialog, while the accessors say ShowAsMessage.
     */
    @SerializedName("show_as_dialog")
    private boolean showAsMessage;

    @SerializedName("show_pay_now")
    private boolean showPayNow;

    @SerializedName("keep_ringing")
    private boolean keepRinging;

    /**
     * sent_at is kept as a raw String, and nothing here parses it.
     */
    @SerializedName("sent_at")
    @Nullable2
    private String sentAt;

    @SerializedName("sender")
    @Nullable2
    private SenderNode sender;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the same value as getId.
     */
    public final int getId$app_oemsdkRelease() {
        return id;
    }

    public final boolean avoidAnalytic$app_oemsdkRelease() {
        return avoidAnalytics;
    }

    public final boolean getAvoidAnalytics() {
        return avoidAnalytics;
    }

    public final void setAvoidAnalytics(boolean avoidAnalytics) {
        this.avoidAnalytics = avoidAnalytics;
    }

    @Nullable2
    public final String getBody() {
        return body;
    }

    @Nullable2
    public final String getBody$app_oemsdkRelease() {
        return body;
    }

    /**
     * Reads the dismiss field, the same value as getDismiss.
     */
    public final boolean isDismissable$app_oemsdkRelease() {
        return dismiss;
    }

    public final long getScheduleId() {
        return scheduleId;
    }

    public final void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public final void setBody(@Nullable2 String body) {
        this.body = body;
    }

    public final boolean getDismiss() {
        return dismiss;
    }

    public final void setDismiss(boolean dismiss) {
        this.dismiss = dismiss;
    }

    public final boolean showAsMessage$app_oemsdkRelease() {
        return showAsMessage;
    }

    public final boolean getShowAsMessage() {
        return showAsMessage;
    }

    public final void setShowAsMessage(boolean showAsMessage) {
        this.showAsMessage = showAsMessage;
    }

    public final boolean showPayNow$app_oemsdkRelease() {
        return showPayNow;
    }

    public final boolean getShowPayNow() {
        return showPayNow;
    }

    public final void setShowPayNow(boolean showPayNow) {
        this.showPayNow = showPayNow;
    }

    public final boolean keepRinging$app_oemsdkRelease() {
        return keepRinging;
    }

    public final boolean getKeepRinging() {
        return keepRinging;
    }

    public final void setKeepRinging(boolean keepRinging) {
        this.keepRinging = keepRinging;
    }

    /**
     * The name says SchedulerId but it returns scheduleId, the same value as getScheduleId.
     */
    public final long getSchedulerId$app_oemsdkRelease() {
        return scheduleId;
    }

    @Nullable2
    public final String getSentAt() {
        return sentAt;
    }

    public final void setSentAt(@Nullable2 String sentAt) {
        this.sentAt = sentAt;
    }

    @Nullable2
    public final String getSentAt$app_oemsdkRelease() {
        return sentAt;
    }

    @Nullable2
    public final SenderNode getSender$app_oemsdkRelease() {
        return sender;
    }

    @Nullable2
    public final SenderNode getSender() {
        return sender;
    }

    public final void setSender(@Nullable2 SenderNode sender) {
        this.sender = sender;
    }
}
