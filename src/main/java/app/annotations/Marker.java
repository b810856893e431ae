/*
 * Annotation with no elements, allowed only on annotation types; with no Retention given,
 * reflection cannot read it.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.ANNOTATION_TYPE)
public @interface Marker {
}
