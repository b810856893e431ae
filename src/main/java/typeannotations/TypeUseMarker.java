/*
 * Runtime-kept qualifier for type uses only, placed directly below TypeUseOnlyMarker and above
 * DeclarationMarker in that hierarchy.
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
@Target({ElementType.TYPE_USE})
@SubtypeOf(TypeUseOnlyMarker.class)
public @interface TypeUseMarker {}
