/*
 * Wraps an UnsyncByteBuffer as a managed array reference that always reports itself in use with
 * DEFAULT_USER_COUNT users.
 */
package com.drabenix.util.buffer;

import com.drabenix.util.UnsyncByteBuffer;

public class DefaultByteBuffer
	extends		UnsyncByteBuffer
	implements	ManagedArrayReference
{
	public static final int DEFAULT_INITIAL_SIZE = 4096;
	public static final int DEFAULT_USER_COUNT = 2;
	
	public DefaultByteBuffer()
	{
		// With no size given, the buffer starts at DEFAULT_INITIAL_SIZE, 4096.
		this(DEFAULT_INITIAL_SIZE);
	}
	
	public DefaultByteBuffer(int initialSize)
	{
		super(initialSize);
	}
	
	public final boolean isInUse() 
	{
		return true;
	}
	
	public final int getNumberOfUsers() 
	{
		return DEFAULT_USER_COUNT;
	}
	
} // end class DefaultByteBuffer
