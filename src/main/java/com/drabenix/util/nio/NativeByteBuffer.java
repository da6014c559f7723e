package com.drabenix.util.nio;

import com.drabenix.util.ByteArrayReference;
import com.drabenix.util.CharArrayReference;
import com.drabenix.util.UnsyncByteBuffer;
import com.drabenix.util.io.NativeWriter;

/**
 * Heap byte buffer writing values in native byte order into the inherited array; all lengths and
 * offsets here are byte counts, hence a shift of 0.
 */
public class NativeByteBuffer extends UnsyncByteBuffer implements NativeBuffer {		
	/** The number of bit to shift an index to get a word aligned index. */
	public final static int SHIFT = 0;
	
	/**
	 * Creates a new buffer.<br>
	 * The buffer capacity is set to the default value.
	 */
	public NativeByteBuffer() {}
	
	/**
	 * Creates a new buffer.<br>
	 *	The buffer capacity is set to the given capacity.
	 *
	 * @param capacity The capacity of the buffer to hold.
	 */
	public NativeByteBuffer(int capacity) {
		// The capacity is only the starting size; increaseLength() below grows the array when
		// needed.
		super(capacity);
	}

	@Override
	public void increaseLength(int amount) {
		ensureCapacity(amount);
		super.increaseLength(amount);
	}
	
	/**
	 * Allows access to the internal byte buffer.<br>
	 * <p><b>WARNING:</b> always use with care and only for read purpose.</p>
	 */
	public final Object getBuffer() {
		return super.getArray();
	}
	
	/**
	 * Allows access to the internal byte buffer type definition.
	 */
	public final Class getBufferType() {
		return byte.class;
	}
	
	/**
	 * Returns the number of bytes in this buffer (the buffer size).
	 *
	 * @return the number of bytes in this buffer at this moment in time
	 */
	public final int getLengthInBytes() {
		return super.length();
	}
	
	/**
	 * Returns the physical capacity of the buffer.<br>
	 *
	 * @return the capacity of the buffer (in bytes)
	 */
	public final int getCapacityInBytes() {
		return super.capacity();
	}
	
	/**
	 * Returns the number of bytes available for storage.<br>
	 * Due to buffer growth, this value does not necessarily represents the whole amount.
	 */
	public final int getAvailableInBytes() {
		return super.capacity() - super.length();
	}
	
	/**
	 * Increases the buffer with the given number of bytes as a gap.
	 *
	 * @param amount the amount of padding bytes to use
	 */
	public final void increaseLengthInBytes(int amount) {
		// The gap bytes keep whatever the array already holds at that position; nothing is zeroed
		// here.
		super.increaseLength(amount);
	}
	
	/**
	 * Returns the current offset.
	 *
	 * @return the current offset in bytes
	 */
	public final int getCurrentOffset() {
		return super.length();
	}
	
	/**
	 * Returns the shift for the buffer type.
	 *
	 * @return the shift of this buffer type (it's used to evaluate the correct index)
	 */
	public final int getShift() {
		return SHIFT;
	}
	
	/**
	 * Appends an int value.
	 * <p><b>WARNING:</b>Although old 32-bit platforms have limited integer width to 32 bit, 64-bit aware applications needs a storage size matching the system architecture.<br></p>
	 * 
	 * @param value the long value to store
	 */
	public final NativeBuffer appendInt(long value) {
		// The offset is captured before increaseLength() because that call advances m_count and
		// may replace m_buffer, so the write must use the old count and the new array.
		int buffer_offset = m_count;
		increaseLength(4);
		// Only the low 32 bits of the long are written into the 4 reserved bytes.
		NativeWriter.writeInt(value, m_buffer, buffer_offset);
		return this;
	}
		
	public final NativeBuffer appendLong(long value) {
		int buffer_offset = m_count;
		increaseLength(8);
		NativeWriter.writeLong(value, m_buffer, buffer_offset);
		return this;
	}
	
	public final NativeBuffer appendFloat(float value) {
		int buffer_offset = m_count;
		increaseLength(4);
		NativeWriter.writeFloat(value, m_buffer, buffer_offset);
		return this;
	}
	
	public final NativeBuffer appendDouble(double value) {
		int buffer_offset = m_count;
		increaseLength(8);
		NativeWriter.writeDouble(value, m_buffer, buffer_offset);
		return this;
	}
	
	/**
	 * Reserves 2 bytes, so values outside the 16-bit range lose their high bits.
	 */
	public final NativeBuffer appendShort(int value) {
		int buffer_offset = m_count;
		increaseLength(2);
		NativeWriter.writeShort(value, m_buffer, buffer_offset);
		return this;
	}
	
	public final NativeBuffer appendWord(byte c1, byte c2) {
		int buffer_offset = m_count;
		increaseLength(2);
		NativeWriter.writeShort(c1, c2, m_buffer, buffer_offset);
		return this;
	}
	
	public final NativeBuffer appendChar(char value) {
		// The cast to short sign-extends chars above 0x7FFF, but only the low 16 bits are stored,
		// so the char round-trips unchanged.
		appendShort((short)value);
		return this;
	}
	
	public final NativeBuffer appendByte(byte value) {
		// A single raw byte with no padding, unlike the char buffers which pad to a word.
		super.append(value);
		return this;
	}
	
	/**
	 * Appends the given buffer reference to this native buffer.<br>
	 * If native buffer is working in word mode (char buffers) every byte is stored using two bytes.<br>
	 * If an odd length occurs, following byte is filled with 0 and skipped when later read back.<br>
	 *
	 * @param buffer The buffer to append
	 * @return This native buffer.
	 */
	public final NativeBuffer appendBytes(ByteArrayReference buffer) {
		super.append(buffer);
		return this;
	}
	
	/**
	 * The loop end is an absolute index (offset + length); each char becomes 2 bytes, e.g. 3 chars
	 * add 6 bytes.
	 */
	public final NativeBuffer appendChars(CharArrayReference buffer) {
		char[] char_array = buffer.getArray();
		int char_offset = buffer.getOffset();
		int char_length = char_offset + buffer.getLength();
		for (int index=char_offset; index<char_length; index++) {
			appendShort(char_array[index]);
		}
		return this;
	}

	/**
	 * Appends the given string to this native buffer.<br>
	 */
	public final NativeBuffer appendChars(String str) {
		int char_length = str.length();
		for (int index=0; index<char_length; index++) {
			appendShort(str.charAt(index));
		}
		return this;
	}	
	
	/**
	  * Rewrites the given int value into the buffer at the given offset.
	  *
	  * @param value the int value to write back
	  * @param index the offset the value should be written to
	  */
	public final void writeIntAtOffset(int value, int index) {
		// Overwrites in place without changing the length; the index is a byte offset and must
		// leave 4 bytes inside data already written.
		NativeWriter.writeInt(value, m_buffer, index);
	}

	/**
	  * Rewrites the given short value into the buffer at the given offset.
	  *
	  * @param value the short value to write back
	  * @param index the offset the value should be written to
	  */
	public final void writeShortAtOffset(int value, int index) {
		NativeWriter.writeShort(value, m_buffer, index);
	}
	
	@Override
	public String toString() {
		// Decodes the stored bytes with the platform default charset, so numeric content will not
		// read as text.
		return new String(m_buffer, getOffset(), getLength());
	}

}
