package com.drabenix.util.jni;

/**
 * This class represents a Native 64 bit long. This means that a number 
 * which represents true number from -2<sup>63</sup> to 2<sup>63</sup>-1.
 *  
 */

public class NativeLong extends AbstractNativeLong
{	
	public NativeLong()
	{
		super();
	}

	/**
	 * @param intS
	 */
	public NativeLong( String intS )
	{
		super( intS );
	}

	/**
	 * @param intL
	 */
	public NativeLong( long intL )
	{
		super( intL );
	}

	/**
	 * @param integer
	 */
	public NativeLong(Long integer)
	{
		super( integer );
	}

	@Override
	public byte[] getCanonicalForm(byte[] byteA)
	{
		// Writes 8 bytes at offset 0 in platform order; a buffer shorter than 8 bytes throws.
		longToByte( m_internalL, byteA, 0 );
		return byteA;
	}
	
}
