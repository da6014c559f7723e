package com.drabenix.util.buffer;

import com.drabenix.util.ByteBufferReference;

import java.util.Collection;

/**
 * Gives no-op releases and -1 counts, meaning the allocator keeps no counts.
 */
public abstract class AbstractBufferAllocator implements BufferAllocator
{
	// This class is used for convenience because most
	// buffer allocators don't do anything here.
	public void acquire(int size, int count, Collection<Buffer> list) {}
		
	public void release(Collection<Buffer> list) {}
		
	public void release(Buffer buffer) {}
		
	public void release(ByteBufferReference buffer) {}
		
	public void release() {}
	
	/**
	 * -1 means "not tracked", not zero buffers.
	 */
	public int getCheckedOutCount()
	{
		return -1;
	}
	
	public int getCheckedInCount()
	{
		return -1;
	}
} // end class AbstractBufferAllocator
