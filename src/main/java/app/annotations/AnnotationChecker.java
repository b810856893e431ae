/*
 * Judges one annotation of type A against a target object and returns a non-null Verdict; only the
 * annotation parameter is marked non-null.
 */
package app.annotations;

import java.lang.annotation.Annotation;

import org.checkerframework.checker.nullness.qual.NonNull;

public interface AnnotationChecker<A extends Annotation> {
    
    @NonNull
    Verdict check(@NonNull A annotation, Object target);
}
