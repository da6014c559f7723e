package com.drabenix.util.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Version of {@link java.io.BufferedOutputStream}
 * that is not thread-safe.
 * <p>
 * Adds internal buffering to an underlying output stream. The internal buffer
 * can be supplied by the caller as an external byte array or a new one can be allocated.
 * <p>
 * Semantic: flushing an {@link UnsyncBufferedOutputStream}, will flush the instance and the underlying stream.
 */
public class UnsyncBufferedOutputStream extends FilterOutputStream
{
  /**
   * Size of the buffer allocated by the constructors that take no buffer.
   */
  public static final int DEFAULT_BUFFER_SIZE = 8192;

  /**
   * The buffer containing the bytes to stream.
   */
  protected final byte[] m_buffer;

  /**
   * The number of bytes currently available in buffer.
   */
  protected int m_count;

  /**
   * Create a new instance of {@link UnsyncBufferedOutputStream}, using the given stream as underlying
   * stream and the given buffer as buffer source. If <code>out</code> is <code>null</code>,
   * it is expected the user calls {@link UnsyncBufferedOutputStream#retarget(java.io.OutputStream)}
   * asap for setting the carrier.
   *
   * @param out the {@link OutputStream} to use as underlying carrier;
   * @param buffer that buffer used for buffering the output stream. The instance
   *   must be allocated by the caller, so that instances wanted to be
   *   reused in the same thread can use the given one.
   * @exception AssertionError the buffer is <code>null</code> and assertions are on.
   */
  public UnsyncBufferedOutputStream(final OutputStream out, final byte[] buffer)
  {
    // out may be null here; every write and flush then requires retarget to be called first.
    super(out);
    assert buffer != null;
    // The caller's array is used directly, not copied, so the caller must not share it between
    // live streams.
    m_buffer = buffer;
  }

  /**
   * This is identical to <code>UnsyncBufferedOutputStream(null, DEFAULT_BUFFER_SIZE)</code>.
   *
   * @see UnsyncBufferedOutputStream#UnsyncBufferedOutputStream(java.io.OutputStream,int)
   */
  public UnsyncBufferedOutputStream()
  {
    // Resolves to the (OutputStream, int) constructor, so a fresh 8192-byte buffer is allocated.
    this(null, DEFAULT_BUFFER_SIZE);
  }

  /**
   * This is identical to <code>UnsyncBufferedOutputStream(out, DEFAULT_BUFFER_SIZE)</code>.
   *
   * @see UnsyncBufferedOutputStream#UnsyncBufferedOutputStream(java.io.OutputStream,int)
   */
  public UnsyncBufferedOutputStream(final OutputStream out)
  {
    this(out, DEFAULT_BUFFER_SIZE);
  }

  /**
   * Identical to <code>UnsyncBufferedOutputStream(null, buffer)</code>.
   *
   * @param buffer that buffer used for buffering the output stream. The instance
   *   must be allocated by the caller, so that instances wanted to be
   *   reused in the same thread can use the given one.
   * @exception AssertionError the <code>buffer</code> is <code>null</code> and assertions are on.
   */
  public UnsyncBufferedOutputStream(final byte[] buffer)
  {
    // Resolves to the (OutputStream, byte[]) constructor; the carrier must then be set with
    // retarget.
    this(null, buffer);
    assert buffer != null;
  }

  /**
   * Create a new instance of {@link UnsyncBufferedOutputStream}, using the given stream as underlying
   * stream and with an internal buffer of the given size.
   *
   * @param out the {@link OutputStream} to use as underlying carrier;
   * @param size the size of the buffer to set up.
   * @exception IllegalArgumentException the size is 0 or less bytes.
   */
  public UnsyncBufferedOutputStream(final OutputStream out, final int size)
  {
    // Fails fast on sizes of zero or less, because a zero-length buffer could never hold a byte.
    super(out);

    if(size <= 0)
      throw new IllegalArgumentException("Buffer size <= 0");

    m_buffer = new byte[size];
  }

  /**
   * Write one byte of data to the stream, which may be buffered internally.
   *
   * @see java.io.OutputStream#write(int)
   * @exception AssertionError if the carrier is <code>null</code> and assertions are on.
   */
  public void write(final int oneByte) throws IOException
  {
    assert out != null;

    // Flush first if the buffer is full
    if(m_count >= m_buffer.length)
      flushBuffer();

    // Write the data to the internal buffer
    m_buffer[m_count++] = (byte)oneByte;
  }

  /**
   * Write a sub array of byte starting at offset offset and length count.
   *
   * @see java.io.OutputStream#write(byte[], int, int)
   * @exception AssertionError if the carrier is <code>null</code> and assertions are on.
   */
  public void write(final byte[] buffer, final int offset, final int count) throws IOException
  {
    // An array at least as large as the buffer is written straight through after pending bytes,
    // keeping output order; for example, 8192 bytes with an 8192 buffer skip the copy.
    assert out != null;

    // Check to see if the data will fit in the buffer
    if(count >= m_buffer.length)
    {
      flushBuffer();
      out.write(buffer, offset, count);
    }
    else
    {
      // Check if there is more data to write than free space
      if(count > m_buffer.length - m_count)
        flushBuffer();

      // Write the data to the internal buffer
      System.arraycopy(buffer, offset, m_buffer, m_count, count);

      // m_count never exceeds m_buffer.length, because smaller writes flush first when free space
      // is short.
      m_count += count;
    }
  }

  /**
   * Flush data from the internal buffer to the carrier.
   *
   * @postcondition m_count = 0
   * @exception IOException any I/O error occured during writing.
   * @exception AssertionError if the carrier is <code>null</code> and assertions are on.
   */
  public void flush() throws IOException
  {
    // Pending bytes go out before the carrier is flushed, so the carrier sees all data.
    assert out != null;

    flushBuffer();
    out.flush();
  }

  /**
   * Retarget the receiver stream to the given <code>out</code> {@link OutputStream}.
   * Any buffered data that has not been flushed is discarded.
   * <p>
   * This method is useful when re-using streams.
   *
   * @param out the {@link OutputStream} to use as underlying carrier;
   * @exception AssertionError if the carrier is <code>null</code> and assertions are on.
   * @return this stream.
   */
  public OutputStream retarget(final OutputStream out)
  {
    // Resetting m_count drops unflushed bytes instead of sending them to the new carrier.
    assert out != null;

    this.out = out;
    m_count = 0;
    return this;
  }

  /**
   * Writes nothing for an empty buffer, so a repeated flush makes no empty call on the carrier.
   */
  private void flushBuffer() throws IOException
  {
    if(m_count > 0)
    {
      out.write(m_buffer, 0, m_count);
      m_count = 0;
    }
  }
}
