package transform;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * An interface for decoding resources.
 *
 * @param <T> The type of data that will be decoded.
 * @param <Z> The type of resource that will be decoded.
 */
public interface ResourceDecoder<T, Z> {
  /**
   * Returns the decoded resource.
   *
   * @throws IOException If the Decoder experiences an error reading data.
   */
  Resource<Z> decode(T source, int width, int height) throws IOException;

  /**
   * Returns a String which identifies this decoder.
   */
  String getId();
}
