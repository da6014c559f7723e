/*
 * Wraps a byte array with an offset and a length as a mutable window that implements
 * ByteArrayReference without copying the array. The retarget and reposition methods point the same
 * object at other data, while copy and copyBytes produce detached arrays starting at index 0.
 */
package com.drabenix.util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class ByteArraySequence implements ByteArrayReference
{

	protected byte[] m_bytes;
	protected int m_offset;
	protected int m_length;

	public ByteArraySequence()
	{
	}

	public ByteArraySequence(byte[] bytes)
	{
		assert bytes != null : "ByteArraySequence(): bytes is null.";

		m_bytes = bytes;
		m_offset = 0;
		m_length = bytes.length;
	}

	public ByteArraySequence(byte[] bytes, int offset, int length)
	{
		assert isValidSequence(bytes, offset, length);

		m_bytes = bytes;
		m_offset = offset;
		m_length = length;
	}

	public Class<?> getElementClass()
	{
		return byte.class;
	}

	public final byte[] getArray()
	{
		return m_bytes;
	}

	public final int getOffset()
	{
		return m_offset;
	}

	public final int getLength()
	{
		return m_length;
	}

	/**
	 * The number of bytes held: the whole window here; a span counts only the bytes appended.
	 */
	public int length()
	{
		return m_length;
	}

	/**
	 * This always returns a compact copy of the length() bytes whose offset is 0, and the
	 * abbreviate flag does not change that.
	 */
	public ByteArrayReference copy(boolean abbreviate)
	{
		return new ByteArraySequence(copyBytes());
	}

	public final byte[] copyBytes()
	{
		byte[] bytes = new byte[length()];
		System.arraycopy(m_bytes, m_offset, bytes, 0, bytes.length);
		return bytes;
	}

	/**
	 * Both bounds count from this window's start and the result shares m_bytes, e.g. start 2, end
	 * 5 on a window at offset 10 gives offset 12, length 3.
	 */
	public ByteArrayReference getSubSequence(int start, int end)
	{
		assert (start >= 0) && ((end - start) <= m_length) : "ByteArraySequence::getSubSequence(): start and end out of bounds.";
		return new ByteArraySequence(m_bytes, m_offset + start, end - start);
	}

	/**
	 * Only the array reference is dropped; offset and length stay, and byte reads throw
	 * NullPointerException until a retarget call.
	 */
	public void release()
	{
		m_bytes = null;
	}

	public final byte byteAt(int index)
	{
		assert (index >= 0) && (index < m_length) : "ByteArraySequence::byteAt(): index out of bounds.";

		return m_bytes[m_offset + index];
	}

	public final String toString(String encoding) throws UnsupportedEncodingException
	{
		return new String(m_bytes, m_offset, length(), encoding);
	}

	public final void retarget(byte[] bytes)
	{
		m_bytes = bytes;
		m_offset = 0;
		m_length = bytes.length;
	}

	public final void retarget(byte[] bytes, int offset, int length)
	{
		assert isValidSequence(bytes, offset, length);
	
		m_bytes = bytes;
		m_offset = offset;
		m_length = length;
	}

	public final void retarget(ByteBuffer bb)
	{
		assert bb != null : "ByteArraySequence::retarget(): bytes is null.";

		// This requires an array-backed buffer. The array offset is arrayOffset plus the position.
		m_bytes = bb.array();
		m_offset = bb.arrayOffset() + bb.position();
		m_length = bb.remaining();
	}

	/**
	 * No bounds check is made here, so offset and length must already fit within m_bytes.
	 */
	public final void reposition(int offset, int length)
	{
		m_offset = offset;
		m_length = length;
	}

	/**
	 * True only for a non-null array with offset and length non-negative and offset + length
	 * within it; e.g. array length 8, offset 5, length 3 passes, length 4 fails.
	 */
	public static boolean isValidSequence(byte[] bytes, int offset, int length)
	{
		return bytes != null
			&& offset >= 0
			&& offset + length <= bytes.length
			&& length >= 0;
	}
}
