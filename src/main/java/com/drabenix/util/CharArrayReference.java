package com.drabenix.util;

/**
 * A reference to a region of a char array, viewed as a character sequence.
 */
public interface CharArrayReference extends ArrayReference, CharSequence, Comparable
{
  // Empty reference
  CharArrayReference NULL_REFERENCE = new CharArrayReference()
  {
    // A shared zero-length array. Since it is empty, nothing can be written into it.
    private final char[] NULL = new char[] {};
    
    public final Class<?> getElementClass()
    {
      return Character.TYPE;
    }

    public final char[] getArray()
    {
      return NULL;
    }

    public final int getOffset()
    {
      return 0;
    }

    public final int getLength()
    {
      return 0;
    }

    public final CharArrayReference copy( boolean forceCopy )
    {
      return this;
    }

    public final int length()
    {
      return 0;
    }

    public final char charAt( int index )
    {
      // All beyond the end of this array context
      throw new IndexOutOfBoundsException();
    }

    public final CharSequence subSequence( int start, int end )
    {
      // Specifically disallow sub range markup
      if( start == 0 && end == 0 )
        return this;
      throw new IndexOutOfBoundsException();
    }

    public final CharArrayReference getSubSequence( int start, int end )
    {
      // Specifically disallow sub range markup
      if( start == 0 && end == 0 )
        return this;
      throw new IndexOutOfBoundsException();
    }

    public final int indexOf( char ch )
    {
      // No characters are maintained here
      return -1;
    }

    public final int indexOf( char ch, int start )
    {
      // No characters are maintained here
      return -1;
    }

    public final String toString()
    {
      return "";
    }

    public final void release()
    {
      // empty
    }

    public final boolean equals( CharSequence sequence )
    {
      return sequence != null && sequence.length() == 0;
    }

    public final boolean equals( Object object )
    {
      return object instanceof CharSequence && equals( (CharSequence) object );
    }

    public final int hashCode()
    {
      return 0;
    }

    public final int compareTo( Object object )
    {
      // An empty reference compares equal to any empty one and less than any other. The argument
      // must be a CharArrayReference or the cast throws.
      return ((CharArrayReference) object).length() == 0 ? 0 : -1;
    }
  };

  // Common strings 
  CharArrayReference SPACE = new CharString( " " );
  CharArrayReference NEWLINE = new CharString( "\n" );

  /////////////////////////////////////////////////////////////////////////////
  // Accessing Information ////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////

  /**
   * The underlying mutable array.
   */
  public char[] getArray();
  
  /**
   * The start position in the underlying array. This value is non-negative.
   */
  public int getOffset();
  
  /**
   * The number of characters referenced. This value is non-negative.
   */
  public int getLength();

  /**
   * Obtains a copy.
   */
  public CharArrayReference copy( boolean forceCopy );

  /////////////////////////////////////////////////////////////////////////////
  // Cleaning Up //////////////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////

  /**
   * Yields a reference. Because reuse patterns determine the optimal strategy,
   * the 'release' of this buffer is delegated to a higher layer.
   */
  public void release();

  /////////////////////////////////////////////////////////////////////////////
  // Sequence Interface ///////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////

  /**
   * Returns a subsequence from this <code>CharArrayReference</code>. 
   * 
   * @param start index specifying the start of the subsequence
   * @param end index specifying the end pointer into the array
   * 
   * @return The resulting subsequence <code>CharArrayReference</code>
   */
  public CharArrayReference getSubSequence( int start, int end );

  /**
   * Search for a character starting at the beginning of the array
   * 
   * @param ch specifies the character searched for in the array
   * @return index the index of the first occurrance of the specified character
   */
  public int indexOf( char ch );

  /**
   * Search for a character starting at the specified position of the array
   * 
   * @param ch specifies the character searched for in the array
   * @param start specifies first position in the array to begin the search
   * @return index the index of the first occurrance of the specified character
   */
  public int indexOf( char ch, int start );

  /**
   * Test any other sequence for the same content.
   *
   * @return true if the sequence has the same characters
   */
  public boolean equals( CharSequence sequence );

  /**
   * hashCode is declared again so implementations keep it consistent with equals(CharSequence).
   * The empty reference always returns 0.
   */
  public int hashCode();
}
