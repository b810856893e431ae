/*
 * Qualifier directly below TypeParamBoundsMarker, written on type uses and type parameters and
 * kept at runtime; it declares no default location of its own.
 */
package typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@SubtypeOf(TypeParamBoundsMarker.class)
public @interface TypeParamMarker {}
