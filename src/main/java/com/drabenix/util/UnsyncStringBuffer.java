package com.drabenix.util;

import com.drabenix.util.buffer.Buffer;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Arrays;

/**
   This class implements al unsynchronized variation of the functionality in the similarly
   named <code>java.lang.StringBuffer</code> class. This class is meant to obey the semantics
   of the <code>java.lang.StringBuffer</code> class to the extent that it makes sense
   where standard <code>java.lang.CharSequence</code> objects are concerned.
   <br/>
   Specifically, instances of this class are comparable with instances of
   <code>java.lang.CharSequence</code>.
**/
public
class UnsyncStringBuffer
  extends    Writer
  implements CharBufferReference, Serializable
{
  /**
   * Extra headroom added by the String and char[] constructors, so a few appends after
   * construction need no reallocation.
   */
  public static final int DEFAULT_INITIAL_SIZE      = 32;

  /**
   * Value written into the gap when setLength grows the sequence past its current count.
   */
  private static final char FILL_CHARACTER = 0;

  /**
   * Only the first m_count characters are content; slots from m_count up to m_value.length are
   * spare capacity.
   */
  protected char[] m_value;
  protected int    m_count;

  public UnsyncStringBuffer()
  {
    this(UnsyncStringBuffer.DEFAULT_INITIAL_SIZE);
  }

  public UnsyncStringBuffer(int size)
  {
    super();

    m_value = new char[size];
  }

  /**
   * Sized to the string's length plus the default headroom, so the initial append never grows the
   * array; a null value throws on value.length().
   */
  public UnsyncStringBuffer(String value)
  {
    this(value.length()+ UnsyncStringBuffer.DEFAULT_INITIAL_SIZE);

    append(value);
  }

  public UnsyncStringBuffer(char[] value)
  {
    this(value.length+ UnsyncStringBuffer.DEFAULT_INITIAL_SIZE);

    append(value);
  }

  /**
   * Matches any CharSequence with the same characters, so the relation is not symmetric with
   * String.equals, which only accepts Strings.
   */
  @Override
public boolean equals(Object o)
  {
    return (o instanceof CharSequence) && equals((CharSequence)o);
  }

  /**
   * Same 31-based hash as String over the live characters; for "ab" this gives 97*31 + 98 = 3105,
   * equal to "ab".hashCode().
   */
  @Override
public int hashCode()
  {
    int h = 0;
    
    // Local copies of the fields keep the loop reading locals instead of fields on every pass.
    int m_count  = this.m_count;
    char[] m_value = this.m_value;

    for(int i=0; i<m_count; i++)
      h = (h << 5) - h + m_value[i];
    
    return h;
  }

  /*************************************
   * Implementation of Buffer methods. *
   *************************************/

  /* inheritDoc. */
  public final
  Buffer
    copyBuffer()
  {
    // The copy is sized exactly to the current count, so it starts with no spare capacity.
    return (new UnsyncStringBuffer(m_count)).append(this);
  }
  
  /* inheritDoc. */
  public final
  boolean
    isInUse()
  {
    // This buffer has no reference counting: it always reports one active user, and the release
    // calls do nothing.
    return true;
  }

  /* inheritDoc. */
  public final
  int getNumberOfUsers()
  {
    return 1;
  }

  /* inheritDoc. */
  public final
  void resetReferenceCount()
  {
  }

  /* inheritDoc. */
  public
  Class<?>
    getElementClass()
  {
    return Character.TYPE;
  }
  
  /***********************************************
   * Implementation of CharArrayReference methods.
   ***********************************************/

  /**
     Returns the character array that this reference refers to.

     @return The referenced character array.
  **/
  public final
  char[]
    getArray()
  {
    // Hands out the live backing array, so writes through it change this buffer; it is replaced
    // whenever capacity grows.
    return m_value;
  }

  /**
     Returns the position in the referenced array where the represented decoded
     character sequence starts.

     @return The offset of the referenced string.
  **/
  public final
  int
    getOffset()
  {
    return 0;
  }

  /**
     Returns the length of the represented decoded character sequence, starting
     at the position referenced by the offset.

     @return The length of the referenced string.
  **/
  public final
  int
    getLength()
  {
    return m_count;
  }
  
  /**
     Returns a new <code>CharArrayReference</code> isntance that references this
     isntance's array, offset, and length.

     @param shared Ignored; the new reference always refers to this instance's array.
  **/
  public final
  CharArrayReference
    copy(boolean shared)
  {
    // The new reference wraps the current backing array without copying; after a later growth the
    // two no longer share storage.
    return new CharString(m_value, 0, m_count);
  }  

  /**
     Release the current reference to the character array that this
     <code>CharArrayReference</code> implementation currently references.
  **/
  public final
  void
    release()
  {
  }

  /**
     Returns the index within this character sequence of the first occurrence of
     the specified character, or -1 if the character does not occur.
  **/
  public final
  int
    indexOf(char ch)
  {       
    int idx = -1;

    int m_count  = this.m_count;
    char[] m_value = this.m_value;

    // Only the live prefix is searched, so spare capacity past m_count never produces a match.
    for(int i=0; i<m_count; i++)
      if (m_value[i] == ch)
      {
        idx = i;
        break;
      }

    return idx;
  }

  /**
     Returns the index within this character sequence of the first occurrence of
     the specified character, starting the search at the specified index and
     working toward the end of this character sequence, or -1 if the character
     does not occur for.
  **/
  public final
  int
    indexOf(char ch, int fromIdx)
  {
    int idx = -1;

    int m_count  = this.m_count;
    char[] m_value = this.m_value;

    // A negative fromIdx is not clamped and indexes below zero.
    for(int i=fromIdx; i<m_count; i++)
      if (m_value[i] == ch)
      {
        idx = i;
        break;
      }

    return idx;
  }  

  /**
     Returns the index within this string of the first occurrence of the specified
     character sequence of <code>CharSequence</code>, or -1 if the
     char sequence does not occur for.
  **/
  public final
  int
    indexOf(char[] subString, int fromIdx)
  {
    return indexOf(m_value, 0, m_count, subString, 0, subString.length, fromIdx);
  }

  /**
     Returns the index within this string of the first occurrence of the specified
     character sequence of <code>CharSequence</code>, or -1 if the
     char sequence does not occur for.
  **/
  public final
  int
    indexOf(char[] subString)
  {
    return indexOf(m_value, 0, m_count, subString, 0, subString.length, 0);
  }  

  /**
     Returns true if the other <code>CharSequence</code> has the same length,
     and if the corresponding characters are equal.
  **/
  public
  boolean
    equals(CharSequence str)
  {
    // A null argument or a length mismatch gives false before any character is compared.
    boolean result = true;

    int m_count  = this.m_count;
    char[] m_value = this.m_value;   

    if (str == null || m_count != str.length())
      result = false;
    else
      for(int i=0; i<m_count; i++)
        if (m_value[i] != str.charAt(i))
        {
          result = false;
          break;
        }

    return result;
  }  

  /** Returns a new sub-slice of the current character sequence **/
  public final 
  CharSequence
    subSequence(int start, int end)
  {
    // The slice gets its own copy, so later edits to this buffer do not show through it.
    return new CharArraySequence(Arrays.copyOfRange(m_value, start, end));
  }

  /***************************************
   * Implementation of CharBufferReference methods.
   ***************************************/
  
  /* inheritDoc. */
  public final
  int available()
  {
    return capacity() - m_count;
  }

  /* inheritDoc. */
  public final
  CharBufferReference appendSingleChar(char ch)
  {
    return append(ch);
  }
  
  /* inheritDoc. */
  public final
  CharBufferReference append(CharBufferReference ref)
  {
    // Throws ClassCastException when the reference is not also a CharArrayReference.
    return append((CharArrayReference)ref);
  }

  /***************************************
   * Implementation of CharSequence methods.
   ***************************************/

  /* inheritDoc. */
  public
  int compareTo(Object o)
  {
    CharSequence otherSeq = (CharSequence)o;
    int otherLen = otherSeq.length();
    // Only the common prefix is compared, and the lengths break the tie, so "ab" sorts before
    // "abc".
    int n = (m_count < otherLen) ? m_count : otherLen;

    for(int i=0; i<n;i++)
    {
      char v1 = m_value[i];
      char v2 = otherSeq.charAt(i);

      // Characters equal after upper- or lower-casing are treated as equal, making the ordering
      // case-insensitive. Where they differ, the lower-cased char values are subtracted.
      if (v1 == v2)
        continue;

      else if (Character.toUpperCase(v1) == Character.toUpperCase(v2))
        continue;

      else if (Character.toLowerCase(v1) == Character.toLowerCase(v2))
        continue;

      else
        return Character.toLowerCase(v1) - Character.toLowerCase(v2);
    }

    return m_count - otherLen;
  }
  
  /* inheritDoc. */
  public
  void close()
  {
    release();
  }
  
  /* inheritDoc. */
  public
  void flush()
    throws IOException
  {
  }

  /* inheritDoc. */
  public
  void write(char[] cbuf)
  {
    append(cbuf);
  }

  /* inheritDoc. */
  public
  void write(char[] cbuf, int off, int len)
  {
    append(cbuf, off, len);
  }

  /* inheritDoc. */  
  public
  void write(int c)
  {
    append((char)c);
  }

  /* inheritDoc. */
  public
  void write(String str)
  {
    append(str);
  }

  /* inheritDoc. */
  public
  void write(String str, int off, int len)
  {
    append(str, off, len);
  }

  /* inheritDoc. */
  public
  UnsyncStringBuffer append(CharSequence seq)
  {
    return append(seq.toString());
  }
  
  /* inheritDoc. */
  public
  UnsyncStringBuffer append(CharSequence seq, int start, int end)
  {
    // end is exclusive, so it is turned into a length for the (offset, length) string overload.
    return append(seq.toString(), start, end - start);
  }
  
  /**
     Appends by repeatedly reading the contents of the specified reader into this character array,
     doubling the character array under the stress of memory demands.
  **/
  public final
  UnsyncStringBuffer
    appendAll(Reader reader)
      throws IOException
  {
    int numRead;

    // At least 4096 free slots are kept before every read, so each read call is offered a
    // non-empty region. With a full 32-char buffer, the array grows to 4128 and the reader is
    // offered 4096 slots.
    ensureCapacity(length() + 4096);

    numRead = reader.read(m_value, m_count, m_value.length-m_count);

    // Only a negative result ends the loop; a zero-length read just loops again with the same free
    // space.
    for(; numRead >= 0;)
    {
      m_count += numRead;

      ensureCapacity(length() + 4096);

      numRead = reader.read(m_value, m_count, m_value.length-m_count);
    }

    return this;
  }
  
  /**
     Returns a <code>CharArrayReference</code> representing the sub-sequence between the
     two given indices.
  **/
  public final
  CharArrayReference
    getSubSequence(int start, int end)
  {
    return new CharArraySequence(m_value, start, end - start);
  }  

  /** Returns the length of this character sequence. **/
  public final int length()
  {
    return m_count;
  }

  /** Returns the total character capacity of the buffer. **/
  public final int capacity()
  {
    return m_value.length;
  }

  /** Ensures that the backing array is large enough to contain a minimum number of characters. **/
  public
  void ensureCapacity(int minimumCapacity)
  {
    if (minimumCapacity > m_value.length)
      expandCapacity(minimumCapacity);
  }

  /** Sets the length of this character sequence. **/
  public
  void setLength(int numChars)
  {
    // A negative length is rejected before the array is touched.
    if (numChars < 0)
      throw new StringIndexOutOfBoundsException(numChars);

    if (numChars > m_value.length)
      expandCapacity(numChars);

    // On growth the new slots are set to FILL_CHARACTER, because they may still hold data from
    // before a shrink or clear. On shrink only the count drops and the old characters stay in the
    // array.
    if (m_count < numChars)
    {
      Arrays.fill(m_value, m_count, numChars, FILL_CHARACTER);
      m_count = numChars;
    }

    else
    {
      m_count = numChars;
    }

    assert(m_count <= m_value.length);
  }

  /** Increases the length of this character sequence. **/
  public
  void increaseLength(int increaseDelta)
  {
    setLength(m_count + increaseDelta);
  }

  /** Returns the character at the specified index. **/
  public final
  char charAt(int index)
  {
    return m_value[index];
  }

  /** Characters are copied from this string buffer into the destination character array dst. **/
  public final
  void getChars(int srcBegin, int srcEnd, char dst[], int dstBegin)
  {
    System.arraycopy(m_value, srcBegin, dst, dstBegin, srcEnd - srcBegin);
  }

  /** The character at the specified index of this string buffer is set to ch. **/
  public final
  void setCharAt(int index, char ch)
  {
    m_value[index] = ch;
  }

  /**
     Appends the string representation of the specified object to
     this string buffer.
  **/
  public final
  UnsyncStringBuffer append(Object obj)
  {
    return this.append(String.valueOf(obj));
  }

  /**
     Appends the contents of the specified unsync string buffer to
     this string buffer.

     @param unsyncStringBuffer The unsync string buffer to append.
  **/
  public final
  UnsyncStringBuffer append(UnsyncStringBuffer unsyncStringBuffer)
  {
    // Reads the other buffer's fields directly, with no intermediate String.
    return append(unsyncStringBuffer.m_value, 0, unsyncStringBuffer.m_count);
  }

  /**
     Appends the specified string to this character sequence.
  **/
  public
  UnsyncStringBuffer append(String str)
  {
    // A null string is ignored here, unlike StringBuilder, which would append "null".
    if (str != null)
    {
      int strLen     = str.length();
      int newCount = m_count + strLen;

      if (newCount > m_value.length)
        expandCapacity(newCount);

      // Capacity must already be ensured at this point, because getChars writes straight into the
      // backing array.
      str.getChars(0, strLen, m_value, m_count);

      m_count = newCount;
    }

    assert(m_count <= m_value.length);

    return this;
  }

  /**
     Appends the specified string to this character sequence.
  **/
  public
  UnsyncStringBuffer append(String str, int offset, int length)
  {
    if (str != null)
    {
      // Only offset and length are used here, so callers going through append(seq, start, end)
      // pass end - start.
      int newCount = m_count + length;

      if (newCount > m_value.length)
        expandCapacity(newCount);

      str.getChars(offset, offset + length, m_value, m_count);

      m_count = newCount;
    }

    assert(m_count <= m_value.length);

    return this;
  }


  /**
     Appends the string representation of the char array
     argument to this string buffer.
  **/
  public
  UnsyncStringBuffer append(char[] str)
  {
    int strLen     = str.length;
    int newCount = m_count + strLen;

    if (newCount > m_value.length)
      expandCapacity(newCount);

    System.arraycopy(str, 0, m_value, m_count, strLen);

    m_count = newCount;

    assert(m_count <= m_value.length);

    return this;
  }

  /**
     Appends the string representation of a subarray of the
     char array argument to this string buffer.
  **/
  public
  UnsyncStringBuffer append(char[] str, int offset, int len)
  {
    int newCount = m_count + len;

    if (newCount > m_value.length)
      expandCapacity(newCount);

    System.arraycopy(str, offset, m_value, m_count, len);

    m_count = newCount;

    assert(m_count <= m_value.length);

    return this;
  }
  
  public
  UnsyncStringBuffer appendAsASCIIChars(byte[] bA)
  {
    return appendAsASCIIChars(bA, 0, bA.length);
  }

  public
  UnsyncStringBuffer appendAsASCIIChars(byte[] bA, int offset, int len)
  {
    int newCount = m_count + len;

    if (newCount > m_value.length)
      expandCapacity(newCount);

    for(int i=0; i<len; i++) {
      // Each byte becomes one char by sign extension, so bytes 0x80 to 0xFF map to chars 0xFF80 to
      // 0xFFFF, not to Latin-1.
      m_value[m_count + i] = (char)bA[i + offset];
    }
      
    m_count = newCount;

    assert(m_count <= m_value.length);

    return this;
  }  
  
  public
  UnsyncStringBuffer appendAsUTF8Chars(byte[] bA)
  {
    return appendAsUTF8Chars(bA, 0, bA.length);
  } 
             
  public
  UnsyncStringBuffer appendAsUTF8Chars(ByteArrayReference bAR)
  {
    return appendAsUTF8Chars(bAR.getArray(), bAR.getOffset(), bAR.getLength());
  } 
  
  public
  UnsyncStringBuffer appendAsUTF8Chars(byte[] bA, int offset, int len)
  { 
    // Each input byte yields at most one character; reserve generously.
    int newCount = this.m_count + len * 3;

    if (newCount > this.m_value.length)
    {
            expandCapacity(newCount);
    }
    
    int i = 0;
    int j = this.m_count;
    int k = len + offset;
    for(int panhandle=offset; panhandle < k;)
    {
      byte b = bA[panhandle];

      // Bytes with the high bit clear are single-byte ASCII.
      if ((b & 0x80) == 0)
        this.m_value[j] = (char)b;

      else
      {
        // A lead byte with 1110 high bits starts a three-byte sequence: 4 bits come from the lead
        // and 6 from each continuation. E2 82 AC gives 0x2000 | 0x0080 | 0x002C = 0x20AC. A lead
        // with 11110 high bits starts a four-byte sequence, written as a surrogate pair. Any other
        // high-bit byte is decoded as a two-byte lead.
        if ((b & 0xF8) == 0xF0)
        {
          int cp = ((b & 0x07) << 18) | ((bA[++panhandle] & 0x3F) << 12) |
                   ((bA[++panhandle] & 0x3F) << 6) | (bA[++panhandle] & 0x3F);
          this.m_value[j++] = Character.highSurrogate(cp);
          this.m_value[j] = Character.lowSurrogate(cp);
          i++;
        }
        else if ((b & 0xE0) == 0xE0)
        {
          // Only asserted: with assertions off, a sequence cut short at the end reads past k into
          // the array or throws ArrayIndexOutOfBoundsException.
          assert(panhandle+2 < k) : "Insufficient characters available to decode.";
                  
          this.m_value[j]  = (char)(((b        & 0x0F) << 12) |
                      ((bA[++panhandle] & 0x3F) <<  6) |
                      ((bA[++panhandle] & 0x3F)      ));
        }
        else
        {
          assert(panhandle+1 < k) : "Insufficient characters available to decode.";

          // Two-byte form: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
          this.m_value[j] = (char)(((b        & 0x1F) << 6) |
                  ((bA[++panhandle] & 0x3F)     ));
        }
      }

      // The continuation bytes were already consumed by the pre-increments above, so this step
      // moves to the next lead byte.
      panhandle++;
      j++;

      i++;
    }

    // i counts decoded chars, not input bytes, so the count grows by the number of characters
    // produced.
    this.m_count += i;

    assert(this.m_count <= this.m_value.length);

    return this;
  }

  public
  UnsyncStringBuffer appendAsUTF16LEChars(byte[] bA)
  {
    return appendAsUTF16LEChars(bA, 0, bA.length);
  } 
  
  public
  UnsyncStringBuffer appendAsUTF16LEChars(ByteArrayReference bAR)
  {
    return appendAsUTF16LEChars(bAR.getArray(), bAR.getOffset(), bAR.getLength());
  }        
          
  public
  UnsyncStringBuffer appendAsUTF16LEChars(byte[] bA, int offset, int utf16ByteLen)
  {
    // An odd length is only asserted. With assertions off, the final iteration reads bA[panhandle
    // + 1] one byte past the range.
    assert((utf16ByteLen & 0x01) == 0) : "UTF-16LE bytes should be sequences of pairs.";
    
    // Two input bytes make one char, so half the byte length is reserved.
    ensureCapacity(m_count + (utf16ByteLen >> 1));
    
    for(int panhandle=offset, endPanhandle=offset+utf16ByteLen, j=m_count; panhandle < endPanhandle;)
    {
      // Little-endian order: the second byte is the high half, so bytes 41 00 give 'A' (0x0041).
      m_value[j++] = (char)(((bA[panhandle + 1] & 0xFF) << 8) |
             ((bA[panhandle    ] & 0xFF)     )
             );
      m_count++;
      panhandle+=2;
    }

    return this;
  }  

  /**
     Appends the string representation of the boolean argument to the string
     buffer.
  **/
  public final
  UnsyncStringBuffer append(boolean b)
  {
    return this.append(String.valueOf(b));
  }

  /**
     Appends the string representation of the char
     argument to this string buffer.
  **/
  public final
  UnsyncStringBuffer append(char c)
  {
    int newCount = m_count + 1;

    if (newCount > m_value.length)
      expandCapacity(newCount);

    m_value[m_count] = c;

    m_count = newCount;

    assert(m_count <= m_value.length);

    return this;
  }

  /**
     Appends the string representation of the char
     argument to this string buffer.
  **/
  public final
  UnsyncStringBuffer appendChar(char c)
  {
    // Identical to append(char).
    int newCount = m_count + 1;

    if (newCount > m_value.length)
      expandCapacity(newCount);

    m_value[m_count] = c;

    m_count = newCount;

    assert(m_count <= m_value.length);

    return this;
  }


  /**
     Appends the string representation of the specified
     argument to this string buffer as if
     Integer.toString(int) was called.
  **/
  public final
  UnsyncStringBuffer append(int intVal)
  {
    return this.append(String.valueOf(intVal));
  }

  /**
     Appends the string representation of the specified
     argument to this string buffer as if
     Long.toString(long) was called.
  **/
  public final
  UnsyncStringBuffer append(long longVal)
  {
    return this.append(String.valueOf(longVal));
  }

  /**
     Appends the string representation of the
     specified argument to this string buffer as if
     Float.toString(float) was called.
  **/
  public final
  UnsyncStringBuffer append(float floatVal)
  {
    return this.append(String.valueOf(floatVal));
  }

  /**
     Appends the string representation of the
     specified argument to this string buffer as if
     Double.toString(double) was called.
  **/
  public final
  UnsyncStringBuffer append(double doubleVal)
  {
    return this.append(String.valueOf(doubleVal));
  }


  /**
     Appends the string representation of the specified character sequence argument 
     to this string buffer.
  **/
  public
  UnsyncStringBuffer append(CharArrayReference charSeq)
  {
    // Capacity uses length() but the copy uses getLength(); the two are assumed to agree.
    ensureCapacity(m_count + charSeq.length());

    System.arraycopy(charSeq.getArray(), charSeq.getOffset(), m_value, m_count, charSeq.getLength());

    m_count += charSeq.getLength();

    assert(m_count <= m_value.length);

    return this;
  }

  /**
     Appends 'len' characters of the specified character sequence argument, starting
     at 'offset', to this string buffer.
  **/
  public
  UnsyncStringBuffer append(CharArrayReference charSeq, int offset, int len)
  {
    ensureCapacity(m_count + len);

    System.arraycopy(charSeq.getArray(), charSeq.getOffset()+offset, m_value, m_count, len);

    m_count += len;

    assert(m_count <= m_value.length);

    return this;
  }

  /**
     Removes the characters between index 'start' and index 'end', shifting the
     following characters down, and returns this buffer.
     <BR/>
     If the starting index is negative, or greater than the (possibly clamped)
     ending index, a string index out of bounds exception is thrown.
     If the end index is outside the sejuence bounds, then the final terminal of 
     the character array is used.
     <p/>
     @param start The index that begins the stripping.
  **/
  public
  UnsyncStringBuffer delete(int start, int end)
  {
    // Same bounds rules as StringBuffer.delete: an end past the content is clamped to m_count, and
    // only a negative start or start > end throws.
    if (start < 0)
      throw new StringIndexOutOfBoundsException(start);
    
    if (end > m_count)
      end = m_count;

    if (start > end)
      throw new StringIndexOutOfBoundsException();

    int len = end-start;
    if (len > 0)
    {
      // Shifts the tail left over the removed range; arraycopy handles the overlapping regions
      // correctly.
      System.arraycopy(m_value, start+len, m_value, start, m_count-end);
      m_count -=  len;
    }

    assert(m_count <= m_value.length);

    return this;
  }

  /**
     Removes the last n characters from the array.
  **/
  public final
  void deleteLast(int n)
  {
    assert(n >= 0);

    // Removing more than the current length empties the buffer instead of throwing.
    m_count = (n <= m_count) ? (m_count - n) : 0;

    assert(m_count <= m_value.length);
  }

  /**
     Removes the char at the specified position in this 
     character array. Characters shifted down by one.
  **/
  public
  UnsyncStringBuffer deleteCharAt(int idx)
  {
    if (idx < 0 || idx >= m_count)
      throw new StringIndexOutOfBoundsException();

    System.arraycopy(m_value, idx+1, m_value, idx, m_count-idx-1);
    m_count--;
    
    assert(m_count <= m_value.length);

    return this;
  }

  /**
     Removes the last character from this character array, if
     this array is not already empty. 
  **/
  public final
  UnsyncStringBuffer deleteLastChar()
  {
    if (m_count != 0)
      m_count -= 1;

    assert(m_count <= m_value.length);
    
    return this;
  }

  /**
     If the starting and ending indices are appropriately within the bounds of the
     array, the characters between those indices are replaced by inserting the 
     given String into the position indicated by 'start'.

     If the end index is greater than the end of the array, then the end of the 
     array is used as the index.

     If either the given starting or ending indices are out of bounds of the array,
     a string index out of bounds exception is thrown.  The starting index must be
     less than or equal to the ending index.
     <p/>
     @param start The beginning index of the characters to replace.
     @param end The ending index (which would be directly after the last character to be replaces) of the characters to replace.
     @param str The characters to use as replacement for the characters between 'start' and 'end'.
  **/
  public
  UnsyncStringBuffer replace(int start, int end, String str)
  {
    if (start < 0)
      throw new StringIndexOutOfBoundsException(start);
    
    if (end > m_count)
      end = m_count;

    if (start > end)
      throw new StringIndexOutOfBoundsException();

    // A null str throws NullPointerException here.
    int strLen     = str.length();
    int newCount = m_count + strLen - (end - start);

    if (newCount > m_value.length)
      expandCapacity(newCount);

    // The tail moves first so the inserted text does not overwrite it. The copy length uses the
    // old m_count, and arraycopy handles the overlap when moving either left or right.
    System.arraycopy(m_value, end, m_value, start + strLen, m_count - end);

    str.getChars(0, strLen, m_value, start);

    m_count = newCount;

    assert(m_count <= m_value.length);

    return this;
  }

  /**
     If the starting and ending indices are appropriately within the bounds of the
     array, the characters between those indices are replaced by inserting the 
     given char array into the position indicated by 'start'.

     If the end index is greater than the end of the array, then the end of the 
     array is used as the index.

     If either the given starting or ending indices are out of bounds of the array,
     a string index out of bounds exception is thrown.  The starting index must be
     less than or equal to the ending index.
     <p/>
     @param start The beginning index of the characters to replace.
     @param end The ending index (which would be directly after the last character to be replaces) of the characters to replace.
     @param newChars The characters to use as replacement for the characters between 'start' and 'end'.
  **/
  public
  UnsyncStringBuffer replace(int start, int end, CharArrayReference newChars)
  {
    if (start < 0)
      throw new StringIndexOutOfBoundsException(start);
    
    if (end > m_count)
      end = m_count;

    if (start > end)
      throw new StringIndexOutOfBoundsException();

    // Uses length() for the size but copies starting at getOffset(), so both must describe the
    // same range.
    int strLen     = newChars.length();
    int newCount = m_count + strLen - (end - start);

    if (newCount > m_value.length)
      expandCapacity(newCount);

    System.arraycopy(m_value, end, m_value, start + strLen, m_count - end);

    System.arraycopy(newChars.getArray(), newChars.getOffset(), m_value, start, strLen);

    m_count = newCount;

    assert(m_count <= m_value.length);

    return this;
  }

  /**
     If the starting and ending indices are appropriately within the bounds of the
     array, the characters between those indices are replaced by inserting the
     given char array into the position indicated by 'start'.

     If the end index is greater than the end of the array, then the end of the 
     array is used as the index.

     If either the given starting or ending indices are out of bounds of the array,
     a string index out of bounds exception is thrown.  The starting index must be
     less than or equal to the ending index.
     <p/>
     @param start The beginning index of the characters to replace.
     @param end The ending index (which would be directly after the last character to be replaces) of the characters to replace.
     @param newChars The characters to use as replacement for the characters between 'start' and 'end'.
  **/
  public
  UnsyncStringBuffer replace(int start, int end, CharArrayReference newChars, int newCharsOffset, int len)
  {
    if (start < 0)
      throw new StringIndexOutOfBoundsException(start);
    
    if (end > m_count)
      end = m_count;

    if (start > end)
      throw new StringIndexOutOfBoundsException();

    int newCount = m_count + len - (end - start);

    if (newCount > m_value.length)
      expandCapacity(newCount);

    System.arraycopy(m_value, end, m_value, start + len, m_count - end);

    System.arraycopy(newChars.getArray(), newChars.getOffset() + newCharsOffset, m_value, start, len);

    m_count = newCount;

    assert(m_count <= m_value.length);

    return this;
  }

  /** Returns a string that is a substring of this string buffer. **/
  public final
  String substring(int begin)
  {
    return substring(begin, m_count);
  }

  /** Returns a string that is a substring of this string buffer. **/
  public final
  String substring(int begin, int end)
  {
    if (begin < 0)
      throw new StringIndexOutOfBoundsException(begin);
    // Unlike delete and replace, an out-of-range end is rejected here, not clamped.
    if (end > m_count)
      throw new StringIndexOutOfBoundsException(end);
    if (begin > end)
      throw new StringIndexOutOfBoundsException(end - begin);

    return new String(m_value, begin, end - begin);
  }

  /**
     Inserts the string representation of a subarray of the str array argument into this string buffer.
  **/
  public
  UnsyncStringBuffer insert(int index, char[] str, int offset, int len)
  {
    if (index < 0 || index > m_count)
      throw new StringIndexOutOfBoundsException();
    
    // offset + len < 0 catches int overflow. A negative len alone is caught by the next check.
    if (offset < 0 || offset + len < 0 || offset + len > str.length)
      throw new StringIndexOutOfBoundsException(offset);
    
    if (len < 0)
      throw new StringIndexOutOfBoundsException(len);
    
    int newCount = m_count + len;

    if (newCount > m_value.length)
      expandCapacity(newCount);

    // The tail moves first so the inserted characters do not overwrite it.
    System.arraycopy(m_value, index, m_value, index + len, m_count - index);

    System.arraycopy(str, offset, m_value, index, len);

    m_count = newCount;

    assert(m_count <= m_value.length);

    return this;
  }

  /**
     Inserts the string representation of the Object argument into this string buffer.
  **/
  public final
  UnsyncStringBuffer insert(int offset, Object obj)
  {
    return this.insert(offset, String.valueOf(obj));
  }

  /**
     Inserts the string into this string buffer.
  **/
  public
  UnsyncStringBuffer insert(int offset, String str)
  {
    if (offset < 0 || offset > m_count)
      throw new StringIndexOutOfBoundsException();

    if (str != null)
    {
      int strLen     = str.length();
      int newCount = m_count + strLen;

      if (newCount > m_value.length)
        expandCapacity(newCount);

      System.arraycopy(m_value, offset, m_value, offset + strLen, m_count - offset);

      str.getChars(0, strLen, m_value, offset);

      m_count = newCount;

    }

    assert(m_count <= m_value.length);

    return this;
  }

  /**
     Inserts the string representation of the char array
     argument into this string buffer.
  **/
  public
  UnsyncStringBuffer insert(int offset, char[] str)
  {
    if (offset < 0 || offset > m_count)
      throw new StringIndexOutOfBoundsException();

    int strLen     = str.length;
    int newCount = m_count + strLen;

    if (newCount > m_value.length)
      expandCapacity(newCount);

    System.arraycopy(m_value, offset, m_value, offset + strLen, m_count - offset);

    System.arraycopy(str, 0, m_value, offset, strLen);

    m_count = newCount;

    assert(m_count <= m_value.length);

    return this;
  }

  /**
     Inserts the string representation of the boolean
     argument into this string buffer.
  **/
  public final
  UnsyncStringBuffer insert(int offset, boolean b)
  {
    return this.insert(offset, String.valueOf(b));
  }

  /**
     Inserts the string representation of the char
     argument into this string buffer.
  **/
  public
  UnsyncStringBuffer insert(int offset, char c)
  {
    // The offset is not bounds-checked here; a bad value fails in arraycopy, and in that case
    // capacity may already have grown.
    int newCount = m_count + 1;

    if (newCount > m_value.length)
      expandCapacity(newCount);

    System.arraycopy(m_value, offset, m_value, offset + 1, m_count - offset);

    m_value[offset] = c;

    m_count = newCount;

    assert(m_count <= m_value.length);

    return this;
  }

  /**
     Inserts the string representation of the second int
     argument into this string buffer.
  **/
  public final
  UnsyncStringBuffer insert(int offset, int i)
  {
    return this.insert(offset, String.valueOf(i));
  }

  /**
     Inserts the string representation of the long
     second argument into this string buffer.
  **/
  public final
  UnsyncStringBuffer insert(int offset, long l)
  {
    return this.insert(offset, String.valueOf(l));
  }

  /**
     Inserts the string representation of the float
     argument into this string buffer.
  **/
  public final
  UnsyncStringBuffer insert(int offset, float f)
  {
    return this.insert(offset, String.valueOf(f));
  }

  /**
     Inserts the string representation of the double
     argument into this string buffer.
  **/
  public final
  UnsyncStringBuffer insert(int offset, double d)
  {
    return this.insert(offset, String.valueOf(d));
  }

  /** Causes this character sequence to be replaced by the reverse of the sequence. **/
  public
  UnsyncStringBuffer reverse()
  {
    int n1       = m_count - 1;
    // With count 5: n1 = 4 and n2 = 1, so pairs (1,3) and (0,4) swap and the middle stays put.
    // With count 2: n2 = 0, so one swap. Surrogate pairs are put back in order afterwards.
    int n2       = (n1 - 1) >> 1;
    char[] value = m_value;

    for(int i=n2; i>=0; --i)
    {
      char tmp       = value[i];
      value[i]       = value[n1 - i];
      value[n1 - i]   = tmp;
    }

    for(int i=0; i<n1; ++i)
      if (Character.isLowSurrogate(value[i]) && Character.isHighSurrogate(value[i + 1]))
      {
        char tmp       = value[i];
        value[i]       = value[i + 1];
        value[++i]     = tmp;
      }

    return this;
  }

  /** Converts to a string representing the data in this string buffer. **/
  @Override
  public final
  String toString()
  {
    return new String(m_value, 0, m_count);
  }

  /**
     Empties the string buffer.
  **/
  public
  void clear()
  {
    // Characters are left in the array; only the count is reset.
    m_count = 0;
  }

  /** Returns true if the other string has the same length, and if the corresponding characters are equal. **/
  public
  boolean equals(String str)
  {
    boolean result = true;

    int m_count  = this.m_count;
    char[] m_value = this.m_value;

    if (str == null)
      result = false;

    else if (m_count != str.length())
      result = false;

    else
      for(int i=0; i<m_count; i++)
        if (m_value[i] != str.charAt(i))
        {
          result = false;
          break;
        }
      
    return result;
  }

  /** Returns true if the other char array is equivalent in length and values to this string. **/
  public
  boolean equals(char[] str)
  {
    boolean result = true;

    int m_count  = this.m_count;
    char[] m_value = this.m_value;

    if (str == null)
      result = false;

    else if (m_count != str.length)
      result = false;

    else
      for(int i=0; i<m_count; i++)
        if (m_value[i] != str[i])
        {
          result = false;
          break;
        }

    return result;
  }

  /** Returns true if the other CharSequence matches the first {str.count} characters in this sequence. **/
  public
  boolean startsWith(CharSequence str)
  {
    boolean result = false;

    int n = str.length();
    if (n <= m_count)
    {
      result = true;

      // An empty str always matches.
      for(int i=0; i<n && result; i++)
        result = result && (m_value[i] == str.charAt(i));
    }

    return result;    
  }

  /**
     Expands the size of the character array to the required minimum
     capacity.
  **/
  protected
  void expandCapacity(int minimumCapacity)
  {
    // Grows to (old + 1) * 2, so a zero-length array still grows; a larger requested minimum wins.
    // From 32 with a minimum of 40, the new capacity is 66.
    int newCapacity = (((m_value.length+1)<<1));

    if (newCapacity < minimumCapacity)
      newCapacity = minimumCapacity;

    char newValue[] = new char[newCapacity];

    // Only the live characters are carried over, so the slots past m_count in the new array are
    // zero.
    System.arraycopy(m_value, 0, newValue, 0, m_count);

    m_value = newValue;
  }

  /**
     Code shared by buffer indexOf() methods.
  **/
  private static
  int indexOf(char[] source, int sourceOffset, int sourceCount,
    char[] target, int targetOffset, int targetCount, int fromIndex)
  {
    // Same contract as String.indexOf: an empty target found at or past the end returns
    // sourceCount, and any other target returns -1.
    if (fromIndex >= sourceCount) {
      return (targetCount == 0 ? sourceCount : -1);
    }
    if (fromIndex < 0) {
      fromIndex = 0;
    }
    if (targetCount == 0) {
      return fromIndex;
    }

    char first = target[targetOffset];
    int i = sourceOffset + fromIndex;
    // Last start position where the whole target still fits; if the target is longer than the
    // source, max < i and the search fails at once.
    int max = sourceOffset + (sourceCount - targetCount);

  startSearchForFirstChar:
    while (true) {

      /* Look for first character. */
      while (i <= max && source[i] != first) {
          i++;
      }
      if (i > max) {
        return -1;
      }

      /* Found first character, now look at the rest of v2 */
      int j = i + 1;
      int end = j + targetCount - 1;
      int k = targetOffset + 1;
      while (j < end) {
        if (source[j++] != target[k++]) {
          // On a mismatch the scan resumes one past the current candidate; no skip table is used.
          i++;

          /* Look for str's first char again. */
          continue startSearchForFirstChar;
        }
      }

      /* Found whole string. */
      return i - sourceOffset;
    }
  }
}
