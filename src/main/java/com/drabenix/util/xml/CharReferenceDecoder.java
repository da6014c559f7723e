package com.drabenix.util.xml;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;
import com.drabenix.util.UnsyncStringBuffer;

/**
 * Decodes the five predefined XML entities and numeric character references into literal
 * characters.
 */
public class CharReferenceDecoder
{
	/**
	 * Returned by the code point methods for text that does not parse or gives a value above
	 * 0x10FFFF, the highest code point.
	 */
	public final static int INVALID_CODE_POINT = -1;
	
	private final static char[] GT_LITERAL = {'g', 't', ';'};
	private final static char[] LT_LITERAL = {'l', 't', ';'};
	private final static char[] AMP_LITERAL = {'a', 'm', 'p', ';'};
	private final static char[] QUOT_LITERAL = {'q', 'u', 'o', 't', ';'};
	private final static char[] APOS_LITERAL = {'a', 'p', 'o', 's', ';'};
	
	public static CharArrayReference convertRefsToLiterals(final CharArrayReference array)
	{
		final String text = array.toString();
		final char[] chars = text.toCharArray();
		final UnsyncStringBuffer returnBuffer = new UnsyncStringBuffer();
		final UnsyncStringBuffer refBuffer = new UnsyncStringBuffer();
		boolean convertedLiterals = false;
		
		for (int i = 0; i < chars.length; i++)
		{
			final char current = chars[i];
			
			if (current != '&')
				returnBuffer.append(current);
			else
			{
				// Any ampersand forces a new result object, even if nothing after it is
				// recognised; an unrecognised reference keeps the ampersand as it is.
				convertedLiterals = true;
				
				// matchSubsequence starts just after the ampersand and the index skips the entity
				// body, so '&gt;' yields '>'.
				if (matchSubsequence(chars, GT_LITERAL, i + 1))  // &gt;
				{
					returnBuffer.append('>');
					i += GT_LITERAL.length;
				}
				else if (matchSubsequence(chars, LT_LITERAL, i + 1))  // &lt;
				{
					returnBuffer.append('<');
					i += LT_LITERAL.length;
				}
				else if (matchSubsequence(chars, AMP_LITERAL, i + 1))  // &amp;
				{
					returnBuffer.append('&');
					i += AMP_LITERAL.length;
				}
				else if (matchSubsequence(chars, QUOT_LITERAL, i + 1))  // &quot;
				{
					returnBuffer.append('"');
					i += QUOT_LITERAL.length;
				}
				else if (matchSubsequence(chars, APOS_LITERAL, i + 1))  // &apos;
				{
					returnBuffer.append('\'');
					i += APOS_LITERAL.length;
				}
				else if (i + 2 < chars.length && chars[i + 1] == '#' && text.indexOf(';', i + 2) != -1  // could be a character ref.
					&& !text.startsWith(";", i + 2) && !text.startsWith("x;", i + 2))  // an empty one stays text
				{
					final int refStart = i;
					i++;
					
					if (chars[i + 1] == 'x') // Hex literal
					{
						i++;
						char next =  chars[i + 1];
						
						while (next != ';')
						{
							refBuffer.append(next);
							next = chars[++i + 1];
						}
						
						// '&#x41;' gathers "41" and yields 'A'; a code point above 0xFFFF yields
						// its surrogate pair.
						final char[] literal = hexLiteralToChar(refBuffer.toString());
						returnBuffer.append(literal != null ? literal : text.substring(refStart, i + 2).toCharArray());
						refBuffer.clear();
						i++;
					}
					else // Integer literal
					{
						char next =  chars[i + 1];
						
						while (next != ';')
						{
							refBuffer.append(next);
							next = chars[++i + 1];
						}
						
						final char[] literal = intLiteralToChar(refBuffer.toString());
						returnBuffer.append(literal != null ? literal : text.substring(refStart, i + 2).toCharArray());
						refBuffer.clear();
						i++;
					}
				}
				else
					returnBuffer.append('&');
			}
		}
		
		CharArrayReference returnRef = null;;
		
		if (convertedLiterals)
			returnRef = new CharString(returnBuffer.toString());
		else
			returnRef = array;
		
		// Returns the original array when no ampersand was seen, so callers may get back the same
		// object.
		returnBuffer.clear();
		return (returnRef);
	}
	
	
	public static int getCodePointForHex(final CharArrayReference hexString)
	{
		int codePoint = 0;
		
		// More than six hex digits are accepted only when leading zeros bring the significant
		// count down to six, for example "0010FFFF" counts as 6.
		if (hexString.length() > 6)  
		{
			codePoint = INVALID_CODE_POINT;
			
			if (hexString.charAt(0) == '0') // See if there are any leading zeros.
			{
				int index = 1;
				int stringLength = hexString.length() - 1;
				boolean leadingZerosPresent = true;
				
				while (leadingZerosPresent && index < hexString.length())
				{
					char charAt = hexString.charAt(index);
					if (charAt == '0')
					{
						stringLength--; // Decrement count and check again.
					}
					else
					{
						leadingZerosPresent = false;
					}
					
					index++;
				}
				
				if (stringLength <= 6)
				{
					try
					{
						codePoint = Integer.parseInt(hexString.toString(), 16);
					}
					catch (NumberFormatException e)
					{
						codePoint = INVALID_CODE_POINT;
					}
				}
			}
		}
		else
		{
			try
			{
				codePoint = Integer.parseInt(hexString.toString(), 16);
			}
			catch (NumberFormatException e)
			{
				codePoint = INVALID_CODE_POINT;
			}
		}
		
		return (codePoint > Character.MAX_CODE_POINT ? INVALID_CODE_POINT : codePoint);
	}
	
	
	public static int getCodePointForDecimal(final CharArrayReference decString)
	{
		int codePoint = 0;
		// Seven, the number of decimal digits in 1114111 (0x10FFFF).
		final int maxDigits = Integer.toString(Character.MAX_CODE_POINT).length();
		
		if (decString.length() > maxDigits)  
		{
			codePoint = INVALID_CODE_POINT;
			
			if (decString.charAt(0) == '0') // See if there are any leading zeros.
			{
				int index = 1;
				int stringLength = decString.length() - 1;
				boolean leadingZerosPresent = true;
				
				while (leadingZerosPresent && index < decString.length())
				{
					char charAt = decString.charAt(index);
					if (charAt == '0')
					{
						stringLength--; // Decrement count and check again.
					}
					else
					{
						leadingZerosPresent = false;
					}
					
					index++;
				}
				
				if (stringLength <= maxDigits)
				{
					try
					{
						codePoint = Integer.parseInt(decString.toString());
					}
					catch (NumberFormatException e)
					{
						codePoint = INVALID_CODE_POINT;
					}
				}
			}
		}
		else
		{
			try
			{
				codePoint = Integer.parseInt(decString.toString());
			}
			catch (NumberFormatException e)
			{
				codePoint = INVALID_CODE_POINT;
			}
		}
		
		return (codePoint > Character.MAX_CODE_POINT ? INVALID_CODE_POINT : codePoint);
	}
	
	
	private static boolean matchSubsequence(final char[] searchSpace,
		final char[] pattern, final int patternStartIndex)
	{
		boolean result = true;
		
		if ((pattern.length + patternStartIndex) > searchSpace.length)
			result = false;
		else
		{
			int j = patternStartIndex;
			
			for (int i = 0; i < pattern.length; i++, j++)
			{
				if (searchSpace[j] != pattern[i])
				{
					result = false;
					break;
				}	
			}
		}
		
		return (result);
	}
	
	
	private static char[] intLiteralToChar(final String string)
	{
		try
		{
			final int codePoint = Integer.parseInt(string);
			return (Character.toChars(codePoint));
		}
		catch (IllegalArgumentException e)
		{
			return (null);
		}
	}
	
	
	private static char[] hexLiteralToChar(final String string)
	{
		try
		{
			final int codePoint = Integer.parseInt(string, 16);
			return (Character.toChars(codePoint));
		}
		catch (IllegalArgumentException e)
		{
			return (null);
		}
	}
	
}
