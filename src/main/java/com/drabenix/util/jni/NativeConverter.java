package com.drabenix.util.jni;

/**
 * Class used to convert the character representation of a Double through a
 * native implementation.
 */

public class NativeConverter
{
	static
	{
		// The native library Performance uses; it must be found on java.library.path.
		System.loadLibrary("tlperf");
	}

	/**
	 * Converts a String to a double value.
	 * 
	 * @param str
	 *            the string
	 * @return the converted double value in IEEE 754 format
	 */
	public native static double stringtoDouble(String str);

	/**
	 * Converts a char array to a double value.
	 * 
	 * @param chars
	 *            the char array
	 * @return the converted double value in IEEE 754 format
	 */
	public native static double charArraytoDouble(char[] chars);
}
