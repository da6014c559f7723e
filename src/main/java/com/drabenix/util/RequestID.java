package com.drabenix.util;

/**
 * The identifier of one request, as handed out by a RequestGenerator.
 */
public final class RequestID
{
    private final String m_id;

    public RequestID (String id) {
        m_id = id;
    }

    /**
     * Gives the id as given, e.g. "1000" from the default generator.
     */
    public String toString () {
        return m_id;
    }
}
