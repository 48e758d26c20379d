/*
 * Declares a marker annotation with no members, kept at runtime so reflection can detect it, and
 * included in generated documentation.
 */
package app.listener;

import annotations.MetaAnnotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@MetaAnnotation
@Retention(value=RetentionPolicy.RUNTIME)
@Documented
public @interface Tracked {
}
