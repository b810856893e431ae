package transform;

import com.bumptech.glide.load.engine.Resource;

/**
 * MultiTransformation chains these and joins their getId values, so ids should tell different
 * transformations apart.
 */
public interface Transformation<T> {
  /**
   * Given some input resource, returns a transformed {@link Resource} of the same type.
   *
   * @param resource The resource to transform.
   * @param outWidth The target width of the transformed resource.
   * @param outHeight The target height of the transformed resource.
   * @return The transformed resource.
   */
  Resource<T> transform(Resource<T> resource, int outWidth, int outHeight);

  /**
   * Returns a String which identifies this transformation.
   */
  String getId();
}
