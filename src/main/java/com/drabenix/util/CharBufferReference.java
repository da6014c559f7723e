package com.drabenix.util;

import com.drabenix.util.buffer.Buffer;

/**
 * A growable char view with fixed capacity; appends must fit within available().
 */
public interface CharBufferReference extends CharArrayReference, Buffer {
	int capacity();

	/**
	 * Method available returns the number of chars we can add to our current
	 * block without overflowing it. Unlike StringBuffer which <em>can</em>
	 * overflow its existing buffer allocation as needed, <code>Buffer</code>
	 * will not do this; this method helps avoid overflow.
	 */
	int available();

	/**
	 * Method clear is like the <code>clear()</code> method for StringBuffer.
	 */
	void clear();

	/**
	 * @param newLength is the new length (as opposed to capacity) of the buffer.
	 */
	void setLength(int newLength);

	/**
	 * Moves the length forward by amount, for chars written into the array directly.
	 */
	void increaseLength(int amount);

	int indexOf(char ch);
	int indexOf(char ch, int fromIndex);

	/**
	 * Method getChars copies the chars beginning at <code>srcBeginPos</code> up to
	 * <code>srcEndPos-1</code> in this <code>CharBufferReference</code> into
	 * <code>destBuffer</code>, starting at <code>dstBeginPos</code>.
	 */
	void getChars(int srcBeginPos, int srcEndPos, char destBuffer[], int dstBeginPos);

	/**
	 * Method setCharAt replaces the character at <code>index</code> with
	 * <code>ch</code>.
	 */
	void setCharAt(int index, char ch);

	/**
	 * Method append appends <code>other</code>'s contents to our buffer.
	 */
	CharBufferReference append(CharBufferReference other);

	/**
	 * Method append appends this array to the end of the current buffer.
	 */
	CharBufferReference append(String array);

	/**
	 * Appends length chars of array starting at offset.
	 */
	CharBufferReference append(String array, int offset, int length);

	/**
	 * Method append appends this array to the end of the current buffer.
	 */
	CharBufferReference append(char array[]);

	/**
	 * Method append appends this array to the end of the current buffer.
	 */
	CharBufferReference append(char array[], int offset, int length);

	/**
	 * Method append appends this single character to the buffer.
	 */
	CharBufferReference appendSingleChar(char ch);

	/**
	 * Method append appends this array to the end of the current buffer.
	 */
	CharBufferReference append(CharArrayReference array);

	/**
	 * Method append appends this array to the end of the current buffer.
	 */
	CharBufferReference append(CharArrayReference array, int offset, int length);

	/**
	 * Method equals tests to see if this <code>String</code> is equal to sequence.
	 */
	boolean equals(String sequence);

	/**
	 * Method equals tests to see if this <code>char[]</code> is equal to array.
	 */
	boolean equals(char[] array);
}
