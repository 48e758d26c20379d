package jvm;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a field that is set from outside the class (by Room or Gson).
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Inject {
}
