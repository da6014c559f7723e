package com.drabenix.util;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * <p>The UnsyncByteBuffer is low level buffer that accumulates bytes of data.
 * The buffer has a capacity that is increased automatically as needed.</p>
 *
 * The buffer is a non-thread-safe wrapper of an array of bytes.
 *
 */
public class UnsyncByteBuffer extends OutputStream
  implements ByteBufferReference
{
  // the buffered bytes
  protected byte[] m_buffer;

  // the number of bytes in use
  protected int m_count;

  // default buffer size, used by constructor with no args
  private static final int DEFAULT_INITIAL_SIZE = 256;

  /**
   * Constructs a new buffer instance with the default initial capacity.
   */
  public UnsyncByteBuffer()
  {
    m_buffer = new byte[DEFAULT_INITIAL_SIZE];
    m_count = 0;
  }

  /**
   * Constructs a new buffer instance with the specified initial capacity.
   *
   * @param initialSize an <code>int</code> value
   */
  public UnsyncByteBuffer(int initialSize)
  {
    assert initialSize >= 0: "UnsyncByteBuffer(): initial size is negative.";

    m_buffer = new byte[initialSize];
    m_count = 0;
  }

  /**
   * @see java.io.OutputStream#write(int)
   */
  public void write(int b)
  {
    // Values outside the byte range are truncated by the cast when assertions are off. As in
    // OutputStream, values from 128 to 255 are accepted.
    assert b <= 0xFF && b >= Byte.MIN_VALUE :
      "integer value is outside the byte range.";
    this.append((byte) b);
  }

  /**
   * @see java.io.OutputStream#write(byte[])
   */
  public void write(byte[] bytes)
  {
    this.append(bytes);
  }

  /**
   * @see java.io.OutputStream#write(byte[], int, int)
   */
  public void write(byte[] bytes, int index, int length)
  {
    this.append(bytes, index, length);
  }

  /**
   * @see ByteArrayReference#getElementClass()
   */
  public Class<?> getElementClass()
  {
    return (byte.class);
  }

  /**
   * Returns a reference to the underlying array.
   *
   * @see com.drabenix.util.ByteArrayReference#getArray()
   */
  public final byte[] getArray()
  {
    return m_buffer;
  }

  /**
   * Returns the offset into the array of the first referenced element, which is
   * always 0.
   *
   * @see com.drabenix.util.ByteArrayReference#getOffset()
   */
  public final int getOffset()
  {
    return (0);
  }

  /**
   * Returns the number of elements being referenced.
   *
   * @see com.drabenix.util.ByteArrayReference#getLength()
   */
  public final int getLength()
  {
    return (m_count);
  }

  /**
   * Returns the number of elements in use in the buffer.
   *
   * @return an <code>int</code> value
   */
  public final int length()
  {
    return (m_count);
  } // END: length

  /**
   * Returns the number of elements available in the buffer.
   *
   * @return an <code>int</code> value
   */
  public final int available()
  {
    return (m_buffer.length - m_count);
  } // END: available

  /**
   * Returns a byte array reference to the contents of this buffer, either
   * copying the bytes or sharing the underlying array.
   *
   * @see com.drabenix.util.ByteArrayReference#copy(boolean)
   */
  public ByteArrayReference copy(boolean deep)
  {
    ByteArrayReference reference = null;

    if (deep)
    {
      // construct a deep copy
      byte[] tmpBuffer = new byte[m_count];

      System.arraycopy(m_buffer, 0, tmpBuffer, 0, m_count);
      reference = new ByteArraySequence(tmpBuffer);
    }
    else
    {
      reference = new ByteArraySequence(m_buffer, 0, m_count);
    }

    return (reference);
  }

  /**
   * Returns a SubSequence of this object.
   *
   * @see com.drabenix.util.ByteArrayReference#getSubSequence(int, int)
   */
  public ByteArrayReference getSubSequence(int start, int end)
  {
    assert start <= end && start >= 0 && end - start <= m_count:
      "UnsyncByteBuffer::getSubSequence(): start and end inconsistent.";

    // The sequence shares m_buffer; later appends that grow the buffer replace the array, so the
    // sequence then no longer sees new data.
    return (new ByteArraySequence(m_buffer, start, end - start));
  }

  /**
   * Returns whether the byte array reference is in use.
   *
   * @see com.drabenix.util.ByteArrayReference#isInUse()
   * @see com.drabenix.util.Reference#isInUse()
   * @return a <code>boolean</code> value
   */
  public boolean isInUse()
  {
    return (true);
  }

  /**
   * Release the byte array reference.
   *
   * @see com.drabenix.util.ByteArrayReference#release()
   * @see com.drabenix.util.Reference#release()
   */
  public void release()
  {
    // this buffer should never be released
  }
  
  /**
   * Returns the count of the users of the byte array reference.
   *
   * @see com.drabenix.util.ByteArrayReference#getNumberOfUsers()
   * @see com.drabenix.util.Reference#getNumberOfUsers()
   * @return an <code>int</code> value
   */
  public int getNumberOfUsers() 
  {
    // Always reports two users, so the shared array looks in use by another reference and this
    // buffer is never treated as the sole owner.
    return (2);
  }

  /**
   * Returns the byte at the specified index.
   *
   * @param index an <code>int</code> value
   * @return a <code>byte</code> value
   */
  public final byte byteAt(int index)
  {
    assert index >= 0 && index < m_count :
      "UnsyncByteBuffer::byteAt(): index out of bounds.";
    return (m_buffer[index]);
  } // END: byteAt

  /**
   * Returns the string representation of the contents of this buffer.
   *
   * @return a <code>String</code> value
   */
  public final String toString(String charsetName)
    throws UnsupportedEncodingException
  {
    return (new String(m_buffer, 0, m_count, charsetName));
  } // END: toString

  /**
   * Appends the bytes in the specified bytebuffer to this buffer.  This method
   * will NOT release the byteBuffer.
   *
   * @param byteBuffer a prepared ByteBuffer ready for read.
   * @return this instance
   */
  public final ByteBufferReference append(ByteBuffer byteBuffer)
  {
    assert byteBuffer != null :
      "UnsyncByteBuffer::append(): byteBuffer is null.";

    return (append(byteBuffer, 0, byteBuffer.remaining()));
  } // END: append

  /**
   * Appends the bytes in the specified bytebuffer to this buffer.
   *
   * @param byteBuffer a prepared ByteBuffer ready for read.
   * @param offset The starting offset of the byte range to append.
   * @param length The length of the byte range to append.
   * @return this instance
   */
  public final ByteBufferReference append(ByteBuffer byteBuffer, int offset,
                                          int length)
  {
    assert byteBuffer != null :
      "UnsyncByteBuffer::append(): byteBuffer is null.";
    assert byteBuffer.remaining() >= length :
      "UnsyncByteBuffer::append(): byteBuffer remaining < length.";

    // The range starts at the ByteBuffer's position plus offset, past its arrayOffset in the
    // backing array, and the position is not advanced.
    return (this.append(byteBuffer.array(),
                        byteBuffer.arrayOffset() + byteBuffer.position() + offset,
                        length));
  } // END: append

  /**
   * Returns a ByteBuffer representation of this object.  No array data is
   * copied via this method, so any changed made to the ByteBuffer will be
   * reflected in the contents of this object.
   *
   * If this is not acceptable behavior, then the ByteBuffer contents should be
   * copied before use, and the same should be done if the contents of the
   * ByteBuffer are to be used elsewhere rather than this object.
   *
   * @return A non-null ByteBuffer instance containing the contents of this
   * buffer.
   */
  public final ByteBuffer asByteBuffer()
  {
    return (ByteBuffer.wrap(getArray(), getOffset(), getLength()));
  } // END: asByteBuffer

  /**
   * Copies the data to the given ByteBuffer.
   *
   * @param byteBuffer an <code>ByteBuffer</code> to which the data from this
   * byte array instance is copied.
   * @return The given <code>ByteBuffer</code>, with this byte array instance's
   * data copied into it.
   */
  public final ByteBuffer asByteBuffer(ByteBuffer byteBuffer)
  {
    return (byteBuffer.put(getArray(), getOffset(), getLength()));
  } // END: asByteBuffer

  /************************** ++++ Public Methods ++++ **************************/

  /**
   * Writes a byte to the buffer.
   *
   * @param b A byte
   * @return this instance
   */
  public final UnsyncByteBuffer append(byte b)
  {
    // ensure that there's space in the buffer
    this.ensureCapacity(1);

    m_buffer[m_count] = b;
    m_count += 1;

    return (this);
  } // END: append

  /**
   * Writes a byte array to the buffer.
   *
   * @param bytes A non-null byte array
   * @return this instance
   */
  public final UnsyncByteBuffer append(byte[] bytes)
  {
    assert bytes != null : "UnsyncByteBuffer::append(): bytes is null.";

    // ensure that there's space in the buffer
    this.ensureCapacity(bytes.length);

    System.arraycopy(bytes, 0, m_buffer, m_count, bytes.length);
    m_count += bytes.length;

    return (this);
  } // END: append

  /**
   * Writes an offset and length from a byte array to the buffer.
   *
   * @param bytes A non-null byte array
   * @param offset An offset into the byte array
   * @param length The number of bytes to write
   * @return this instance
   */
  public final UnsyncByteBuffer append(byte[] bytes, int offset, int length)
  {
    assert bytes != null : "UnsyncByteBuffer::append(): bytes is null.";
    assert offset >= 0 && offset + length <= bytes.length && length >= 0 :
      "UnsyncByteBuffer::append(): offset and length invalid.";

    // ensure that there's space in the buffer
    this.ensureCapacity(length);

    System.arraycopy(bytes, offset, m_buffer, m_count, length);
    m_count += length;

    return (this);
  } // END: append

  /**
   * Writes the byte contents of the buffer reference instance.
   *
   * @param byteArrayReference a <code>ByteArrayReference</code> instance to be
   * appended to this buffer instance.
   */
  public final UnsyncByteBuffer append(ByteArrayReference byteArrayReference)
  {
    assert byteArrayReference != null :
      "UnsyncByteBuffer::append(): byteArrayReference is null.";

    return (this.append(byteArrayReference.getArray(),
                        byteArrayReference.getOffset(),
                        byteArrayReference.getLength()));
  } // END: append

  /**
   * Writes an offset and length from the byte contents of the buffer
   * reference instance.
   *
   * @param byteArrayReference a <code>ByteArrayReference</code> instance to be
   * appended to this buffer instance.
   * @param offset An offset into the byteArrayReference
   * @param length The length of data to append
   * @return this instance
   */
  public final UnsyncByteBuffer append(ByteArrayReference byteArrayReference,
                                       int offset, int length)
  {
    assert byteArrayReference != null :
      "UnsyncByteBuffer::append(): byteArrayReference is null.";

    return (
      this.append(byteArrayReference.getArray(),
                  byteArrayReference.getOffset() + offset,
                  length));
  } // END: append

  /**
   * Clears the buffer instance of all data.
   */
  public final void clear()
  {
    m_count = 0;
  } // END: clear

  /**
   * Returns a copy of the contents of the buffer, in byte form.
   *
   * @return A non-null byte array
   */
  public final byte[] copyBytes()
  {
    // allocate an array of the correct length
    byte[] bytes = new byte[m_count];

    // copy from the buffer into the new array
    System.arraycopy(m_buffer, 0, bytes, 0, m_count);

    return (bytes);
  } // END: copyBytes

  /**
   * Returns the current capacity of the buffer.
   *
   * @return an <code>int</code> value
   */
  public int getCapacity()
  {
    return (m_buffer.length);
  } // END: getCapacity

  /**
   * Returns the current capacity of the buffer.
   *
   * @return an <code>int</code> value, identical to getCapacity()
   */
  public int capacity()
  {
    return (m_buffer.length);
  } // END: capacity

  /**
   * Ensures that the buffer has enough capacity for the length to increase by
   * the amount specified, and if it doesn't, the capacity is increased as
   * necessary.
   *
   * @param increaseLength An <code>int</code> value
   */
  public void ensureCapacity(int increaseLength)
  {
    int minCapacity = (m_count + increaseLength);

    // ensure that there's enough room in the array, expand it if necessary
    if (minCapacity >= m_buffer.length)
    {
      // increase the length by a factor of two (an empty buffer starts at one)
      int newLength = Math.max(m_buffer.length << 1, 1);

      // increase the length of the array until it can hold the desired length
      while (newLength < minCapacity)
      {
        newLength = newLength << 1;
      }

      // copy the old buffer into the new buffer
      byte[] oldBuffer = m_buffer;
      m_buffer = new byte[newLength];

      System.arraycopy(oldBuffer, 0, m_buffer, 0, m_count);
    }
  } // END: ensureCapacity

  // see StringBuffer.setLength()
  public void setLength(int newLength)
  {
    assert newLength >= 0 : "UnsyncByteBuffer::setLength(): newLength is negative.";

    // This throws even with assertions off. A length up to the capacity is allowed, and growing
    // exposes whatever bytes were already in the array.
    if (newLength < 0)
      throw new StringIndexOutOfBoundsException(newLength);

    if (newLength > m_buffer.length)
      throw new StringIndexOutOfBoundsException(newLength);

    m_count = newLength;
  } // END: setLength

  public void increaseLength(int amount)
  {
    setLength(getLength() + amount);
  } // END: increaseLength

  public UnsyncByteBuffer insert(int offset, byte[] chars)
  {
    // An offset past the end fills the gap with zero bytes before appending, so the inserted bytes
    // start at that offset.
    if (offset >= m_count)
    {
      int tempIndex = offset;
      for(int i = tempIndex - m_count; i > 0 ; i--)
      {
        this.append((byte)0);
      }
      this.append(chars) ;
    }
    else
    {
      this.ensureCapacity( chars.length) ;

      // System.arraycopy handles overlapping ranges correctly, so the tail can shift right within
      // the same array.
      System.arraycopy(m_buffer, offset, m_buffer, offset + chars.length,
                       m_count - offset);
      System.arraycopy(chars, 0, m_buffer, offset, chars.length);
      m_count += chars.length;
    }
    return this;
  }
}
