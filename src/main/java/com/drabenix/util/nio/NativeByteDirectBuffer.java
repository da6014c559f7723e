package com.drabenix.util.nio;

import com.drabenix.util.ByteArrayReference;
import com.drabenix.util.CharArrayReference;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Off-heap byte buffer of fixed size in native order; it never grows, so appends past capacity
 * fail with the buffer's overflow exception.
 */
public class NativeByteDirectBuffer implements NativeBuffer {
	
	/** The number of bit to shift an index to get a word aligned index. */
	public final static int SHIFT = 0;
	
	/**
	 * The ByteBuffer position tracks the write point and advances with every put, in step with
	 * m_length.
	 */
	private ByteBuffer m_buffer;
	private int m_length;

	public NativeByteDirectBuffer(int capacity) {
		// The byte order is fixed here and checked per write so each multi-byte value is laid out
		// as the platform lays it out.
		m_buffer = ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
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
		return byte.class;
	}
	
	/**
	 * Releases the buffer by calling clear().<br>
	 */
	public void release() {
		// No memory is returned anywhere; the direct buffer is kept and simply reset for reuse.
		clear();
	}
	
	/**
	 * Returns the number of bytes in this buffer (the buffer size).
	 *
	 * @return the number of bytes in this buffer at this moment in time
	 */
	public int getLengthInBytes() {
		return m_length;
	}
	
	/**
	 * Returns the physical capacity of the buffer.<br>
	 *
	 * @return the capacity of the buffer (in bytes)
	 */
	public int getCapacityInBytes() {
		return m_buffer.capacity();
	}
	
	/**
	 * Returns the number of bytes available for storage.<br>
	 */
	public int getAvailableInBytes() {
		return m_buffer.capacity() - m_length;
	}
	
	/**
	 * Increases the buffer with the given number of bytes as a gap.
	 *
	 * @param amount the amount of padding bytes to use
	 */
	public void increaseLengthInBytes(int amount) {
		// Gap bytes are written as zeros one at a time, so the position moves with the length; a
		// non-positive amount writes nothing.
		for (int i=0; i<amount; i++) {
			m_buffer.put((byte)0);
		}
		m_length += amount;
	}
	
	/**
	 * Returns the current offset.
	 *
	 * @return the current offset in bytes
	 */
	public int getCurrentOffset() {
		// The position is in bytes and matches m_length as long as writes only go through this
		// class.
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
		// Resets position and limit only; the old bytes stay in memory until overwritten.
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
		// Worked example: 0x01020304 on little endian goes out as 04 03 02 01, on big endian as 01
		// 02 03 04; bits above 31 are dropped.
		if (m_buffer.order() == ByteOrder.LITTLE_ENDIAN) {
			m_buffer.put((byte)(value&0xFF));
			m_buffer.put((byte)(value>>8&0xFF));
			m_buffer.put((byte)(value>>16&0xFF));
			m_buffer.put((byte)(value>>24&0xFF));
		} else {
			m_buffer.put((byte)(value>>24&0xFF));
			m_buffer.put((byte)(value>>16&0xFF));
			m_buffer.put((byte)(value>>8&0xFF));
			m_buffer.put((byte)(value&0xFF));
		}
		m_length += 4;
		return this;
	}
	
	public NativeBuffer appendLong(long value) {
		if (m_buffer.order() == ByteOrder.LITTLE_ENDIAN) {
			m_buffer.put((byte)(value&0xFF));
			m_buffer.put((byte)(value>>8&0xFF));
			m_buffer.put((byte)(value>>16&0xFF));
			m_buffer.put((byte)(value>>24&0xFF));
			m_buffer.put((byte)(value>>32&0xFF));
			m_buffer.put((byte)(value>>40&0xFF));
			m_buffer.put((byte)(value>>48&0xFF));
			m_buffer.put((byte)(value>>56&0xFF));
		} else {
			m_buffer.put((byte)(value>>56&0xFF));
			m_buffer.put((byte)(value>>48&0xFF));
			m_buffer.put((byte)(value>>40&0xFF));
			m_buffer.put((byte)(value>>32&0xFF));
			m_buffer.put((byte)(value>>24&0xFF));
			m_buffer.put((byte)(value>>16&0xFF));
			m_buffer.put((byte)(value>>8&0xFF));
			m_buffer.put((byte)(value&0xFF));
		}
		m_length += 8;
		return this;
	}
	
	public NativeBuffer appendFloat(float value) {
		// Floats travel as their raw IEEE bit pattern through the same ordered int path.
		appendInt(Float.floatToIntBits(value));
		return this;
	}
	
	public NativeBuffer appendDouble(double value) {
		appendLong(Double.doubleToLongBits(value));
		return this;
	}
	
	public NativeBuffer appendShort(int value) {
		if (m_buffer.order() == ByteOrder.LITTLE_ENDIAN) {
			m_buffer.put((byte)(value&0xFF));
			m_buffer.put((byte)(value>>8&0xFF));
		} else {
			m_buffer.put((byte)(value>>8&0xFF));
			m_buffer.put((byte)(value&0xFF));
		}
		m_length += 2;
		return this;
	}
	
	public NativeBuffer appendWord(byte c1, byte c2) {
		// Little endian puts c1 first; big endian swaps the pair so the 16-bit word reads the same
		// on both.
		if (m_buffer.order() == ByteOrder.LITTLE_ENDIAN) {
			appendByte(c1);
			appendByte(c2);
		} else {
			appendByte(c2);
			appendByte(c1);
		}
		return this;
	}
	
	public NativeBuffer appendChar(char value) {
		appendShort(value);
		return this;
	}
	
	public NativeBuffer appendChars(CharArrayReference buffer) {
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
	 * @param str A reference to a string
	 */
	public NativeBuffer appendChars(String str) {
		int char_length = str.length();
		for (int index=0; index<char_length; index++) {
			appendShort(str.charAt(index));
		}
		return this;
	}	
	
	public NativeBuffer appendByte(byte value) {
		m_buffer.put(value);
		m_length++;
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
		// Throws on overflow before m_length is updated, keeping the length consistent with the
		// data actually written.
		m_buffer.put(buffer.getArray(), buffer.getOffset(), buffer.getLength());
		m_length += buffer.getLength();		
		
		return this;
	}
	
	/**
	  * Rewrites the given int value into the buffer at the given offset.
	  *
	  * @param value the int value to write back
	  * @param index the offset the value should be written to
	  */
	public void writeIntAtOffset(int value, int index) {
		// Absolute puts leave the position and m_length untouched, so this only patches already
		// written bytes such as a length placeholder.
		if (m_buffer.order() == ByteOrder.LITTLE_ENDIAN) {
			m_buffer.put(index, (byte)(value&0xFF));
			m_buffer.put(index+1, (byte)(value>>8&0xFF));
			m_buffer.put(index+2, (byte)(value>>16&0xFF));
			m_buffer.put(index+3, (byte)(value>>24&0xFF));
		} else {
			m_buffer.put(index, (byte)(value>>24&0xFF));
			m_buffer.put(index+1, (byte)(value>>16&0xFF));
			m_buffer.put(index+2, (byte)(value>>8&0xFF));
			m_buffer.put(index+3, (byte)(value&0xFF));
		}
	}
		
	/**
	  * Rewrites the given short value into the buffer at the given offset.
	  *
	  * @param value the short value to write back
	  * @param index the offset the value should be written to
	  */
	public void writeShortAtOffset(int value, int index) {
		if (m_buffer.order() == ByteOrder.LITTLE_ENDIAN) {
			m_buffer.put(index, (byte)(value&0xFF));
			m_buffer.put(index+1, (byte)(value>>8&0xFF));
		} else {
			m_buffer.put(index, (byte)(value>>8&0xFF));
			m_buffer.put(index+1, (byte)(value&0xFF));
		}
	}
	
	/**
	 * Direct byte buffers count bytes, so this always equals getLengthInBytes().
	 */
	public int length() {
		return m_length;
	}

}
