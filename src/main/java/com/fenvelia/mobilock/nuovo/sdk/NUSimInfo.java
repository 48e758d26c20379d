/*
 * Holds one SIM card's details as a mutable value object: a slot index plus IMSI, ICCID, phone
 * number and carrier name. Each string field may be null, and every field can be replaced after
 * construction through its setter.
 */
package com.fenvelia.mobilock.nuovo.sdk;

import annotations.Nullable2;

public final class NUSimInfo {

    /**
     * Starts at -1, but the only constructor always overwrites it, so -1 remains only if a caller
     * passes it.
     */
    private int slot_index = -1;

    @Nullable2
    private String imsi;

    @Nullable2
    private String iccid;

    @Nullable2
    private String phoneNumber;

    @Nullable2
    private String carrier;

    /**
     * Stores each argument exactly as given, with no checks, so null strings stay null.
     */
    public NUSimInfo(int slot_index, @Nullable2 String imsi, @Nullable2 String iccid, @Nullable2 String phoneNumber,
                     @Nullable2 String carrier) {
        this.slot_index = slot_index;
        this.imsi = imsi;
        this.iccid = iccid;
        this.phoneNumber = phoneNumber;
        this.carrier = carrier;
    }

    @Nullable2
    public final String getCarrier() {
        return this.carrier;
    }

    @Nullable2
    public final String getIccid() {
        return this.iccid;
    }

    @Nullable2
    public final String getImsi() {
        return this.imsi;
    }

    @Nullable2
    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    public final int getSlot_index() {
        return this.slot_index;
    }

    public final void setCarrier(@Nullable2 String carrier) {
        this.carrier = carrier;
    }

    public final void setIccid(@Nullable2 String iccid) {
        this.iccid = iccid;
    }

    public final void setImsi(@Nullable2 String imsi) {
        this.imsi = imsi;
    }

    public final void setPhoneNumber(@Nullable2 String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public final void setSlot_index(int slot_index) {
        this.slot_index = slot_index;
    }
}
