package com.drabenix.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An UCS4 unusual 2143 mask reader. 
 */
public class UCS4Unusual2143Reader extends InputStreamReader
{
  /**
   * Each 4 input bytes give one output char, or a surrogate pair above U+FFFF.
   */
  public UCS4Unusual2143Reader(final InputStream in)
  {
    super(in);
  }

  public int read(char[] buf, int offset, int length) throws IOException
  {
    if(m_length == -1)
    {
      return -1;
    }

    // The return value is the number of chars stored: length minus the unfilled slots, or -1
    // when the stream ended before any was stored.
    int max = offset + length; // Maximum offset for parsing

    while((m_length != -1) && (offset < max))
    {
      if((m_offset + 4) > m_length) // Need more data
      {
        stream(m_length - m_offset);
      }

      while((m_offset + 4 <= m_length || m_low != 0) && (offset < max))
      {
        if(m_low != 0)
        {
          buf[offset++] = m_low;
          m_low = 0;
          continue;
        }

        int a = m_buffer[m_offset] & 0xFF;

        m_offset++;

        int b = m_buffer[m_offset] & 0xFF;

        m_offset++;

        int c = m_buffer[m_offset] & 0xFF;

        m_offset++;

        int d = m_buffer[m_offset] & 0xFF;

        m_offset++;

        // Order 2143: bytes 00 00 41 00 give 0x41; above U+FFFF a surrogate pair.
        int ch = (b << 24) | (a << 16) | (d << 8) | c;
        buf[offset++] = (ch > 0xFFFF) ? Character.highSurrogate(ch) : (char)ch;
        m_low = (ch > 0xFFFF) ? Character.lowSurrogate(ch) : 0;
      }
    }

    return (m_length == -1 && offset + length == max) ? -1 : length - (max - offset);
  }

  /**
   * Low surrogate still to be returned, or 0.
   */
  private char m_low;
}
