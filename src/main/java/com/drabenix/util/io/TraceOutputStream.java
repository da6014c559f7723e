package com.drabenix.util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes every request to both a <code>target</code> and a <code>debugger</code>
 * stream.
 * <i>(a)</i> The class is not buffered, thus it must write out each
 *   request.
 * <i>(b)</i> An exception raised by the debugger is only rethrown after
 *   the <code>target</code> has been written, so that exceptions raised
 *   by <code>target</code> take precedence.
 * <i>(c)</i> All calls are chained to both <code>target</code>
 *   and <code>debugger</code>.
 *
 * Last, this class is not synchronized; so take care of it.
 */
public class TraceOutputStream extends OutputStream
{
  /**
   * Primary stream; its exceptions always propagate first, because its write runs outside any try
   * block.
   */
  private final OutputStream m_target;

  /**
   * Secondary copy of every call; it is always called before the target.
   */
  private final OutputStream m_debugger;

  /**
   * Create a new instance of {@link TraceOutputStream}.
   *
   * @param target the {@link OutputStream} that is used as carrier;
   *  it must not be <code>null</code>;
   * @param debugger the {@link OutputStream} that is
   *  used as supporting carrier for the actual <code>target</code>
   *  carrier. It must not be <code>null</code> as well.
   */
  public TraceOutputStream(final OutputStream target, final OutputStream debugger)
  {
    // Neither stream is checked here; a null one fails on the first call.
    m_target = target;
    m_debugger = debugger;
  }

  /**
   * @see java.io.OutputStream#write(int)
   */
  public void write(int ch) throws IOException
  {
    // Holds the debugger's failure until the target has been written, so the target still gets the
    // byte.
    IOException exception = null;

    try
    {
      m_debugger.write(ch);
    }
    catch(IOException e)
    {
      exception = e;
    }

    // Any exception here propagates at once and the pending debugger exception is dropped.
    m_target.write(ch);
    
    // Only reached when the target succeeded.
    if(exception != null)
      throw exception;
  }

  public void write(byte[] bytes) throws IOException
  {
    IOException exception = null;

    try
    {
      m_debugger.write(bytes);
    }
    catch(IOException e)
    {
      exception = e;
    }

    m_target.write(bytes);

    if(exception != null)
      throw exception;
  }

  public void write(byte[] bytes, int offset, int length) throws IOException
  {
    IOException exception = null;

    try
    {
      m_debugger.write(bytes, offset, length);
    }
    catch(IOException e)
    {
      exception = e;
    }

    m_target.write(bytes, offset, length);

    if(exception != null)
      throw exception;
  }

  public void flush() throws IOException
  {
    IOException exception = null;

    try
    {
      m_debugger.flush();
    }
    catch(IOException e)
    {
      exception = e;
    }

    m_target.flush();

    if(exception != null)
      throw exception;
  }

  /**
   * The target is still closed when closing the debugger fails.
   */
  public void close() throws IOException
  {
    IOException exception = null;

    try
    {
      m_debugger.close();
    }
    catch(IOException e)
    {
      exception = e;
    }

    m_target.close();

    if(exception != null)
      throw exception;
  }
}
