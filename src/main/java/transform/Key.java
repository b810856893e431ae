/*
 * Contract for keys that add themselves to a MessageDigest and redefine equals and hashCode, with
 * a shared UTF-8 charset name.
 */
package transform;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public interface Key {
  String CHARSET_NAME = "UTF-8";

  void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException;

  @Override
  boolean equals(Object o);

  @Override
  int hashCode();
}
