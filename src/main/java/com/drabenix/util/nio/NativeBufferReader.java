package com.drabenix.util.nio;

/**
 * Reads native values back from a buffer written by a {@link NativeBuffer}.
 */
public interface NativeBufferReader
{
	public int getShift();

	public Object getBuffer();

	public int capacity();

	public int available();

	public int position();

	public void release();

	/**
	 * The read methods take no offset, so values come back in the order they were written.
	 */
	public char readChar();

	public short readShort();

	public int readInt();

	public long readLong();

	public float readFloat();

	public double readDouble();
}
