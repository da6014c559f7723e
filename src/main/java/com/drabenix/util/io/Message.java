package com.drabenix.util.io;

import com.drabenix.error.TLMessageEnabled;

import java.io.Serializable;
import java.util.Map;

/**
 * Encapsulate a RDTA message text.
 */
public class Message implements Serializable
{
    /**
     * Logging info
     */
    protected final String CLASS_NAME = this.getClass().getName();
    
	/**
	 * Header message type.
	 */
	public static final int HEADER = 1;
	
	/**
	 * Information message type.
	 */
	public static final int INFORMATION = 2;	

	/**
	 * Error message type.
	 */
	public static final int ERROR = 3;
	
	/**
	 * Footer message type.
	 */
	public static final int FOOTER = 4;
	
	/**
	 * Message type. 
	 */
	private int m_type;

    /**
     * Message.
     */
    private TLMessageEnabled m_message;
	
    /**
     * Error.
     */
    private Throwable m_throwable;
    
	/**
	 * Meta data
	 */
	private Map m_metaData;
	
	/**
	 * Create a message without text.
	 * 
	 * @param type    message type.
	 */
	public Message(final int type)
	{
		m_type = type;
        // The throwable and metadata stay null until set.
        m_message = null;
	}

	
    /**
     * Create a message.
     * 
     * @param type       message type.
     * @param message    message text.
     */
    public Message(final int type, TLMessageEnabled message)
    {
        m_type = type;
        m_message = message;
    }
    
	/**
	 * @return Returns the message type.
	 */
	public final int getType() { return m_type; }
	
	/**
	 * @return Returns the message text.
	 */
	public final TLMessageEnabled getMessage() { return m_message; }

    /**
     * @return Returns the throwable.
     */
    public final Throwable getThrowable()
    {
        return m_throwable;
    }

    /**
     * @param throwable The throwable to set.
     */
    public final void setThrowable(final Throwable throwable)
    {
        m_throwable = throwable;
    }


	/**
	 * @return Returns the metaData.
	 */
	public final Map getMetaData() { return m_metaData; }
	
	/**
	 * @param metaData The metaData to set.
	 */
	public final void setMetaData(final Map metaData) { m_metaData = metaData; }
	
	
	/**
	 * @see Object#toString() 
	 */
	public String toString()
	{
        StringBuffer sb = new StringBuffer();
        // CLASS_NAME is the runtime class, so subclasses print their own name.
        sb.append(CLASS_NAME + "[");
        sb.append(" Type: " + m_type);
        if (m_message != null)
        {
            // The text is included only when a message was given; the throwable is never printed.
            sb.append(" Message: " + m_message.getMessage());
        }
        sb.append("]");
        return sb.toString();
	}
}
