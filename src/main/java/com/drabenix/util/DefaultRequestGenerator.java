package com.drabenix.util;

/**
 * The generator RequestManager uses when none is given: plain numbers 1000, 1001 and so on.
 */
public final class DefaultRequestGenerator implements RequestGenerator {
    public DefaultRequestGenerator () {
        m_requestID = 1000; // first generated ID
    }

    /**
     * Synchronized, so concurrent callers never share an id; ids run 1000, 1001 and on.
     */
    public final synchronized RequestID generateRequestId () {
        return new RequestID (String.valueOf (m_requestID++));
    }

    private long m_requestID;
}
