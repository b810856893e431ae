/*
 * Run-time-visible annotation for methods and constructors that declares no elements of its own,
 * so applying it records only that it is present.
 */
package app.annotations.method;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Effects {

    // Nested enum with two constants, reached as Effects.EffectKind.
    public enum EffectKind {
        SIDE_EFFECT_FREE,
        DETERMINISTIC
    }
}
