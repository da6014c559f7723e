/*
 * Reads a counter through a native method from the tlperf library, loaded once when the class
 * initializes; end subtracts a start reading.
 */
package com.drabenix.util;

public class Performance 
{
	static
	{
		try 
		{
			System.loadLibrary("tlperf");
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private native static long current();
	
	public final static long start()
	{
		return current();
	}
	
	public final static long end(long start)
	{
		return current() - start;
	}
	
    public Performance()
    {
        
    }

}
