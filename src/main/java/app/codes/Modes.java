/*
 * Names two mode values, 0 and 1, as class-retained annotation constants.
 */
package app.codes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.CLASS)
public @interface Modes {
    public static final int first = 0;
    public static final int second = 1;
}
