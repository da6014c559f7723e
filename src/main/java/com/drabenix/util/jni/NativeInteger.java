package com.drabenix.util.jni;

/**
 * This class represents a Native 32 bits integer. This means that a number 
 * which represents true number from -2<sup>31</sup> to 2<sup>31</sup>-1.
 *  
 */

public class NativeInteger extends AbstractNativeInteger
{
		
	public NativeInteger()
	{
		super();
	}

	
	/**
	 * @param intS
	 */
	public NativeInteger( String intS )
	{
		super( intS );
	}

	
	/**
	 * @param intI
	 */
	public NativeInteger( int intI )
	{
		super( intI );
	}

	@Override
	public byte[] getCanonicalForm(byte[] byteA)
	{
		// Writes 4 bytes at offset 0 in platform order; a buffer shorter than 4 bytes is left
		// untouched.
		intToByte(m_internalI, byteA, 0 );
		return byteA;
	}

}
