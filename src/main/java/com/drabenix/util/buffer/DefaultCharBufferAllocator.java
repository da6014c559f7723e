/*
 * Hands out a new DefaultCharBuffer per request and ignores releases.
 */
package com.drabenix.util.buffer;

import com.drabenix.util.ArrayReference;

public class DefaultCharBufferAllocator extends AbstractCharBufferAllocator
{
	public void release(ArrayReference buffer)
	{
		// do nothing
	}
	
	public Buffer acquire(int targetSizeChars)
	{
		return new DefaultCharBuffer(targetSizeChars);
	}
} // end class DefaultCharBufferAllocator
