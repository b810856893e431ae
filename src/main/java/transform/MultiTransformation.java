/*
 * Chains one or more transformations into one, feeding each result into the next and returning the
 * last. Intermediate resources are recycled as the chain advances while the caller's input is left
 * alone. The combined id is every member's id joined in order, built once and cached.
 */
package transform;

import com.bumptech.glide.load.engine.Resource;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class MultiTransformation<T> implements Transformation<T> {
  private final Collection<? extends Transformation<T>> transformations;
  private String cachedId;

  @SafeVarargs
  public MultiTransformation(Transformation<T>... transformations) {
    if (transformations.length < 1) {
      throw new IllegalArgumentException(
          "MultiTransformation must contain at least one Transformation");
    }

    // Arrays.asList is backed by the varargs array, so no copy is made.
    this.transformations = Arrays.asList(transformations);
  }

  public MultiTransformation(Collection<? extends Transformation<T>> transformations) {
    if (transformations.size() < 1) {
      throw new IllegalArgumentException(
          "MultiTransformation must contain at least one Transformation");
    }

    this.transformations = transformations;
  }

  @Override
  public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
    Resource<T> previous = resource;

    for (Transformation<T> transformation : transformations) {
      Resource<T> transformed = transformation.transform(previous, outWidth, outHeight);
      // Recycle intermediate results that are neither the input nor the next output.
      if (previous != null
          && !previous.equals(resource)
          && !previous.equals(transformed)) {
        // Example: steps A then B on input R give R1 then R2; R1 is recycled after B runs, and R
        // never is.
        previous.recycle();
      }
      previous = transformed;
    }

    return previous;
  }

  @Override
  public String getId() {
    if (cachedId == null) {
      StringBuilder sb = new StringBuilder();
      for (Transformation<T> transformation : transformations) {
        sb.append(transformation.getId());
      }
      cachedId = sb.toString();
    }
    return cachedId;
  }
}
