/*
 * Creates a new DefaultByteBuffer for every request and ignores releases, so this allocator keeps
 * no buffers to reuse.
 */
package com.drabenix.util.buffer;

import com.drabenix.util.ArrayReference;
import com.drabenix.util.ByteBufferReference;

public class DefaultByteBufferAllocator extends AbstractByteBufferAllocator
{
	public void release(ArrayReference buffer)
	{
		// do nothing
	}
	
	public ByteBufferReference acquire(int targetSizeBytes)
	{
		return new DefaultByteBuffer(targetSizeBytes);
	}
	
} // end class DefaultByteBufferAllocator
