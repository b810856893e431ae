package transform;

import java.io.OutputStream;

/**
 * Writes data to an output stream.
 *
 * @param <T> The type of the data to write.
 */
public interface Encoder<T> {
  /**
   * Writes the given data to the given output stream.
   *
   * @param data The data to write.
   * @param os The output stream to write the data to.
   * @return Whether the write succeeded.
   */
  boolean encode(T data, OutputStream os);

  /**
   * Returns a String which identifies this encoder, as decoders and transformations here do.
   */
  String getId();
}
