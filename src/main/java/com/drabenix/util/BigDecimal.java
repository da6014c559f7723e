package com.drabenix.util;

/**
 * A BigDecimal object holds a decimal number of an arbitrary precision.
 */
public class BigDecimal extends Number implements Comparable
{
	/**
	 * Sentinel value that compares greater than every other BigDecimal.
	 */
	public static final BigDecimal MAX_VALUE = new BigDecimal("-0");
	
	/**
	 * Sentinel value that compares smaller than every other BigDecimal.
	 */
	public static final BigDecimal MIN_VALUE = new BigDecimal("0");
	
	/**
	 * Constructs a string representation of this object.
	 *
	 * @return	the string representation
	 */
	public String toString()
	{
		// The layout depends on m_scale. A scale of zero or more appends that many zeros. A
		// negative scale places a decimal point, with a "0." prefix when every digit is a fraction
		// digit.
		char[] result;
		int precision = m_significand.getNumberOfDigits();
		int offset = (m_sign ? 0 : 1);
		
		// For example, digits 12 with scale 2 need 2 + 0 + 2 = 4 chars and give "1200". The
		// trailing zeros are written by the loop below.
		if ( m_scale >= 0 )
		{
			result = new char[precision + offset + m_scale];
			if ( m_sign )
			{
				offset = 0;
			}
			else
			{
				result[0] = '-';
				offset = 1;
			}
			m_significand.fillString(result, offset, precision);
			for(int i = offset + precision; i < result.length; i++)
			{
				result[i] = '0';
			}
		}
		else
		{
			// Here every significand digit lies right of the point. For example, digits 5 with
			// scale -3 give a length of 2 + 3 = 5, digits start at offset 4, and the result is
			// "0.005".
			if ( -m_scale >= precision )
			{
				if ( m_sign )
				{
					result = new char[2 - m_scale];
					offset = result.length - precision;
					result[0] = '0';
					result[1] = '.';
					// These zeros fill the gap between "0." and the first significand digit.
					for(int i = 2; i < offset; i++)
					{
						result[i] = '0';
					}
					m_significand.fillString(result, offset, 
						result.length - offset);
				}
				else
				{
					// The layout is the same as the unsigned case above, shifted one char right to
					// make room for the '-'.
					result = new char[3 - m_scale];
					offset = result.length - precision;
					result[0] = '-';
					result[1] = '0';
					result[2] = '.';
					for(int i = 3; i < offset; i++)
					{
						result[i] = '0';
					}
					m_significand.fillString(result, offset, 
						result.length - offset);
				}
			}
			else
			{
				if ( m_sign )
				{
					// Here offset is the count of integer digits. For example, digits 12345 with
					// scale -2 give offset 3 and "123.45". The four-argument fillString then
					// copies the digits that follow the point.
					offset = precision + m_scale;
					result = new char[precision + 1];
					m_significand.fillString(result, 0, offset);
					result[offset] = '.';
					m_significand.fillString(result, offset + 1, 
						result.length - offset - 1, offset);
				}
				else
				{
					offset = precision + m_scale;
					result = new char[precision + 2];
					result[0] = '-';
					m_significand.fillString(result, 1, offset);
					result[offset + 1] = '.';
					m_significand.fillString(result, offset + 2, 
						result.length - offset - 2, offset);
				}
			}
		}
		return new String(result);
	}

	/**
	 * Returns the value of this object as a double.
	 *
	 * @return	the double value
	 * @see 	java.lang.Double
	 */
	public final double doubleValue()
	{
		// The conversion goes through the decimal text, so it gets the same rounding as
		// Double.valueOf on that text.
		return Double.valueOf(toString()).doubleValue();
	}
	
	/**
	 * Returns the value of this object as a float.
	 *
	 * @return	the float value
	 * @see 	java.lang.Float
	 */
	public final float floatValue()
	{
		return Float.valueOf(toString()).floatValue();
	}
	
	/**
	 * Returns the value of this object as an int; fraction digits are
	 * truncated.
	 *
	 * @return	the int value
	 * @see 	java.lang.Integer
	 */
	public final int intValue()
	{
		// Only the integer digits of the significand are narrowed to int, so fraction digits are
		// dropped first. Each step of a positive scale then multiplies by 10 in int arithmetic, so a
		// large value wraps without any error. The sign is applied only afterwards.
		final int integerDigits = m_significand.getNumberOfDigits() + m_scale;
		int result = ( m_scale >= 0 ) ? m_significand.intValue() : ( integerDigits <= 0 ) ? 0 :
			new BigInteger(m_significand.toString(), 0, integerDigits).intValue();
		
		if ( m_scale >= 0 )
		{
			for(int i = 0; i < m_scale; i++)
			{
				result *= 10;
			}
		}
		return m_sign ? result : -result;
	}
	
	/**
	 * Returns the value of this object as a long; fraction digits are
	 * truncated.
	 *
	 * @return	the long value
	 * @see 	java.lang.Long
	 */
	public final long longValue()
	{
		// This works the same way as intValue, but in long arithmetic.
		final int integerDigits = m_significand.getNumberOfDigits() + m_scale;
		long result = ( m_scale >= 0 ) ? m_significand.longValue() : ( integerDigits <= 0 ) ? 0 :
			new BigInteger(m_significand.toString(), 0, integerDigits).longValue();
		
		if ( m_scale >= 0 )
		{
			for(int i = 0; i < m_scale; i++)
			{
				result *= 10;
			}
		}
		return m_sign ? result : -result;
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
		return compareTo((BigDecimal) o);
	}

	/**
	 * Constructs a BigDecimal object from its  string representation.
	 * Invalid patterns cause a NumberFormatException to be thrown.
	 *
	 * @param s 		the string representation
	 * @throws			NumberFormatException
	 * @see				NumberFormatException
	 */
	public BigDecimal(CharSequence s) throws NumberFormatException
	{
		// The text must be non-empty, because charAt(0) is read before any length check.
		int length = s.length(), start, dotOffset, expOffset;
		
		char c = s.charAt(0);
		
		if ( c == '+' )
		{
			m_sign = true;
			start = 1;
			m_containsExplicitSign = true;
		}
		else if ( c == '-' )
		{
			m_sign = false;
			start = 1;
			m_containsExplicitSign = true;
		}
		else
		{
			m_sign = true;
			start = 0;
			m_containsExplicitSign = false;
		}
		
		// A lone "+" or "-" has no digits.
		if ( start == length )
		{
			throw new NumberFormatException ( s.toString() );
		}
		
		// This scan stops at the first '.'. Exponent markers and signs are let through here
		// because they are checked again below.
		for(dotOffset = start; dotOffset < length; dotOffset++)
		{
			c = s.charAt(dotOffset);
			if ( c == '.' )
			{
				break;
			}
			else if ( c != EXPONENT_UC && c != EXPONENT_LC && 
				c != '+' && c != '-' && !CharacterClasses.isDigit(c) )
			{
				throw new NumberFormatException ( s.toString() );
			}
		}
		
		// When there is no dot, the exponent search restarts at the first digit. Otherwise it
		// starts just after the dot.
		for(expOffset = ( dotOffset != length ) ? dotOffset + 1 : start; 
			expOffset < length; expOffset++)
		{
			c = s.charAt(expOffset);
			if ( c == EXPONENT_LC || c == EXPONENT_UC )
			{
				break;
			}
			else if ( !CharacterClasses.isDigit(c) )
			{
				throw new NumberFormatException ( s.toString() );
			}
		}
		
		int exponent = 0;
		
		if ( expOffset != length )
		{
			// A trailing 'e' or 'E' with nothing after it is rejected.
			if ( ( length - expOffset ) == 1 )
			{
				throw new NumberFormatException ( );
			}
			
			int offset = expOffset;
			char expSign = s.charAt(expOffset + 1);
			
			if ( expSign == '+' || expSign == '-' )
			{
				offset++;
			}
			
			int multiplyer = 1;
			
			// Exponent digits are read right to left. The multiplier grows by 10 each step, so
			// "e123" adds 3 + 20 + 100. Very long exponents overflow int without any error.
			for(int i = length - 1; i > offset; i--)
			{
				c = s.charAt(i);
				
				if ( c < '0' || c > '9' )
				{
					throw new NumberFormatException ( );
				}
				else
				{
					exponent += ( ( c - '0' ) * multiplyer );
				}
				
				// (m << 1) + (m << 3) equals 2m + 8m, which is 10m.
				multiplyer = (multiplyer << 1) + (multiplyer << 3);		// *10
			}
			
			if ( expSign == '-' )
			{
				exponent *= -1;
			}
		}
		
		if ( expOffset == length )
		{
			if ( dotOffset == length )
			{
				m_scale = 0;
				m_significand = new BigInteger(s, start, length - start);
			}
			else
			{
				if ( length < 2 )
				{
					throw new NumberFormatException ( s.toString() );
				}
				// Each digit after the dot lowers the scale by one, so "12.34" gets scale -2 and
				// significand 1234.
				m_scale = - ( ( length - dotOffset ) - 1 );
				// The integer and fraction ranges are joined into one digit string without the
				// dot.
				m_significand = new BigInteger(s, start, dotOffset - start, 
									dotOffset + 1, length - dotOffset - 1);
			}
		}
		else
		{
			if ( dotOffset == length )
			{
				m_scale = exponent;
				m_significand = new BigInteger(s, start, expOffset - start);
			}
			else
			{
				// The exponent shifts the fraction-based scale. For example, "1.5e3" has one
				// fraction digit, giving scale 3 - 1 = 2 and significand 15, which is 1500.
				m_scale = exponent - ( ( expOffset - dotOffset ) - 1 );
				m_significand = new BigInteger(s, start, dotOffset - start, 
									dotOffset + 1, expOffset - dotOffset - 1);
			}
		}
		
		if ( dotOffset == length )
		{
			// The three counts below describe the text as written, leading zeros included. They do
			// not describe the normalised significand.
			m_numberOfIntegerDigits = expOffset - start;
		}
		else
		{
			m_numberOfIntegerDigits = dotOffset - start;
		}
		
		if ( dotOffset == length )
		{
			m_numberOfFractionDigits = 0;
		}
		else
		{
			m_numberOfFractionDigits = expOffset - dotOffset - 1;
		}
		
		if ( expOffset == length )
		{
			m_numberOfExponentDigits = 0;
		}
		else
		{
			m_numberOfExponentDigits = length - expOffset - 1;
		}
	}

	/**
	 * Checks if the given string is a valid representation of a BigDecimal  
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
	 * Checks if the given string is a valid representation of a BigDecimal  
	 * number.
	 *
	 * @param s 		the string to check
	 * @param offset	the offset to start
	 * @param count		the number of characters to check 
	 * @return			the result of the checking
	 */
	public static boolean isValid(CharSequence s, int offset, int count)
	{
		// Here i is the first char after a minus sign. A leading '+' does not advance i, so the
		// '+' stays inside the ranges that are handed to BigInteger.isValid.
		int i = offset, expOffset, decimalOffset;
		final int length = offset + count;
		
		if ( count == 0 )
		{
			return false;
		}
		
		char c = s.charAt(i);
		
		if ( c == '+' )
		{
			if ( count == 1 || s.charAt(offset) == '-' )
			{
				return false;
			}
		}
		else if ( c == '-' )
		{
			i++;
			
			if ( count == 1 )
			{
				return false;
			}
		}
		else if ( ! CharacterClasses.isDigit(c) && c == '.' )
		{
			if ( count == 1 )
			{
				return false;
			}
		}
		
		for(expOffset = offset; expOffset < length; expOffset++)
		{
			c = s.charAt(expOffset);
			if ( c == 'e' || c == 'E' )
			{
				break;
			}
		}
			
		if ( expOffset == length )
		{
			expOffset = -1;
		}

		// decimalDigitsCount is the end index of the mantissa: the exponent marker or the end of the
		// range.
		int decimalDigitsCount = ( expOffset == -1 ) ? length : expOffset;
		
		if ( expOffset != -1 )
		{
			// This step moves expOffset onto the char after the marker. A marker at the very end
			// gives false.
			if ( length <= ++expOffset )
			{
				return false;
			}

			c = s.charAt(expOffset);
			
			if ( c == '-' )
			{
				// A sign is allowed right after the marker. The rest must then be digits.
				if ( !BigInteger.isValid(s, expOffset + 1,
								length - expOffset - 1) )
				{
					return false;
				}
			}
			else if ( c == '+' )
			{
				if ( !BigInteger.isValid(s, expOffset + 1,
								length - expOffset - 1) )
				{
					return false;
				}
			}
			else
			{
				if ( !BigInteger.isValid(s, expOffset,
								length - expOffset) )
				{
					return false;
				}
			}
		}
		
		// locate the decimal point
		for(decimalOffset = offset; decimalOffset < length 
			&& s.charAt(decimalOffset) != '.'; decimalOffset++)
		{
		}
		
		// When there is no dot, the whole mantissa must form a valid integer.
		if ( decimalOffset == length )
		{
			return BigInteger.isValid(s, i, decimalDigitsCount - i);
		}
		
		// A dot in the last mantissa position leaves the fraction empty, so only the digits before
		// the dot are checked.
		if ( decimalOffset == ( decimalDigitsCount - 1 ) )
		{
			return BigInteger.isValid(s, i, decimalDigitsCount - i - 1);
		}
		
		return 
			( decimalOffset == i || BigInteger.isValid(s, i, decimalOffset - i) )
			&& 
			BigInteger.isValid(s, decimalOffset + 1, 
			( ( expOffset != -1 ) ? expOffset - decimalOffset - 2 : 
			decimalDigitsCount - decimalOffset - 1 ) );
	}
	
	/**
	 * Returns the sign of this object, true unless a minus sign was given.
	 *
	 * @return			the sign
	 */
	public final boolean getSign()
	{
		return m_sign;
	}

	/**
	 * Returns the number of integer digits of this object.
	 *
	 * @return			the number of integer digits
	 */
	public final int getNumberOfIntegerDigits()
	{
		return m_numberOfIntegerDigits;
	}

	/**
	 * Returns the number of fraction digits of this object.
	 *
	 * @return			the number of fraction digits
	 */
	public final int getNumberOfFractionDigits()
	{
		return m_numberOfFractionDigits;
	}

	/**
	 * Returns the number of characters following the exponent marker of
	 * this object.
	 *
	 * @return			the number of exponent digits
	 */
	public final int getNumberOfExponentDigits()
	{
		return m_numberOfExponentDigits;
	}
	
	/**
	 * Returns whether the string representation of this object started
	 * with an explicit sign.
	 *
	 * @return			true if an explicit sign was given
	 */
	public final boolean containsExplicitSign()
	{
		return m_containsExplicitSign;
	}
	
	
	// PRIVATE DECLARATION OF CLASS MEMBERS
	
	private final BigInteger m_significand;
	
	private final boolean m_sign;
	
	private final int m_scale;
	
	private final int m_numberOfIntegerDigits;
	
	private final int m_numberOfFractionDigits;
	
	private final int m_numberOfExponentDigits;
	
	private final boolean m_containsExplicitSign;
	
	private static final char EXPONENT_LC = 'e';
	
	private static final char EXPONENT_UC = 'E';
	
	// PRIVATE IMPLEMENTATION ALL METHODS
	
	/**
	 * Compares a BigDecimal for order.	Returns zero if this object is equal 
	 * to the specified object, a positive value if this object is greater, 
	 * or a negative number if it's smaller.
	 *
	 * @param o			the object to be compared
	 * @return			the result of the comparing
	 */
	private int compareTo(BigDecimal o)
	{
		if ( this == o )
		{
			return 0;
		}
		// Sentinel checks come first and work by identity. MAX_VALUE and MIN_VALUE rank above and
		// below everything before any sign or digit test.
		if ( this == MAX_VALUE || o == MIN_VALUE )
		{
			return 1;
		}
		if ( this == MIN_VALUE || o == MAX_VALUE )
		{
			return -1;
		}
		// Different signs decide the order at once.
		if ( !m_sign && o.m_sign )
		{
			return -1;
		}
		if ( m_sign && !o.m_sign )
		{
			return 1;
		}
		
		// BOTH NUMBERS MUST HAVE THE SAME SIGN YET
		
		final int 
			numDigits1 = m_significand.getNumberOfDigits(),
			numDigits2 = o.m_significand.getNumberOfDigits(),
			thisScale = ( numDigits1 == 1 && m_significand.intValue() == 0 ) ? Integer.MIN_VALUE : numDigits1 + m_scale,
			oScale = ( numDigits2 == 1 && o.m_significand.intValue() == 0 ) ? Integer.MIN_VALUE : numDigits2 + o.m_scale;
		
		// Digit count plus scale gives the position of the leading digit. For example, 15 with
		// scale 2 gives 4, and 1500 with scale 0 also gives 4. A higher position means a larger
		// magnitude; a zero has no leading digit and is placed below all others.
		if ( thisScale > oScale )
		{
			return ( m_sign ? 1 : -1 );
		}
		if ( thisScale < oScale )
		{
			return ( m_sign ? -1 : 1 );
		}
		
		// BOTH NUMBERS HAVE THE SAME SCALE YET
		
		int result = 
			m_significand.compareDigits(o.m_significand, 
				numDigits1 > numDigits2 ? numDigits1 : numDigits2);

		// For negative numbers the larger magnitude is the smaller value.
		return ( m_sign ? result : -result );
	}
	
} // BigDecimal
