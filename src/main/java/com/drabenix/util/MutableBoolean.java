package com.drabenix.util;

/**
 * Container for a mutable (scalar) boolean value.  Used to efficiently pass a boolean parameter to a method that returns a value
 * by inserting a value in the container and having its value modified for use on return.  This class is used for this purpose to
 * avoid the overhead associated with creating and garbage collecting the Boolean wrapper class.
 */
public class MutableBoolean {
    // a new container is initialized with the passed input value.
    public MutableBoolean(boolean initialState) {
        m_value = initialState;
    }

    // provides access to the contained value
    final public boolean getBooleanValue() {
        return m_value;
    }

    // update the contained value
    final public void setBooleanValue(boolean value) {
        m_value = value;
    }

    // provides access to the reset value
    final public boolean getResetValue() {
        return m_reset;
    }

    // update the reset value
    final public void setResetValue(boolean value) {
        m_reset = value;
    }

    // returns the state of the waiting flag
    final public boolean isWaiting() {
        return m_waiting;
    }

    // sets the state of the waiting flag
    final public void isWaiting(boolean isWaiting) {
        m_waiting = isWaiting;
    }


    private boolean m_value;
    private boolean m_reset;
    private boolean m_waiting;
}
