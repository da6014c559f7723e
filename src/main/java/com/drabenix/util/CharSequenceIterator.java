package com.drabenix.util;

/**
 * A class which provides one-character lookahead.
 */
public class CharSequenceIterator implements CharIterator {
	/**
	 * m_length is read once in target(), so changes to the sequence's length afterwards are not
	 * seen.
	 */
	private CharSequence m_charSequence;
	private int m_index;
	private int m_length;


	/**
	 * Default constructor for CharSequenceIterator.
	 */
	public CharSequenceIterator() {
		return;
	}

	/**
	 * Convenience constructor. See the method target() for more documentation.
	 */
	public CharSequenceIterator(CharSequence charSequence) {
		target(charSequence);

		return;
	}

	public final boolean hasNext() {
		return m_index < m_length;
	}

	/**
	 * @return the next character, or -1 if <code>hasNext()</code> was not
	 * set to return <code>true</code>.
	 */
	public final int next() {
		int retVal;

		if (m_index < m_length) {
			retVal = m_charSequence.charAt(m_index++);
		} else {
			retVal= -1;
		}

		return retVal;
	}

	public final int peek(int offset) {
		int retVal;

		// offset is relative to the next unread char, so peek(0) returns what next() would return.
		offset += m_index;

		if (offset < m_length) {
			retVal = m_charSequence.charAt(offset);
		} else {
			retVal = -1;
		}

		return retVal;
	}

	public final boolean hasNext(short classNum, boolean type) {
		boolean retVal = false;

		for (int i = m_index; i < m_length; i++) {
			// XOR with !type chooses matching: type true keeps chars of the class, and type false
			// keeps the others.
			if(CharacterClasses.isOfType(m_charSequence.charAt(i), classNum) ^ !type) {
				retVal = true;
				break;
			}
		}

		return retVal;
	}

	/**
	 * Method next consumes characters until it reaches one that is (if
	 * <code>type</code> is <code>true</code>) or is not (otherwise) of class
	 * <code>classNum</code>, and returns it, or -1 if there is none.
	 */
	public final int next(short classNum, boolean type) {
		int retVal = -1;

		while (m_index < m_length) {
			char c = m_charSequence.charAt(m_index++);
			if (CharacterClasses.isOfType(c, classNum) ^ !type) {
				retVal = c;
				break;
			}
		}

		return retVal;
	}

	public final int peek(short classNum, boolean type) {
		int retVal = -1;

		// Looks ahead from m_index without moving it.
		for (int i = m_index; i < m_length; i++) {
			char c = m_charSequence.charAt(i);
			if (CharacterClasses.isOfType(c, classNum) ^ !type) {
				retVal = c;
				break;
			}
		}

		return retVal;
	}


	public final void reset() {
		m_index = 0;

		return;
	}

	public final int getCurrentIndex() {
		return m_index;
	}

	public final void target(CharSequence charSequence) {
		assert(charSequence != null): "CharSequenceIterator::target(): charSequence is null.";

		m_charSequence = charSequence;
		m_index = 0;
		m_length = charSequence.length();

		return;
	}
}
