package com.drabenix.util.buffer;

// The default buffer allocator isn't supposed to do anything.
// It just creates new buffers as requested.
public class DefaultBufferAllocator extends DelegatingBufferAllocator
{
	/**
	 * Plain char and byte allocators that create new buffers each time.
	 */
	public DefaultBufferAllocator()
	{
		super(new DefaultCharBufferAllocator(), new DefaultByteBufferAllocator());
	}
	
	/**
	 * Overridden so the result is -1 rather than the sum of the two sides' -1s, which would be -2.
	 */
	public int getCheckedOutCount()
	{
		return -1;
	}
	
	public int getCheckedInCount()
	{
		return -1;
	}
	
} // end class DefaultBufferAllocator
