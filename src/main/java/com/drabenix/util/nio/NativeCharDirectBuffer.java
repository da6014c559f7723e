package com.drabenix.util.nio;

import com.drabenix.util.ByteArrayReference;
import com.drabenix.util.CharArrayReference;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;

/**
 * Off-heap char view over a native-order byte buffer; fixed size, counted in chars, so shift is 1.
 */
public class NativeCharDirectBuffer implements NativeBuffer {
	
	/** The number of bit to shift an index to get a word aligned index. */
	public final static int SHIFT = 1;
	
	private CharBuffer m_buffer;
	private int m_length;

	public NativeCharDirectBuffer(int capacity) {
		// The capacity is in chars and doubled to bytes for allocation, e.g. 100 chars take 200
		// bytes.
		m_buffer = ByteBuffer.allocateDirect(capacity<<1).order(ByteOrder.nativeOrder()).asCharBuffer();
		m_length = 0;
	}
	
	/**
	 * Allows access to the internal byte buffer.<br>
	 * <p><b>WARNING:</b> always use with care and only for read purpose.</p>
	 */
	public Object getBuffer() {
		return m_buffer;
	}
	
	/**
	 * Allows access to the internal byte buffer type definition.
	 */
	public Class getBufferType() {
		return char.class;
	}
	
	/**
	 * Releases the buffer by calling clear().<br>
	 */
	public void release() {
		clear();
	}
	
	/**
	 * Returns the number of bytes in this buffer (the buffer size).
	 *
	 * @return the number of bytes in this buffer at this moment in time
	 */
	public int getLengthInBytes() {
		return m_length << 1;
	}
	
	/**
	 * Returns the physical capacity of the buffer.<br>
	 *
	 * @return the capacity of the buffer (in bytes)
	 */
	public int getCapacityInBytes() {
		return m_buffer.capacity() << 1;
	}
	
	/**
	 * Returns the number of bytes available for storage.<br>
	 */
	public int getAvailableInBytes() {
		return(m_buffer.capacity() - m_length) << 1;
	}
	
	/**
	 * Increases the buffer with the given number of bytes as a gap.
	 *
	 * @param amount the amount of padding bytes to use
	 */
	public void increaseLengthInBytes(int amount) {		
		// An odd amount is only caught with assertions on; otherwise it rounds up to a whole extra
		// char.
		assert (amount % 2) == 0 : "invalid amount of padding bytes";
		
		for (int i=0; i<amount; i+=2) {
			// appendChar() advances m_length itself, so no extra length update is needed here.
			appendChar((char)0);
		}		
	}
	
	/**
	 * Returns the current offset.
	 *
	 * @return the current offset in bytes
	 */
	public int getCurrentOffset() {
		// Position is a char index, matching m_length rather than a byte count.
		return m_buffer.position();
	}
	
	/**
	 * Returns the shift for the buffer type.
	 *
	 * @return the shift of this buffer type (it's used to evaluate the correct index)
	 */
	public int getShift() {
		return SHIFT;
	}
	
	/**
	 * Clears the buffer before reuse.
	 */
	public void clear() {
		m_buffer.clear();
		m_length = 0;
	}
	
	/**
	 * Appends a long value.
	 * <p><b>WARNING:</b>Although old 32-bit platforms have limited integer width to 32 bit, 64-bit aware applications needs a storage size matching the system architecture.<br></p>
	 * 
	 * @param value the long value to store
	 */
	public NativeBuffer appendInt(long value) {
		if (m_buffer.order() == ByteOrder.LITTLE_ENDIAN) {
			m_buffer.put((char)(value&0xFFFF));
			// The high half relies on the char cast to drop bits above 31.
			m_buffer.put((char)(value>>16));
		} else {
			m_buffer.put((char)((value>>16)));
			m_buffer.put((char)(value&0xFFFF));
		}
		m_length += 2;
		return this;
	}
	
	/**
	 * Splits the long into four 16-bit chars ordered for the platform.
	 */
	public NativeBuffer appendLong(long value) {
		if (m_buffer.order() == ByteOrder.LITTLE_ENDIAN) {
			m_buffer.put((char)(value&0xFFFF));
			m_buffer.put((char)(value>>16&0xFFFF));
			m_buffer.put((char)(value>>32&0xFFFF));
			m_buffer.put((char)(value>>48&0xFFFF));
		} else {
			m_buffer.put((char)(value>>48&0xFFFF));
			m_buffer.put((char)(value>>32&0xFFFF));
			m_buffer.put((char)(value>>16&0xFFFF));
			m_buffer.put((char)(value&0xFFFF));
		}		
		m_length += 4;
		return this;
	}
	
	public NativeBuffer appendFloat(float value) {		
		appendInt(Float.floatToIntBits(value));
		return this;
	}
	
	public NativeBuffer appendDouble(double value) {
		appendLong(Double.doubleToLongBits(value));		
		return this;
	}
	
	public NativeBuffer appendShort(int value) {
		// Stored as one char; the view applies native order to its two bytes.
		m_buffer.put((char)value);
		m_length += 1;
		return this;
	}
	
	public NativeBuffer appendWord(byte c1, byte c2) {
		// c1 is masked so its sign does not spill into the high byte; c2 forms the high byte, e.g.
		// 0x34 and 0x12 give 0x1234.
		m_buffer.put((char)((c1 & 0xFF) | c2 << 8));
		m_length += 1;
		return this;
	}
	
	public NativeBuffer appendChar(char value) {
		appendShort((short)value);
		return this;
	}
	
	public NativeBuffer appendChars(CharArrayReference buffer) {
		// A failed bulk put throws before m_length changes.
		m_buffer.put(buffer.getArray(), buffer.getOffset(), buffer.getLength());
		m_length += buffer.getLength();
		return this;
	}

	/**
	 * Appends the given string to this native buffer.<br>
	 * @param str A reference to a string
	 */
	public NativeBuffer appendChars(String str) {
		// Position advances by str.length(), matching the length update.
		m_buffer.put(str);
		m_length += str.length();
		return this;
	}	
	
	public NativeBuffer appendByte(byte value) {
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
	public NativeBuffer appendBytes(ByteArrayReference buffer) {
		byte[] byte_array = buffer.getArray();
		int byte_offset = buffer.getOffset();
		int byte_length = buffer.getLength();
		int i = byte_offset;
		int end = byte_offset + byte_length;
				
		// Same pairing as the heap char buffer: an odd last byte is matched with zero.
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
			appendWord(byte_array[i], (byte)0);	
		}
		
		return this;
	}
	
	/**
	  * Rewrites the given int value into the buffer at the given offset.
	  *
	  * @param value the int value to write back
	  * @param index the offset the value should be written to
	  */
	public void writeIntAtOffset(int value, int index) {
		// Index is in chars; the two halves are written without moving position or length.
		if (m_buffer.order() == ByteOrder.LITTLE_ENDIAN) {
			m_buffer.put(index, (char)(value & 0xFFFF));
			m_buffer.put(index+1, (char)(value >> 16));
		} else {
			m_buffer.put(index, (char)(value >> 16));
			m_buffer.put(index+1, (char)(value & 0xFFFF));
		}
	}
	
	/**
	  * Rewrites the given short value into the buffer at the given offset.
	  *
	  * @param value the short value to write back
	  * @param index the offset the value should be written to
	  */
	public void writeShortAtOffset(int value, int index) {
		// Overwrites one char at a char index in place.
		m_buffer.put(index, (char)value);
	}
	
	public int length() {
		return m_length;
	}

}
