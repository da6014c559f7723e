package com.drabenix.util.pool;

/**
 * Raised when a pool cannot hand out or create a Poolable; the code tells which
 * ("10000" pool terminated, "10001" creation failed).
 */
public class PoolException extends Exception
{
	/**
	 * Stays null unless setCode() is called; neither constructor sets it.
	 */
	private String code;

	public PoolException( String message )
	{
		super( message );
	}

	public PoolException( String message, Throwable cause )
	{
		super( message, cause );
	}

	public void setCode( String code )
	{
		this.code = code;
	}
}
