/*
 * Marker annotation with no elements, kept at run time so reflection can find it on any element it
 * is placed on.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Experimental {
}
