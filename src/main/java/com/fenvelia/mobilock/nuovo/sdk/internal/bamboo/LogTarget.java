/*
 * Names where log output may go: console, file, push, or any.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.bamboo;

public enum LogTarget {

    CONSOLE,FILE,PUSH,ANY

}
