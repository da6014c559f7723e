/*
 * Splits one BufferAllocator across two allocators: char requests and char releases go to a
 * CharBufferAllocator, byte requests and byte releases to a ByteBufferAllocator. Both are fixed in
 * the constructor, and counts are merged from the two sides.
 */
package com.drabenix.util.buffer;

import com.drabenix.util.ByteBufferReference;

import java.util.Collection;

public class DelegatingBufferAllocator implements BufferAllocator
{
	/**
	 * Protected so subclasses such as DefaultBufferAllocator can pass their own pair through the
	 * constructor.
	 */
	protected CharBufferAllocator m_charBufferAllocator;
	protected ByteBufferAllocator m_byteBufferAllocator;
	
	public DelegatingBufferAllocator(
			CharBufferAllocator charBufferAllocator, 
			ByteBufferAllocator byteBufferAllocator)
	{
		m_charBufferAllocator = charBufferAllocator;
		m_byteBufferAllocator = byteBufferAllocator;
	}

	public Buffer acquire(int nCharacters)
	{
		return m_charBufferAllocator.acquire(nCharacters);
	}

	public ByteBufferReference acquireBytes(int nBytes)
	{
		return m_byteBufferAllocator.acquire(nBytes);
	}

	/**
	 * Bulk acquire exists only for char buffers; byte buffers are acquired one by one.
	 */
	public void acquire(int targetSize, int numBuffers, Collection<Buffer> target)
	{
		m_charBufferAllocator.acquire(targetSize, numBuffers, target);
	}

	public void release(Collection<Buffer> buffers)
	{
		m_charBufferAllocator.release(buffers);
	}

	public void release(Buffer buffer)
	{
		m_charBufferAllocator.release(buffer);
	}
	
	public void release(ByteBufferReference buffer)
	{
		m_byteBufferAllocator.release(buffer);
	}
	
	public void release()
	{
		// The char side is released first; if it throws, the byte side is not released.
		m_charBufferAllocator.release();
		m_byteBufferAllocator.release();
	}
	
	public int getCheckedOutCount()
	{
		// The sum of the sides that track; -1 when neither does.
		int chars = m_charBufferAllocator.getCheckedOutCount(), bytes = m_byteBufferAllocator.getCheckedOutCount();
		// For example, chars -1 and bytes 3 give 3, chars 2 and bytes 3 give 5, and both -1 give
		// -1.
		return chars < 0 ? bytes : bytes < 0 ? chars : chars + bytes;
	}
	
	public int getCheckedInCount()
	{
		int chars = m_charBufferAllocator.getCheckedInCount(), bytes = m_byteBufferAllocator.getCheckedInCount();
		// The same merge as the checked-out count, applied to checked-in counts.
		return chars < 0 ? bytes : bytes < 0 ? chars : chars + bytes;
	}
	
} // end class DelegatingBufferAllocator
