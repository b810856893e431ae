/*
 * Run-time-visible annotation for annotation types that lists ElementType values in value.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface Targets {
    /**
     * If left unset, the array is empty; it can also be given as empty on purpose.
     */
    ElementType[] value() default {};
}
