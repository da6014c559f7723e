package com.drabenix.util.io.text;

/**
 * Detect if a content is binary or not.
 */
public class BinaryContentDetector
{
  /**
   * Highest byte value accepted as text (7-bit ASCII).
   */
  private static final int MAX_BYTE_VALUE = 0x7F;

  /**
   * Highest char value accepted as text (Latin-1).
   */
  private static final int MAX_CHAR_VALUE = 0xFF;

  /**
   * Probability for a content to be defined as binary (x/1000).
   */
  private static final int BIN_PROBABILITY = 10;

  /**
   * Identify if the content is likely to be binary or not. This method
   * follows a very simple statistic: every character other than line-feed
   * and carriage-return that is below 0x20, or above the accepted maximum,
   * is counted as suspicious. If at least {@link #BIN_PROBABILITY} per
   * thousand characters are suspicious, the content is considered binary.
   *
   * @param buffer the buffer to process;
   * @param length the length of the buffer to process.
   * @return <code>true</code> if the content is binary, otherwise
   *  <code>false</code>.
   * @exception AssertionError if the buffer is <code>null</code> and assertions are on.
   */
  public static boolean isBinaryContent(final char[] buffer, final int length)
  {
    // A length larger than the array is clamped, and an empty or negative range counts as text.
    assert buffer != null : "Invalid buffer to check <null>";

    int chars = 0;
    char ch;
    final int stop = Math.min(length, buffer.length);

    if(stop <= 0)
      return false;

    for(int i = 0; i < stop; i++)
    {
      ch = buffer[i];

      if((ch != '\n') && (ch != '\r') && ((ch < 0x20) || (ch > MAX_CHAR_VALUE)))
        chars++;
    }

    // Ratio in thousandths: 10 suspicious chars out of 1000 gives 10, which is binary; 1 out of 99
    // gives 1000/99 = 10, also binary.
    return (((chars * 1000) / stop) >= BIN_PROBABILITY);
  }

  /**
   * Same test for bytes, where the accepted maximum is 7-bit ASCII.
   */
  public static boolean isBinaryContent(final byte[] buffer, final int length)
  {
    assert buffer != null : "Invalid buffer to check <null>";

    int chars = 0;
    byte ch;
    final int stop = Math.min(length, buffer.length);

    if(stop <= 0)
      return false;

    for(int i = 0; i < stop; i++)
    {
      ch = buffer[i];

      // Java bytes are signed, so 0x80 to 0xFF are negative and are caught by the test below 0x20.
      if((ch != '\n') && (ch != '\r') && ((ch < 0x20) || (ch > MAX_BYTE_VALUE)))
        chars++;
    }

    return (((chars * 1000) / stop) >= BIN_PROBABILITY);
  }
}
