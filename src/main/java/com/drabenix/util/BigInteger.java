package com.drabenix.util;

/**
 * A BigInteger object holds an integer of an arbitrary precision.
 *
 */
public class BigInteger extends Number implements Comparable
{
	/**
	 * Sentinel value that compares greater than every other BigInteger.
	 */
	public static final BigInteger MAX_VALUE = new BigInteger("-0");
	
	/**
	 * Sentinel value that compares smaller than every other BigInteger.
	 */
	public static final BigInteger MIN_VALUE = new BigInteger("0");
	
	/**
	 * Constructs a string representation of this object.
	 *
	 * @return	the string representation
	 */
	public String toString()
	{
		// The text is rebuilt from the stored digits, which have no leading zeros. A '-' is added
		// when m_sign is false.
		if ( m_sign )
		{
			return new String(m_digits);
		}
		else
		{
			StringBuffer sb = new StringBuffer(1 + m_digits.length);
			sb.append('-');
			sb.append(m_digits);
			return sb.toString();
		}
	}

	/**
	 * Returns the value of this object as a double.
	 *
	 * @return	the double value
	 * @see 	java.lang.Double
	 */
	public final double doubleValue()
	{
		double total = 0.0;
		double multiplier = 1.0;
		
		// Digits are summed from the right, growing the place value by 10 each step. Results
		// beyond double precision lose low digits.
		for(int i = m_digits.length - 1; i >= 0; i--)
		{
			total += ( (m_digits[i] - '0') * multiplier );
			multiplier *= 10.0;
		}
		return m_sign ? total : -total;
	}
	
	/**
	 * Returns the value of this object as a float.
	 *
	 * @return	the float value
	 * @see 	java.lang.Float
	 */
	public final float floatValue()
	{
		float total = 0.0f;
		float multiplier = 1.0f;
		
		for(int i = m_digits.length - 1; i >= 0; i--)
		{
			total += ( (m_digits[i] - '0') * multiplier );
			multiplier *= 10.0f;
		}
		return m_sign ? total : -total;
	}
	
	/**
	 * Returns the value of this object as an int.
	 *
	 * @return	the int value
	 * @see 	java.lang.Integer
	 */
	public final int intValue()
	{
		int total = 0;
		int multiplier = 1;
		
		// This uses int arithmetic, so a value with more than the int range of digits wraps
		// without any error.
		for(int i = m_digits.length - 1; i >= 0; i--)
		{
			total += ( (m_digits[i] - '0') * multiplier );
			multiplier *= 10;
		}
		return m_sign ? total : -total;
	}
	
	/**
	 * Returns the value of this object as a long.
	 *
	 * @return	the long value
	 * @see 	java.lang.Long
	 */
	public final long longValue()
	{
		long total = 0;
		long multiplier = 1;
		
		// This uses long arithmetic and wraps the same way once past the long range.
		for(int i = m_digits.length - 1; i >= 0; i--)
		{
			total += ( (m_digits[i] - '0') * multiplier );
			multiplier *= 10;
		}
		return m_sign ? total : -total;
	}
	
	/**
	 * Compares this object with the specified object for order.	Returns 
	 * zero if this object is equal to the specified object, a positive value
	 * if this object is greater, or a negative number if it's smaller.
	 *
	 * @param o			the object to be compared
	 * @return			the result of the comparing
	 * @see 			java.lang.Comparable
	 */
	public final int compareTo(Object o)
	{
		return compareTo((BigInteger) o);
	}

	/**
	 * Constructs a BigInteger object from its string representation.
	 * Invalid patterns cause a NumberFormatException to be thrown.
	 *
	 * @param i 		the string representation
	 * @throws			NumberFormatException
	 * @see				NumberFormatException
	 */
	public BigInteger(CharSequence i) throws NumberFormatException
	{
		this(i, 0, i.length());
	}

	/**
	 * Constructs a BigInteger object from its string representation.
	 * Invalid patterns cause a NumberFormatException to be thrown.
	 *
	 * @param i				the string representation
	 * @param offset	the start offset within the sequence
	 * @param count		the number of characters to use
	 * @throws				NumberFormatException
	 * @see						NumberFormatException
	 */
	public BigInteger(CharSequence i, int offset, int count)
		throws NumberFormatException
	{
		parse(i, offset, count);
	}

	/**
	 * Constructs a BigInteger object from two ranges of a sequence whose
	 * digits are concatenated.
	 * Invalid patterns cause a NumberFormatException to be thrown.
	 *
	 * @param bi 			the string representation
	 * @param leftOffset	the start offset of the left range
	 * @param leftCount		the number of characters of the left range
	 * @param rightOffset	the start offset of the right range
	 * @param rightCount	the number of characters of the right range
	 * @throws				NumberFormatException
	 * @see						NumberFormatException
	 */
	public BigInteger(CharSequence bi, int leftOffset, int leftCount, 
		int rightOffset, int rightCount) 
		throws NumberFormatException
	{
		// When one range is empty, the constructor falls back to a plain parse of the other. Any
		// sign is then taken from that range.
		if ( leftCount == 0 )
		{
			parse ( bi, rightOffset, rightCount );
		}
		else if ( rightCount == 0 )
		{
			parse ( bi, leftOffset, leftCount );
		}
		else
		{
			final int leftLength = leftOffset + leftCount;
			final int rightLength = rightOffset + rightCount;
			
			int k;
			
			// A sign is accepted only at the start of the left range.
			char c = bi.charAt(leftOffset);
			
			if ( c == '+' )
			{
				leftOffset++;
				m_sign = true;
			}
			else if ( c == '-' )
			{
				leftOffset++;
				m_sign = false;
			}
			else
			{
				m_sign = true;
			}
			
			// skip all leading zeros of the left range
			for( ; leftLength - leftOffset > 0 && bi.charAt(leftOffset) == '0'; 
				leftOffset++)
			{
			}
		
			// When the left range held only zeros, zeros are stripped from the right range too,
			// but at least one digit is kept. For example, "0" and "05" give "5".
			if ( !(leftOffset < leftLength) )
			{
				// the left range was all zeros: skip leading zeros of the
				// right range, keeping at least one digit
				for( ; rightLength - rightOffset > 1 
					&& bi.charAt(rightOffset) == '0'; rightOffset++)
				{
				}
			}
			
			leftCount = leftLength - leftOffset;
			rightCount = rightLength - rightOffset;
			
			// The digits are joined as left then right. For example, "12" and "34" give "1234".
			m_digits = new char[leftCount + rightCount];
			
			for(k = 0; k < leftCount; k++)
			{
				m_digits[k] = bi.charAt(k + leftOffset);
			}
			for(k = 0; k < rightCount; k++)
			{
				m_digits[k + leftCount] = bi.charAt(k + rightOffset);
			}
		}
	}
	
	/**
	 * Checks if the given string is a valid representation of a BigInteger  
	 * number.
	 *
	 * @param s 		the string to check
	 * @return			the result of the checking
	 */
	public static final boolean isValid(CharSequence s)
	{
		return isValid(s, 0, s.length());
	}
	
	/**
	 * Checks if the given string is a valid representation of a BigInteger  
	 * number.
	 *
	 * @param s 		the string to check
	 * @param offset 	the starting offset to search
	 * @param count 	the range to search for invalid characters
	 * @return			the result of the checking
	 */
	public static boolean isValid(CharSequence s, int offset, int count)
	{
		final int end = offset + count;
		
		// An empty range is not valid, and neither is a lone sign.
		if ( count == 0 )
		{
			return false;
		}
		
		char c = s.charAt(offset);
		
		if ( c == '+' )
		{
			offset++;
		}
		else if ( c == '-' )
		{
			offset++;
		}
		
		if ( offset >= end )
		{
			return false;
		}
		
		for(int i = offset; i < end; i++)
		{
			if ( ! CharacterClasses.isDigit(s.charAt(i)) )
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Compares 2 BigInteger numbers by means of their digits.
	 * Returns 0 if these digits are equal, 1 for greater and -1
	 * for smaller first argument (digits).
	 *
	 * @param o			the object to be compared
	 * @param count	the number of digits to consider (from left to right)
	 * @return			the result of the comparing
	 */
	public int compareDigits(BigInteger o, int count)
	{
		final int length1 = m_digits.length;
		final int length2 = o.m_digits.length;
		int i, number1, number2;
		char digit;

		// Digits are compared left-aligned, with missing positions read as '0'. Char codes of '0'
		// to '9' are in order, so comparing the codes compares the digit values.
		for(i = 0; i < count; i++)
		{
			digit = i < length1 ? m_digits[i] : '0';
			number1 = digit;
			digit = i < length2 ? o.m_digits[i] : '0';
			number2 = digit;
			if ( number1 < number2 )
			{
				return -1;
			}
			else if ( number1 > number2 )
			{
				return 1;
			}
		}
		return 0;
	}


	// PRIVATE DECLARATION OF CLASS MEMBERS
	
	private char[] m_digits;
	
	private boolean m_sign;
	
	private static final char PLUS = '+';
	
	private static final char MINUS = '-';
	
	private static final char ZERO = '0';
	
	
	// PRIVATE IMPLEMENTATION ALL METHODS
	
	/**
	 * Compares a BigInteger for order.	 Returns zero if this object is  
	 * equal to the specified object, a positive value if this object is 
	 * greater, or a negative number if it's smaller.
	 *
	 * @param o			the object to be compared
	 * @return			the result of the comparing
	 */
	private final int compareTo(BigInteger o)
	{
		if ( this == o )
		{
			return 0;
		}
		// The sentinels are matched by identity, so only these exact instances get the extreme
		// ordering.
		if ( this == MAX_VALUE || o == MIN_VALUE )
		{
			return 1;
		}
		if ( this == MIN_VALUE || o == MAX_VALUE )
		{
			return -1;
		}
		if ( m_sign && !o.m_sign )
		{
			return 1;
		}
		if ( !m_sign && o.m_sign )
		{
			return -1;
		}
		// With leading zeros removed by parse, more digits means a larger magnitude. That shortcut
		// holds only for that normalised form.
		if ( m_digits.length > o.m_digits.length )
		{
			return ( m_sign ? 1 : -1 );
		}
		if ( m_digits.length < o.m_digits.length )
		{
			return ( m_sign ? -1 : 1 );
		}
		
		// BOTH NUMBERS MUST HAVE THE SAME LENGTH YET
		
		for(int i = 0; i < m_digits.length; i++)
		{
			if ( m_digits[i] < o.m_digits[i] )
			{
				return ( m_sign ? -1 : 1 );
			}
			if ( m_digits[i] > o.m_digits[i] )
			{
				return ( m_sign ? 1 : -1 );
			}
		}
		return 0;
	}
	
	/**
	 * Parses the BigInteger string that is representented by the given
	 * CharSequence.
	 *
	 * @param s			the string representation
	 * @param offset 	the start offset within the CharSequence
	 * @param count 	the number of characters to parse
	 * @throws			NumberFormatException
	 * @see						NumberFormatException
	 */
	private void parse(CharSequence s, int offset, int count)
		throws NumberFormatException
	{
		final int length = offset + count;
		int k;
		char c;
		
		if ( !isValid(s, offset, count) )
		{
			throw new NumberFormatException();
		}
		
		// A leading sign is taken from the first char. Any other char leaves the value positive
		// and stays among the digits.
		c = s.charAt(offset);
		
		if ( c == '+' )
		{
			offset++;
			m_sign = true;
		}
		else if ( c == '-' )
		{
			offset++;
			m_sign = false;
		}
		else
		{
			m_sign = true;
		}
		
		// skip leading zeros, keeping at least one digit
		for( ; length - offset > 1 && s.charAt(offset) == '0'; offset++)
		{
		}
		
		count = length - offset;
		
		m_digits = new char[count];
		
		for(k = 0; k < m_digits.length; k++)
		{
			m_digits[k] = s.charAt(k + offset);
		}
	}
		
	/**
	 * Returns a reference to the number of digits of the internal 
	 * representation of this object.
	 * 
	 * @return			the number of digits
	 */
	protected final int getNumberOfDigits()
	{
		return m_digits.length;
	}
	
	/**
	 * Fills digits of this object into the given destination with the
	 * given offset and range.
	 *
	 * @param dest			the destination array
	 * @param offset	the offset within the destination
	 * @param count		the number of digits to fill
	 * @param position 	the offset within the BigInteger
	 */
	protected final void fillString(char[] dest, int offset, int count, 
		int position)
	{
		// The position is the index of the first digit within this number. The copy fails with an
		// exception if position plus count exceeds the digit count.
		System.arraycopy(m_digits, position, dest, offset, count);
	}
	
	/**
	 * Fills digits of this object into the given destination with the
	 * given offset from the start of this object.
	 *
	 * @param dest			the destination array
	 * @param offset	the offset within the destination to start from
	 * @param count		the number of digits to fill
	 */
	protected final void fillString(char[] dest, int offset, int count)
	{
		System.arraycopy(m_digits, 0, dest, offset, count);
	}
	
} // BigInteger
