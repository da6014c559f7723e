package com.drabenix.util;

public final class NamedRequestGenerator implements RequestGenerator {
    //Don't allow for the creation of a NamedRequestGenerator without specifying the Name.
    private NamedRequestGenerator () {
        m_name = null;
    }


    public NamedRequestGenerator (String name) {
        // IDs take the form name:1000, name:1001 and so on; the counter is a long and is read and
        // incremented under the object lock.
        m_name = name + ':';
        m_requestID = 1000; // first generated ID
    }

    public final synchronized RequestID generateRequestId () {
        return new RequestID (m_name + m_requestID++);
    }

    private final String m_name;
    private long m_requestID;
}
