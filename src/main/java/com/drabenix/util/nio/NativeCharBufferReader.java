package com.drabenix.util.nio;

import com.drabenix.util.CharBufferReference;
import com.drabenix.util.io.NativeReader;

import java.io.Reader;

/**
 * The native char buffer reader.<br>
 */
public class NativeCharBufferReader extends Reader implements NativeBufferReader
{	
	/** The number of bit to shift an index to get a word aligned index. */
	public final static int SHIFT = 1;
	
	/**
	 * The reference is kept so release() can hand it back; m_value caches its array for fast
	 * access.
	 */
	protected CharBufferReference m_buffer;
	
	protected char[] m_value;
	protected int m_position;
		
	public NativeCharBufferReader(CharBufferReference buffer)
	{		
		target(buffer);
	}
	
	/**
	 * Target char buffer reference as source data for buffer reading.<br>
	 * 
	 * @param buffer A char buffer reference.
	 */
	public void target(CharBufferReference buffer)
	{
		// Only checked when assertions are enabled; otherwise a null buffer fails on getArray()
		// below.
		assert buffer != null : "NativeCharBufferReader::target() buffer is null";
		
		if (m_buffer != null)
		{
			// The previous buffer is released before switching so it is not left held by this
			// reader.
			release();
		}
		
		m_buffer = buffer;
		m_value = buffer.getArray();
		m_position = 0;
	}

	public final int getShift()
	{
		return SHIFT;
	}
	
	/**
	 * Allows access to the internal char buffer.<br>
	 * <p><b>WARNING:</b> Always use with care and only for read purpose.</p>
	 */
	public final Object getBuffer()
	{
		return m_buffer.getArray();
	}
	
	/**
	 * Returns the physical capacity of the buffer.<br>
	 * 
	 * @return The capacity of the buffer (in bytes).
	 */
	public final int capacity()
	{
		// Reports the referenced length in bytes, 2 per char.
		return m_buffer.length() << 1;
	}

	/**
	 * Returns the buffer length (size) available[bytes].
	 * 
	 * @return The buffer length (size) at this moment.
	 */
	public final int available()
	{
		// Bytes left to read; e.g. 10 chars with position 4 leave 12 bytes.
		return ((m_buffer.length()) - m_position) << 1;
	}
	
	public final int position()
	{
		return m_position;
	}
	
	/**
	 * Returns the internal buffer to global cache line.<br>
	 * <p><b>WARNING:</b>Reader has to be targeted with a valid buffer before further action.</p>
	 */
	public final void release()
	{
		if (m_buffer != null)
		{
			m_buffer.release();
			m_buffer = null;
			m_value = null;
			m_position = 0;
		}
	}

	/**
	 * Reads the next char from buffer.<br>
	 *
	 * @return The value of the char.
	 */
	public final char readChar()
	{
		// NOTE: no sanity checks implemented - reader may throw Exception if overflow occurs !
		return (char)NativeReader.readShort(m_value, m_position++);
	}

	/**
	 * Position counts chars, so a short consumes exactly one.
	 */
	public final short readShort()
	{
		// NOTE: no sanity checks implemented - reader may throw Exception if overflow occurs !
		return NativeReader.readShort(m_value, m_position++);
	}
	
	public final int readInt()
	{
		// NOTE: no sanity checks implemented - reader may throw Exception if overflow occurs !
		int temp = m_position;
		// An int spans two chars; the position advances before reading, so a failing read still
		// leaves it moved.
		m_position += 2;
		return NativeReader.readInt(m_value, temp);
	}
	
	public final long readLong()
	{
		// NOTE: no sanity checks implemented - reader may throw Exception if overflow occurs !
		int temp = m_position;
		// A long spans four chars.
		m_position += 4;
		return NativeReader.readLong(m_value, temp);
	}
	
	public final float readFloat()
	{
		// NOTE: no sanity checks implemented - reader may throw Exception if overflow occurs !
		int temp = m_position;
		m_position += 2;
		return Float.intBitsToFloat(NativeReader.readInt(m_value, temp));
	}

	public final double readDouble()
	{
		// NOTE: no sanity checks implemented - reader may throw Exception if overflow occurs !
		int temp = m_position;
		m_position += 4;
		return Double.longBitsToDouble(NativeReader.readLong(m_value, temp));
	}
		
	/**
	 * Reads chars from the buffer into the given array.<br>
	 * If the end of buffer is reached, -1 will be returned.<br>
	 *
	 * @return The number of chars read or -1 if end of buffer is reached.
	 */
	@Override
	public int read(char[] dest, int offset, int length)
	{
		// available() counts bytes, the copy counts chars
		int rem = available() >> 1;
		
		if (rem > 0)
		{
			if (length > rem)
			{
				length = rem;
			}
			
			// Copies chars from the cached array starting at the current char position.
			System.arraycopy(m_value, m_position, dest, offset, length);
			m_position += length;
			
			return length;
		}
		
		return -1;
	}
	
	/**
	 * Reads the next char from buffer.<br>
	 * If the end of buffer is reached, -1 will be returned.<br>
	 *
	 * @return The value of the char or -1 if end of buffer is reached.
	 */
	@Override
	public final int read()
	{		
		// Returns the char as a non-negative int, so -1 can only mean end of buffer.
		if (available() > 0)
		{
			return readChar();
		}
		
		return -1;
	}

	/**
	 * Skips the given number of chars in this buffer.<br>
	 * <p><b>NOTE:</b> this method does not work for negative values.</p>
	 * <p><b>NOTE:</b> this method does not (currently) throw an IOException for skipping more than the buffer length.</p>
	 *
	 * @param m the skip value.
	 */
	@Override
	public final long skip(long m)
	{		
		if (m < 0)
			throw new IllegalArgumentException("Skip value is negative");
		
		int available = (available() >> 1);
		
		if (m >= available)
		{
			// Clamps to the end and returns only the chars actually skipped.
			m_position = m_buffer.length();
			return available;
		}
		
		m_position += (int)m;
		return m;
	}

	/**
	 * Returns true if this reader is targeted at a buffer.<br>
	 *
	 * @return true If the source is ready.
	 */
	@Override
	public final boolean ready()
	{
		// Ready only means a buffer is targeted; it says nothing about remaining data.
		return (m_buffer != null);
	}

	/**
	 * Closes the input source and releases internal buffer.
	 */
	@Override
	public final void close()
	{
		release();
	}
}
