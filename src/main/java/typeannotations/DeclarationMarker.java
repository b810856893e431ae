/*
 * Checker Framework qualifier below TypeUseMarker and the default in its hierarchy; its empty
 * target list means it can be written nowhere in source, and it is left out when checkers print
 * types.
 */
package typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.InvisibleQualifier;
import org.checkerframework.framework.qual.SubtypeOf;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
@SubtypeOf(TypeUseMarker.class)
@DefaultQualifierInHierarchy
@InvisibleQualifier
public @interface DeclarationMarker {}
