package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an annotation type that describes other annotations.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface MetaAnnotation {
}
