package com.drabenix.util.nio;

import com.drabenix.util.ByteArrayReference;
import com.drabenix.util.CharArrayReference;
import com.drabenix.util.UnsyncCharBuffer;
import com.drabenix.util.buffer.Buffer;
import com.drabenix.util.io.NativeWriter;

/**
 * Heap char buffer whose unit is a 16-bit char; byte counts are char counts shifted left by 1, so
 * shift is 1.
 */
public class NativeCharBuffer extends UnsyncCharBuffer implements NativeBuffer {
	/** The number of bit to shift an index to get a word aligned index. */
	public final static int SHIFT = 1;
	
	/**
	 * Creates a new buffer.<br>
	 * The buffer capacity is set to the default value.
	 */
	public NativeCharBuffer() {}
		
	/**
	 * Creates a new buffer.<br>
	 *	The buffer capacity is set to the given capacity.
	 *
	 * @param capacity The capacity of the buffer to hold.
	 */
	public NativeCharBuffer(int capacity) {
		super(capacity);
	}
	
	/**
	 * Creates a new buffer from an existing buffer.
	 */
	public NativeCharBuffer(Buffer buffer) {
		super(buffer);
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
		return char.class;
	}
	
	/**
	 * Returns the number of bytes in this buffer (the buffer size).
	 *
	 * @return the number of bytes in this buffer at this moment in time
	 */
	public final int getLengthInBytes() {
		// Example: 5 chars stored are reported as 10 bytes.
		return super.length() << 1;
	}
	
	/**
	 * Returns the physical capacity of the buffer.<br>
	 *
	 * @return the capacity of the buffer (in bytes)
	 */
	public final int getCapacityInBytes() {
		return super.capacity() << 1;
	}
	
	/**
	 * Returns the number of bytes available for storage.<br>
	 * Due to buffer growth, this value does not necessarily represents the whole amount.
	 */
	public final int getAvailableInBytes() {
		return getCapacityInBytes() - getLengthInBytes();
	}
	
	/**
	 * Increases the buffer with the given number of bytes as a gap.
	 *
	 * @param amount the amount of padding bytes to use
	 */
	public final void increaseLengthInBytes(int amount) {
		// An odd byte amount is rounded down, e.g. 5 padding bytes become 2 chars (4 bytes).
		increaseLength(amount>>1);
	}
	
	/**
	 * Returns the current offset.
	 *
	 * @return the current offset in bytes
	 */
	public final int getCurrentOffset() {
		// Returns the char count, not bytes, despite the shared contract; convert with getShift()
		// when a byte offset is needed.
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
		NativeWriter.writeInt(value, this);		
		return this;
	}
	
	public final NativeBuffer appendLong(long value) {
		NativeWriter.writeLong(value, this);
		return this;
	}
	
	public final NativeBuffer appendFloat(float value) {
		NativeWriter.writeFloat(value, this);		
		return this;
	}
	
	public final NativeBuffer appendDouble(double value) {
		NativeWriter.writeDouble(value, this);
		return this;
	}
	
	public final NativeBuffer appendShort(int value) {
		NativeWriter.writeShort((short)value, this);
		return this;
	}
	
	public final NativeBuffer appendWord(byte c1, byte c2) {
		NativeWriter.writeShort(c1, c2, this);
		return this;
	}
	
	public final NativeBuffer appendChar(char value) {
		appendShort((short)value);
		return this;
	}
	
	public final NativeBuffer appendByte(byte value) {
		// A lone byte becomes a full word with a zero partner, matching the padding rule of
		// appendBytes().
		appendWord(value, (byte)0);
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
		byte[] byte_array = buffer.getArray();
		int byte_offset = buffer.getOffset();
		int byte_length = buffer.getLength();
		int i = byte_offset;
		int end = byte_offset + byte_length;
				
		// Bytes are packed pairwise into words; with an odd length the last byte is paired with a
		// zero so no read runs past the end.
		if ((byte_length & 0x1) == 0) {
			// even case
			for (; i<end; i+=2) {
				appendWord(byte_array[i], byte_array[i+1]);
			}			
		}
		else {
			// odd case
			for (; i<end-1; i+=2) {
				appendWord(byte_array[i], byte_array[i+1]);
			}
			// After the loop i points at the final unpaired byte.
			appendWord(byte_array[i], (byte)0);	
		}
		
		return this;
	}
	
	public final NativeBuffer appendChars(CharArrayReference buffer) {
		// Chars are copied directly, one stored char per source char, with no byte-order
		// conversion.
		append(buffer);
		return this;
	}
	
	/**
	 * Appends the given string to this native buffer.<br>
	 * 
	 * @param str A reference to the string to store
	 */
	public final NativeBuffer appendChars(String str) {
		append(str);
		return this;
	}
	
	/**
	 * Rewrites the given int value into the buffer at the given offset.
	 *
	 * @param value the int value to write back
	 * @param index the offset the value should be written to
	 */
	public final void writeIntAtOffset(int value, int index) {
		// The index is in chars, not bytes, since it addresses the char array directly.
		NativeWriter.writeInt(value, super.getArray(), index);
	}

	/**
	 * Rewrites the given short value into the buffer at the given offset.
	 *
	 * @param value the short value to write back
	 * @param index the offset the value should be written to
	 */
	public final void writeShortAtOffset(int value, int index) {
		NativeWriter.writeShort((short)value, super.getArray(), index);
	}

}
