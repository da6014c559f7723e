/*
 * FIFO queue stored in a ring of 1024-slot buffers held by a growable table. Enqueue writes at the
 * tail buffer and slot, moving to the next buffer when one fills, wrapping to buffer 0 when the
 * head has left it, and growing the table by 8 when the tail would run into the head. Dequeue and
 * peek advance from the head in the same buffer order, wrapping back to buffer 0 at m_edge or the
 * table end; undo pulls the tail back to drop recent items. The iterators read through peek, so
 * they neither remove nor move anything.
 */
package com.drabenix.util;

import java.util.Iterator;

/**
 * A lightweight queue that grows in fixed-size chunks.
 * 
 * The iterator() methods provide read-only access to the elements in the queue.
 */
public class ChunkQueue {
	
	protected Object[][] m_buffers;
	protected int m_endOffset;
	protected int m_endIndex;
	/**
	 * Head position: buffer in m_buffers and slot within it of the next element dequeue returns.
	 */
	protected int m_startOffset;
	protected int m_startIndex;
	/**
	 * Buffer number at which dequeue and peek wrap back to buffer 0.
	 */
	protected int m_edge;
	protected int m_count;

	protected static final int DEFAULT_SIZE = 8;

    protected static final int BUFFER_SIZE = 1024;

    protected static final int SHIFT = 10;

    protected static final int MASK = 1023;
	
	public ChunkQueue()
	{
		m_buffers = new Object[DEFAULT_SIZE][];
		allocate(0);
	}
	
	public ChunkQueue(int initialSize)
	{
		assert initialSize > 0 : "ChunkQueue(): initialSize is less than or equal to zero.";
		// One table slot per full 1024 of initialSize plus one, e.g. 5000 gives 5 slots; only
		// buffer 0 is allocated here.
		m_buffers = new Object[(initialSize >> SHIFT) + 1][];
		allocate(0);
	}
	
	public void enqueue(Object object)
	{
		// The tail buffer is full, so the tail first moves to another buffer before writing.
		if(m_endIndex == BUFFER_SIZE)
		{
			if(m_startOffset <= m_endOffset)
			{
				m_endOffset++;
				
				if(m_endOffset < m_buffers.length)
				{
					m_edge = m_endOffset + 1;
					allocate(m_endOffset);
				}
				else
				{
					// Buffer 0 is free when the head has moved past it, so the tail wraps there
					// and m_edge records the table end for the head's wrap.
					if(m_startOffset > 0)
					{
						m_edge = m_endOffset;
						m_endOffset = 0;
					}
					else
					{
						// The head is still at buffer 0, so wrapping would overwrite it; the table
						// grows instead.
						Object[][] array = new Object[m_buffers.length + DEFAULT_SIZE][];
						System.arraycopy(m_buffers, 0, array, 0, m_buffers.length);
						m_buffers = array;
						
						allocate(m_endOffset);
						m_edge = m_endOffset + 1;
					}
				}
			}
			else
			{
				m_endOffset++;
				
				// The tail has caught up with the head's buffer: the ring is copied into a larger
				// table starting from the head, so the head becomes buffer 0 and the tail moves to
				// the first new buffer.
				if(m_endOffset == m_startOffset)
				{
					Object[][] array = new Object[m_buffers.length + DEFAULT_SIZE][];
					System.arraycopy(m_buffers, m_startOffset, array, 0, m_buffers.length - m_startOffset);
					System.arraycopy(m_buffers, 0, array, m_buffers.length - m_startOffset, m_endOffset);
					
					m_endOffset = m_buffers.length;
					m_edge = m_endOffset + 1;
					m_startOffset = 0;
					
					m_buffers = array;
					allocate(m_endOffset);
				}
				else
				{
					m_edge = m_endOffset + 1;
				}
			}
			
			m_endIndex = 0;
		}
		
		m_buffers[m_endOffset][m_endIndex] = object;
		m_endIndex++;
		m_count++;
	}
	
	public Object dequeue()
	{
		// Returns null when the queue is empty, which cannot be told apart from a stored null.
		Object obj = null;
		
		if(m_count > 0)
		{
			// The head moves to the next buffer only on the dequeue after its buffer is used up.
			if(m_startIndex == BUFFER_SIZE)
			{
				m_startOffset++;
				
				if(m_startOffset == m_edge || m_startOffset == m_buffers.length)
				{
					m_startOffset = 0;
				}
				
				m_startIndex = 0;
			}
			
			assert m_startOffset >= 0 && m_startOffset < m_buffers.length : "ChunkQueue::dequeue(): m_startOffset is out of range.";
			assert m_buffers[m_startOffset] != null : "ChunkQueue::dequeue(): m_startOffset does not point to a valid buffer.";
			
			obj = m_buffers[m_startOffset][m_startIndex];
			m_startIndex++;
			m_count--;
		}
		
		return obj;
	}
	
	public final int getSize()
	{
		return m_count;
	}

	
	public final Object peek(int pointer)
	{
		assert pointer >= 0 : "ChunkQueue::peek(): index out of range.";
		Object obj = null;
		
		if(pointer < m_count)
		{
			int offset = m_startOffset;
			// Walks whole buffers from the head; e.g. head slot 1000 and pointer 50 give slot 26
			// of the next buffer.
			int index = m_startIndex + pointer;
			
			while(index >= BUFFER_SIZE)
			{
				if(++offset == m_edge || offset == m_buffers.length)
					offset = 0;
				index -= BUFFER_SIZE;
			}
			
			obj = m_buffers[offset][index];
		}
		
		return obj;
	}
	
	public final void undo()
	{
		undo(1);
	}
	
	/**
	 * Drops the n most recently enqueued elements by moving the tail back, whole buffers first and
	 * then the remainder; e.g. tail slot 10 and n 30 end at slot 1004 of the buffer before,
	 * wrapping to the table end below buffer 0.
	 */
	public final void undo(int n)
	{
		assert n <= m_count : "ChunkQueue::undo(): insufficient objects.";
		m_count -= n;
		
		while(n >= BUFFER_SIZE)
		{
			n -= BUFFER_SIZE;
			m_endOffset--;
			if(m_endOffset < 0)
				m_endOffset = m_buffers.length - 1;
		}
		
		m_endIndex -= n;
		if(m_endIndex < 0)
		{
			m_endIndex += BUFFER_SIZE;
			if(--m_endOffset < 0)
				m_endOffset = m_buffers.length - 1;
		}
	};
	
	public final Iterator iterator()
	{
		return new SubSequenceIterator();
	}
	
	public final Iterator iterator(int start, int end)
	{
		return new SubSequenceIterator(start, end);
	}
	
	private class SubSequenceIterator implements Iterator
	{
		protected int m_offset;
		protected int m_index;
		protected int m_total;
		
		public SubSequenceIterator()
		{
			this(0, m_count);
		}
		
		public SubSequenceIterator(int start, int end)
		{
			// Yields the elements at positions start to end - 1 from the head, with next returning
			// null instead of throwing once they are used up.
			m_index = start;
			m_total = end - start;
			// Starts one before the first element because next() pre-increments; m_index is a
			// position in the queue, as peek() takes it.
			m_index--;
		}
		
		@Override
		public boolean hasNext()
		{
			return m_total > 0;
		}

		@Override
		public Object next()
		{
			Object next = null;
			
			if (m_total > 0)
			{
				m_total--;
				next = peek(++m_index);
			}
			
			return next;
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
		
	}
	
	/**
	 * Creates the buffer only if the slot is empty, so buffers from earlier passes are reused.
	 */
	public final void allocate(int offset)
	{
		assert offset >= 0 && offset < m_buffers.length : "ChunkQueue::allocate(): index out of range.";
		
		if(m_buffers[offset] == null)
		{
			m_buffers[offset] = new Object[BUFFER_SIZE];
		}
	}
}
