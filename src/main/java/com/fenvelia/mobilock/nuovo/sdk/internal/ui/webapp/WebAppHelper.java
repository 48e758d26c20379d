/*
 * A final class with no members or behaviour.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp;

public final class WebAppHelper {
}
