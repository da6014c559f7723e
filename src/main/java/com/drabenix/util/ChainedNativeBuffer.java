/*
 * Extends the chained character buffer with byte-oriented sizes and numeric writes, treating each
 * char as two bytes. The chunks the base class allocates pass through the acquireCharBuffer
 * override and so become NativeCharBuffer, which the casts in the offset writers rely on. Numeric
 * appends are handed to NativeWriter with this buffer as the target, while char-array and string
 * appends use the base append paths. Single-byte appends are not supported.
 */
package com.drabenix.util;

import com.drabenix.util.buffer.Buffer;
import com.drabenix.util.buffer.BufferAllocator;
import com.drabenix.util.io.NativeWriter;
import com.drabenix.util.nio.NativeBuffer;
import com.drabenix.util.nio.NativeCharBuffer;

public class ChainedNativeBuffer extends ChainedCharBuffer implements NativeBuffer
{
  // NB be careful if this changes
  public static final int SHIFT = 1;

  public ChainedNativeBuffer( BufferAllocator allocator, int size )
  {
    super( allocator, size );
  }

  public ChainedNativeBuffer( BufferAllocator allocator, int size, int count )
  {
    super( allocator, size, count );
  }

  public ChainedNativeBuffer( BufferAllocator allocator )
  {
    super( allocator );
  }

  //---------------------------------------------------------------------------
  public ChainedNativeBuffer( ChainedNativeBuffer other )
  {
    super( other );
  }

  //---------------------------------------------------------------------------
  public final Object getBuffer()
  {
    // Returns a fresh char array built from the text of every chunk, not the chunks themselves.
    return toString().toCharArray();
  }

  //---------------------------------------------------------------------------
  public final Class getBufferType()
  {
    return Character.TYPE;
  }

  //---------------------------------------------------------------------------
  public final int getLengthInBytes()
  {
    // Byte sizes are character counts shifted left by SHIFT: 10 chars give 20 bytes.
    return super.length() << SHIFT;
  }

  //---------------------------------------------------------------------------
  public final int getCapacityInBytes()
  {
    return super.capacity() << SHIFT;
  }

  //---------------------------------------------------------------------------
  public final int getAvailableInBytes()
  {
    return getCapacityInBytes() - getLengthInBytes();
  }

  //---------------------------------------------------------------------------
  public final void increaseLengthInBytes( int length )
  {
    // Bytes are converted to characters by shifting right, so an odd count rounds down: 5 bytes
    // add 2 characters.
    increaseLength( length >> SHIFT );
  }

  //---------------------------------------------------------------------------
  public final int getCurrentOffset()
  {
    // The offset is in characters, unlike the byte figures above.
    return super.length();
  }

  //---------------------------------------------------------------------------
  public final int getShift()
  {
    return SHIFT;
  }

  //---------------------------------------------------------------------------
  public final NativeBuffer appendInt( long value )
  {
    NativeWriter.writeInt( value, this );
    return this;
  }

  //---------------------------------------------------------------------------
  public final NativeBuffer appendLong( long value )
  {
    NativeWriter.writeLong( value, this );
    return this;
  }

  //---------------------------------------------------------------------------
  public final NativeBuffer appendFloat( float value )
  {
    NativeWriter.writeFloat( value, this );
    return this;
  }

  //---------------------------------------------------------------------------
  public final NativeBuffer appendDouble( double value )
  {
    NativeWriter.writeDouble( value, this );
    return this;
  }

  //---------------------------------------------------------------------------
  public final NativeBuffer appendShort( int value )
  {
    // The int is narrowed to its low 16 bits before it is written.
    NativeWriter.writeShort( (short) value, this );
    return this;
  }

  //---------------------------------------------------------------------------
  public final NativeBuffer appendWord( byte value1, byte value2 )
  {
    NativeWriter.writeShort( value1, value2, this );
    return this;
  }

  //---------------------------------------------------------------------------
  public final NativeBuffer appendChar( char value )
  {
    // A char goes through the 16-bit short path, since a char and a short have the same width.
    appendShort( (short) value );
    return this;
  }

  //---------------------------------------------------------------------------
  public final NativeBuffer appendChars( CharArrayReference value )
  {
    append( value );
    return this;
  }

  //---------------------------------------------------------------------------
  public final NativeBuffer appendChars( String value )
  {
    append( value );
    return this;
  }

  //---------------------------------------------------------------------------
  public final NativeBuffer appendByte( byte value )
  {
    throw new UnsupportedOperationException();
  }

  //---------------------------------------------------------------------------
  public final NativeBuffer appendBytes( ByteArrayReference a )
  {
    throw new UnsupportedOperationException();
  }

  //---------------------------------------------------------------------------
  public final void writeIntAtOffset( int value, int offset )
  {
    // Low order
    NativeCharBuffer chunk = (NativeCharBuffer) m_chunkFinder.find( offset );
    // Writes the int as two chars at character positions offset and offset+1, low half first;
    // 0x12345678 puts 0x5678 at offset and 0x1234 after it. Each half is looked up separately, so
    // the pair may straddle two chunks.
    short lo = (short) (value & 0xFFFF);
    chunk.setCharAt( m_chunkFinder.m_offset, (char) lo );

    // High order
    chunk = (NativeCharBuffer) m_chunkFinder.find( offset + 1 );
    // The arithmetic shift fills the top with sign bits, but the cast to short keeps only the
    // upper 16 bits of value.
    short hi = (short) (value >> 16);
    chunk.setCharAt( m_chunkFinder.m_offset, (char) hi );
  }

  //---------------------------------------------------------------------------
  public final void writeShortAtOffset( int value, int offset )
  {
    // The offset is a character position, not a byte offset.
    NativeCharBuffer chunk = (NativeCharBuffer) m_chunkFinder.find( offset );
    chunk.setCharAt( m_chunkFinder.m_offset, (char) value );
  }

  //---------------------------------------------------------------------------
  protected UnsyncCharBuffer acquireCharBuffer( Buffer buffer )
  {
    // Each chunk the base class allocates becomes a NativeCharBuffer, which the casts in the
    // offset writers depend on.
    return new NativeCharBuffer( buffer );
  }
}
