package com.drabenix.util.workunit;

/**
 * <code>WorkUnitEventConstants</code> provides the constants for events that 
 * are passed up the containment hierarchy.
 * 
 *
 */
public interface WorkUnitEventConstants
{
    /**
     * Generated status event code. The text value contains a descriptive
     * tag for this code.
     */
    public static final int STATUS_EVENT = 1;
    
    /**
     * Error event. The text value contains a descriptive tag for this code.
     */
    public static final int ERROR_EVENT = 2;

    /**
     * Text description for the generated status event.
     */
    public static final String STATUS_EVENT_DESC = "STATUS EVENT";
    
    /**
     * Text description for the error event.
     */
    public static final String ERROR_EVENT_DESC = "ERROR EVENT";
}
