/*
 * Run-time-visible annotation placed on type uses and type parameters that carries an array of
 * strings.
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
public @interface TypeAliases {
    // There is no default, so every use must supply the array, though the array may be empty.
    String[] value();
}
