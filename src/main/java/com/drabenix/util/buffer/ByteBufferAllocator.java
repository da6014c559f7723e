/*
 * Declares byte buffer allocation: single and bulk acquire by size in bytes, single, bulk and
 * whole-allocator release, and checked-out and checked-in counts.
 */
package com.drabenix.util.buffer;

import com.drabenix.util.ByteBufferReference;

import java.util.Collection;

public interface ByteBufferAllocator extends Allocator
{
	public ByteBufferReference acquire(int targetSizeBytes);
		
	/**
	 * AbstractByteBufferAllocator fills target by calling acquire once per buffer.
	 */
	public void acquire(
			int targetSizeBytes,
			int numberOfBuffers,
			Collection<ByteBufferReference> target);

	public void release(ByteBufferReference buffer);
	
	public void release(Collection<ByteBufferReference> buffers);
	
	public void release();
	
	public int getCheckedOutCount();
	
	public int getCheckedInCount();
	
} // end interface ByteBufferAllocator
