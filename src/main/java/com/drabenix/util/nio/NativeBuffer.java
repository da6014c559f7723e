package com.drabenix.util.nio;

import com.drabenix.util.ByteArrayReference;
import com.drabenix.util.CharArrayReference;

/**
 * The interface of native byte buffer.<br>
 * The NativeBuffer is byte storage that is native to a particular platform.<br>
 */
public interface NativeBuffer {
	/**
	 * Allows access to the internal byte buffer.<br>
	 * <p><b>WARNING:</b> always use with care and only for read purpose.</p>
	 */
	public Object getBuffer();;
	
	/**
	 * Allows access to the internal byte buffer type definition.
	 */
	public Class getBufferType();
	
	/**
	 * Returns the internal buffer to global cache line.<br>
	 * Automatically calls clear().<br>
	 */
	public void release();
	
	/**
	 * Returns the number of bytes in this buffer (the buffer size).
	 *
	 * @return the number of bytes in this buffer at this moment in time
	 */
	public int getLengthInBytes();
	
	/**
	 * Returns the physical capacity of the buffer.<br>
	 *
	 * @return the capacity of the buffer (in bytes)
	 */
	public int getCapacityInBytes();
	
	/**
	 * Returns the number of bytes available for storage.<br>
	 * Due to buffer growth, this value does not necessarily represents the whole amount.
	 */
	public int getAvailableInBytes();
	
	/**
	 * Increases the buffer with the given number of bytes as a gap.
	 *
	 * @param amount the amount of padding bytes to use
	 */
	public void increaseLengthInBytes(int amount);
	
	/**
	 * Returns the current offset.
	 *
	 * @return the current offset in bytes
	 */
	public int getCurrentOffset();
	
	/**
	 * Returns the shift for the buffer type.
	 *
	 * @return the shift of this buffer type (it's used to evaluate the correct index)
	 */
	public int getShift();
	
	/**
	 * Clears the buffer before reuse.
	 */
	public void clear();
	
	/**
	 * Appends a long value.
	 * <p><b>WARNING:</b>Although old 32-bit platforms have limited integer width to 32 bit, 64-bit aware applications needs a storage size matching the system architecture.<br></p>
	 * 
	 * @param value the long value to store
	 */
	public NativeBuffer appendInt(long value);
	
	/**
	 * Appends the full 64 bits of the value; byte and direct byte buffers grow by 8 bytes, char
	 * buffers by 4 chars.
	 */
	public NativeBuffer appendLong(long value);
	
	public NativeBuffer appendFloat(float value);
	
	public NativeBuffer appendDouble(double value);
	
	/**
	 * Only the low 16 bits of the value are stored; higher bits are dropped.
	 */
	public NativeBuffer appendShort(int value);
	
	/**
	 * The two bytes form one 16-bit word; implementations differ in which byte lands first, so
	 * callers must not assume a fixed order.
	 */
	public NativeBuffer appendWord(byte c1, byte c2);
	
	public NativeBuffer appendChar(char value);

	/**
	 * Each char is stored as one 16-bit unit, so a reference of n chars adds 2n bytes.
	 */
	public NativeBuffer appendChars(CharArrayReference buffer);
	
	public NativeBuffer appendChars(String str);
	
	/**
	 * Char-based buffers store a single byte as a whole word with a zero high byte, so one byte
	 * costs two bytes of storage there.
	 */
	public NativeBuffer appendByte(byte cb);
	
	/**
	 * Appends the given buffer reference to this native buffer.<br>
	 * If native buffer is working in word mode (char buffers) every byte is stored using two bytes.<br>
	 * If an odd length occurs, following byte is filled with 0 and skipped when later read back.<br>
	 *
	 * @param buffer The buffer to append
	 * @return This native buffer.
	 */
	public NativeBuffer appendBytes(ByteArrayReference buffer);

	/**
	 * Rewrites the given int value into the buffer at the given offset.
	 *
	 * @param value the int value to write back
	 * @param offset the offset the value should be written to
	 */
	public void writeIntAtOffset(int value, int offset);
	
	/**
	 * Rewrites the given short value into the buffer at the given offset.
	 *
	 * @param value the short value to write back
	 * @param offset the offset the value should be written to
	 */
	public void writeShortAtOffset(int value, int offset);

	/**
	 * Counted in the buffer's own unit: bytes for byte buffers, chars for char buffers, so this
	 * equals getLengthInBytes() only when getShift() is 0.
	 */
	public int length();
}
