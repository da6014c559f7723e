package com.drabenix.util;

/**
 * An iterator over characters which provides lookahead.
 */
public interface CharIterator {
	/**
	 * @return <code>true</code> if there is another character to be read.
	 */
	boolean hasNext();

	/**
	 * @return <code>-1</code> if there was no next character, otherwise the next
	 * character.
	 */
	int next();

	/**
	 * With inclusion true, tests for a remaining char of class classNum; with false, for one not
	 * of that class.
	 */
	boolean hasNext(short classNum, boolean inclusion);

	/**
	 * @return <code>-1</code> if hasNext() is <code>false</code>.
	 */
	int next(short classNum, boolean inclusion);

	/**
	 * Looks ahead <code>offset</code> chars.
	 * @param offset of the char to peek at.
	 * @return <code>-1</code> if there's no char <code>offset</code> chars from the
	 * current offset.
	 */
	int peek(int offset);

	/**
	 * @return <code>-1</code> if there is no next character matching the characteristics
	 * specified for the next call to <code>hasNext()</code> with the same parameters.
	 */
	int peek(short classNum, boolean inclusion);

	/**
	 * @return the current character offset.
	 */
	int getCurrentIndex();

	/**
	 * Resets to start of char sequence again.
	 */
	void reset();
}
