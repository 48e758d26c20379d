/*
 * Holds one shared constant, a default level of 1.
 */
package app.codes;

public final class Defaults {
    public static final int defaultLevel = 1;
}
