package com.drabenix.util;

/**
 * Extracts tokens (strings) from a character array and returns a corresponding
 * token code. All strings registered for parsing must have a minimum length of
 * 1, and a maximum length that is less than or equal to the maximum length
 * allowed by the string constructor. Tokens do not overlap (i.e. one token
 * cannot be a subset of another token).
 *
 */
public class TokenParser
{
  /** The value returned when a token can't be parsed */
  public final static long ERROR = (long) -1;

  // the default initial size of the token array
  private final static int DEFAULT_INITIAL_SIZE = 16;

  /**
   * Indexed by token length minus one; each slot holds the tokens of that length sorted by string,
   * with null entries only after the last token.
   */
  private TokenParser.Token[][] m_tokens;

  /**
   * Constructs a TokenParser with the default initial size.
   */
  public TokenParser()
  {
    this(DEFAULT_INITIAL_SIZE);
  }

  /**
   * Constructs a TokenParser with the specified initial size.
   */
  public TokenParser(int initialSize)
  {
    // The initial size is the longest token length accepted without growing; a negative size
    // throws when the array is created.
    m_tokens = new TokenParser.Token[initialSize][];
  }

  /**
   * Registers a new token. Registered tokens must have a minimum length of
   * 1, and a maximum length that is less than or equal to the maximum length
   * allowed by the string constructor. Tokens do not overlap (i.e. one token
   * cannot be a subset of another token).
   *
   * @param string The token text
   * @param tokenCode The token identifier
   */
  public void register(String string, long tokenCode)
  {
    // An empty string gives index -1 and fails when the array is indexed, which is why tokens must
    // be at least one character long.
    int length = string.length();

    // the index is one less than the length of the array
    this.ensureCapacity(length);
    int index = length - 1;

    // The first token of a given length creates its list; later tokens of that length are placed
    // in sorted order.
    if (m_tokens[index] != null)
    {
      // other tokens of the same length are already registered, so order this
      // new token in a list
      TokenParser.Token[] tokens = m_tokens[index];

      // determine a place in the array to insert this token
      boolean inserted = false;
      for (int i = 0; i < tokens.length; i++)
      {
        // Stops at the first free slot or the first larger string, so the list stays sorted and
        // free of gaps. A duplicate string is placed after its equal entry, and match then returns
        // the later registration's code.
        if (tokens[i] == null || string.compareTo(tokens[i].m_string) < 0)
        {
          this.insertToken(index, i, new Token(string,
                                               TokenParser.hashCode(string, 0,
                                                                    length),
                                               tokenCode));
          inserted = true;
          break;
        }
      }

      // Only reached when the list is full and every entry is smaller, so the token is appended
      // past the end, which makes insertToken grow the list.
      if (!inserted)
      {
        // the registered token has the highest value alphabetically, so append
        // it to the end of the array
        this.insertToken(index, tokens.length,
                         new Token(string,
                                   TokenParser.hashCode(string, 0, length),
                                   tokenCode));
      }
    }
    else
    {
      // create a new token array
      m_tokens[index] = new TokenParser.Token[DEFAULT_INITIAL_SIZE];
      m_tokens[index][0] = new Token(string, TokenParser.hashCode(string, 0,
                                                                  length),
                                     tokenCode);
    }
  }

  /**
   * Parses a character sequence for registered tokens.
   *
   * @param charSequence The character sequence to parse
   * @param delimiter The character separating the tokens
   * @return A non-null iterator
   */
  public final TokenParser.Iterator parse(final CharSequence charSequence,
                                          final char delimiter)
  {
    return new TokenParser.Iterator(charSequence, delimiter);
  }

  /*****************************************************************************
   *                                ++++ Private Methods ++++                  *
   ****************************************************************************/

  /**
   * Ensures that the capacity of the tokens array is as long as or greater
   * than the minimum specified value;
   */
  private void ensureCapacity(int minimum)
  {
    if (minimum > m_tokens.length)
    {
      // Grows to at least double the size, so repeated registrations copy the array only a
      // logarithmic number of times. For example, length 16 with a 40-character token grows to 40,
      // not 32.
      int newLength = Math.max(minimum, m_tokens.length << 1);
      TokenParser.Token[][] oldArray = m_tokens;

      m_tokens = new TokenParser.Token[newLength][];

      // copy the old array into the new array
      System.arraycopy(oldArray, 0, m_tokens, 0, oldArray.length);
    }
  } // END: ensureCapacity

  /**
   * Inserts a new token at the specified index into the corresponding token
   * list.
   */
  private void insertToken(int listIndex, int insertIndex,
                           TokenParser.Token newToken)
  {
    TokenParser.Token[] list = m_tokens[listIndex];
    int listLength = list.length;

    // A non-null last slot means the list is full; the new array is twice as long and the new
    // token is copied in between the two halves.
    if (list[listLength - 1] != null)
    {
      // the array is full and must be copied
      m_tokens[listIndex] = new TokenParser.Token[listLength << 1];

      // copy everything up to (but not including) the index
      System.arraycopy(list, 0, m_tokens[listIndex], 0, insertIndex);

      // insert the new token
      m_tokens[listIndex][insertIndex] = newToken;

      // copy everything from the insert index to the end
      System.arraycopy(list, insertIndex, m_tokens[listIndex],
                       insertIndex + 1, (listLength - insertIndex));
    }
    else
    {
      // copy into the same array
      System.arraycopy(list, insertIndex, list, (insertIndex + 1),
                       (listLength - insertIndex - 1));

      // insert the new token
      list[insertIndex] = newToken;
    }
  } // END: insertToken

  /**
   * Matches a potential token with the list of registered tokens.
   *
   * @param charSequence The text to be matched
   * @param beginIndex The starting offset of the token in the character sequence
   * @param endIndex The end of the token in the character sequence (exclusive)
   * @return The identifier of the matching token, or ERROR
   */
  private long match(CharSequence charSequence, int beginIndex, int endIndex)
  {
    long token = TokenParser.ERROR;

    // verify that the length of the token is valid
    int tokenLength = (endIndex - beginIndex);
    // Empty fields and fields longer than any registered length are rejected here without
    // computing a hash.
    if (tokenLength > 0 && tokenLength <= m_tokens.length)
    {
      // look at the array of all tokens with length corresponding to this len
      final TokenParser.Token[] tokens = m_tokens[tokenLength - 1];
      if (tokens != null)
      {
        // generate this token's hashCode
        final int hashCode = TokenParser.hashCode(charSequence, beginIndex,
                                                  endIndex);

        for (int i = 0; i < tokens.length; i++)
        {
          // Lists have no gaps, so the first null ends the registered tokens of this length.
          if (tokens[i] == null)
          {
            break;
          }

          // compare the hash code - this is much quicker than checking the
          // string.
          if (hashCode == tokens[i].m_hashCode)
          {
            // if the hashcode matches, compare the strings and set the token
            // if they match
            if (Strings.equalsSubsequence(charSequence, beginIndex, endIndex,
                                          tokens[i].m_string))
            {
              // The loop keeps going after a match, so the last equal entry wins.
              token = tokens[i].m_tokenCode;
            }
          }
        } // END: for
      }
    }

    return (token);
  } // END: match

  /**
   * Generates a hash based on the contents of a char sequence.  The hash is
   * generated using the same formula as String.hashCode().
   */
  private static int hashCode(CharSequence charSequence, int beginIndex,
                              int endIndex)
  {
    // generate the hashcode
    int hashCode = 0;
    for (int i = beginIndex; i != endIndex; i++)
    {
      // This computes hash * 31 + char, the String.hashCode formula, so register and match agree.
      // Overflow wraps silently, which is acceptable because the characters are compared on a hash
      // match.
      hashCode = (hashCode << 5) - hashCode + charSequence.charAt(i);
    }

    return (hashCode);
  } // END: hashCode

  /**
   * Represents a token.
   */
  private final static class Token
  {
    private final String m_string;
    private final int m_hashCode;
    private final long m_tokenCode;

    private Token(String string, int hashCode, long tokenCode)
    {
      m_string = string;
      m_hashCode = hashCode;
      m_tokenCode = tokenCode;
    }
  } // END: Token

  /**
   * Iterator for a TokenParser.
   */
  public final class Iterator
  {
    private final CharSequence m_string;
    private final char m_delimiter;

    private int m_index;
    private int m_length;

    /**
     * Constructs an instance of the Iterator class.
     */
    private Iterator(CharSequence charSequence, char delimiter)
    {
      m_string = charSequence;
      m_delimiter = delimiter;

      m_index = 0;
      // A null sequence is treated as empty, so hasNext is false and getNext returns ERROR.
      m_length = (m_string != null) ? m_string.length() : 0;
    }

    /**
     * Returns <code>true</code> if the iteration has more elements.
     *
     * @return <code>true</code> if the iterator has more elements.
     */
    public final boolean hasNext()
    {
      return (m_string != null ? m_index < m_length : false);
    }

    /**
     * Returns the next token in the iteration.
     *
     * @return a <code>long</code> containing the next token
     */
    public final long getNext()
    {
      long token = TokenParser.ERROR;

      if (m_string != null && m_index < m_length)
      {
        int i;
        // Scans up to the next delimiter or the end; the token text is the range from m_index up
        // to i.
        for (i = m_index; i < m_length; i++)
        {
          if (m_string.charAt(i) == m_delimiter)
          {
            break;            
          }
        } // END: for

        // match the token
        token = (TokenParser.this.match(m_string, m_index, i));

        // set the next index to parse
        m_index = i + 1;
      }

      return (token);
    } // END: getNext
  } // END: Iterator
}
