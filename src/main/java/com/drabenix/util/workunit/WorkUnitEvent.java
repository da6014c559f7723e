/*
 * Describes events passed up a containment hierarchy, each built from a numeric type and a
 * description tag in WorkUnitEventConstants. A message and a throwable can be attached afterwards
 * through the setters. The constructor is private, so instances come only from the two factory
 * methods or the shared ERROR_EVENT constant.
 */
package com.drabenix.util.workunit;

import com.drabenix.error.TLMessageEnabled;
import com.drabenix.util.event.EventObject;

/**
 * Represents an event for passing up an ESP.
 * 
 */
public final class WorkUnitEvent extends EventObject
{
    private String m_code;
    private String m_message;
    private TLMessageEnabled m_tlMessage;
    private Throwable m_throwable;
    /**
     * Provides basic constant events.
     */
    public static final WorkUnitEvent ERROR_EVENT = 
        new WorkUnitEvent(WorkUnitEventConstants.ERROR_EVENT, WorkUnitEventConstants.ERROR_EVENT_DESC);
    
    
    /////////////////////////////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////////////////////////////
    private WorkUnitEvent(int type, String description)
    {
        super(type, description);
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // Public methods
    /////////////////////////////////////////////////////////////////////////////
    public final void setMessage(TLMessageEnabled message)
    {
        m_tlMessage = message;
    }
    
    public final TLMessageEnabled getMessage()
    {
        return m_tlMessage;
    }
    
    public final void setThrowable(Throwable throwable)
    {
        m_throwable = throwable;
    }
    
    public final Throwable getThrowable()
    {
        return m_throwable;
    }

    public static final WorkUnitEvent createStatusEvent()
    {
        return new WorkUnitEvent(WorkUnitEventConstants.STATUS_EVENT, WorkUnitEventConstants.STATUS_EVENT_DESC);
    }
    
    /**
     * ERROR_EVENT is one instance shared by every caller, but this returns a fresh event on each
     * call. A message or throwable set on it therefore reaches no other holder.
     */
    public static final WorkUnitEvent createErrorEvent()
    {
        return new WorkUnitEvent(WorkUnitEventConstants.ERROR_EVENT, WorkUnitEventConstants.ERROR_EVENT_DESC);
    }
}
