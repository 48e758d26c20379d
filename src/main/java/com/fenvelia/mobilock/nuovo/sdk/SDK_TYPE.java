/*
 * Lists the three kinds of SDK setup: full, Knox and device owner.
 */
package com.fenvelia.mobilock.nuovo.sdk;

public enum  SDK_TYPE {
    FULL,
    KNOX,
    DEVICEOWNER
}
