package com.drabenix.util;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public final class Strings{
	

	/**
	 * Converts to lower case, returning the input itself when no character changes; a null input
	 * has length 0 and is returned as null.
	 */
	public static CharArrayReference toLowerCase(CharArrayReference s)
	{
		UnsyncStringBuffer buffer = null;
		int prev = 0;
		int pos = 0;
		int strLen = lengthOf(s);
		while (pos < strLen)
		{
			char ch = s.charAt(pos);
			char lch = Character.toLowerCase(ch);
			if (ch != lch)
			{
				if (buffer == null)
				{
					buffer = new UnsyncStringBuffer(strLen);
				}
				// Copies the unchanged run since the last replacement; the buffer is only created
				// once a character actually changes, otherwise the input is returned.
				buffer.append(s, prev, pos-prev);
				buffer.append(lch);
				prev = pos+1;
			}
			pos++;
		}
		if (buffer != null)
		{
			buffer.append(s, prev, strLen-prev);
			return (buffer);
		}
		return s;
	}

	
	/**
	 * Canonicalizes the supplied string to upper case.
	 * @param s input string for transformation.
	 * @return canonicalized string in upper case characters.
	 *
	 */
	public static CharArrayReference toUpperCase(CharArrayReference s)
	{
		UnsyncStringBuffer buffer = null;
		int prev = 0;
		int pos = 0;
		int strLen = lengthOf(s);
		while (pos < strLen)
		{
			char ch = s.charAt(pos);
			char uch = Character.toUpperCase(ch);
			if (ch != uch)
			{
				if (buffer == null)
				{
					buffer = new UnsyncStringBuffer(strLen);
				}
				buffer.append(s, prev, pos - prev);
				buffer.append(uch);
				prev = pos + 1;
			}
			pos++;
		}
		if (buffer != null)
		{
			buffer.append(s, prev, strLen - prev);
			return (buffer);
		}
		return s;
	}
	/**
	 * Returns true if the specified CharArray contains the specified target, starting at the specified offset.
	 * 
	 * @param test
	 * @param offset
	 * @param match
	 * @return
	 */
	public static boolean equalsSubsequence(CharSequence test, int offset, CharSequence match) {
		return equalsSubsequence(test, offset, offset + match.length(), match);
	}

	/**
	 * Returns true if the specified CharArray contains the specified target, starting at the specified offset.
	 * 
	 * @param test
	 * @param startOffset
	 * @param endOffset
	 * @param match
	 * @return
	 */
	public static boolean equalsSubsequence(final CharSequence test, final int startOffset, final int endOffset, final CharSequence match) {
		int testLength = test.length();
		int targetLength = match.length();
		
		// Also requires the whole test to be at least as long as match, though the compared range
		// itself is not bounds-checked against test.
		boolean allCharactersMatch = testLength >= targetLength && (endOffset - startOffset) == targetLength;
		for (int ix = startOffset; allCharactersMatch && ix < endOffset; ++ix) {
			allCharactersMatch = test.charAt(ix) == match.charAt(ix - startOffset);
		}

		return (allCharactersMatch);
	}

	/**
	 * Returns whether or not the targets matches the source, ignoring case.
	 * 
	 * @param test
	 * @param offset
	 * @param match
	 * @return
	 */
	public static boolean equalsSubsequenceIgnoreCase(final CharSequence test, final int offset, final CharSequence match) {
		return equalsSubsequenceIgnoreCase(test, offset, offset + match.length(), match);
	}

	public static boolean equalsSubsequenceIgnoreCase(final CharSequence test, final int startOffset, final int endOffset, final CharSequence  match) {
		int targetLength = match.length();
		
		// Unlike the case-sensitive overload, nothing here checks the range against the length of
		// test.
		boolean allCharactersMatch = (endOffset - startOffset) == targetLength;
		for (int ix = startOffset; allCharactersMatch && ix < endOffset; ++ix) {
			char lhs = test.charAt(ix);
			char rhs = match.charAt(ix - startOffset);
			// Raw equality is tested first so identical characters skip the case mapping.
			allCharactersMatch = lhs == rhs || Character.toLowerCase(lhs) == Character.toLowerCase(rhs);
		}

		return (allCharactersMatch);
	}

	public static boolean equalsSubsequence(char sourceArray[], int startOffset, int endOffset, char match[]) {
		boolean result = (endOffset - startOffset) == match.length;
		for (int ix = startOffset; result && ix < endOffset; ++ix) {
			result = sourceArray[ix] == match[ix - startOffset];
		}

		return (result);
	}

	
	public static int indexOf(char[] sourceArray, char target)
	{
		for (int ix = 0; ix < sourceArray.length; ++ix)
		{
			if (sourceArray[ix] == target)
			{
				return (ix);
			}
		}
		return (-1);
	}
	
	public static int indexOf(char[] sourceArray, char target, int start)
	{
		for (int ix = start; ix < sourceArray.length; ++ix)
		{
			if (sourceArray[ix] == target)
			{
				return (ix);
			}
		}
		return (-1);
	}
	
	public static int indexOf(char[] sourceArray, char target, int start, int length)
	{
		int endIndex = start + length;
		for (int ix = start; ix < endIndex; ++ix)
		{
			if (sourceArray[ix] == target)
			{
				return (ix);
			}
		}
		return (-1);
	}
	
	/**
	 * Returns the index of the first occurrence of the specified <code>target</code> in the specified <code>test</code> CharSequence.
	 * 
	 * @param test
	 * @param target
	 * @return the offset of the specified target, if not found returns -1.
	 */
	public static int indexOf(final CharSequence test, final char target)
	{
		int length = test.length();
		for (int ix = 0; ix < length; ++ix)
		{
			if (test.charAt(ix) == target)
			{
				return ix;
			}
		}

		return (-1);
	}

	/**
	 * Returns the index of the first occurrence of the specified <code>target</code> in the specified <code>test</code> CharSequence.
	 * 
	 * @param test
	 * @param target
	 * @param fromOffset
	 * @return the offset of the specified target, if not found returns -1.
	 */
	public static int indexOf(final CharSequence test, final char target, final int fromOffset)
	{
		for (int ix = fromOffset, length = test.length(); ix < length; ++ix)
		{
			if (test.charAt(ix) == target)
			{
				return (ix);
			}
		}
		return (-1);
	}

	/**
	 * Trims white space from the leading edge of the specified character array reference.
	 * 
	 * @param test - An IOCTransformer character array reference holding the data for trimming.
	 * @return CharArrayReference containing original data less any leading white space.
	 * 
	 */
	public static CharArrayReference trimLeading(CharArrayReference test)
	{
		char source[] = test.getArray();
		int offset = test.getOffset();
		int limit = test.getLength();

		int ix;
		for (ix = offset; ix < offset + limit; ++ix)
		{
			if (!CharacterClasses.isWhitespace(source[ix]))
			{
				break;
			}
		}

		// The start is passed relative to the reference's offset, while limit is its length as
		// returned by getLength.
		return (test.getSubSequence(ix - offset, limit));
	}

	
	/**
	 * Trims the white space from the specified char array reference.
	 * 
	 * @param test - An IOCTransformer char array reference holding the data for trimming.
	 * @return CharArrayReference containing original data less any leading or trailing white space.
	 * 
	 */
	public static CharArrayReference trim(CharArrayReference test)
	{
		int startPos = 0;
		int length = test.length();
		int endPos = length - 1;

		// The start scan stops one short of the end, so a lone whitespace character is removed by
		// the end scan instead; an all-whitespace input gives an empty subsequence.
		while (startPos < endPos)
		{
			if (!CharacterClasses.isWhitespace(test.charAt(startPos)))
			{
				break;
			}
			++startPos;
		}

		while (endPos >= startPos)
		{
			if (!CharacterClasses.isWhitespace(test.charAt(endPos)))
			{
				break;
			}
			--endPos;
		}

		// endPos is inclusive here, so +1 makes it the exclusive end passed on.
		return (test.getSubSequence(startPos, endPos + 1));
	}
	
	/**
	 * Trims leading and trailing white space by repositioning the supplied sequence in place.
	 * 
	 * @param test
	 * @return the repositioned sequence
	 */
	public static CharArrayReference trimLocal(CharArraySequence test) {
		int offset = test.getOffset();
		int startPos = 0;
		int length = test.length();
		int endPos = length - 1;

		while (startPos < endPos) {
			if (!CharacterClasses.isWhitespace(test.charAt(startPos))) {
				break;
			}
			++startPos;
		}

		while (endPos >= startPos) {
			if (!CharacterClasses.isWhitespace(test.charAt(endPos))) {
				break;
			}
			--endPos;
		}

		// Moves the supplied sequence itself rather than returning a copy; callers holding the
		// same object see the trimmed bounds.
		test.reposition(offset + startPos, endPos + 1 - startPos);
		return (test);
	}

	/**
	 * Returns the index within the specified <code>test</code> CharSequence of the first occurrence of the specified <code>target</code>
	 * CharSequence.
	 * 
	 * @param test
	 * @param target
	 * @return
	 */
	public static int indexOf(final CharSequence test, final CharSequence target)
	{
		return (indexOf(test, 0, target));
	}

	/**
	 * Returns the index within the specified <code>test</code> CharSequence of the first occurrence of the specified <code>target</code>
	 * CharSequence, starting at the specified <code>offset</code>.
	 * 
	 * @param test
	 * @param offset
	 * @param target
	 * @return the index of the specified target in the test sequence.
	 */
	public static int indexOf(final CharSequence test, final int offset, final CharSequence target)
	{
		int offsetInTest = -1;

		int targetLength = target.length();
		// An empty target matches at offset.
		if (targetLength == 0)
		{
			offsetInTest = offset;
		}
		else
		{
			char startChar = target.charAt(0);
			int matchingCharCount = 0;
			int length = test.length();
			for (int ix = offset; ix < length; ++ix)
			{
				if (test.charAt(ix) == startChar)
				{
					++matchingCharCount;
					if (matchingCharCount == targetLength)
					{
						// ix is the index of the last matched character, so the match began
						// targetLength - 1 positions earlier; matching "abc" at 4..6 gives 6 - 3 +
						// 1 = 4.
						offsetInTest = ix - targetLength + 1;
						break;
					}
					startChar = target.charAt(matchingCharCount);
				}
				else
				{
					// After this ix is incremented by the loop, so the scan resumes one past the
					// start of the partial match and overlapping candidates such as "aab" in
					// "aaab" are still found.
					if (matchingCharCount != 0)
					{
						// restart one position after where the partial match began
						ix -= matchingCharCount;
						startChar = target.charAt(0);
					}
					matchingCharCount = 0;
				}
			}
		}

		return (offsetInTest);
	}

	/**
	 * @param spec
	 * @param ch
	 * @return the index of the last occurrence of ch, or -1 if not found.
	 */
	public static int lastIndexOf(CharSequence spec, char ch) {
		assert spec != null : "Strings::lastIndexOf(): input charSequence is null";
		int result = -1;
		for (int ix = spec.length() - 1; ix >= 0; --ix) {
			if (spec.charAt(ix) == ch) {
				result = ix;
				break;
			}
		}
		return result;
	}

	/**
	 * This method compacts sequences of two or more consecutive white space characters into a single space character ' '. However, the
	 * exception to this rule is that sequences of one or more space chars (' ') is left as is. So what that means is that sequences of mixed
	 * whitespace characters are normalized to a sequence of space characters. Otherwise, sequences of space characters, such as the string
	 * "datum  1", shall remain unchanged. In addition, all leading and trailing whitespace will be removed
	 * 
	 * @param original - The unmodified original character array reference.
	 * @return A newly allocated character array reference with consecutive whitespace normalized.
	 */
	public static CharArrayReference normalize(CharArrayReference original)
	{
		assert original != null : "Strings::normalize(): charArrayReference is null.";

		int startPos = 0; // The inclusive start position of the data to normalize.

		int endPos = original.length(); // The exclusive end position of the data to normalize.

		while (startPos < endPos)
		{
			char test = original.charAt(startPos);
			if (!CharacterClasses.isWhitespace(test))
			{
				break;
			}
			++startPos;
		}
		// The end scan stops at startPos, so an all-whitespace input yields an empty result.
		while (endPos > startPos)
		{
			char test = original.charAt(endPos - 1);
			if (!CharacterClasses.isWhitespace(test))
			{
				break;
			}
			--endPos;
		}

		UnsyncStringBuffer buffer = null;

		int prev = startPos; // Start position, index within s, to be copied to the output sbuf.
		int whiteSpaceCount = 0;
		boolean containsNonSpaceWhiteSpace = false;
		for (int ix = startPos; ix < endPos; ++ix)
		{
			char test = original.charAt(ix);
			if (CharacterClasses.isWhitespace(test))
			{
				if (test != ' ')
				{
					containsNonSpaceWhiteSpace = true;
				}
				++whiteSpaceCount;
				continue;
			}

			// Is White space in sequence?
			if (whiteSpaceCount > 0)
			{
				// A single plain space is kept as is; any run longer than one, or one holding a
				// tab or line break, collapses to one ' '.
				if (containsNonSpaceWhiteSpace || whiteSpaceCount > 1)
				{
					if (buffer == null)
					{
						buffer = new UnsyncStringBuffer(endPos - startPos);
					}

					// Copies the text up to the start of the whitespace run, which ends just
					// before ix.
					buffer.append(original, prev, ix - prev - whiteSpaceCount);
					buffer.append(' ');
					prev = ix;
					containsNonSpaceWhiteSpace = false;
				}
				whiteSpaceCount = 0;
			}
		}
		// When nothing was collapsed the buffer stays null and a subsequence with only leading and
		// trailing whitespace removed is returned.
		if (prev != endPos && buffer != null)
		{
			buffer.append(original, prev, endPos - prev);
		}
		return buffer != null ? buffer : original.getSubSequence(startPos, endPos);
	}

	/**
	 * Drops tab, line feed and carriage return characters from the URI and escapes spaces as %20.
	 * 
	 * @param uri
	 * @return the normalized URI, or the input itself if nothing changed
	 */
	public static CharSequence normalizeURI(CharSequence uri) {
		int end = lengthOf(uri);
		UnsyncStringBuffer buffer = null;
		int prev = 0; // Start position, index within s, to be copied to the output buffer.
		int ix = 0;
		for (; ix < end; ++ix) {
			switch (uri.charAt(ix)) {
			case '\t':
			case '\n':
			case '\r':
				// Special White Space Chars
				if (buffer == null) {
					// Allocate a buffer with some room to spare.
					buffer = new UnsyncStringBuffer(end + 12);
				}
				// The third argument is passed as an end index here, unlike in the other methods
				// of this class which pass a count.
				buffer.append(uri, prev, ix);
				prev = ix + 1;
				continue;

			case ' ':
				// Render spaces in URIs as escaped HEX values (%20)
				if (buffer == null)
					// Allocate a buffer with some room to spare.
				{
					buffer = new UnsyncStringBuffer(end + 12);
				}
				buffer.append(uri, prev, ix);
				buffer.append("%20");
				prev = ix + 1;
				continue;
			}
		}

		// Copy the remaining tail after the last replaced character
		if ((prev > 0) && (prev < end)) {
			assert buffer != null : "prev > 0 implies a whitespace character was discovered, which implies buffer cannot be null.";
			buffer.append(uri, prev, end);
		}

		if (buffer != null) {
			return buffer;
		}
		return uri;
	}

	/**
	 * Computes a hash code for the specified string.
	 * 
	 * @param s input character array reference containing the data for the hash computation.
	 * @return the hash code.
	 * 
	 */
	public static int hashCode(CharSequence s) {
		return hashCode(s, 0);
	}
	
	/**
	 * Computes a hash code for the specified string utilizing the specified <code>hash</code> as the basis of
	 * the computation.
	 * 
	 * @param s input character array reference containing the data for the hash computation.
	 * @param hash - the base code to start from
	 * @return the hash code.
	 * 
	 */
	public static int hashCode(CharSequence s, int hash) {
		for (int i=0, len=lengthOf(s); i<len; ++i) {
		      hash = ((hash << 5) - hash + s.charAt(i));
		}
		return hash;
	}

	/**
	 * Compares the specified strings, ignoring differences in case.
	 * 
	 * @param left the user provided string.
	 * @param right the second string for comparison.
	 * @return true if the strings are equal, ignoring case, otherwise returns false.
	 * 
	 */
	public static boolean equalsIgnoreCase(CharSequence left, CharSequence right)
	{
		assert left != null;
		assert right != null;
		int leftLen = left.length();
		boolean allCharsMatch = leftLen == right.length();
		for (int ix = 0; allCharsMatch && ix < leftLen; ++ix)
		{
			allCharsMatch = (Character.toLowerCase(left.charAt(ix)) == Character.toLowerCase(right.charAt(ix)));
		}
		return allCharsMatch;
	}

	
	public static boolean equalsIgnoreCase(CharSequence left, int offset, int length, CharSequence right)
	{
		assert left != null;
		assert right != null;
		// Rejects a range running past the end of left before any character is read.
		boolean allCharsMatch = (offset + length <= left.length()) && (length == right.length());
		for (int ix = 0; allCharsMatch && ix < length; ++ix)
		{
			allCharsMatch = Character.toLowerCase(left.charAt(offset)) == Character.toLowerCase(right.charAt(ix));
			offset += 1;
		}
		return allCharsMatch;
	}
	
	/**
	 * Compares the specified strings.
	 * 
	 * @param left - the first string for comparison.
	 * @param right - the second string for comparison.
	 * @return true if the strings are equal, otherwise returns false.
	 * 
	 */
	public static boolean equals(CharSequence left, CharSequence right)
	{
		assert left != null : "Strings::equals(): left is null.";
		assert right != null : "Strings::equals(): right is null.";
		int numChars = left.length();
		boolean allCharsMatch = numChars == right.length();
		for (int ix = 0; allCharsMatch && ix < numChars; ++ix)
		{
			allCharsMatch = left.charAt(ix) == right.charAt(ix);
		}
		return allCharsMatch;
	}

	/**
	 * Determines first if the input string comes before the second string in the collation order based upon the unicode values of the respective
	 * characters in the string.
	 * 
	 * @param left, the first string in alphanumeric sequence.
	 * @param right, the second string, in alphanumeric sequence.
	 * @return true if the first string is less than or comes before the second string in the collation sequence, otherwise returns false.
	 * 
	 */
	public static boolean lessThan(CharSequence left, CharSequence right) {
		assert left != null : "Strings::lessThan(): left is null.";
		assert right != null : "Strings::lessThan(): right is null.";

		int leftLen = left.length(), rightLen = right.length();
		for (int i = 0; i < leftLen && i < rightLen; ++i) {
			if (left.charAt(i) != right.charAt(i)) {
				return (left.charAt(i) < right.charAt(i));
			}

		}

		// Reached when one is a prefix of the other: a shorter prefix is less than the longer
		// string, and equal strings give false.
		return leftLen < rightLen;
	}

	/**
	 * 
	 * @param test <code>CharSequence</code> that is candidate for comparison
	 * @param match <code>CharSequence</code> that is being compared against
	 * @return true if start of <code>test</code> matches <code>match</code>
	 */
	public static boolean startsWith(CharSequence test, CharSequence match) {
		assert test != null;
		assert match != null;

		boolean result = false;
		int testLen = test.length();
		int matchLen = match.length();
		if (testLen >= matchLen) {
			result = true;
			for (int ix = 0; ix < matchLen; ++ix) {
				if (test.charAt(ix) != match.charAt(ix)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}


	/**
	 * 
	 * @param test <code>CharSequence</code> that is candidate for comparison
	 * @param match <code>CharSequence</code> that is being compared against
	 * @return true if start of <code>test</code> matches <code>match</code>
	 */
	public static boolean startsWith(CharSequence test, int beginIndex, int endIndex, CharSequence match) {
		assert test != null;
		assert match != null;

		boolean result = false;
		// The available length is the index range, not the length of test, so the match must fit
		// inside beginIndex..endIndex.
		int testLen = endIndex - beginIndex;  // different then other similar method
		int matchLen = match.length();
		if (testLen >= matchLen) {
			result = true;
			for (int ix = 0; ix < matchLen; ++ix) {
				if (test.charAt(ix+beginIndex) != match.charAt(ix)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Compares the beginning of two strings, while ignoring differences in the case of the characters.
	 * 
	 * @param test - input char array reference containing the test for comparison.
	 * @param match - input string containing the match string.
	 * @return true if the content of the match string matches the beginning of the string reference <b>s</b>, otherwise returns false.
	 * 
	 */
	public static boolean startsWithIgnoreCase(CharSequence test, CharSequence match) {
		assert test != null;
		assert match != null;

		boolean result = false;
		int testLen = test.length();
		int matchLen = match.length();
		if (testLen >= matchLen) {
			result = true;
			for (int ix = 0; ix < matchLen; ++ix) {
				char testChar = test.charAt(ix);
				char matchChar = match.charAt(ix);
				if (testChar != matchChar && Character.toLowerCase(testChar) != Character.toLowerCase(matchChar)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Compares the end of two strings.
	 * 
	 * @param test - input char array reference containing the test for comparison.
	 * @param match - input string containing the match string.
	 * @return true if the content of the match string matches the end of the string reference <b>test</b>, otherwise returns false.
	 * 
	 */
	public static boolean endsWith(CharSequence test, CharSequence match) {
		assert test != null;
		assert match != null;
		boolean result = false;
		int testLen = test.length();
		int matchLen = match.length();
		if (testLen >= matchLen) {
			result = true;
			int offset = testLen - matchLen;
			for (int ix = 0; ix < matchLen; ++ix) {
				if (test.charAt(offset + ix) != match.charAt(ix)) {
					return false;
				}
			}
		}
		return result;
	}

	/**
	 * Compares the end of two strings, while ignoring differences in the case of the characters.
	 * 
	 * @param test - input char array reference containing the test for comparison.
	 * @param match - input string containing the match string.
	 * @return true if the content of the match string matches, ignoring case, the end of the string reference <b>test</b>, otherwise returns false.
	 * 
	 */
	public static boolean endsWithIgnoreCase(CharSequence test, CharSequence match) {
		assert test != null : "Strings::endsWith(): test is null.";
		assert match != null : "Strings::endsWith(): match is null.";

		boolean result = false;
		int testLen = test.length();
		int matchLen = match.length();
		if (testLen >= matchLen) {
			result = true;
			int offset = testLen - matchLen;
			for (int ix = 0; ix < matchLen; ++ix) {
				char testChar = test.charAt(offset + ix);
				char matchChar = match.charAt(ix);
				if (testChar != matchChar && Character.toLowerCase(testChar) != Character.toLowerCase(matchChar)) {
					return false;
				}
			}
		}
		return result;
	}

	/**
	 * Escape the spaces in a URI
	 * 
	 * @param uri
	 * @return
	 */
	public static CharArrayReference escapeSpaces(CharArrayReference uri) {
		assert uri != null : "Strings::escapeURI(): source is null.";
		UnsyncStringBuffer buffer = null;
		int srcLen = uri.length();
		int prev = 0; // Start position, index within source, to be copied to the output sbuf.
		for (int i = 0; i < srcLen; ++i) {
			char ch = uri.charAt(i);
			if (ch == ' ') {
				if (buffer == null)
				// Allocate a buffer of reasonable size
				{
					buffer = new UnsyncStringBuffer(srcLen + 10);
				}
				// Copy the valid part of the String
				buffer.append(uri, prev, i - prev);
				buffer.append("%20");
				prev = i + 1;
			}
		}
		if (buffer != null) {
			// Copy the valid remaining part of the URI
			buffer.append(uri, prev, srcLen - prev);
			return buffer;
		}
		return uri;
	}

	/**
	 * This method converts the supplied char array reference into a byte array.
	 * <p>
	 * WARNING! Data is expected to comprise of 8 bit chars!
	 * 
	 * @param input char array reference of values. Caller is responsible for validation.
	 * @return byte array containing converted values from the supplied input.
	 * 
	 */
	public static byte[] getBytes(CharArrayReference input)
	{
		assert input != null : "Strings::getBytes(): input char array is null";

		char[] source = input.getArray();
		// Converts the reference's own range of the backing array; each char is narrowed to its low
		// 8 bits.
		byte[] bytes = new byte[input.getLength()];
		for (int i = 0, len = bytes.length; i < len; ++i)
		{
			bytes[i] = (byte) source[input.getOffset() + i];
		}
		return (bytes);
	}

	/**
	 * @param spec
	 * @param search
	 * @return true if the spec contains search in any case, else false.
	 */
	public static boolean containsIgnoreCase(CharSequence spec, CharSequence search) {
		assert spec != null;
		assert search != null;

		int specLen = spec.length();
		int searchLen = search.length();

		if (searchLen == 0) {
			return true;
		}
		if (searchLen > specLen) {
			return false;
		}

		int maxSearchLen = searchLen; // search.length()
		char searchBuff[] = new char[maxSearchLen]; // will later hold an array of lower case characters

		char firstChar = Character.toLowerCase(search.charAt(0));
		searchBuff[0] = firstChar;

		int searchLength = 0;

		for (int i = 0; i < specLen; ++i) {
			char c = spec.charAt(i);
			// firstChar is always lower case, so comparing both the raw and the lower-cased spec
			// character covers either case of the input.
			if (c == firstChar || Character.toLowerCase(c) == firstChar) {
				// first or subsequent match
				++searchLength;
				if (searchLength == searchLen) {
					// entire match has been found
					return true;
				}
				// Lower-cased search characters are filled in lazily and reused after a restart; a
				// zero slot means not yet filled.
				if (searchBuff[searchLength] == 0) {
					searchBuff[searchLength] = Character.toLowerCase(search.charAt(searchLength));
				}
				firstChar = searchBuff[searchLength];
			} else {
				// no match, restart one position after where the partial match began
				i -= searchLength;
				searchLength = 0;
				firstChar = searchBuff[0];
			}
		}

		return false;
	}

	public static int lengthOf(CharSequence seq) {
		return seq != null ? seq.length() : 0;
	}

	/**
	 * Returns the length of the supplied seq, trimmed to exclude leading or trailing space characters.
	 * 
	 * @param seq input CharSequence for analysis of content.
	 * @return int holding the length of the normalized string. returns zero (0) if the seq is all 'space' characters.
	 * 
	 */
	public static int lengthOfTrimmed(CharSequence seq)
	{
		int retVal = 0;
		if (seq != null)
		{
			int end = seq.length() - 1;
			int lengthOfTrimmed = end + 1;
			// Only the ' ' character is treated as trimmable here, not other whitespace.
			while (end >= 0 && seq.charAt(end) == ' ')
			{
				--end;
				--lengthOfTrimmed;
			}
			int start = 0;
			int lengthOfTrimmedLeading = 0;
			// Bounded by the length left after trailing trim, so an all-space input gives 0
			// instead of counting spaces twice.
			while (start < lengthOfTrimmed && seq.charAt(start) == ' ')
			{
				++start;
				++lengthOfTrimmedLeading;
			}
			retVal = lengthOfTrimmed - lengthOfTrimmedLeading;
		}
		return (retVal);
	}
	
/**
 * Returns the length of the supplied seq, trimmed to exclude leading or trailing space characters.
 * 
 * @param seq input CharSequence for analysis of content.
 * @return int holding the length of the normalized string. returns zero (0) if the seq is all 'space' characters.
 * 
 */
	public static int lengthOfTrimmed(CharArrayReference seq)
	{
		int retVal = 0;
		if (seq != null)
		{
			int index = seq.getOffset();
			char[] array = seq.getArray();
			int end = seq.length() - 1;
			int lengthOfTrimmed = end + 1;
			// Indexes the backing array through the reference's offset, so only its own window is
			// examined.
			while (end >= 0 && array[end + index] == ' ')
			{
				--end;
				--lengthOfTrimmed;
			}
			int start = 0;
			int lengthOfTrimmedLeading = 0;
			while (start < lengthOfTrimmed && array[start + index] == ' ')
			{
				++start;
				++lengthOfTrimmedLeading;
			}
			retVal = lengthOfTrimmed - lengthOfTrimmedLeading;
		}
		return (retVal);
	}
	
	public static int parseHex(CharSequence s) throws NumberFormatException
	{
		return parseHex(s, 0 /* startAt */, lengthOf(s));
	}
	
	/** 
	 * Takes a CharSequence and parsed it as Hexadecimal. The input <b>s</b> must be a number in the hexadecimal
	 * 'radix', consisting of one of more characters in the hexadecimal character set, i.e. case insensitive 1234567890 abcdef.
	 * 
	 * @param s the sequence of characters to parse
	 * @return the numeric conversion of the input.
	 * @throws NumberFormatException if the input contains non-hexadecimal characters.
	 * 
	 */
	public static int parseHex(CharSequence s, int startAt, int length) throws NumberFormatException
	{
		int value = 0;

		if (length > 0)
		{
			int shift = 0;
			boolean error = false;  // turns true if a non-hex character is found.
			
			// The loop stops after the first non-hex character; that character's zero value is
			// still added before the loop exits.
			for (int i = startAt + length - 1; ! error && i >= startAt; --i)
			{
				char ch = s.charAt(i);
				int hexInt = 0;
				switch (ch)
				{
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						hexInt = ch - '0';
						break;

					case 'A':
					case 'B':
					case 'C':
					case 'D':
					case 'E':
					case 'F':
						hexInt = ch - 'A' + 10;
						break;

					case 'a':
					case 'b':
					case 'c':
					case 'd':
					case 'e':
					case 'f':
						hexInt = ch - 'a' + 10;
						break;

					default:
						error = true;
				}
				// Digits are read right to left, so each one lands 4 bits above the last; "1aF"
				// gives 15 + (10 << 4) + (1 << 8) = 431. Past 8 digits the shift reaches 32 and
				// Java masks it, so high digits wrap into low bits.
				value += hexInt << shift;
				shift += 4;
			}
			if (! error)
			{
				return value;
			}
		}

		// Also reached when length is zero or negative, so an empty input throws rather than
		// returning 0.
		throw new NumberFormatException(s.subSequence(startAt, startAt + length).toString());  
	}

	/**
	 * Converts bytes in the byte array to a hex representation.
	 * 
	 * @param data to convert to hex
	 * @param offset to first byte to convert
	 * @param length number of bytes to convert
	 * @return string of hex of the data
	 */
	public static CharArrayReference toHexString(byte[] data, int offset, int length) {
		// Two hex characters per byte, so the buffer is sized to exactly twice the byte count.
		return toHexString(new UnsyncStringBuffer(length << 1), data, offset, length);
	}

	/**
	 * Converts bytes in the byte array to a hex representation.
	 * 
	 * @param data to convert to hex
	 * @return string of hex
	 */
	public static CharArrayReference toHexString(byte[] data) {
		return toHexString(new UnsyncStringBuffer(), data, 0, data.length);
	}


	/**
	 * Converts bytes in the byte array to a hex representation.
	 * 
	 * @param buffer to receive hex
	 * @param data to convert to hex
	 * @return string of hex of the data
	 */
	public static CharArrayReference toHexString(UnsyncStringBuffer buffer, byte[] data) {
		return toHexString(buffer, data, 0, data.length);
	}


	/**
	 * Converts bytes in the byte array to a hex representation.
	 * 
	 * @param rtnbuf buffer to receive the hex data
	 * @param data to convert to hex
	 * @param offset to first byte to convert
	 * @param length number of bytes to convert
	 * @return string of hex of the data
	 */
	public static CharArrayReference toHexString(UnsyncStringBuffer rtnbuf, byte[] data, int offset, int length) {
		assert rtnbuf != null;
		assert data != null;
		assert offset >= 0;
		assert length >= 0;

		for (int ix=offset; ix<offset + length; ++ix) {
			byte upperByte = data[ix];
			// Masking before the shift keeps the high nibble in 0..15 despite sign extension of
			// negative bytes.
			upperByte = (byte) (upperByte & 0x000000F0);
			upperByte = (byte) (upperByte >>> 4);
			upperByte = (byte) (upperByte & 0x0000000F);
			byte lowerByte = data[ix];
			lowerByte = (byte) (lowerByte & 0x0000000F); 
			rtnbuf.append(CharacterConstants.HEX_CHARACTERS[upperByte]);
			rtnbuf.append(CharacterConstants.HEX_CHARACTERS[lowerByte]);
		}
		
		return rtnbuf;
	}

	public static CharArrayReference toHexString(int data, boolean leading_zeros) {
	  return toHexString(new UnsyncStringBuffer(), data, leading_zeros);
	}
	
	/**
	 * Converts an integer to a hex representation.
	 * 
	 * @param buffer to receive hex
	 * @param data to be converted to hex
	 * @param leading_zeros whether leading hex zeros are written
	 * @return string of hex of the data
	 */
	public static CharArrayReference toHexString(UnsyncStringBuffer buffer, int data, boolean leading_zeros) {
		
		int digit_value = (data >>> 28) & 0x0000000F;
		boolean leading_zeros_effective = leading_zeros;
		// Once any digit is written, the returned flag stays true so later zero digits are kept;
		// with leading_zeros false, 0x00A0 prints "a0".
		leading_zeros_effective = hex(buffer, digit_value, leading_zeros_effective);

		digit_value = (data >>> 24) & 0x0000000F;
		leading_zeros_effective = hex(buffer, digit_value, leading_zeros_effective);

		digit_value = (data >>> 20) & 0x0000000F;
		leading_zeros_effective = hex(buffer, digit_value, leading_zeros_effective);

		digit_value = (data >>> 16) & 0x0000000F;
		leading_zeros_effective = hex(buffer, digit_value, leading_zeros_effective);

		digit_value = (data >>> 12) & 0x0000000F;
		leading_zeros_effective = hex(buffer, digit_value, leading_zeros_effective);

		digit_value = (data >>> 8) & 0x0000000F;
		leading_zeros_effective = hex(buffer, digit_value, leading_zeros_effective);

		digit_value = (data >>> 4) & 0x0000000F;
		leading_zeros_effective = hex(buffer, digit_value, leading_zeros_effective);

		digit_value = (data) & 0x0000000F;
		leading_zeros_effective = hex(buffer, digit_value, true);

		return buffer;
	}


	private static boolean hex(UnsyncStringBuffer buffer, int digit_value, boolean leading_zeros) {
		boolean leading_zeros_effective = leading_zeros;
		// The caller passes true for the last digit, so zero is written as "0".
		if (digit_value > 0 || leading_zeros_effective ) {
			leading_zeros_effective = true;
			buffer.append(CharacterConstants.HEX_CHARACTERS[digit_value]);
		}
		return leading_zeros_effective;
	}
	
	private static final int MAX_DISTANCE_LENGTH = 3;
	/**
	 * Weights for the first three character positions, so a difference in the first character
	 * outweighs any in the second or third; "ab" vs "bc" gives 1*100 + 1*25 = 125.
	 */
	private static final int[] DISTANCE_WEIGHTS = {100, 25, 1};
	
	/**
	 * Compute the full distance between this <code>CharSequence</code> and the supplied <code>CharSequence</code>.
	 * <p>
	 * The distance is the weighted summation of differences between characters of the two strings.
	 * Only the first few characters are considered.
	 * 
	 * @param source - the source of the distance
	 * @param target - the target of the distance
	 * @return the distance of the destination to the target
	 */
	public static int getDistance(CharSequence source, CharSequence target) {
		int result = 0;
		
		// Only the shared prefix of at most three characters counts; length differences add
		// nothing.
		int maxLen = MAX_DISTANCE_LENGTH;
		if (source.length() < maxLen) {
			maxLen = source.length();
		}
		if (target.length() < maxLen) {
			maxLen = target.length();
		}
		
		for (int ix=0; ix<maxLen; ++ix) {
			result += Math.abs(source.charAt(ix)-target.charAt(ix)) * DISTANCE_WEIGHTS[ix];
		}
		
		return result;
	}
	
	/**
	 * Compares both sequences and determines if they are equal, or if one lexicographically precedes the other.
	 * 
	 * @param sourceSequence
	 * @param startOffset
	 * @param endOffset
	 * @param matchSequence
	 * @return
	 */
	public static int compareSubstring(CharSequence sourceSequence, int startOffset, int endOffset, CharSequence matchSequence) {
		int comparatorCheck = 0;
		int sourceLen = endOffset - startOffset;
		int matchLen = matchSequence.length();
		int numToCheck = Math.min(sourceLen, matchLen);
		int ix = 0;
		
		while ((comparatorCheck == 0) && (ix < numToCheck)) {
			char srcChar = sourceSequence.charAt(startOffset + ix);
			char matchChar = matchSequence.charAt(ix);

			if (srcChar > matchChar) {
				comparatorCheck = 1;
			} else if (srcChar < matchChar) {
				comparatorCheck = -1;
			} else {
				++ix;
			}
		}
		
		// With equal characters up to the shorter length, the shorter sequence orders first.
		if (comparatorCheck == 0) {
			if (sourceLen < matchLen) {
				comparatorCheck = -1;
			} else if (sourceLen > matchLen) {
				comparatorCheck = 1;
			}
		}
		
		return (comparatorCheck);
	}
	
	/**
	 * Converts the String array into a single String by concatenating
	 * all of the values of each entry and inserting the separator character between them.
	 * 
	 * @param stringArray the array of strings to compose
	 * @param separatorChar the character to separate each of the values
	 * 
	 * @return the joined string
	 */
	public static String join(String[] stringArray, char separatorChar) {
		StringBuilder result = new StringBuilder();
		
		if (stringArray.length > 0) {
			result.append(stringArray[0]);
			for (int ix=1; ix<stringArray.length; ++ix) {
				result.append(separatorChar);
				result.append(stringArray[ix]);
			}
		}
		
		return result.toString();
	}
	
	public static String join(Object[] objectArray, char separatorChar) {
		StringBuilder result = new StringBuilder();
		
		if (objectArray.length > 0) {
			result.append(objectArray[0]);
			for (int ix=1; ix<objectArray.length; ++ix) {
				result.append(separatorChar);
				result.append(objectArray[ix]);
			}
		}
		
		return result.toString();
	}
	
	public static String join(Enumeration<?> iterator, char separatorChar) {
		StringBuilder result = new StringBuilder();
		
		if (iterator.hasMoreElements()) {
			result.append(iterator.nextElement());
			while (iterator.hasMoreElements()) {
				result.append(separatorChar);
				result.append(iterator.nextElement());
			}
		}
		
		return result.toString();
	}
	
	public static String join(Iterator<?> iterator, char separatorChar) {
		StringBuilder result = new StringBuilder();
		
		if (iterator.hasNext()) {
			result.append(iterator.next());
			while (iterator.hasNext()) {
				result.append(separatorChar);
				result.append(iterator.next());
			}
		}
		
		return result.toString();
	}
	
	/**
	 * Escapes special characters in a quoted string (i.e. single or double quotes).
	 * 
	 * @param rawString
	 * @param delimeter
	 * @return
	 */
	public static String escapeQuotedString(String rawString, char delimeter) {
		int prev = 0; // + Position of the next plain character to be copied to buffer
		
		int length = rawString.length();
		
		UnsyncStringBuffer buffer = null; // Will be created when we encounter the first special character
		
		for (int i = 0; i < length; ++i) {
			String escapeSequence = encodeQuoted(rawString.charAt(i), delimeter);
			
			if(escapeSequence != null) {
				if (buffer == null) {
					buffer = new UnsyncStringBuffer(length + 8);
				}
				
				buffer.append(rawString, prev, i - prev);
				buffer.append(escapeSequence);
				
				prev = i + 1;
			}
		}
		
		// The tail after the last escaped character is appended only when something was escaped;
		// otherwise the input string is returned unchanged.
		return buffer != null ? buffer.append(rawString, prev , length - prev).toString() : rawString;
	}

	private static String encodeQuoted(char c, char delimeter) {
		switch (c) {
		case '\\': return "\\\\";
		case '\n': return "\\n";
		case '\r': return "\\r";
		case '\t': return "\\t";
		case '\b': return "\\b";
		case '\f': return "\\f";
		case '"': 
			if(delimeter == c) return "\\\"";
			break;
		case '\'':
			if(delimeter == c) return "\\'";
			break;
		}
		
		// Printable ASCII passes through; the quote not used as delimiter also reaches this point
		// and is kept.
		if (c >= 0x0020 && c <= 0x007F) {
			return null;
		}
		
		String hexcode = Integer.toHexString(c);
		int padding = 4 - hexcode.length(); 
		StringBuilder result = new StringBuilder("\\u");
		switch (padding) {
		case 1: result.append('0');
			break;
		case 2: result.append("00");
			break;
		case 3: result.append("000");
			break;
		default:
			break;
		}
		result.append(hexcode);
		return result.toString();
	}
	
	/**
	 * Compares two URL strings where the protocol is case-insensitive but the file is case-sensitive.
	 * 
	 * @param left
	 * @param right
	 * @return
	 */
	public static boolean urlEquals(CharSequence left, CharSequence right) {
		int numChars = left.length();
		boolean allCharsMatch = numChars == right.length();
		boolean inProtocol = true;
		for (int ix = 0; allCharsMatch && ix < numChars; ++ix) {
			char ch1 = left.charAt(ix);
			char ch2 = right.charAt(ix);
			// The first ':' in left ends the case-insensitive protocol part; everything after it
			// must match exactly.
			if (ch1 == ':') {
				allCharsMatch = ch2 == ':';
				inProtocol = false;
			} else if (inProtocol) {
				allCharsMatch = ch1 == ch2 || Character.toLowerCase(ch1) == ch2 || Character.toLowerCase(ch1) == Character.toLowerCase(ch2);
			} else {
				allCharsMatch = ch1 == ch2;
			}
		}
		return allCharsMatch;		
	}
	
	/**
	 * Splits the source sequence around matches of the given delimiter.
	 * 
	 * @param result
	 * @param source
	 * @param delimeter
	 */
	public static void split(Collection<CharArrayReference> result, CharArrayReference source, char delimeter) {
		int sourceLength = source.length();
		int start = 0;
		int end = 0;
		// Runs at least once, so an empty source adds one empty part, and a trailing delimiter
		// adds a final empty part.
		do {
			// The start index passed here is relative to the source reference.
			end = source.indexOf(delimeter, start);
			if (end < 0) {
				end = sourceLength;
			}
			CharArrayReference part = source.getSubSequence(start, end);
			result.add(part);
			// Skips the delimiter; when no further delimiter exists end is the full length and the
			// loop ends.
			start = end + 1;
		} while(end < sourceLength);
	}
	
}
