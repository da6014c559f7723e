package com.drabenix.util.io;

import com.drabenix.error.TLIOException;
import com.drabenix.util.event.DefaultEventNotifier;
import com.drabenix.util.event.EventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

/**
 * An InputStream that reads data framed by header and footer messages. It fires
 * header information, information events and error events to registered
 * listeners.
 * Not thread safe.
 */
public final class MessageInputStream extends InputStream
{
  /**
   * ObjectInputStream mixes raw block data with serialized Message objects. A read of -1 from it
   * can mean a Message comes next, not the real end.
   */
  private final ObjectInputStream m_objectInputStream;

  private final DefaultEventNotifier m_eventNotifier = new DefaultEventNotifier();
  private boolean m_streamExhausted;
  private boolean m_wasHeaderRead;
  /**
   * Integer.MIN_VALUE marks no pending byte, since neither a byte value nor -1 can equal it.
   */
  private int m_peekValue;

  /**
   * Constructor.
   * 
   * @param in
   *          the InputStream to wrap.
   * @throws IOException
   *           if the object stream header cannot be read.
   */
  public MessageInputStream(final InputStream in) throws IOException
  {
    // The ObjectInputStream constructor reads the serialization header, so this blocks until the
    // writing side has sent and flushed it.
    m_objectInputStream = new ObjectInputStream(in);
    m_streamExhausted = false;
    m_peekValue = Integer.MIN_VALUE;
    m_wasHeaderRead = false;
  }

  public final void addListener(final EventListener listener)
  {
    m_eventNotifier.addEventListener(listener);
  }

  /**
   * The events are shared by every stream, so the message is set and delivered under the
   * event's lock.
   */
  private void notifyEventListeners(final MessageEvent event, final Message message)
  {
    // Listeners run while this lock is held, so a listener that waits on another stream firing the
    // same event type can deadlock.
    synchronized (event)
    {
      event.setMessage(message);
      m_eventNotifier.notifyEventListeners(event);
    }
  }

  /**
   * Read the next byte of data from the input stream. The value byte is returned
   * as an <code>int</code> in the range <code>0</code> to <code>255</code>. If no
   * byte is available because the end of the stream has been reached, the value
   * <code>-1</code> is returned.
   * <p>
   * This method blocks until byte data is available, the end of the stream is
   * detected, or an exception is thrown.
   * 
   * @return the next byte of data, or <code>-1</code> if the end of the stream is
   *         reached
   * @throws java.io.IOException
   *           An exception that may be thrown as a direct result of calling
   *           {@link java.io.InputStream#read()}, as well as subclass methods
   *           being used by this method.
   */
  public final int read() throws IOException
  {
    int result = -1;
    if (m_streamExhausted == false)
    {
      boolean stopReading = false;
      while (stopReading == false)
      {
        // The first item must be a header Message; raw bytes or any other message type fail the
        // read. The catch below also wraps the no-header exception, so it arrives as the cause.
        if (m_wasHeaderRead == false)
        {
          try
          {
            final Message message = (Message) m_objectInputStream.readObject();
            if (message.getType() == MessageEventConstants.HEADER_EVENT)
            {
              m_wasHeaderRead = true;
              MessageEvent event = MessageEvent.HEADER_EVENT;
              notifyEventListeners(event, message);
            }
            else
            {
              throw new TLIOException("Unable to process stream - no header.", null);
            }
          }
          catch (Exception exception)
          {
            throw new TLIOException("Unable to process stream.", exception);
          }
        }
        else
        {
          // A byte already taken by isByteAvailable is returned before anything new is read.
          if (m_peekValue != Integer.MIN_VALUE)
          {
            result = m_peekValue;
            m_peekValue = Integer.MIN_VALUE;
            stopReading = true;
          }
          else
          {
            // Here -1 only ends the current run of block data; what follows is a Message, handled
            // below.
            result = m_objectInputStream.read();
            if (result != -1)
            {
              stopReading = true;
            }
            else
            {
              // Only the three serialization exceptions below are wrapped. Other IOExceptions pass
              // through, and an object that is not a Message fails with ClassCastException.
              try
              {
                final Message message = (Message) m_objectInputStream.readObject();
                if (message.getType() == MessageEventConstants.FOOTER_EVENT)
                {
                  // Marked exhausted before the trailing-data check, so later reads return -1 even
                  // if that check throws.
                  m_streamExhausted = true;
                  stopReading = true;
                  result = -1;
                  if (m_objectInputStream.read() != -1)
                  {
                    throw new TLIOException("Malformed stream. The stream constains additional data after the footer.", null);
                  }
                }
                else if (message.getType() == MessageEventConstants.INFORMATION_EVENT)
                {
                  // Information messages are reported, and reading continues with the next byte.
                  final MessageEvent event = MessageEvent.INFORMATION_EVENT;
                  notifyEventListeners(event, message);
                }
                else if (message.getType() == MessageEventConstants.ERROR_EVENT)
                {
                  m_streamExhausted = false;
                  // The remote throwable becomes the cause of the exception thrown below. A
                  // failure while draining reaches listeners only as an INFORMATION_EVENT carrying
                  // an ERROR_EVENT message.
                  final Throwable throwable = message.getThrowable();
                  try
                  {
                    StreamHelper.drain(this);
                  }
                  catch (Throwable drainThrowable)
                  {
                    MessageEvent event = MessageEvent.INFORMATION_EVENT;
                    Message drainMessage = new Message(MessageEventConstants.ERROR_EVENT);
                    drainMessage.setThrowable(drainThrowable);
                    notifyEventListeners(event, drainMessage);
                  }
                  throw new TLIOException("An error message was encountered during read.", throwable);
                }
                else
                {
                  // After an unknown message type, later reads return -1.
                  m_streamExhausted = true;
                  throw new UnsupportedOperationException("Error: Unknown message type: " + message.toString());
                }
              }
              catch (StreamCorruptedException exception)
              {
                throw new TLIOException("Unable to process stream - stream is corrupted.", exception);
              }
              catch (OptionalDataException exception)
              {
                throw new TLIOException("Unable to process stream - streaming state out of order.", exception);
              }
              catch (ClassNotFoundException exception)
              {
                throw new TLIOException("Unable to process stream - class not found.", exception);
              }
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Read a given number of bytes from the input stream.
   * <p>
   * Same as <a href="#read(byte[], int, int)">read(b, 0, b.length)</a>
   * </p>
   * 
   * @param buffer
   *          The buffer where data from the input stream will be stored.
   * @return The actual number of the bytes has been read.
   * @throws java.io.IOException
   *           An exception that may be thrown as a direct result of calling
   *           {@link java.io.InputStream#read()}, as well as subclass methods
   *           being used by this method.
   */
  public final int read(final byte[] buffer) throws IOException
  {
    return read(buffer, 0, buffer.length);
  }

  /**
   * An alternative way of reading data from the bound input stream.
   * <p>
   * Reads up to <i>length </i> contiguous bytes from the InputStream and stores them
   * in the <i>buffer </i> array, beginning at <i>offset </i>.
   * </p>
   * 
   * @param buffer the byte buffer array to include the read bytes.
   * @param offset the offset indicating the position of the byte buffer to begin writing data to.
   * @param length the number of bytes to be read from the receiver and stored in the byte buffer.
   * @return the number of bytes actually read.
   * @throws java.lang.IllegalArgumentException:
   *           the parameter buffer is passed as null
   * @throws java.lang.IndexOutOfBoundsException:
   *           offset + length is greater than the size of the buffer
   * @throws java.io.IOException
   *           An exception that may be thrown as a direct result of calling
   *           {@link java.io.InputStream#read()}, as well as subclass methods
   *           being used by this method.
   */
  public final int read(final byte[] buffer, final int offset, final int length)
          throws IOException
  {
    int result = -1;
    if (buffer == null)
    {
      throw new IllegalArgumentException("The parameter 'b' should not be NULL.");
    }
    else if (offset + length > buffer.length)
    {
      throw new IndexOutOfBoundsException("Offset plus length is greater than buffer size");
    }
    // Once the footer was read this returns -1. A length of 0 returns 0 after the header is read.
    if (m_streamExhausted == false)
    {
      result = 0;
      boolean stopReading = false;
      boolean readSimple = false;
      int count = 0;
      int currentOffset = offset;
      int currentLength = length;
      while (stopReading == false)
      {
        if (m_wasHeaderRead == false)
        {
          try
          {
            final Message message = (Message) m_objectInputStream.readObject();
            if (message.getType() == MessageEventConstants.HEADER_EVENT)
            {
              m_wasHeaderRead = true;
              MessageEvent event = MessageEvent.HEADER_EVENT;
              notifyEventListeners(event, message);
            }
            else
            {
              throw new TLIOException("Unable to process stream - no header.", null);
            }
          }
          catch (Exception exception)
          {
            throw new TLIOException("Malformed stream. Stream does not contain a header.", exception);
          }
        }
        else
        {
          // A peeked byte fills the first slot; if length was 1, the call returns just that byte.
          if (m_peekValue != Integer.MIN_VALUE)
          {
            buffer[currentOffset] = (byte) m_peekValue;
            count = 1;
            result += count;
            m_peekValue = Integer.MIN_VALUE;
            if (count != currentLength)
            {
              currentOffset += count;
              currentLength -= count;
            }
            else
            {
              readSimple = true;
              stopReading = true;
            }
          }
          else
          {
            if (readSimple == false)
            {
              count = m_objectInputStream.read(buffer, currentOffset, currentLength);
            }
            if (count != -1)
            {
              result += count;
              // Unlike the usual InputStream contract, short reads are retried. With length 10 and
              // a first run of 4 bytes, the next read asks for 6 bytes at offset + 4.
              if (count != currentLength)
              {
                currentOffset += count;
                currentLength -= count;
                if (currentOffset + currentLength > buffer.length)
                {
                  readSimple = true;
                  stopReading = true;
                  m_peekValue = read();
                  if (m_peekValue == -1)
                  {
                    result = m_peekValue;
                  }
                }
              }
              else
              {
                readSimple = true;
                stopReading = true;
              }
            }
            else
            {
              try
              {
                final Message message = (Message) m_objectInputStream.readObject();
                if (message.getType() == MessageEventConstants.FOOTER_EVENT)
                {
                  stopReading = true;
                  m_streamExhausted = true;
                  // Bytes already copied in this call are returned, and -1 only when the footer
                  // came before any byte. For example, 3 bytes then the footer returns 3, and the
                  // next call returns -1.
                  if (result == 0)
                  {
                    result = -1;
                  }
                  if (m_objectInputStream.read() != -1)
                  {
                    throw new TLIOException("Malformed stream. The stream constains additional data after the footer.", null);
                  }
                }
                else if (message.getType() == MessageEventConstants.INFORMATION_EVENT)
                {
                  // An information message met mid-buffer doesn't end the call; filling continues
                  // after it.
                  final MessageEvent event = MessageEvent.INFORMATION_EVENT;
                  notifyEventListeners(event, message);
                }
                else if (message.getType() == MessageEventConstants.ERROR_EVENT)
                {
                  // The exception below gives the caller no count for bytes already copied in this
                  // call.
                  m_streamExhausted = false;
                  final Throwable throwable = message.getThrowable();
                  try
                  {
                    StreamHelper.drain(this);
                  }
                  catch (Throwable drainThrowable)
                  {
                    MessageEvent event = MessageEvent.INFORMATION_EVENT;
                    Message drainMessage = new Message(MessageEventConstants.ERROR_EVENT);
                    drainMessage.setThrowable(drainThrowable);
                    notifyEventListeners(event, drainMessage);
                  }
                  throw new TLIOException("An error message was encountered during read.", throwable);
                }
                else
                {
                  m_streamExhausted = true;
                  throw new UnsupportedOperationException("Error: Unknown message type: " + message.toString());
                }
              }
              catch (StreamCorruptedException exception)
              {
                throw new TLIOException("Unable to process stream - stream is corrupted.", exception);
              }
              catch (OptionalDataException exception)
              {
                throw new TLIOException("Unable to process stream - streaming state out of order.", exception);
              }
              catch (ClassNotFoundException exception)
              {
                throw new TLIOException("Unable to process stream - class not found.", exception);
              }
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Reads one more object and fires HEADER_EVENT only when it is a header; any other message is
   * consumed and dropped. m_wasHeaderRead is left unchanged. OptionalDataException and
   * ClassNotFoundException are only printed, and other IOExceptions propagate.
   */
  public final void updateMetaData() throws IOException
  {
    try
    {
      final Message message = (Message) m_objectInputStream.readObject();
      if (message.getType() == MessageEventConstants.HEADER_EVENT)
      {
        MessageEvent event = MessageEvent.HEADER_EVENT;
        notifyEventListeners(event, message);
      }
    }
    catch (OptionalDataException e)
    {
      e.printStackTrace();
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Determines if another byte can be read from the stream.
   * <p>
   * This method looks ahead for one byte from the bound input stream; the byte
   * is kept and returned by the next read. Information and error messages met
   * while looking ahead are processed as in a normal read.
   * </p>
   * 
   * @return <tt>true</tt> if a byte is available; <tt>false</tt> if the end of
   *         this stream has been reached.
   * @throws java.io.IOException:
   *           if something gets wrong in reading the next byte from the stream
   */
  public final boolean isByteAvailable() throws IOException
  {
    // The byte is taken through read(), so messages met on the way are handled as usual. A second
    // call gets the stored byte back from read() and stores it again, so no data is skipped.
    m_peekValue = read();
    return m_peekValue != -1;
  }

  /**
   * Close this InputStream.
   */
  public final void close() throws IOException
  {
    // Closes the wrapped stream without checking that the footer was read.
    m_objectInputStream.close();
  }

}
