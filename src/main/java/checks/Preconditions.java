package checks;

/** Simple precondition checks. */
public class Preconditions {

  /**
   * Returns the reference unchanged so the check can be used inline; null throws RuntimeException
   * with the message.
   */
  public static <T> T checkNotNull(T reference, String errorMessage) {
    if (reference == null){
      fail(errorMessage);
    }
    return reference;
  }

  /**
   * Unconditionally fail an assertion.
   *
   * @param message the failure message.
   */
  public static void fail(String message) {
    throw new RuntimeException(message);
  }
}
