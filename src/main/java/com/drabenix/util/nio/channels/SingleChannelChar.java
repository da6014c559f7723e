package com.drabenix.util.nio.channels;

import com.drabenix.util.MutableCharacter;
import com.drabenix.util.UnsyncStringBuffer;

import java.io.IOException;
import java.nio.CharBuffer;

/**
 * <code>SingleChannelChar</code> is a character variant that is fillable from a <code>ReadableChannel</code>.
 * Convenient for lexical analysis.
 */
public class SingleChannelChar extends MutableCharacter
{
  private ChannelResult m_state;
  private final CharBuffer m_buffer;
  
  
  {
    // State starts AVAILABLE, so isAvailable is true before any readFrom.
    m_state = ChannelResult.AVAILABLE;
    // Capacity one makes every successful read return exactly 1.
    m_buffer = CharBuffer.allocate(1);
  }
  
  
  public SingleChannelChar()
  {
    super();
    // Starts empty (position 0, limit 0) so toString shows no buffered character before the first
    // read.
    m_buffer.flip();
  }

  /**
   * Reads a single character from the given channel and records the outcome.
   *
   * @param channel the channel to read from
   *
   * @return the channel's read result: -1, 0 or 1
   *
   * @throws IOException if an I/O error occurs
   */
  
  public final int readFrom(ReadableChannel channel) throws IOException
  {
    assert channel != null;

    int result;
  
    // Reopens the single slot for writing; the previous character is discarded.
    m_buffer.clear();

    result = channel.read(m_buffer);
    m_buffer.flip();
  
    switch (result)
    {
      case -1:
        m_state = ChannelResult.EOS;
        set(Character.MAX_VALUE);
        break;
        
      case 0:
        m_state = ChannelResult.UNAVAILABLE;
        set(Character.MAX_VALUE);
        break;
    
      case 1:  // capacity is 1 char
        m_state = ChannelResult.AVAILABLE;
        set(m_buffer.get(0));
        break;
     
      
      default:
        assert false : "unknown return value";
        // Any other count is unexpected; with assertions disabled the state becomes ERROR and the
        // value keeps its old content.
        m_state = ChannelResult.ERROR;
        break;
    }

    return result;
  }


  /**
   * Tells whether or not this character is available to be read
   *
   * @return true if, and only if, this character is available to be read
   */

  public final boolean isAvailable()
  {
    return (m_state == ChannelResult.AVAILABLE);
  }

  /**
   * Tells whether or not the channel was unable to read a character on the
   * last call to <code>readFrom</code>
   * 
   * @return true if, and only if, the last call to the <code>readFrom</code> did not
   *         return a character
   */
  public final boolean isUnAvailable() {
    return(m_state == ChannelResult.UNAVAILABLE);
  }
  
  public final boolean isEOS() {
    return(m_state == ChannelResult.EOS);
  }
  
  public String toString() {
    UnsyncStringBuffer buf = new UnsyncStringBuffer();
    buf.append("value");
    buf.append("['").append(String.valueOf(get())).append("']");
    buf.append(", ");
    buf.append("state[").append(m_state).append("]");
    buf.append(", ");
    buf.append("buffer");
    buf.append("[pos=");
    buf.append(m_buffer.position());
    buf.append(" lim=");
    buf.append(m_buffer.limit());
    buf.append(" cap=");
    buf.append(m_buffer.capacity());
    buf.append("]");
    return(buf.toString());
  }
  
}
