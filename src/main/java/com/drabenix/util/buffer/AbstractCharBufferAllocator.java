/*
 * Gives char buffer allocators bulk acquire and release on top of the single-buffer acquire, with
 * no-op release hooks and counts of -1.
 */
package com.drabenix.util.buffer;

import java.util.Collection;

public abstract class AbstractCharBufferAllocator implements CharBufferAllocator
{
	public void acquire(int size, int count, Collection<Buffer> list)
	{
		// Each buffer comes from a separate acquire(size) call, appended to list.
		for (int i = 0; i < count; i ++)
		{
			list.add(acquire(size));
		}
	}
		
	public void release(Collection<Buffer> list)
	{
		for (Buffer reference : list)
		{
			reference.release();
		}
	}
		
	public void release(Buffer buffer) {}
	
	public void release() {}
	
	public int getCheckedOutCount()
	{
		return -1;
	}
	
	public int getCheckedInCount()
	{
		return -1;
	}
} // end class AbstractCharBufferAllocator
