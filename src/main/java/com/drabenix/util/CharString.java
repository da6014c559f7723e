package com.drabenix.util;

/**
 * Class CharString similar to String, except that it returns old
 * copies if possible, provides readily accessible arrays of the
 * object's value for method input, and ensures that the underlying
 * character array is of exactly the same length as the <code>CharString</code>.
 */
public class CharString implements CharArrayReference, CharSequence {
	/**
	 * Always exactly as long as the content, with base offset 0.
	 */
	private char[] m_array;
	/**
	 * A hash of 0 means not yet computed, so content whose hash really is 0 is rehashed on every
	 * call.
	 */
	private int m_hash;

	/**
	 * Constructor for CharString. Using this constructor, the internal char
	 * array contents are a copy of <code>other</code>.
	 */
	public CharString(char[] other) {
		this(other, 0, other.length);

		return;
	}

	/**
	 * Constructor for CharString. Using this constructor, the internal char
	 * array contents are a copy of <code>length</code> members of <code>source</code>,
	 * commencing at <code>offset</code>.
	 */
	public CharString(char[] source, int offset, int length) {
		m_hash = 0;
		m_array = new char[length];
		// The length check lets an empty copy skip arraycopy; source must still not be null for
		// the copy to run.
		if (length > 0) System.arraycopy(source, offset, m_array, 0, length);

		return;
	}

	/**
	 * Constructor for CharString.
	 */
	public CharString(String other) {
		m_array = new char[other.length()];
		m_hash = 0;
		other.getChars(0, m_array.length, m_array, 0);

		return;
	}

	public CharString(String sequence, int beginSequence, int length) {
		m_array = new char[length];
		m_hash = 0;

		sequence.getChars(beginSequence, length + beginSequence, m_array, 0);

		return;
	}

	public CharString() {
		this("");
	}

	public boolean equals(Object other) {
		// Because of operator precedence this reads as (this == other || instanceof) ? equals(...)
		// : false.
		return this == other || (other instanceof CharSequence) ? equals((CharSequence) other) : false;
	}

	public int hashCode() {
		if (m_hash == 0) {
			for (int i = 0; i < m_array.length; i++) {
				m_hash = (m_hash << 5) - m_hash + m_array[i];
			}
		}

		return m_hash;
	}

	/**
	 * Method getElementClass returns the class of the element of the array being
	 * referenced (e.g., byte, char).
	 */
	public Class<?> getElementClass() {
		return Character.TYPE;
	}

	/**
	 * Method getArray gets this array, with no offset, length, byte[] vs. char[]
	 * concerns, etc.
	 */
	public final char[] getArray() {
		return m_array;
	}

	public final int getOffset() {
		return 0;
	}

	public final int getLength() {
		return m_array.length;
	}

	public final CharArrayReference copy(boolean cloneArrayContents) {
		// Returning this shares the array, and getArray lets callers write into it.
		return cloneArrayContents ? new CharString(m_array) : this;
	}

	/**
	 * Method release currently does nothing.
	 */
	public final void release() {
		return;
	}

	public final CharArrayReference getSubSequence(int arg0, int arg1) {
		// The whole range returns this instance rather than a copy.
		return (arg0 == 0 && arg1 == m_array.length) ? this : new CharString(m_array, arg0, arg1 - arg0);
	}

	public final int indexOf(char arg0) {
		int i;
		int retVal = -1;

		for (i = 0; i < m_array.length; i++) {
			if (m_array[i] == arg0) {
				retVal = i;
				break;
			}
		}

		return retVal;
	}

	public final int indexOf(char arg0, int arg1) {
		int i;
		int retVal = -1;

		for (i = arg1; i < m_array.length; i++) {
			if (m_array[i] == arg0) {
				retVal = i;
				break;
			}
		}

		return retVal;
	}

	/**
	 * Method equals is used to compare this <code>CharString</code> to an
	 * <code>other</code>, where <code>other</code> can be anything
	 * implementing <code>CharSequence</code>.
	 */
	public final boolean equals(CharSequence other) {
		if (this == other) return true;

		int i = other != null ? other.length() : -1;

		if (i == m_array.length) {
			assert other != null : "Can't be null, since an array length can't be -1.";

			/*
			 * Walk the array backwards until a mismatch is found.
			 */
			while (--i >= 0 && m_array[i] == other.charAt(i)) ;

			return i < 0;
		}

		return false;
	}

	/**
	 * Method length returns the length of this sequence. It is part of
	 * the CharSequence implementation.
	 */
	public final int length() {
		return m_array.length;
	}

	/**
	 * Method charAt returns the <code>index</code>th character in this sequence.
	 */
	public final char charAt(int index) {
		return m_array[index];
	}

	/* used for CharSequence interface */
	public final CharSequence subSequence(int arg0, int arg1) {
		return new CharString(m_array, arg0, arg1 - arg0);
	}

	public final String toString() {
		return new String(m_array);
	}

	/**
	 * Method compareTo is case insensitive.
	 */
	public int compareTo(Object other) {
		CharSequence that = (CharSequence) other;
		int   thisLen = m_array.length;
		int   thatLen = that.length();
		int   len = thisLen < thatLen ? thisLen : thatLen;
		int   i;

		for (i = 0; i < len; i++) {
			char thisChar = m_array[i];
			char thatChar = that.charAt(i);

			if (thisChar != thatChar) {
				if ((Character.toUpperCase(thisChar) != Character.toUpperCase(thatChar)) && (Character.toLowerCase(thisChar) != Character.toLowerCase(thatChar))) {
					return (Character.toLowerCase(thisChar) - Character.toLowerCase(thatChar));
				}
			}
		}

		return (thisLen - thatLen);
	}

	/**
	 * Method set assigns the internal representation of this <code>CharSequence</code>
	 * another value.
	 * @param other is the new value for this array.
	 */
	public final void set(String other) {
		// The hash is cleared so hashCode recomputes it for the new content.
		m_array = new char[other.length()];
		m_hash = 0;
		other.getChars(0, m_array.length, m_array, 0);

		return;
	}
}
