/*
 * Gives byte buffer allocators bulk acquire and release built on the single-buffer acquire a
 * subclass supplies, plus no-op release hooks and counts of -1.
 */
package com.drabenix.util.buffer;

import com.drabenix.util.ByteBufferReference;

import java.util.Collection;

public abstract class AbstractByteBufferAllocator implements ByteBufferAllocator
{
	public void acquire(int size, int count, Collection<ByteBufferReference> list)
	{
		// Adds count buffers, one acquire call each; a count of zero or less adds nothing.
		for (int i = 0; i < count; i ++)
		{
			list.add(acquire(size));
		}
	}
		
	public void release(Collection<ByteBufferReference> list)
	{
		for (ByteBufferReference reference : list)
		{
			reference.release();
		}
	}
		
	public void release(ByteBufferReference buffer) {}	
	public void release() {}
	
	/**
	 * A count of -1 tells DelegatingBufferAllocator to leave this side out of its sum.
	 */
	public int getCheckedOutCount()
	{
		return -1;
	}
	
	public int getCheckedInCount()
	{
		return -1;
	}
} // end class AbstractByteBufferAllocator
