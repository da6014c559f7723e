package com.drabenix.util.regexp.unicode;

import com.drabenix.error.TLException;
import com.drabenix.util.CharArrayReference;

/**
 * Interface for an object which receives parsed UnicodeData records.
 */
public interface UnicodeDatabaseListener {
	/**
	 * Called when a record is read.
	 * @param startCharCode		Start char code from record
	 * @param endCharCode		End char code from record
	 * @param name				Name from record
	 * @param comment			Optional comment from record
	 * @throws TLException		contract failure
	 */
	public void onRecord(int startCharCode, int endCharCode, CharArrayReference name, CharArrayReference comment) throws TLException;
}
