/*
 * Run-time-visible annotation for type uses and type parameters that holds an array of strings.
 */
package app.annotations.type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeNames {
    // This element is required because it has no default; an empty array is still allowed.
    String[] value();
}
