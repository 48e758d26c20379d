/*
 * Declares an empty marker annotation for types, fields, methods and constructors, itself marked
 * Audited.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import audit.Audited;

@Audited
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ApiAnnotation {
}
