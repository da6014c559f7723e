package com.drabenix.util.buffer;

import java.util.Collection;

public interface CharBufferAllocator extends Allocator
{
	// For character data, the size is given in characters, not bytes.
	public Buffer acquire(int targetSizeChars);
	
	/**
	 * Adds numberOfBuffers buffers to target without clearing it.
	 */
	public void acquire(
			int targetSizeChars,
			int numberOfBuffers,
			Collection<Buffer> target);

	public void release(Buffer buffer);
	
	public void release(Collection<Buffer> buffers);
	
	public void release();
	
	/**
	 * -1 when buffers are not counted.
	 */
	public int getCheckedOutCount();
	
	public int getCheckedInCount();
	
} // end interface CharBufferAllocator
