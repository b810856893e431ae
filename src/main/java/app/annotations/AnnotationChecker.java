package app.annotations;

import java.lang.annotation.Annotation;

import qualifiers.NonNullValue;

/**
 * Judges an annotation against a target object.
 */
public interface AnnotationChecker<A extends Annotation> {
    
    /**
     * Must not return null; the annotation argument is non-null, while target may be null.
     */
    @NonNullValue
    Verdict check(@NonNullValue A annotation, Object target);
}
