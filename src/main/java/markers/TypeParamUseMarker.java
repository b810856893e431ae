/*
 * Polymorphic Checker Framework qualifier in the ValuesMarker hierarchy, for type uses and type
 * parameters.
 */
package markers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.PolymorphicQualifier;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@PolymorphicQualifier(ValuesMarker.class)
public @interface TypeParamUseMarker {}
