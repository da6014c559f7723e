package com.drabenix.util;

/**
 * This class contains the model and operations for a producer of CharArrayReferences.
 * It is the client of the CharBufferReference interface and user of the CharArrayReference
 * it receives.
 */
public class CharBufferFiller {
	/**
	 * m_index counts chars of m_charSequence already handed to a buffer; m_length is fixed when
	 * target() is called.
	 */
	private CharArrayReference m_charSequence;
	private int m_index;
	private int m_length;


	/**
	 * Default constructor for CharBufferFiller.
	 */
	public CharBufferFiller() {
		return;
	}

	/**
	 * Convenience constructor. See the method target() for more documentation.
	 */
	public CharBufferFiller(CharArrayReference charSequence) {
		target(charSequence);

		return;
	}

	public final boolean isEmpty() {
		return m_index >= m_length;
	}

	/**
	 * Method fill moves characters from our temporary char sequence to the
	 * BufferReference. If it's the last fill, <code>true</code> is returned, and
	 * <code>false</code> otherwise. If <code>false</code> was returned,
	 * further fill()s are possible, until <code>true</code> is returned, at
	 * which point buffered characters may be put into the recipient buffer.
	 */
	final public boolean fill(CharBufferReference target) {
		// The assertion message names CharSequenceIterator::target, though the method is fill.
		assert(target != null): "CharSequenceIterator::target(): charSequence is null.";

		int requiredLength = m_length - m_index;
		int availableSpace = target.available();
		// With 10 chars left and 4 free, this call appends 4 and returns false; after that call 6
		// are left.
		boolean isLastFill = requiredLength <= availableSpace;

		if (isLastFill) {
			target.append(m_charSequence, m_index, requiredLength);
			m_index = m_length;
		} else {
			// Nothing is appended when the target is full, and false is returned, so callers must
			// drain the target before calling again or the loop will never end.
			target.append(m_charSequence, m_index, availableSpace);
			m_index += availableSpace;
		}

		return isLastFill;
	}

	/**
	 * Only the position is rewound; the same sequence is offered again from its start.
	 */
	public final void reset() {
		m_index = 0;

		return;
	}

	public final int getCurrentIndex() {
		return m_index;
	}

	public final void target(CharArrayReference charSequence) {
		assert(charSequence != null): "CharSequenceIterator::target(): charSequence is null.";

		m_charSequence = charSequence;
		m_index = 0;
		m_length = charSequence.length();

		return;
	}

	public final String toString() {
		UnsyncStringBuffer retVal = new UnsyncStringBuffer();
		int remaining = m_length - m_index;	

		retVal.append("length(" + m_length + ")");
		retVal.append("remaining(" + remaining + ")");
		retVal.append(m_charSequence);

		return retVal.toString();
	}
}
