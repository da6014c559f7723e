package com.drabenix.util;

import java.util.Enumeration;

/**
 * Splits a CharArrayReference into whitespace-separated tokens.
 */
public class CharArrayReferenceTokenizer implements Enumeration {
	/**
	 * Contains the array, current read position and end read position
	 * for the source for this tokenizer. Do not change the contents
	 * of m_source outside of the character array pointed to.
	 */
	private CharArrayReference m_source;
	/**
	 * m_sourceCurrOffset and m_sourceEndOffset are absolute indexes into m_sourceArray, so the
	 * first one starts at the source's base offset and not at 0.
	 */
	private int m_sourceCurrOffset;
	private int m_sourceEndOffset;
	private char[] m_sourceArray;

	/**
	 * Contains the end read offset for the last token returned.
	 */
	private int m_currTokenEndOffset;

	/**
	 * Specifies whether delims should be treated as tokens.
	 */
	private boolean m_delimsAreTokens;


	/**
	 * Constructor for CharArrayReferenceTokenizer; delimiters are not treated as tokens.
	 */
	public CharArrayReferenceTokenizer(CharArrayReference source) {
		reset(source, false);
	}

	/**
	 * Constructor for CharArrayReferenceTokenizer. If <code>makeTokens</code>
	 * is <code>true</code>, then the delimiters are treated as tokens. Currently,
	 * only the whitespace characters are treated as delimiters (spaces, tabs,
	 * etc.).
	 */
	public CharArrayReferenceTokenizer(CharArrayReference source, boolean makeTokens) {
		reset(source, makeTokens);
	}


	/**
	 * Rebinds the tokenizer to a new source and restarts scanning at its first character; the
	 * source must not be null.
	 */
	public void reset(CharArrayReference source, boolean makeTokens) {
		m_source = source;
		m_delimsAreTokens = makeTokens;

		m_sourceArray = m_source.getArray();
		m_sourceCurrOffset = m_source.getOffset();
		m_sourceEndOffset = m_sourceCurrOffset + m_source.getLength();
		// m_currTokenEndOffset is relative to the source's start and moves in step with
		// m_sourceCurrOffset, because getSubSequence takes offsets counted from getOffset().
		m_currTokenEndOffset = 0;
	}

	/**
	 * Returns <code>true</code> if any non-whitespace character remains.
	 */
	public boolean hasMoreTokens() {
		// This only scans ahead and moves no cursor, so a call costs time proportional to the
		// trailing whitespace and may be repeated.
		boolean retVal = false;

		// still need to check for whitespace only
		if (m_sourceCurrOffset < m_sourceEndOffset) {
			int i;
			int offset = m_sourceCurrOffset;

			for (i = offset; i < m_sourceEndOffset; i++) {
				if (!CharacterClasses.isWhitespace(m_sourceArray[i])) {
					retVal = true;
					break;
				}
			}
		}

		return retVal;
	}


	public CharArrayReference nextToken() {
		CharArrayReference retVal = null;

		// Returns null once input is used up, or, when delimiters are not tokens, if only
		// whitespace remains.
		if (m_sourceCurrOffset >= m_sourceEndOffset) {
			// no more input
		} else if (m_delimsAreTokens && CharacterClasses.isWhitespace(m_sourceArray[m_sourceCurrOffset])) {
			retVal = nextDelimToken();
		} else {
			retVal = nextNonDelimToken();
		}

		return retVal;
	}

	/**
	 * Method getRemainder returns a CharArrayReference to the remainder of
	 * what we're iterating over (including any trailing white space). Any
	 * pending whitespace'd tokens will be ignored.
	 */
	public CharArrayReference getRemainder() {
		CharArrayReference retVal = null;

		if (m_sourceCurrOffset >= m_sourceEndOffset) {
			// no more input
		} else {
			// Everything from the end of the last token to the end of the source is returned, so
			// leading whitespace before the next token is kept.
			int curToken = m_currTokenEndOffset;

			// Both cursors move to the end, so any later nextToken() returns null.
			while (m_sourceCurrOffset < m_sourceEndOffset) {
				m_currTokenEndOffset++;
				m_sourceCurrOffset++;
			}

			retVal = m_source.getSubSequence(curToken, m_currTokenEndOffset);
		}

		return retVal;
	}


	/**
	 * Skips any leading whitespace and returns the following run of
	 * non-whitespace characters.
	 */
	private CharArrayReference nextNonDelimToken() {
		CharArrayReference retVal = null;
		int tokenStart, offset;

		offset = m_currTokenEndOffset;

		tokenStart = offset;

		// tokenStart moves with m_sourceCurrOffset so that it stays a relative offset for
		// getSubSequence.
		while (m_sourceCurrOffset < m_sourceEndOffset && CharacterClasses.isWhitespace(m_sourceArray[m_sourceCurrOffset])) {
			tokenStart++;
			m_sourceCurrOffset++;
		}

		if (m_sourceCurrOffset < m_sourceEndOffset) {
			// With source " ab c", the first call skips one blank and then returns the range 1 to
			// 3, "ab".
			m_currTokenEndOffset = tokenStart;

			while (m_sourceCurrOffset < m_sourceEndOffset && !CharacterClasses.isWhitespace(m_sourceArray[m_sourceCurrOffset])) {
				m_currTokenEndOffset++;
				m_sourceCurrOffset++;
			}

			retVal = m_source.getSubSequence(tokenStart, m_currTokenEndOffset);
		}

		return retVal;
	}

	/**
	 * The next token is white space, eat up any other whitespace, and return it.
	 */
	private CharArrayReference nextDelimToken() {
		CharArrayReference retVal = null;
		int tokenStart, offset;

		offset = m_currTokenEndOffset;

		tokenStart = offset;

		while (m_sourceCurrOffset < m_sourceEndOffset && CharacterClasses.isWhitespace(m_sourceArray[m_sourceCurrOffset])) {
			m_currTokenEndOffset++;
			m_sourceCurrOffset++;
		}

		// A whitespace run at the very end of the source is consumed but not returned; null comes
		// back instead.
		if (m_sourceCurrOffset < m_sourceEndOffset) {
			retVal = m_source.getSubSequence(tokenStart, m_currTokenEndOffset);
		}

		return retVal;
	}

	/* included for Enumeration interface */
	public boolean hasMoreElements() {
		return hasMoreTokens();
	}

	public Object nextElement() {
		return nextToken();
	}

	/**
	 * The count would need a full scan, so it is not supported.
	 */
	public int countTokens() {
		throw new UnsupportedOperationException("CharArrayReferenceTokenizer::countTokens()");
	}
}
