package com.drabenix.util;

import com.drabenix.util.buffer.Buffer;
import com.drabenix.util.buffer.BufferAllocator;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;

/**
 * A Writer that holds its characters in a chain of fixed-size buffers taken from an allocator.
 * Buffer i holds global positions i*bufferSize up to (i+1)*bufferSize-1, so a position maps to a
 * chunk by shift and mask.
 */
public class ChainedCharBuffer extends Writer
  implements CharBufferReference
{
  // Constants
  protected static final int DEFAULT_BUFFER_SIZE = 4096;
  protected static final int ARRAY_CAPACITY_INCREMENT = 16;

  // Buffer allocator and chain
  protected final BufferAllocator m_bufferAllocator;
  /**
   * Chunks in append order; index 0 is the first chunk. Elements are cast to UnsyncCharBuffer
   * throughout, so every element must be one.
   */
  protected final Stack<Buffer> m_chain;
  
  /**
   * Shared lookup state: find() leaves the chunk-local offset in m_offset, so read it immediately
   * after the call and before any other find().
   */
  protected final ChunkFinder  m_chunkFinder;
  protected final CharBufferFiller  m_chunkFiller;

  /**
   * The chunk length must be a power of two for ChunkFinder's shift and mask to be correct.
   */
  protected final int   m_bufferSize; // The length each buffer
  /**
   * Characters written across all chunks; capacity() minus this is the free space at the tail.
   */
  protected int   m_count; // Total number of characters

  //---------------------------------------------------------------------------
  public ChainedCharBuffer( BufferAllocator bufferAllocator, int size )
  {
    m_bufferAllocator = bufferAllocator;
    m_bufferSize = size;

    // The Stack is created with ARRAY_CAPACITY_INCREMENT as its constructor argument.
    m_chain = new Stack<Buffer>( ARRAY_CAPACITY_INCREMENT );

    // The finder derives its shift and mask from the same size given to every chunk, so the two
    // must not differ.
    m_chunkFinder = new ChunkFinder( size );
    m_chunkFiller = new CharBufferFiller();
  }

  public ChainedCharBuffer( BufferAllocator bufferAllocator )
  {
    this( bufferAllocator, DEFAULT_BUFFER_SIZE );
  }

  //---------------------------------------------------------------------------
  public ChainedCharBuffer( BufferAllocator bufferAllocator, int size, int count )
  {
    // Uses the allocator argument directly, which is the same one stored in m_bufferAllocator.
    this( bufferAllocator, size );

    // Prime the pump, wrapping each chunk as ensureCapacity() does
    for( int i = 0; i < count; i++ )
      m_chain.push( acquireCharBuffer( bufferAllocator.acquire( size ) ) );
  }

  //---------------------------------------------------------------------------
  public ChainedCharBuffer( ChainedCharBuffer otherBuffer )
  {
    // The copy takes the source's allocator and chunk size so positions map to chunks the same
    // way.
    this( otherBuffer.m_bufferAllocator, otherBuffer.m_bufferSize );

    // Prevent iterator allocation
    Stack<Buffer> chain = otherBuffer.m_chain;
    // Indexed access over the source chain avoids creating an iterator.
    int size = chain.size();
    for( int i = 0; i < size; i++ )
    {
      UnsyncCharBuffer buffer = (UnsyncCharBuffer) chain.elementAt( i );
      // Each chunk is copied and wrapped through acquireCharBuffer, so a subclass gets its own
      // chunk type. Appending the chunk gives the copy its length; m_count is copied too.
      UnsyncCharBuffer copy = acquireCharBuffer( buffer.copyBuffer() );
      copy.append( buffer );
      m_chain.push( copy );
    }
    m_count = otherBuffer.m_count;
  }

  //---------------------------------------------------------------------------
  public void target( Collection<Buffer> chunks )
  {
    // Takes over already filled buffers. m_count is reset by release() and recomputed from the new
    // chunks.
    assert chunks != null : "ChainedCharBuffer::target() chunks is null";
    
    // Release the current chunks before taking over the new ones
    release();
    // Chunks are added in the collection's iteration order, which becomes chain order.
    m_chain.addAll( chunks );
    for( int i = 0; i < m_chain.size(); i++ )
      m_count += ((UnsyncCharBuffer) m_chain.elementAt( i )).length();
  }

  /////////////////////////////////////////////////////////////////////////////
  // Chain Iteration //////////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////

  //---------------------------------------------------------------------------
  public final Iterator<Buffer> iterator()
  {
    return m_chain.iterator();
  }

  /////////////////////////////////////////////////////////////////////////////
  // Accessing Information ////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////

  //---------------------------------------------------------------------------
  public final char[] getArray()
  {
    // This should never be called for this class
    throw new UnsupportedOperationException();
  }

  //---------------------------------------------------------------------------
  public final int getOffset()
  {
    // This class does use the UnsyncCharBuffer hierarchy
    // so this should be zero as a superfluous value should be ignored
    return 0;
  }

  //---------------------------------------------------------------------------
  public final int getLength()
  {
    // Total character count, not the length of any single chunk.
    return m_count;
  }

  //---------------------------------------------------------------------------
  public final Buffer copyBuffer()
  {
    // Deep copy: each chunk is copied, so later writes to either object do not affect the other.
    return new ChainedCharBuffer( this );
  }

  //---------------------------------------------------------------------------
  public final boolean isInUse()
  {
    // The in-use state of the whole chain is read from the first chunk only.
    UnsyncCharBuffer buffer = first();
    return buffer != null ? buffer.isInUse() : false;
  }

  //---------------------------------------------------------------------------
  public final int getNumberOfUsers()
  {
    // The user count is read from the first chunk only.
    UnsyncCharBuffer buffer = first();
    return buffer != null ? buffer.getNumberOfUsers() : 0;
  }

  /////////////////////////////////////////////////////////////////////////////
  // Cleaning Up //////////////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////

  //---------------------------------------------------------------------------
  public final void release()
  {
    // Clear each buffer to allow reuse
    Stack<Buffer> chain = m_chain;
    // Each chunk is released back for reuse, then the chain is emptied. After this the object
    // holds no chunks, and capacity() is 0.
    int size = chain.size();
    for( int i = 0; i < size; i++ )
    {
      UnsyncCharBuffer buffer = (UnsyncCharBuffer) chain.elementAt( i );
      buffer.release();
    }
    chain.clear();
    m_count = 0;
  }

  //---------------------------------------------------------------------------
  public final CharArrayReference copy( boolean forceCopy )
  {
    // Needs to return a non-pooled object and does not change this instance
    // The new mutable instance should use heap
    // To force this do not use a buffer allocator
    UnsyncStringBuffer stringBuffer = new UnsyncStringBuffer();
    // Each chunk is appended in chain order into a heap-backed buffer, so the result does not hold
    // pooled memory.
    Stack<Buffer> chain = m_chain;
    int size = chain.size();
    for( int i = 0; i < size; i++ )
    {
      UnsyncCharBuffer cb = (UnsyncCharBuffer) chain.elementAt( i );
      stringBuffer.append( cb );
    }

    return stringBuffer;
  }

  //---------------------------------------------------------------------------
  public final CharArrayReference getSubSequence( int start, int end )
  {
    // Needs to return a non-pooled object and does not change this instance
    // The new mutable instance should use heap
    // To force this do not use a buffer allocator
    char[] chars = new char[end - start];
    getChars( start, end, chars, 0 );
    return new UnsyncStringBuffer().append( chars );
  }

  //---------------------------------------------------------------------------
  public void close()
  {
    // Closing returns all chunks, so the writer can be reused after close only by appending, which
    // allocates fresh chunks.
    release();
  }

  //---------------------------------------------------------------------------
  public void flush() throws IOException
  {
    // empty
  }

  //---------------------------------------------------------------------------
  public void write( char[] buffer )
  {
    // The Writer methods below route to the append family and never throw IOException.
    append( buffer );
  }

  //---------------------------------------------------------------------------
  public void write( char[] buffer, int off, int len )
  {
    append( buffer, off, len );
  }

  //---------------------------------------------------------------------------
  public void write(int c)
  {
    // Keeps only the low 16 bits of c, as Writer.write(int) specifies.
    appendSingleChar( (char) c );
  }

  //---------------------------------------------------------------------------
  public void write(String str)
  {
    append( str );
  }

  //---------------------------------------------------------------------------
  public void write(String str, int off, int len)
  {
    append( str, off, len );
  }

  /////////////////////////////////////////////////////////////////////////////
  // Comparable Interface /////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////

  //---------------------------------------------------------------------------
  public Class<?> getElementClass()
  {
    return char.class;
  }

  /////////////////////////////////////////////////////////////////////////////
  // Sequence Interface ///////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////

  //---------------------------------------------------------------------------
  public final int indexOf(char ch)
  {
    // TODO implement when needed
    throw new UnsupportedOperationException();
  }

  //---------------------------------------------------------------------------
  public final int indexOf(char ch, int start)
  {
    // TODO implement when needed
    throw new UnsupportedOperationException();
  }

  //---------------------------------------------------------------------------
  public boolean equals(CharSequence chars)
  {
    // TODO implement when needed
    throw new UnsupportedOperationException();
  }

  /////////////////////////////////////////////////////////////////////////////
  // CharSequence Interface ///////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////

  //---------------------------------------------------------------------------
  public final int length()
  {
    return m_count;
  }

  //---------------------------------------------------------------------------
  public final int capacity()
  {
    // Capacity always comes in whole chunks. Example: 3 chunks of 4096 give 12288.
    return m_chain.size() * m_bufferSize;
  }

  //---------------------------------------------------------------------------
  public final int available()
  {
    return capacity() - m_count;
  }

  //---------------------------------------------------------------------------
  public void setLength( int length )
  {
    // A negative length throws. Example with size 4096: setLength(5000) ensures 2 chunks and sets
    // chunk 1's length to 904.
    if( length < 0 )
      throw new StringIndexOutOfBoundsException( length );
    ensureCapacity( length );
    
    // Each chunk keeps the part of the first length characters it holds.
    for( int i = 0; i < m_chain.size(); i++ )
      ((UnsyncCharBuffer) m_chain.elementAt( i )).setLength(
        Math.max( 0, Math.min( m_bufferSize, length - i * m_bufferSize ) ) );

    m_count = length;
  }

  //---------------------------------------------------------------------------
  public void increaseLength( int length )
  {
    if( length < 0 )
      throw new StringIndexOutOfBoundsException( length );
    
    // The growth is spread over the chunks as setLength does.
    setLength( m_count + length );
  }

  //---------------------------------------------------------------------------
  public final char charAt(int index)
  {
    // Looks up the chunk holding the global index, then reads at the offset within that chunk.
    UnsyncCharBuffer chunk = m_chunkFinder.find( index );
    return chunk.charAt( m_chunkFinder.m_offset );
  }

  //---------------------------------------------------------------------------
  public final void getChars( int srcBegin, int srcEnd, char dst[], int dstBegin )
  {
    // Reads chunk by chunk, from the chunk holding srcBegin on.
    for( int pos = srcBegin; pos < srcEnd; )
    {
      UnsyncCharBuffer chunk = m_chunkFinder.find( pos );
      int offset = m_chunkFinder.m_offset, n = Math.min( srcEnd - pos, m_bufferSize - offset );
      chunk.getChars( offset, offset + n, dst, dstBegin + pos - srcBegin );
      pos += n;
    }
  }

  //---------------------------------------------------------------------------
  public final void setCharAt( int index, char value )
  {
    UnsyncCharBuffer chunk = m_chunkFinder.find( index );
    chunk.setCharAt( m_chunkFinder.m_offset, value );
  }

  /////////////////////////////////////////////////////////////////////////////
  // CharBufferReference Interface ////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////

  //---------------------------------------------------------------------------
  public final CharBufferReference append( CharBufferReference other )
  {
    // The cast means the argument must also implement CharArrayReference.
    return append( (CharArrayReference) other );
  }

  //---------------------------------------------------------------------------
  public CharBufferReference append( String value )
  {
  	if( value != null )
  	{
      // Prepare for filling
      int start = m_chunkFinder.indexOf( m_count );
	  	int increment = value.length();
	  	int newCount = m_count + increment;
	  	// Allocate every needed chunk first, so the fill loop below never runs off the chain.
	  	ensureCapacity( newCount );
        
	    // Iterate through each chunk appending
	    CharSequenceIterator iterator = new CharSequenceIterator( value );
	    int pos = start;
	    while( iterator.hasNext() )
	    {
	      UnsyncCharBuffer buffer = (UnsyncCharBuffer) m_chain.elementAt( pos );
	      // Fills the current chunk until it is full, then moves on to the next one.
	      while( iterator.hasNext() && buffer.available() > 0 )
	         buffer.appendSingleChar( (char) iterator.next() );
	      pos++;
	    }

	    m_count = newCount;
  	}
        
    return this;
  }

  //---------------------------------------------------------------------------
  public CharBufferReference append( String value, int start, int length )
  {
    // Any indices outside the string make substring throw before anything is written.
    return append( value.substring( start, start + length ) );
  }

  //---------------------------------------------------------------------------
  public CharBufferReference append( CharArrayReference value )
  {
  	if( value != null )
  	{
  		int increment = value.length();

  		// Prepare for filling
  		int newCount = m_count + increment;
	    // Capacity is reserved up front; the filler then writes chunk-sized pieces.
	    ensureCapacity( newCount );
  
	    // Decompose char array into chunk sized subsequences
	    // each of which is 'write through' to its respective buffer.
	    m_chunkFiller.target( value );
	  
	    // Fill each chunk until array is empty
	    int pos = m_chunkFinder.indexOf( m_count );
	    while( !m_chunkFiller.isEmpty() )
	    {
	      UnsyncCharBuffer buffer = (UnsyncCharBuffer) m_chain.elementAt( pos );
	      m_chunkFiller.fill( buffer );
	    
	      pos++;
	    }

	    // The count is updated only after the copy finishes, so during filling find() still sees
	    // the old length.
	    m_count = newCount;
  	}
    
    return this;
  }

  //---------------------------------------------------------------------------
  public CharBufferReference append( char[] value )
  {
    CharArraySequence sequence = new CharArraySequence( value );
    return append( sequence );
  }

  //---------------------------------------------------------------------------
  public CharBufferReference append( char[] value, int offset, int length )
  {
    CharArraySequence sequence = new CharArraySequence( value, offset, length );
    return append( sequence );
  }

  //---------------------------------------------------------------------------
  public final CharBufferReference appendSingleChar( char value )
  {
    // Allocates a new chunk when the current ones are exactly full, e.g. m_count 4096 with one
    // chunk of 4096.
    ensureCapacity( m_count + 1 );
  
    last().appendSingleChar( value );
    m_count++;
  
    return this;
  }

  //---------------------------------------------------------------------------
  public CharBufferReference append( CharArrayReference value, int start, int length )
  {
    // Ensures that all methods use buffer index to read other arrays
    CharArrayReference subsequence = value.getSubSequence( start, start + length );
    append( subsequence );
    
    // Put back in pool only if non-heap memory
    subsequence.release();

    return this;
  }

  //---------------------------------------------------------------------------
  public void clear()
  {
    // Clears each chunk but keeps them in the chain, so capacity is kept for reuse, unlike
    // release().
    for( int i = 0; i < m_chain.size(); i++ )
    {
      UnsyncCharBuffer buffer = (UnsyncCharBuffer) m_chain.elementAt( i );
      buffer.clear();
    }
    m_count = 0;
  }

  //---------------------------------------------------------------------------
  public boolean equals(String value)
  {
  	// TODO implement when needed
    throw new UnsupportedOperationException();
  }

  //---------------------------------------------------------------------------
  public boolean equals(char[] value)
  {
  	// TODO implement when needed
    throw new UnsupportedOperationException();
  }

  //---------------------------------------------------------------------------
  public final CharSequence subSequence( int beginIndex, int endIndex )
  {
    // Another interface
    return getSubSequence( beginIndex, endIndex );
  }

  //---------------------------------------------------------------------------
  public int compareTo( Object object )
  {
  	// TODO implement when needed
  	// NOTE this is now on Comparable
    throw new UnsupportedOperationException();
  }

  /////////////////////////////////////////////////////////////////////////////
  // Implementation Helpers ///////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////

  //---------------------------------------------------------------------------
  protected final UnsyncCharBuffer first()
  {
    // The first buffer in the chain, or null when the chain is empty
    return m_chain.isEmpty() ? null : m_chunkFinder.find( 0 );
  }

  //---------------------------------------------------------------------------
  protected final UnsyncCharBuffer last()
  {
    // The last buffer in the chain
    return m_chunkFinder.find( m_count );
  }

  //---------------------------------------------------------------------------
  protected final class ChunkFinder
  {
    protected final int  m_shiftFactor;
    protected final int  m_modulo;
    protected int        m_index;
    protected int        m_offset;

    public ChunkFinder( final int bufferSize )
    {
      // Finds the smallest exponent whose power of two is at least bufferSize, trying exponents 0
      // to 30. Example: 4096 gives shift 12, mask 4095.
      int power = 1;
      int exponent = 0;
      int shift = -1;
      while( shift < 0 && exponent < 31 ) // 2^30 = 1G
      {
        if( bufferSize <= power )
      		shift = exponent;
      	
        power <<= 1;
        exponent++;
      }

      // A size that is not a power of two would pass the loop but give a wrong mask. A size above
      // 2^30 leaves shift at -1.
      assert shift >= 0 : "ChunkFinder() buffer size is not a power of 2";
      
      m_shiftFactor = shift;
      m_modulo = bufferSize - 1;
    }
    
    public UnsyncCharBuffer find( final int globalPos )
    {
    	UnsyncCharBuffer result = null;
    	
    	// Positions up to the character count (the next free one) are found.
    	if( globalPos <= m_count )
    	{
    		// Depends on integer truncation
        m_index = globalPos >> m_shiftFactor;
        m_offset = globalPos & m_modulo;
        
        // Example with shift 12: position 5000 gives chunk 1, offset 904. A chunk index past the
        // chain end throws from elementAt, not the null check.
        result = (UnsyncCharBuffer) m_chain.elementAt( m_index );
    	}
      
    	if( result == null )
    		throw new StringIndexOutOfBoundsException( globalPos );

    	return result;
    }
    
    /**
     * Gives only the chunk index; m_offset is left unchanged.
     */
    public int indexOf( final int globalPos )
    {
      // Depends on integer truncation
      return globalPos >> m_shiftFactor;
    }
  }
  
  /////////////////////////////////////////////////////////////////////////////
  // Object Interface /////////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////

  //---------------------------------------------------------------------------
  public boolean equals( Object other )
  {
    // Delegates to equals(CharSequence).
    return (other instanceof CharSequence) && equals( (CharSequence) other );
  }

  //---------------------------------------------------------------------------
  public final String toString()
  {
    // The string is built from every chunk in order.
    UnsyncStringBuffer stringBuffer = new UnsyncStringBuffer();
    Stack<Buffer> chain = m_chain;
    int size = chain.size();
    for( int i = 0; i < size; i++ )
    {
      UnsyncCharBuffer buffer = (UnsyncCharBuffer) chain.elementAt( i );
      stringBuffer.append( buffer );
    }
    return stringBuffer.toString();
  }

  //---------------------------------------------------------------------------
  protected UnsyncCharBuffer acquireCharBuffer( Buffer buffer )
  {
    // Extension point for subclasses such as ChainedNativeBuffer
    return new UnsyncCharBuffer( buffer );
  }

  //---------------------------------------------------------------------------
  protected void ensureCapacity(int minimumCapacity)
  {
    // Adds one chunk at a time until capacity reaches the request. Chunks are never removed here.
    while( minimumCapacity > capacity() )
    {
      Buffer buffer = m_bufferAllocator.acquire( m_bufferSize );
      m_chain.push( acquireCharBuffer( buffer ) );
    }
  }
}
