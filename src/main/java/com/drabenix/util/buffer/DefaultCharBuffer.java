/*
 * Wraps a char array as a Buffer that always reports itself in use with DEFAULT_USER_COUNT users
 * and ignores count resets.
 */
package com.drabenix.util.buffer;

import com.drabenix.util.CharArraySequence;

public class DefaultCharBuffer extends CharArraySequence
	implements Buffer
{
	public static final int DEFAULT_INITIAL_SIZE = 4096;
	public static final int DEFAULT_USER_COUNT = 2;
	
	public DefaultCharBuffer()
	{
		this(DEFAULT_INITIAL_SIZE);
	}
	
	public DefaultCharBuffer(int initialSize)
	{
		this(new char[initialSize]);
	}
	
	public DefaultCharBuffer(char[] data)
	{
		super(data);
	}
	
	public final Buffer copyBuffer()
	{
		// The copy gets its own array of exactly getLength() chars, so copying five chars starting
		// at offset 10 gives a five-char array holding chars 10 through 14.
		DefaultCharBuffer buffer = new DefaultCharBuffer(getLength());
		System.arraycopy(getArray(), getOffset(), buffer.getArray(), buffer.getOffset(), getLength());
		return buffer;
	}
	
	public final boolean isInUse() 
	{
		return true;
	}
	
	public final int getNumberOfUsers() 
	{
		return DEFAULT_USER_COUNT;
	}
	
	public final void resetReferenceCount() 
	{
		// do nothing
	}
	
} // end class DefaultCharBuffer
