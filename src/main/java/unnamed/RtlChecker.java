package unnamed;

/**
 * The range is given as a start plus a length, not as start and end indexes.
 */
public interface RtlChecker {
  /**
   * Checks if the given range of the text is right-to-left.
   * @param string The string to check.
   * @param rangeStart The start of the range to check.
   * @param rangeLength the length of the range to check.
   * @return 如果从右到左，则为真。
   */
  boolean isRtl(CharSequence string, int rangeStart, int rangeLength);
}
