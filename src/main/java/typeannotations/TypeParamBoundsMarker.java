/*
 * Top qualifier of its own hierarchy, usable on type parameters and type uses and the default
 * there; it is also named the default for upper and lower bounds and for the type Void.
 */
package typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TypeUseLocation;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_PARAMETER, ElementType.TYPE_USE})
@SubtypeOf({})
@DefaultFor(
    value = {TypeUseLocation.UPPER_BOUND, TypeUseLocation.LOWER_BOUND},
    types = Void.class)
@DefaultQualifierInHierarchy
public @interface TypeParamBoundsMarker {}
