package com.drabenix.util.common;

import com.drabenix.error.TLException;
import com.drabenix.error.server.InvalidSessionIdFormatException;

import java.io.Serializable;

/**Wrapper for the session id. This may also be used to optimise some other
 * things if it is modified in the future. 
 */
public class SessionId
	implements Serializable
{
	public static final int NO_SESSION = 0;
	
	/** The internal long representation of the id. */
	private final long m_internalId;
	
	/**
	 * The string representation of this object, created lazily by toString().
	 */
	private String m_stringRepresentation;
	
	/**
	 * Create a new session id with <param>id</param> converted to a long.
	 * 
	 * @param id The String that this sessionid represents.
	 * @throws TLException If a session was not able to be created.
	 */
	public SessionId( final String id ) 
		throws TLException
	{
		try
		{
			// Only decimal long text is accepted; null or bad text is rethrown as
			// InvalidSessionIdFormatException.
			m_internalId = Long.parseLong( id );
		}
		catch ( final NumberFormatException ne )
		{
			throw new InvalidSessionIdFormatException( ne );
		}
	}

	/**
	 * Create a new session id with <param>id</param>.
	 * 
	 * @param id The long that this sessionid represents.
	 */
	public SessionId( final long id )
	{
		m_internalId = id;
	}

	/** @return The internal long representation of this session Id. */
	public long getInternalId()
	{
		return m_internalId;
	}
	
	/**
	 * @return True IFF the sessionId is currently unset
	 */
	public boolean isEmptySessionId()
	{
		return m_internalId == NO_SESSION; //== means unset session
	}
	
	/**
	 * @return A String representation of this SessionId.
	 */
	public String toString()
	{
		// Cached lazily; the id is final, so the cached text never goes stale.
		if ( m_stringRepresentation == null )
		{
			m_stringRepresentation = Long.toString( m_internalId );
		}

		return m_stringRepresentation;
	}
	
	/**
	 * Determine if another Object represents this SessionId.
	 * 
	 * @param obj The other Object.
	 * @return True IFF the objects are equals.
	 */
	public boolean equals( final Object obj )
	{
		if ( obj == null )
		{
			return false;
		}
		try
		{
			// Any non-SessionId argument ends in the ClassCastException branch and is reported as
			// not equal.
			return m_internalId == ( ( SessionId )obj ).m_internalId;
		}
		catch ( final ClassCastException e )
		{
			return false;
		}
	}

	/**
	 * @return The low 32 bits of the internal id.
	 */
	public int hashCode()
	{
		// Truncation to the low 32 bits keeps hashCode consistent with equals, since equal ids
		// always truncate alike.
		return ( int )m_internalId;
	}
}
