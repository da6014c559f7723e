package com.drabenix.util.io.text;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharArraySequence;
import com.drabenix.util.UnsyncStringBuffer;

import java.io.IOException;
import java.io.Reader;

/**
 * Read a text, one line at a time.
 * <p>
 * The idea comes from {@link java.io.BufferedReader}, but with two main differences:
 * <ul>
 *   <li>a line returned is a reference of the data contained into the buffer.
 *     Once the reader is read again, the reference becomes obsolete. Do not hold
 *     this instance for holding reference of the line.</li>
 *   <li>support for line number retrieval.</li>
 * </ul>
 */
public class LineReader extends Reader
{
  /**
   * Input reader.
   */
  private Reader m_reader;
  
  /**
   * Returned lines may point into this array, so each refill invalidates earlier lines.
   */
  private char[] m_buffer;
  
  private int m_position;
  
  private int m_count;

  /**
   * Collects a line that spans buffer refills; it is reused and cleared by the next readLine.
   */
  private UnsyncStringBuffer m_overlap;
  
  private int m_lineNumber;

  /**
   * Tuneable parameters.
   */
  private static final int DEFAULT_INITIAL_SIZE = 4096;

  /**
   * Create a new {@link LineReader} to read data from the given {@link Reader}.
   *
   * @param reader the {@link Reader} where to read data.
   */
  public LineReader(final Reader reader)
  {
    m_reader = reader;

    // Create and initialize
    m_buffer = new char[DEFAULT_INITIAL_SIZE];
    m_overlap = new UnsyncStringBuffer(DEFAULT_INITIAL_SIZE);
    
    // A count of -1 also marks end of stream, matching Reader.read returning -1.
    m_count = -1; // Unknown number of characters
    m_position = 0;
    
    m_lineNumber = 0;
  }

  /**
   * @see java.io.Reader#read()
   */
  public int read() throws IOException
  {
    // Refills only when every buffered char has been consumed.
    ensureBuffer();

    if(m_count != -1)
    {
      char c = 0;

      c = m_buffer[m_position++];

      if(c == '\n')
        m_lineNumber++;

      return c;
    }
    
    return -1;
  }

  public int read(char[] cbuf)
  {
    throw new UnsupportedOperationException("read(char[])");
  }

  public int read(final char cbuf[], final int offset, final int count)
  {
    throw new UnsupportedOperationException("read(char[],int,int)");
  }
  
  /**
   * @see java.io.Reader#close()
   */
  public void close() throws IOException
  {
    if(m_reader != null)
    {
      m_reader.close();
      m_reader = null;
      // Clearing the fields makes a second close a no-op, since m_reader is null.
      m_overlap.release();
      m_overlap = null;
      m_buffer = null;
      m_count = -1;
    }
  }

  /**
   * Reads the next line from the stream, without its line terminator.
   *
   * @return the line, <code>null</code> if end of
   *  stream has been reached.
   * @exception IOException any I/O error occured during reading.
   */
  public CharArrayReference readLine() throws IOException
  {
    ensureBuffer();

    if(m_count == -1)
    {
      return null; // End of stream
    }
    
    final int end = m_count;

    // Look for a line feed within the buffered data
    for(int i = m_position; i < end; i++)
    {
      if(m_buffer[i] == '\n')
      {
        final CharArraySequence line;
        
        // A CRLF pair found in the same buffer is dropped from the line.
        if((i != 0) && (m_buffer[i - 1] == '\r'))
        {
          line = new CharArraySequence(m_buffer, m_position, i - m_position - 1);
        }
        else
        {
          line = new CharArraySequence(m_buffer, m_position, i - m_position);
        }

        m_position = i + 1; // +1 for skipping
        m_lineNumber++;
        return line;
      }
    }

    // The line continues past the buffered data: keep the remainder
    // and read more
    int total;

    // Keeps the unterminated tail before the refill overwrites m_buffer.
    m_overlap.clear();
    m_overlap.append(m_buffer, m_position, m_count - m_position); // Copy the rest of the current buffer
    m_position = 0;
    m_count = total = m_reader.read(m_buffer);

    while(total > 0)
    {
      while(m_position < total)
      {
        char c = m_buffer[m_position++];

        if(c == '\n')
        {
          final int lineFeed = m_position - 1; // Index of the '\n'

          // The '\n' comes after data in the new buffer, so the '\r' check is done in m_buffer.
          if(lineFeed != 0) // Do we have a '\r' preceding ?
          {
            if(m_buffer[lineFeed - 1] == '\r')
            {
              m_overlap.append(m_buffer, 0, lineFeed - 1);
              m_lineNumber++;
            }
            else
            {
              m_overlap.append(m_buffer, 0, lineFeed);
              m_lineNumber++;
            }

            return m_overlap;
          }
          else if(m_overlap.length() != 0) // Edge case: '\n' starts the new buffer
          {
            // A CR ending the previous buffer pairs with this LF and is removed.
            if(m_overlap.charAt(m_overlap.length() - 1) == '\r')
              m_overlap.deleteLastChar();

            m_overlap.append(m_buffer, 0, lineFeed);
            m_lineNumber++;
            return m_overlap;
          }
          else
          {
            // Simple case: nothing more to read...
            // oh, well, this also handle the case of 0 length string
            m_lineNumber++;
            // Nothing carried over: the line lies wholly in the new buffer and may be empty.
            return new CharArraySequence(m_buffer, 0, lineFeed);
          }
        }
      }

      m_overlap.append(m_buffer, 0, total); // No line feed: the whole buffer joins the line
      m_count = total = m_reader.read(m_buffer);
      m_position = 0;
    }

    // EOF reached, but some data remains to be processed
    m_lineNumber++;
    // A last line with no terminator is still returned and counted.
    return m_overlap;
  }
  
  /**
   * Obtain the current line position.
   *
   * @return the line position.
   */
  public final int getLineNumber()
  {
    return m_lineNumber;
  }

  protected void ensureBuffer() throws IOException
  {
    // This also holds after end of stream, when m_count is -1, so read is attempted again.
    if(m_position >= m_count) // Out of buffer... let's reload!
    {
      m_count = m_reader.read(m_buffer);
      m_position = 0;
    }
  }
}
