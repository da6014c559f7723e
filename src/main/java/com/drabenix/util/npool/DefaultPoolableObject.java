/*
 * Wraps one pooled content object together with its owning pool, a validity flag and a timestamp.
 * Idle time is measured from that timestamp. Content and idle-time validation, reset and expiry
 * are passed to the parent pool, and reset also restarts the clock. Equality and hashing go by the
 * content alone, so two wrappers around equal content compare equal.
 */
package com.drabenix.util.npool;

import com.drabenix.error.PoolException;
import com.drabenix.util.UnsyncStringBuffer;

public final class DefaultPoolableObject implements Poolable
{
    private static final String   m_className  = DefaultPoolableObject.class.getName();

    private final BaseObjectPool  m_parentPool;
    private final Object          m_content;
    private       boolean         m_isValid;
    /**
     * Milliseconds since the epoch at which the wrapper was built or last reset; only
     * initTimeStamp writes it.
     */
    private       long            m_timeStamp  = 0;

    DefaultPoolableObject(BaseObjectPool parentPool, Object content)
    {
        m_parentPool = parentPool;
        m_content    = content;
        m_isValid    = true;
        initTimeStamp();
    }

    private final void initTimeStamp()
    {
        m_timeStamp = System.currentTimeMillis();
    }

    /* Poolable Implementation */
    public  final Pool      getParentPool()
    { return m_parentPool; }

    public  final Object    getContent()
    { return m_content; }

    public  final long      getIdleTime()
    {
        // Elapsed milliseconds since the timestamp; stamped at 1000 and read at 4500, the result
        // is 3500.
        long ct = System.currentTimeMillis();
        return (ct - m_timeStamp);
    }
    public  final long      getTimeStamp()
    { return m_timeStamp; }

    public  final boolean   isIdleTimeValid()
    { return m_parentPool.isContentIdleTimeValid( this ); }
    public  final boolean   isContentValid()
    {
        // The local flag is tested first, so after invalidateContent the pool's validateContent is
        // no longer called.
        return ( (m_isValid) && (m_parentPool.validateContent(m_content)));
    }
    public  final void      invalidateContent()
    { m_isValid = false; }

    public  final void      reset() throws PoolException
    {
        // The clock restarts before the pool resets the content, so if resetContent throws, the
        // timestamp has already moved.
        initTimeStamp();
        m_parentPool.resetContent(m_content);
    }

    public  final void      expire() throws PoolException
    {
         m_parentPool.expireContent(m_content);
    }

    public final boolean equals(Object obj)
    {
        boolean isEqual;
        // A non-Poolable argument (ClassCastException) or a null one (NullPointerException from
        // getContent) lands in the catch and yields false.
        try
        {
             Poolable poolable = (Poolable) obj;
             Object   content  = poolable.getContent();
             isEqual = m_content.equals(content);
        }
        catch ( Exception possibleCast)
        { isEqual = false; }

        return isEqual;
    }


    public  final int  hashCode()
    { return m_content.hashCode(); }
    public  final String toString()
    {
        UnsyncStringBuffer buffer =  new UnsyncStringBuffer( );
        buffer.append(m_className + "[Id: " + hashCode() );
        buffer.append(" TimeStamp: " + getTimeStamp() );
        buffer.append(" IdleTime: " + getIdleTime() );
        buffer.append("]");
        return buffer.toString();
    }
}
