/*
 * Groups integer result codes in an annotation type whose CLASS retention keeps it in class files
 * but out of runtime reflection.
 */
package app.codes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.CLASS)
public @interface ErrorCodes {
    public static final int codeAuth = -5;
    public static final int codeCancel = -2;
    public static final int codeClient = -7;
    /**
     * Success is 0 and failures are negative; codeLegacy, at 1, is the only positive value.
     */
    public static final int codeFatal = -100;
    public static final int codeInvalid = -10;
    @Deprecated
    public static final int codeLegacy = 1;
    public static final int codeLimit = -9;
    public static final int codeNetwork = -4;
    public static final int codeNone = 0;
    public static final int codeServer = -6;
    public static final int codeTimeout = -3;
}
