package com.drabenix.util.common;

import com.drabenix.util.CharArrayReference;

/**
 * A static utility class that just has static hash() methods.
 * There have been many discussions of organized, efficient Hash
 * functions to be used by Object.hashCode().  However, they still
 * seem to provide a type specific hash.  hash() is a "one-sized
 * fits all" hash function.
 */
public final class HashFunction 
{
	/**
	 *	Calculates a hash value for a CharArrayReference.
	 *	@param data The buffer to calculate a hash value for.
	 */
	public static int hash( CharArrayReference data ) {
		// A null buffer hashes to 0, the same as an empty one; the 31 multiplier matches
		// String.hashCode, so equal text gives equal hashes across both overloads.
		int result = 0;

		if (data != null) {
			int i = 0, len = data.length();
	
			for ( ; i < len ; i++)
				result = 31 * result + data.charAt(i);
		}
		
		return result;
	}

	/**
	 *	Calculates a hash value for a String.
	 *	@param data The buffer to calculate a hash value for.
	 */
	public static int hash( String data ) {
		int result = 0;

		if (data != null) {
			int i = 0, len = data.length();
	
			// Same loop as the CharArrayReference overload; keep the two identical so a String and
			// a reference holding the same chars hash alike.
			for ( ; i < len ; i++)
				result = 31 * result + data.charAt(i);
		}
	
		return result;
	}
}
