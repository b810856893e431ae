/*
 * Run-time-visible annotation for annotation types that names one class through applicableTo.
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
public @interface Restricted {
    /**
     * If left unset, this is Object.class.
     */
    Class<?> applicableTo() default Object.class;
}
