package com.drabenix.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * An OutputStream that writes data framed by a header and a footer message, and
 * can pass messages such as informational and error events.
 */
public class MessageOutputStream extends OutputStream
{
  private final ObjectOutputStream m_outputStream;
  private Map m_metaData;
  private boolean m_header;
  private boolean m_closed;

  /**
   * Construct this output stream. The header message is written before the
   * first data or message.
   * 
   * @param outputStream
   *          the OutputStream to be wrapped.
   * @throws {@link java.io.IOException}: -- Failure writing to the stream.
   */
  public MessageOutputStream(final OutputStream outputStream) throws IOException
  {
    // The ObjectOutputStream constructor writes the serialization header, which may stay buffered
    // until the first flush. A MessageInputStream on the other end blocks in its constructor until
    // it arrives.
    m_outputStream = new ObjectOutputStream(outputStream);
  }

  /**
   * Write one byte of data to the output stream.
   * 
   * @param oneByte one byte data.
   * @throws java.io.IOException
   *           : if there is an I/O error during the method execution
   */
  public synchronized void write(final int oneByte) throws IOException
  {
    // The first write of any kind sends the header, so the reader always sees it as the first
    // object.
    if (!m_header)
    {
      writeHeaderIfNeeded();
    }
    m_outputStream.write(oneByte);
  }

  public synchronized void write(final Message message) throws IOException
  {
    if (m_header == false)
    {
      writeHeaderIfNeeded();
    }
    m_outputStream.writeObject(message);
  }

  /**
   * Flush the data and messages written so far to the wrapped stream.
   * 
   * @throws java.io.IOException
   *           : if there is an I/O error caused by flushing the stream
   */
  public synchronized void flush() throws IOException
  {
    m_outputStream.flush();
  }

  /**
   * Write the footer message and close this output stream.
   * 
   * @throws java.io.IOException
   *           : if there is an I/O error caused by closing the stream
   */
  public synchronized void close() throws IOException
  {
    if (m_closed)
    {
      return;
    }
    // A stream closed without any data still gets a header, then the footer. A second close does
    // nothing.
    write(new Message(MessageEventConstants.FOOTER_EVENT, null));
    m_outputStream.close();
    // Set only after a successful close, so if the footer or close throws, another close writes
    // the footer again.
    m_closed = true;
  }

  /**
   * Reset the internal state of the output stream, without closing it.
   */
  public final synchronized void reset() throws IOException
  {
    // ObjectOutputStream.reset forgets written objects, so a Message sent again goes out in full
    // rather than as a back-reference.
    m_outputStream.reset();
  }

  /**
   * Metadata only travels with the header, so it must be set before the first write or close.
   */
  public final synchronized void setMetaData(final Map metadata)
  {
    m_metaData = metadata;
  }

  private final void writeHeaderIfNeeded() throws IOException
  {
    if (m_header == false)
    {
      Message message = new Message(MessageEventConstants.HEADER_EVENT, null);
      message.setMetaData(m_metaData);
      m_outputStream.writeObject(message);
      m_outputStream.flush();
      m_header = true;
    }
  }
}
