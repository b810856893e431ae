/*
 * Marker with no elements, allowed on methods only and kept at run time so it can be read through
 * reflection.
 */
package app.annotations.type;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Overridable {
}
