package com.drabenix.util.regexp.unicode;

import com.drabenix.error.TLException;
import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharacterClasses;
import com.drabenix.util.io.text.LineReader;

import java.io.IOException;
import java.io.Reader;

/**
 * This class is used to parse a line formated text file, such as
 * UnicodeDatabase.txt, and emit block range information defined in file.
 */
public class UnicodeDatabase {

	// Data members
	private LineReader m_lineReader;

	/**
	 * Public constructor
	 * 
	 * @param reader
	 *            A reader object pointing to the input stream of a UnicodeData
	 *            file.
	 */
	public UnicodeDatabase(Reader reader) {
		m_lineReader = new LineReader(reader);
	}

	/**
	 * Invokes the processor specified as a callback and emits the range names
	 * defined.
	 * 
	 * @param unicodeDatabaseListener
	 *            The UnicodeDatabaseListener object that handles events
	 *            triggered when range is read in.
	 * 
	 * @throws TLException
	 *             contract failure
	 * @throws IOException
	 */
	public void process(UnicodeDatabaseListener unicodeDatabaseListener)
			throws TLException, IOException {
		assert m_lineReader != null : "UnicodeDatabase::process(): m_lineReader is null.";
		assert unicodeDatabaseListener != null : "UnicodeDatabase::process(): unicodeDatabaseListener is null.";

		CharArrayReference line = m_lineReader.readLine();
		int commentStart = -1;
		while (line != null) {

			// Skip lines without a field separator, and lines whose comment starts before it
			int firstSemiColon = line.indexOf(';');
			int firstHash = line.indexOf('#');
			if (firstSemiColon < 0 || (firstHash >= 0 && firstHash < firstSemiColon)) {
				line = m_lineReader.readLine();
				continue;
			}
			// The comment is searched for only after the first ';'; with no '#', it runs to the
			// end of the line and the comment passed on is empty.
			commentStart = line.indexOf('#', firstSemiColon);
			if (commentStart < 0) {
				commentStart = line.length();
			}

			// setup for char ranges
			int firstPeriod = line.indexOf('.');
			// A '.' counts as a range only before the comment, as in "0000..007F"; the end code
			// starts two characters after the first period.
			boolean rangeExists = ((firstPeriod >= 0) && (firstPeriod < commentStart));
			int firstDot = -1;
			int secondDot = -1;
			if (rangeExists) {
				firstDot = firstPeriod;
				secondDot = firstPeriod + 2;
			} else {
				// Without a range, the start code ends at the ';', less any whitespace before it.
				firstDot = firstSemiColon;
				while (firstDot > 0
						&& CharacterClasses.isWhitespace(line.charAt(firstDot - 1)))
					firstDot--;
				secondDot = -1;
			}

			int firstSpace;
			if (secondDot == -1) { // no range version
				firstSpace = firstDot;
			} else { // range version
				firstSpace = firstSemiColon;
				while (firstSpace > secondDot
						&& CharacterClasses.isWhitespace(line.charAt(firstSpace - 1)))
					firstSpace--;
			}

			// Only the field ahead of the ';' is parsed as a code: the start code runs from column
			// 0 to firstDot.
			int startCode = parseHex(line, 0, firstDot);
			int endCode;
			if (secondDot == -1) {
				endCode = startCode;
			} else {
				if (firstSpace < commentStart) {
					// The range end stops at the ';', which always lies before the comment.
					endCode = parseHex(line, secondDot, firstSpace);
				} else {
					endCode = parseHex(line, secondDot, commentStart);
				}
			}

			int nameStart;
			nameStart = firstSemiColon + 1;
			// The name is trimmed of whitespace on both ends and never reaches into the comment.
			while (nameStart < commentStart
					&& CharacterClasses.isWhitespace(line.charAt(nameStart)))
				nameStart++;

			int nameEnd;
			nameEnd = commentStart;
			while (nameEnd > nameStart
					&& CharacterClasses.isWhitespace(line.charAt(nameEnd - 1)))
				nameEnd--;

			CharArrayReference name = line
					.getSubSequence(nameStart, nameEnd);
			CharArrayReference comment = line.getSubSequence(
					Math.min(commentStart + 1, line.length()), line.length());
			//emit block range to upper layer 
			unicodeDatabaseListener.onRecord(startCode, endCode, name, comment);
			
			line = m_lineReader.readLine();
		}
	}

	/**
	 * Parses a hexadecimal representation of a string.
	 * 
	 * @param buf
	 *            CharArrayReference object that has hexdecimal number as string.
	 * @param start
	 *            Start index of hexdecimal representation.
	 * @param end
	 *            End index of hexdecimal representation.
	 * @return the int value of the substring.
	 */
	private static int parseHex(CharArrayReference buf, int start, int end) {
		int value = 0;
		// Reads digits from right to left, 4 bits each: "1F" gives 15 + (1<<4) = 31. Only '0'-'9'
		// and uppercase 'A'-'F' are mapped; any other character gives a wrong value and no error.
		for (int j = end - 1, l = 0; j >= start; j--, l += 4) {
			char c = buf.charAt(j);
			int v = (c >= 'A' && c <= 'F') ? (10 + (c - 'A')) : (c - '0');
			value += (v << l);
		}
		return value;
	}
}
