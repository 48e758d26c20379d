package audit;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type whose use is audited.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Audited {
}
