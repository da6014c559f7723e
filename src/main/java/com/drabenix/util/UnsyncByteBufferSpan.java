package com.drabenix.util;

import java.nio.ByteBuffer;

/**
 * UnsyncByteSpan allows a dynamic number of bytes to be appended.
 * The max size of the growing buffer is configured at construction time.
 * The size can be reset to zero. It is not thread safe.
 */
public abstract class UnsyncByteBufferSpan extends ByteArraySequence implements ByteBufferReference
{
	/**
	 * Number of bytes appended so far; the inherited length is the fixed capacity, so length()
	 * reports this count while capacity() reports the inherited length.
	 */
	protected int m_count = 0;

	/**
	 * Construction with external byte array.
	 * @param byteArray       the byte array
	 * @param m_offset        the offset in the array
	 * @param count           the extent
	 */
	public UnsyncByteBufferSpan(byte[] byteArray, int m_offset, int count)
	{
		super(byteArray, m_offset, count);
	}

	// ByteArrayReference method implementations
	// Specialized versions of the superclass methods.

	public final int length()
	{
		return m_count;
	}

	/**
	 * Release the byte array.  The underlying resources are made ready for
	 * reuse by the shared buffer pool.  Callers must not use the internal
	 * array after this method is called.  This method must be supported
	 * by subclasses of ByteArrayReference.
	 */
	public void release()
	{
		// The count is reset after the superclass releases the array, so length() reads zero once
		// the array is back in the pool.
		super.release();
		m_count = 0;
	}

	// ByteBufferReference interface method implementations.

	/**
	 * Append one byte.
	 * @param byteElement  the element
	 * @return reference to this object
	 */
	public final UnsyncByteBufferSpan append(byte byteElement)
	{
		ensureCapacity(1);
		// The write goes at m_offset + m_count, not at m_count, because the span may start partway
		// into a shared array.
		m_bytes[endOffset()] = byteElement;
		++m_count;
		return this;
	}

	/**
	 * Append byte array to existing bytes in buffer.
	 * @param byteArray  the array to be appeneded
	 * @return reference to this object
	 */
	public final UnsyncByteBufferSpan append(byte[] byteArray)
	{
		assert byteArray != null : "UnsyncByteBufferSpan::append(): bytes is null.";
		return append(byteArray, 0, byteArray.length);
	}

	/**
	 * Append part of byte array to existing bytes in buffer.
	 * @param byteArray    the array to be appended
	 * @param m_offset           the m_offset of the array to append
	 * @param length       the number of bytes to copy
	 * @return reference to this object
	 */
	public final UnsyncByteBufferSpan append(byte[] byteArray, int m_offset, int length)
	{
		assert byteArray != null : "UnsyncByteBufferSpan::append(): bytes is null.";
		assert m_offset >= 0 && m_offset + length <= byteArray.length && length >= 0 : "UnsyncByteBufferSpan::append(): offset and length invalid.";
		// Capacity is checked before the copy, so a rejected append leaves both the array and the
		// count unchanged.
		ensureCapacity(length);
		System.arraycopy(byteArray, m_offset, m_bytes, endOffset(), length);
		m_count += length;
		return this;
	}

	/**
	 * Append the remaining bytes of a buffer at the end.
	 * @param byteBuffer  The byte array to append.
	 * @return reference to this
	 */
	public final ByteBufferReference append(ByteBuffer byteBuffer)
	{
		assert byteBuffer != null : "UnsyncByteBufferSpan::append(): byteBuffer is null.";
		return append(byteBuffer, 0, byteBuffer.remaining());
	}

	/**
	 * Append part of a byte buffer without changing its position.
	 * The offset is relative to the buffer's current position.
	 * @param byteBuffer  the array to append
	 * @param m_offset          the m_offset of the array
	 * @param length      the number of bytes to copy
	 * @return reference to this
	 */
	public final ByteBufferReference append(ByteBuffer byteBuffer, int m_offset, int length)
	{
		assert byteBuffer != null : "UnsyncByteBufferSpan::append(): byteBuffer is null.";
		assert byteBuffer.remaining() >= length : "UnsyncByteBufferSpan::append(): byteBuffer remaining < length.";
		// The buffer's backing array is read directly at arrayOffset() + position() + m_offset, so the
		// buffer's own position never moves; a buffer with no accessible array cannot be appended this way.
		return append(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position() + m_offset, length);
	}

	/**
	 * Convenience method to append a whole byte array reference.
	 * @param byteArrayReference a byte array reference.
	 * @return reference to this
	 */
	public final UnsyncByteBufferSpan append(ByteArrayReference byteArrayReference)
	{
		assert byteArrayReference != null : "UnsyncByteBufferSpan::append(): byteArrayReference is null.";
		return append(byteArrayReference.getArray(), byteArrayReference.getOffset(), byteArrayReference.getLength());
	}

	/**
	 * Convenience method to append a byte array reference from a larger buffer.
	 * @param byteArrayReference the byte array reference to append
	 * @param m_offset                 the m_offset of the byte array in the byte array reference
	 * @param length             the number of bytes to copy from the byte array
	 * @return reference to this
	 */
	public final UnsyncByteBufferSpan append(ByteArrayReference byteArrayReference, int m_offset, int length)
	{
		assert byteArrayReference != null : "UnsyncByteBufferSpan::append(): byteArrayReference is null.";
		// m_offset counts from the reference's own offset.
		return append(byteArrayReference.getArray(), byteArrayReference.getOffset() + m_offset, length);
	}

	/**
	 * Clear the content in the buffer.  This does not need to release
	 * any memory.
	 */
	public final void clear()
	{
		// Only the count is reset; the bytes stay in the array and are overwritten by later
		// appends.
		m_count = 0;
	}

	/**
	 * Get the maximum allowable number of bytes for this buffer.
	 * @return the capacity
	 */
	public int getCapacity()
	{
		return super.getLength();
	}

	public int capacity()
	{
		return getLength();
	}

	/**
	 * The number of bytes that can be performed without growing.
	 * This capability is provided by it being based on a fixed
	 * size ByteArraySequence.
	 * @return available bytes = capacity - length
	 */
	public final int available()
	{
		// With capacity 100 and 30 bytes appended, 70 bytes can still be appended without growth.
		return capacity() - m_count;
	}

	/**
	 * Get the ByteBuffer view of this object bytes.
	 * @return a ByteBuffer that may be read from or written to.
	 */
	public final ByteBuffer asByteBuffer()
	{
		// The wrapped view spans the m_count appended bytes and shares the array, so writes
		// through it change this span.
		return ByteBuffer.wrap(getArray(), getOffset(), m_count);
	}

	/**
	 * Get the ByteBuffer view of this object bytes.
	 * @param byteBuffer  the byteBuffer where the caller writes its data
	 * @return a ByteBuffer that may be read from or written to.
	 */
	public final ByteBuffer asByteBuffer(ByteBuffer byteBuffer)
	{
		// Copies the m_count appended bytes into the caller's buffer, which must have at least that
		// many bytes remaining.
		return byteBuffer.put(getArray(), getOffset(), m_count);
	}

	/**
	 * This method must implement to grow underlying array.
	 * Default behavior is fixed size (throw exception).
	 * This class does not support growth.  This method must be
	 * overridden to implement growth.
	 * @param numElements the number of elements to provide.
	 */
	public void ensureCapacity(int numElements)
	{
		// Must set internal array when overriding.
		if (m_count + numElements > capacity())
			throw new UnsupportedOperationException();
	}

	/**
	 * Set how much of byte array is being used.
	 * @param newCount new number of bytes that are used
	 * @post the internal count is the passed value.
	 */
	public void setLength(int newCount)
	{
		assert newCount >= 0;
		if (newCount < 0) throw new ArrayIndexOutOfBoundsException(newCount);
		assert newCount <= capacity();
		if (newCount > capacity()) throw new ArrayIndexOutOfBoundsException(newCount);
		m_count = newCount;
	}

	/**
	 * Increase how much of byte array is being used.
	 * @param incr amount of bytes that are to be added
	 * @post the internal count is increased by the passed value.
	 */
	public void increaseLength(int incr)
	{
		// A negative incr shrinks the count; setLength still rejects a result below zero.
		setLength(m_count + incr);
	}

	/**
	 * Return the 1-past terminal byte offset.
	 * @return end_offset is the terminal offset
	 */
	protected final int endOffset()
	{
		// For a span starting at offset 8 holding 5 bytes, the next byte is written at index 13.
		return m_offset + m_count;
	}
}
