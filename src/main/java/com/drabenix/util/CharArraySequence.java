package com.drabenix.util;

/**
 * Class CharArraySequence provides an interface allowing a char[], an optional
 * base offset and offset into the array, and the length to be considered as a
 * character sequence. Note that sub-sequencing of the array is expressly
 * allowed; the base offset into the char array supports that. Unless otherwise
 * specified, the default base offset is always 0.
 */
public class CharArraySequence implements CharArrayReference {
	/**
	 * A view of m_length chars of m_array starting at m_offset; the array is shared, not owned.
	 */
	protected char[] m_array;
	protected int m_offset;
	protected int m_length;
	
	public CharArraySequence() {
		this(NULL_REFERENCE.getArray());
	}

	public CharArraySequence(char[] array) {
		charArrayWrapper(array);
	}

	public CharArraySequence(char[] array, int offset, int length) {
		charArrayWrapper(array, offset, length);
	}

	/**
	 * Any CharSequence with the same chars counts as equal, but String.equals does not return true
	 * in the other direction, so the relation is not symmetric across types.
	 */
	public boolean equals(Object other) {
		return (other instanceof CharSequence) ? equals((CharSequence) other) : false;
	}

	/* Define hashCode() to be a value based on the content of the array. */
	public int hashCode() {
		// Same formula as String.hashCode (h * 31 + c) over the viewed range only, so equal views
		// hash alike whatever their offsets.
		int h = 0;
		int end = m_offset + m_length;

		for (int i = m_offset; i < end; ++i) {
			h = (h << 5) - h + m_array[i];
		}
		
		return h;
	}

	public final String toString() {
		return new String(m_array, m_offset, m_length);
	}

	/**
	 * Method getElementClass returns the class of the element of the array being
	 * referenced (e.g., byte, char).
	 */
	public Class<?> getElementClass() {
		return Character.TYPE;
	}

	/*
	 * This implementation of getArray (or getArray as it's written for arrays of
	 * other element types) provides unlimited access to the underlying array; no
	 * attempt is made to restrict read or write access to those elements within
	 * the offset ranges. Writing to elements outside of the offset range may
	 * cause problems for users of the reference. Not that it will necessarily
	 * <em>break</em> anything, but it will likely produce unexpected results.
	 *
	 * Be careful if you use something like "0" instead of "getOffset()" to
	 * access this array, because if your array is not a complete array, you'll
	 * be starting at the wrong element. This is true for any use of the returned
	 * array in fact; i.e., use <code>getOffset()</code> to get a base offset
	 * into the array of an element that is really index 0 in range for the
	 * array.
	 */
	public char[] getArray() {
		return m_array;
	}

	/**
	 * Method getOffset returns the base offset of the array. This method is
	 * provided to ensure that clients using an array (which may in fact be an
	 * array reference instead of a real array) always start accessing the array
	 * at the proper location.
	 */
	public int getOffset() {
		return m_offset;
	}

	/**
	 * Method getLength returns the length of this array. It is provided to
	 * ensure the correct length of the array is always used (i.e., instead
	 * of <code>myArray.length()</code>).
	 */
	public int getLength() {
		return m_length;
	}

	/**
	 * The flag is ignored: a new CharString that holds a copy of the viewed range is always
	 * returned.
	 */
	public CharArrayReference copy(boolean cloneArray) {
		return new CharString(m_array, m_offset, m_length);
	}

	public void release() {
		return;
	}

	public int indexOf(char arg0) {
		int i;
		int end = (m_offset + m_length);
		int retVal = -1;

		for (i = m_offset; i < end; i++) {
			if (m_array[i] == arg0) {
				// The result is relative to the view, not an index into m_array.
				retVal = i - m_offset;
				break;
			}
		}

		return retVal;
	}

	public int indexOf(char arg0, int arg1) {
		int i;
		int end = m_offset + m_length;
		int retVal = -1;

		// arg1 is relative to the view; a negative value would read before the view.
		for (i = m_offset + arg1; i < end; i++) {
			if (m_array[i] == arg0) {
				retVal = i - m_offset;
				break;
			}
		}

		return retVal;
	}

	public CharArrayReference getSubSequence(int arg0, int arg1) {
		// Both bounds are relative to the view, and the result holds a fresh copy with base offset
		// 0, so later writes to m_array do not show up in it.
		char[] array = new char[arg1 - arg0];
		System.arraycopy(m_array, m_offset + arg0, array, 0, (arg1 - arg0));

		return new CharArraySequence(array);
	}

	public char charAt(int index) {
		return m_array[index + m_offset];
	}

	public int length() {
		return m_length;
	}

	/* used for CharSequence interface */
	public CharSequence subSequence(int arg0, int arg1) {
		char[] array = new char[arg1 - arg0];
		System.arraycopy(m_array, m_offset + arg0, array, 0, (arg1 - arg0));

		return new CharArraySequence(array);
	}

	/**
	 * Method equals is the main method for comparing to another <code>CharSequence</code>.
	 */
	public boolean equals(CharSequence other) {
		boolean retVal;

		if (other != null && m_length == other.length()) {
			retVal = true;

			for (int i = 0; i < m_length; i++) {
				if (m_array[i + m_offset] != other.charAt(i)) {
					retVal = false;
					break;
				}
			}
		} else {
			retVal = false;
		}

		return retVal;
	}

	/**
	 * Only the array changes; the old offset and length are kept, so reposition may be needed
	 * afterwards to keep them inside the new array.
	 */
	public final void retarget(char[] array) {
		m_array = array;
	}

	/**
	 * Method reposition resets the offset and length of the array referenced by
	 * this object.
	 * @param offset is the new value for the offset.
	 * @param length is the new value for the length.
	 * @assert offset >= 0, length >= 0, (offset + length) <= m_array.length
	 */
	public final void reposition(int offset, int length) {
		assert((offset >= 0) && (length >= 0) && ((offset + length) <= m_array.length));

		m_offset = offset;
		m_length = length;
	}

	/**
	 * Method compareTo is case insensitive.
	 */
	public int compareTo(Object other) {
        CharSequence that = (CharSequence) other;
		int   thisLen = m_length;
		int   thatLen = that.length();
		int   len = thisLen < thatLen ? thisLen : thatLen;
		int   i;

		for (i = 0; i < len; i++) {
			char thisChar = m_array[i + m_offset];
			char thatChar = that.charAt(i);

			if (thisChar != thatChar) {
				// Chars that match when both are upper-cased or both lower-cased count as equal;
				// otherwise the difference of the lower-cased chars is returned.
				if ((Character.toUpperCase(thisChar) != Character.toUpperCase(thatChar)) && (Character.toLowerCase(thisChar) != Character.toLowerCase(thatChar))) {
					return (Character.toLowerCase(thisChar) - Character.toLowerCase(thatChar));
				}
			}
		}

		// When the common prefix matches, the shorter sequence sorts first.
		return (thisLen - thatLen);
	}

	/**
	 * Method charArrayWrapper wraps this class around the <code>array</code>,
	 * with an offset of 0 and a length of <code>array.length</code>.
	 */
	public void charArrayWrapper(char[] array) {
		m_array = array;
		m_offset = 0;
		// Throws NullPointerException if array is null.
		m_length = array.length;
	}

	/**
	 * Method charArrayWrapper wraps this class around the <code>array</code>
	 * with an offset of <code>offset</code> and a length of <code>length</code>.
	 */
	public void charArrayWrapper(char[] array, int offset, int length) {
		assert((array == null) || ((offset >= 0) && (length >= 0) && ((offset + length) <= array.length)));

		m_array = array;
		m_offset = offset;
		m_length = length;
	}

	public void wrap(CharArrayReference carRef) {
		assert(carRef != null);

		m_array = carRef.getArray();
		m_offset = carRef.getOffset();
		m_length = carRef.getLength();
		
		return;
	}

	/**
	 * Method wrap wraps this class around the <code>carRef</code> with an
	 * offset of <code>carRef.getOffset() + offset</code>, and a length of
	 * <code>length</code>.
	 */
	public void wrap(CharArrayReference carRef, int offset, int length) {
		assert(carRef != null);

		m_array = carRef.getArray();
		// offset is relative to carRef's view, so the new view is carRef's base offset plus
		// offset.
		m_offset = carRef.getOffset() + offset;
		m_length = length;

		assert((m_offset <= m_array.length) && ((m_offset + m_length) <= m_array.length));

		return;
	}
}
