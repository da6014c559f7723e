package com.drabenix.util;

import com.drabenix.util.buffer.Buffer;
import com.drabenix.util.buffer.DefaultCharBuffer;

import java.io.Writer;
import java.util.Arrays;

/**
 * UnsyncCharBuffer is used for building character sequences.
 * Appends must not exceed the internal buffer's max length.
 * This class is not synchronized.
 */
public class UnsyncCharBuffer extends Writer implements CharBufferReference
{
	/**
	 * setLength fills newly exposed slots with this value, so extended content reads as zero chars
	 * rather than stale data.
	 */
	public static final char FILL_CHARACTER = (char) 0;

	public static final int DEFAULT_INITIAL_SIZE = 4096;

	/**
	 * The buffer owns the array; m_value, m_offset and m_length are cached from it by target() and
	 * cleared together by release().
	 */
	protected Buffer m_buffer;
	protected char[] m_value;
	protected int m_offset; // Offset into array.
	/**
	 * Appends never grow the array; they may only fill up to this capacity, and bounds are checked
	 * by asserts alone.
	 */
	protected int m_length; // Capacity of the buffer.
	protected int m_count;

	public UnsyncCharBuffer()
	{
		this(DEFAULT_INITIAL_SIZE);
	}

	public UnsyncCharBuffer(int initialSize)
	{
		this(new DefaultCharBuffer(initialSize));
	}

	public UnsyncCharBuffer(Buffer buffer)
	{
		target(buffer);
	}

	/**
	 * Copy the underlying buffer.
	 * @return a copy of the buffer.
	 */
	public final Buffer copyBuffer()
	{
		return m_buffer.copyBuffer();
	}

	/**
	 * Returns true if referenced array is in use.
	 * @return true if the buffer array is in use.
	 */
	public final boolean isInUse()
	{
		return m_buffer.isInUse();
	}

	/**
	 * How many reference are using the array.
	 * @return the number of users of the array.
	 */
	public final int getNumberOfUsers()
	{
		return m_buffer.getNumberOfUsers();
	}

	/**
	 * Implementation of method from Reference interface.
	 * @return the class of the base array.
	 */
	public Class<?> getElementClass()
	{
		return char.class;
	}

	/**
	 * Returns the internal array.
	 * @return the internal array.
	 */
	public final char[] getArray()
	{
		return m_value;
	}

	/**
	 * Return the m_offset of the array.
	 * @return the offset into the array.
	 */
	public final int getOffset()
	{
		return m_offset;
	}

	/**
	 * Return the content length of the array.
	 * @return length is the content extent.
	 */
	public final int getLength()
	{
		return m_count;
	}

	// Factory method for creating CharSequence-based objects.

	/**
	 * Create a CharSequence of specified type.
	 * @param type if true create a CharString.
	 * if false a CharArraySequence is created.
	 * @return the result is a new CharSequence object.
	 */
	public final CharArrayReference copy(boolean type)
	{
		// Both results share m_value rather than copying it, so later appends or setCharAt calls
		// can change what they show.
		if (type) return new CharString(m_value, m_offset, m_count);
		else return new CharArraySequence(getArray(), getOffset(), getLength());
	}

	/**
	 * Implementation of method from Reference interface.
	 * Releases the underlying buffer.
	 * @post m_value is null, m_offset, m_length and m_count are zero.
	 */
	public void release()
	{
		if (m_buffer != null)
		{
			m_buffer.release();
			m_buffer = null;
			m_value = null;
			m_offset = 0;
			m_length = 0;
			m_count = 0;
		}
	}

	public final CharArrayReference getSubSequence(int start, int end)
	{
		return new CharString(m_value, m_offset + start, end - start);
	}

	/**
	 * Implementation method from CharSequence.
	 * @param start is the inclusive starting index.
	 * @param end is the exclusive ending index.
	 * @return a subrange CharSequence instance.
	 */
	public final CharSequence subSequence(int start, int end)
	{
		return new CharString(m_value, m_offset + start, end - start);
	}

	@Override
	public final void close()
	{
		// Closing releases the buffer back to its owner, so the array must not be used by anyone
		// after close.
		release();
	}

	@Override
	public final void flush()
	{
	}

	@Override
	public final void write(char[] cbuf)
	{
		append(cbuf);
	}

	@Override
	public final void write(char[] cbuf, int off, int len)
	{
		append(cbuf, off, len);
	}

	@Override
	public final void write(int b)
	{
		appendSingleChar((char) b);
	}

	@Override
	public final void write(String str)
	{
		append(str);
	}

	@Override
	public final void write(String str, int off, int len)
	{
		append(str, off, len);
	}

	/**
	 * Use the given buffer for building the sequence, releasing any previous one.
	 * @param buffer is a non-null, non-zero length buffer initially used
	 * for building the sequence.
	 * @post the content length is 0.
	 */
	public final void target(Buffer buffer)
	{
		assert buffer != null : "UnsyncCharBuffer::target() buffer is null";
		// Any previous buffer is released before the new one is taken, so one instance never holds
		// two buffers.
		if (m_buffer != null)
			release();
		m_buffer = buffer;
		m_value = buffer.getArray();
		m_offset = buffer.getOffset();
		m_length = buffer.getLength();
		// The count restarts at zero even if the new buffer already holds data.
		m_count = 0;
	}

	/**
	 * Do a linear search to the first occurrence of the character.
	 * @param ch  the character
	 * @return the index of the first occurrence of ch, -1 if not found
	 */
	public final int indexOf(char ch)
	{
		int pos = -1;
		for (int i = 0; i < m_count; ++i)
		{
			if (m_value[m_offset + i] == ch)
			{
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * Do a linear search to the first occurrence of the character.
	 * @param ch  the character
	 * @return the index of the first occurrence of ch, -1 if not found
	 */
	public final int indexOf(char ch, int start)
	{
		int pos = -1;
		for (int i = start; i < m_count; ++i)
		{
			if (m_value[m_offset + i] == ch)
			{
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * Case sensitive comparison of current contents with a CharSequence.
	 * @param sub a CharSequence containing zero or more characters.
	 * @return true if the contents are equivalent.
	 */
	public boolean equals(CharSequence sub)
	{
		boolean result = true;
		// Lengths must match before any character is read; a null argument compares unequal.
		if (sub != null && m_count == sub.length())
		{
			for (int i = 0; i < m_count; ++i)
			{
				if (m_value[m_offset + i] != sub.charAt(i))
				{
					result = false;
					break;
				}
			}
		}
		else
			result = false;
		return result;
	}

	// Implement CharSequence interface.

	/**
	 * Get the current length, which is number of characters in the sequence.
	 * @return a non-negative length value.
	 */
	public final int length()
	{
		return m_count;
	}

	/**
	 * Return the current maximum length of the sequence.
	 * @return the maximum size made be the amount of characters this sequence supports.
	 */
	public final int capacity()
	{
		return m_length;
	}

	/**
	 * Return the current maximum number of character this sequence will support.
	 * @return the number of characters that can be additionally appended to the sequence.
	 */
	public final int available()
	{
		return m_length - m_count;
	}

	/**
	 * Sets the m_count to the specified length.
	 * If the new length is negative or exceeds the capacity, an exception is thrown.
	 * If the present m_count is less than the new length,
	 * the new elements are set to the fill character.
	 * @param newlength is the non-negative length of the sequence
	 * which cannot exceed what is allocated.
	 */
	public final void setLength(int newlength)
	{
		if (newlength < 0)
			throw new StringIndexOutOfBoundsException(newlength);
		if (newlength > m_length)
			throw new StringIndexOutOfBoundsException(newlength);
		if (m_count < newlength)
		{
			// Only the gap between the old and new count is filled; shrinking leaves the old
			// characters in place beyond the count.
			Arrays.fill(m_value, m_offset + m_count, m_offset + newlength, FILL_CHARACTER);
			m_count = newlength;
		}
		else
			m_count = newlength;
	}

	/**
	 * Increase how much of the array is being used.
	 * The same thing as setLength(length + incr).
	 * The new elements are set to the fill character.
	 * @param incr amount of characters that are to be added
	 * @post the internal count is increased by incr.
	 */
	public final void increaseLength(int incr)
	{
		setLength(m_count + incr);
	}

	/**
	 * Gets a character located at the argument index
	 * @return the character at the argument index repositor
	 * @param index The index repositor of the character to return
	 */
	public final char charAt(int index)
	{
		return m_value[m_offset + index];
	}

	/**
	 * Get a character copy from this sequence into a destination array.
	 * @param srcBegin the index (inclusive) to begin copying.
	 * @param srcEnd the index (exclusive) to stop copying.
	 * @param dst the array to copy the data into.
	 * @param dstBegin the index (inclusive) of where to put the data in dst.
	 */
	public final void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin)
	{
		System.arraycopy(m_value, m_offset + srcBegin, dst, dstBegin, srcEnd - srcBegin);
	}

	/**
	 * Set the character at the specified index.
	 * An out of bounds index has undefined behavior.
	 * @param indexIsChange is the zero-based index of the character to change.
	 * The first character is 0, the last is length() - 1.
	 * @param newChar the new character.
	 * @post charAt(#index) ==  newChar.
	 */
	public final void setCharAt(int indexIsChange, char newChar)
	{
		m_value[m_offset + indexIsChange] = newChar;
	}

	/**
	 * Append the string representation of an object.
	 * @param str_s the object; null is appended as "null".
	 * @return current instance containing the appended characters.
	 */
	public final CharBufferReference append(Object str_s)
	{
		// String.valueOf turns a null argument into the four characters "null", so this never
		// appends null itself.
		return append(String.valueOf(str_s));
	}

	/**
	 * Append a Java String.
	 * @param adcStr a non-null Java String.
	 * @return current instance containing the appended characters.
	 */
	public final CharBufferReference append(String adcStr)
	{
		assert adcStr != null : "UnsyncCharBuffer::append() chars is null";
		final int sub_len = adcStr.length();
		final int new_length = m_count + sub_len;
		// The capacity check is an assert only; with assertions off an overflowing append fails
		// inside getChars with an index exception after nothing is copied.
		assert isIndexInBounds(new_length);
		adcStr.getChars(0, sub_len, m_value, m_offset + m_count);
		m_count = new_length;
		return this;
	}

	public final CharBufferReference append(String adcStr, int start, int length)
	{
		assert adcStr != null : "UnsyncCharBuffer::append() string is null";
		final int new_length = m_count + length;
		assert isIndexInBounds(new_length);
		adcStr.getChars(start, start + length, m_value, m_offset + m_count);
		m_count = new_length;
		return this;
	}

	/**
	 * Append the char[] informationt to the existing content.
	 * @param str char[] from which to append.
	 * @return current instance containing the appended characters.
	 */
	public final CharBufferReference append(char[] str)
	{
		assert str != null : "UnsyncCharBuffer::append() chars is null";
		final int sub_len = str.length;
		final int new_length = m_count + sub_len;
		assert isIndexInBounds(new_length);
		System.arraycopy(str, 0, m_value, m_offset + m_count, sub_len);
		m_count = new_length;
		return this;
	}

	/**
	 * Append the char[] informationt to the existing content.
	 * @param str char[] from which to append.
	 * @param m_offset the m_offset in the char[].
	 * @param length the number of characters to append.
	 * @return current instance containing the appended characters.
	 */
	public final CharBufferReference append(char[] str, int m_offset, int length)
	{
		assert str != null : "UnsyncCharBuffer::append() chars is null";
		final int new_length = m_count + length;
		assert isIndexInBounds(new_length);
		System.arraycopy(str, m_offset, m_value, this.m_offset + m_count, length);
		m_count = new_length;
		return this;
	}

	/**
	 * Append a single character.
	 * @param adc The char that is to be appended.
	 * @return current instance containing the appended characters.
	 */
	public final CharBufferReference appendSingleChar(char adc)
	{
		final int new_length = m_count + 1;
		assert isIndexInBounds(new_length);
		m_value[m_offset + m_count] = adc;
		++m_count;
		return this;
	}

	/**
	 * Append the contents of a CharArrayReference to this buffer.
	 * This operation does not allocate new memory. It is directly
	 * writing data from the CharArrayReference to this.
	 * The client of this class is responsible for creation of a
	 * buffer of sufficient size to keep from unintentionally growing.
	 * @param str is a reference to the sequence that is going
	 * to be appended.
	 * @return current instance containing the appended characters.
	 */
	public final CharBufferReference append(CharArrayReference str)
	{
		// The bounds check uses str.length() but the copy uses str.getLength(); both must agree
		// for the check to hold.
		final int new_length = m_count + str.length();
		assert isIndexInBounds(new_length);
		System.arraycopy(str.getArray(), str.getOffset(), m_value, m_offset + m_count, str.getLength());
		m_count += str.getLength();
		return this;
	}

	/**
	 * Append the contents of a CharArrayReference to this buffer.
	 * This operation does not allocate new memory. It is directly
	 * writing data from the CharArrayReference to this.
	 * The client of this class is responsible for creation of a
	 * buffer of sufficient size to keep from unintentionally growing.
	 * @param str is a reference to the sequence that is going
	 * to be appended.
	 * @param start the m_offset within the str
	 * to be appended.
	 * @param length the number of characters to append to the str
	 * @return current instance containing the appended characters.
	 */
	public final CharBufferReference append(CharArrayReference str, int start, int length)
	{
		final int new_length = m_count + length;
		assert isIndexInBounds(new_length);
		// start is relative to the source reference's own offset, so start 2 on a reference at
		// offset 10 copies from index 12.
		System.arraycopy(str.getArray(), str.getOffset() + start, m_value, m_offset + m_count, length);
		m_count = new_length;
		return this;
	}

	/**
	 * Append the contents of a CharBufferReference to this buffer.
	 * This operation does not allocate new memory. It is directly
	 * writing data from the CharArrayReference to this.
	 * The client of this class is responsible for creation of a
	 * buffer of sufficient size to keep from unintentionally growing.
	 * @param str is a reference to the sequence that is going
	 * to be appended.
	 * @return current instance containing the appended characters.
	 */
	public final CharBufferReference append(CharBufferReference str)
	{
		// The cast requires every CharBufferReference passed here to also be a CharArrayReference,
		// or a ClassCastException follows.
		return append((CharArrayReference) str);
	}

	/**
	 * Clear contents of this instance.
	 * @post length is 0.
	 */
	public final void clear()
	{
		m_count = 0;
	}

	/**
	 * Compare the current sequence data to the passed string.
	 * @param str is the string to compare.
	 * @return true if the contents are equivalent.
	 */
	public final boolean equals(String str)
	{
		if (str == null) return false;
		if (m_count == str.length())
		{
			for (int i = 0; i < m_count; ++i)
			{
				if (m_value[m_offset + i] != str.charAt(i))
					return false;
			}
			return true;
		}
		else
			return false;
	}

	/**
	 * Compare the current sequence data to the passed array.
	 * @param str is the array to compare.
	 * @return true if the contents are equivalent.
	 */
	public final boolean equals(char[] str)
	{
		if (str == null) return false;
		if (m_count == str.length)
		{
			for (int i = 0; i < m_count; ++i)
			{
				if (m_value[m_offset + i] != str[i])
					return false;
			}
			return true;
		}
		else
			return false;
	}

	/**
	 * Case independent compare using Comparable interface.
	 * @param object the argument for the comparison, and must be a CharSequence instance.
	 * @return the difference of the first mismatching characters, otherwise the difference in length.
	 */
	public final int compareTo(Object object)
	{
		final CharSequence sequence = (CharSequence) object;
		final int seq_len = sequence.length();
		// Only the shorter length is compared character by character; if all those match, the
		// longer sequence sorts after.
		int limit = m_count < seq_len ? m_count : seq_len;
		for (int i = 0; i < limit; ++i)
		{
			final char other_ch = m_value[m_offset + i];
			final char this_ch = sequence.charAt(i);
			// Characters equal after upper- or lower-casing count as equal, so "ABC" and "abc"
			// compare as 0 even though equals() tells them apart.
			if (other_ch == this_ch) continue;
			// However, could be alphabetic difference, so be explicit
			if (java.lang.Character.toUpperCase(other_ch) == java.lang.Character.toUpperCase(this_ch))
				continue;
			if (java.lang.Character.toLowerCase(other_ch) == java.lang.Character.toLowerCase(this_ch))
				continue;
			// The returned difference uses the lower-cased characters.
			return (int) Character.toLowerCase(other_ch) - Character.toLowerCase(this_ch);
		}
		return m_count - seq_len;
	}

	// Standard Java built-in methods.

	/**
	 * Compare the content of the internal sequence with the argument object.
	 * @param object is checked to determine if it is a CharSequence, if so
	 * then a character-by-character comparison is done.
	 * @return false if the argument is not a CharSequence or has different contents.
	 */
	public final boolean equals(Object object)
	{
		return (object instanceof CharSequence && equals((CharSequence) object));
	}

	/**
	 * Hash value for this instance.
	 * Use the same algorithm used with Java String class.
	 * @return hash value for the sequence used with clients
	 * using containers that have a hashing mechanism.
	 */
	public int hashCode()
	{
		int h = 0;
		for (int i = 0; i < m_count; ++i)
			h = ((h << 5) - h) + m_value[m_offset + i];
		return h;
	}

	/**
	 * Create a Java string representation.
	 * @return a new string object as Java string with exactly enough
	 * memory allocated for the used data.
	 */
	public final String toString()
	{
		// The string is copied out, so later changes to the buffer do not affect it.
		return new String(m_value, m_offset, m_count);
	}

	/**
	 * Convenience method.
	 * @return true if the index does not exceed the capacity.
	 */
	protected final boolean isIndexInBounds(int index)
	{
		// An index equal to capacity is allowed because it is a new length, not a slot to write.
		return (index <= m_length);
	}
}
