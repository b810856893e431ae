package typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.DefaultQualifierInHierarchy;
import qualifiers.InvisibleQualifier;
import qualifiers.SubtypeOf;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
@SubtypeOf(TypeUseMarker.class)
@DefaultQualifierInHierarchy
@InvisibleQualifier
public @interface DeclarationMarker {}
