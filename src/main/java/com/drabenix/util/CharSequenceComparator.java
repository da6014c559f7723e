package com.drabenix.util;

import java.util.Comparator;

/**
 * A convenience class that provides a simple, case-sensitive implementation of
 * <code>Comparator</code> for character sequences: chars are compared one by
 * one, then the lengths.
 */
public class CharSequenceComparator implements Comparator<CharSequence> {
	/**
	 * Holds no state, so one shared instance serves every caller.
	 */
	private static final CharSequenceComparator INSTANCE = new CharSequenceComparator();

	private CharSequenceComparator() {
		return;
	}

	/**
	 * Compares the common prefix char by char; if it is equal, the shorter
	 * sequence comes first.
	 */
	public int compare(CharSequence lhs, CharSequence rhs) {
		int    lhsLength = lhs.length();
		int    rhsLength = rhs.length();
		int    length = Math.min(lhsLength, rhsLength);
		int    i;
		int    retVal = 0;

		// compare the first <code>length</code> elements of <code>lhs</code> and <code>rhs</code>
		for (i = 0; i < length; i++) {
			char lhsChar = lhs.charAt(i);
			char rhsChar = rhs.charAt(i);

			if (lhsChar != rhsChar) {
				// The char difference cannot overflow, since both are in the range 0 to 65535.
				retVal = lhsChar - rhsChar;
				break;
			}
		}

		// and the winner is
		retVal = retVal != 0 ? retVal : lhsLength - rhsLength;

		return retVal;
	}

	/**
	 * Method getInstance accesses the instance of this class, since
	 * it's stateless.
	 */
	public static CharSequenceComparator getInstance() {
		return INSTANCE;
	}
}
