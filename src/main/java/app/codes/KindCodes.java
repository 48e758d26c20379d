/*
 * Numbers payload kinds from 0 to 3, with 0 meaning unknown; the annotation is retained only in
 * class files.
 */
package app.codes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.CLASS)
public @interface KindCodes {
    public static final int kindAudio = 1;
    public static final int kindData = 3;
    public static final int kindUnknown = 0;
    public static final int kindVideo = 2;
}
