package com.drabenix.util.buffer;

import com.drabenix.util.ByteBufferReference;

import java.util.Collection;

public interface BufferAllocator
{
	/**
	 * Requests a character buffer of the given size.
	 * 
	 * @return The buffer.
	 */
	public Buffer acquire(int nCharacters);

	/**
	 * Requests a byte buffer of the given size.
	 * 
	 * @return The buffer.
	 */
	public ByteBufferReference acquireBytes(int nBytes);

	/**
	 * Allocate buffers that are guaranteed to be at least <tt>targetSize</tt> units.
	 */
	public void acquire(int targetSize, int numBuffers, Collection<Buffer> target);

	/**
	 * Releasing a single buffer goes back to the char side of the allocator.
	 */
	public void release(Buffer buffer);
	
	public void release(ByteBufferReference buffer);
	
	public void release(Collection<Buffer> buffers);
	
	public void release();
	
	/**
	 * Implementations that do not track buffers return -1.
	 */
	public int getCheckedOutCount();
	
	/**
	 * -1 means the count is not tracked.
	 */
	public int getCheckedInCount();
	
} // end interface BufferAllocator
