/*
 * Holds login credentials: a user name and password, optionally with a session id and timeout or a
 * default database URI, built either from strings or from a connector PasswordCredential. Every
 * field except the deactivate flag is final. shouldDeactivate is true only when the flag is set
 * and a session id exists. compareCredentials matches the user name and password against another
 * object or a credential, treating null as empty on either side.
 */
package com.drabenix.util;

import java.io.Serializable;

import javax.resource.spi.security.PasswordCredential;

public final class AuthenticationObject implements Serializable {

    private final String m_sessionID;
    private final long m_sessionTimeout;
    private final String m_userName;
    private final String m_password;
    private final String m_dbURI;
    
    /**
     * The only mutable field; it has an effect only on objects that carry a session id.
     */
    private boolean m_deactivate;

    public AuthenticationObject(String userName, String password) {
        m_sessionID = null;
        // Constructors without a session set a null id and a zero timeout.
        m_sessionTimeout = 0;
        m_userName = userName;
        m_password = password;
        m_dbURI = null;
    }
      
    public AuthenticationObject(String userName, String password, String databaseURI) {
        m_sessionID = null;
        m_sessionTimeout = 0;
        m_userName = userName;
        m_password = password;
        m_dbURI = databaseURI;
    }

    public AuthenticationObject(String sessionID, long sessionTimeout, String userName, String password) {
        m_sessionID = sessionID;
        m_userName = userName;
        m_password = password;
        m_sessionTimeout = sessionTimeout;
        m_dbURI = null;
    }
    

    public AuthenticationObject(PasswordCredential pc) {
        this(pc, null);
    }

    public AuthenticationObject(PasswordCredential pc, String dbURI) {
        m_sessionID = null;
        m_sessionTimeout = 0;
        // getPassword returns a char array, which is copied into a String here; pc must be
        // non-null.
        m_password = new String(pc.getPassword());
        m_userName = pc.getUserName();
        m_dbURI = dbURI;
    }

    public final void deactivate(boolean deactivate) {
        m_deactivate = deactivate;
    }

    public final boolean shouldDeactivate() {
        // e.g. deactivate(true) on an object built without a session id still gives false here.
        return m_sessionID != null && m_deactivate;
    }

    public String getSessionID() {
        return m_sessionID;
    }
    
    public long getSessionTimeout() {
        return m_sessionTimeout;
    }

    public String getUserName() {
        return m_userName;
    }

    public String getPassword() {
        return m_password;
    }
    
    public String getDefaultDatabaseURI() {
        return m_dbURI;
    }

    public boolean compareCredentials(AuthenticationObject ao) {
        if (ao == null) {
            return false;
        }
        
        // Null is treated as empty, so a null password matches an empty one.
        String otherUN = (ao.getUserName() == null) ? "" : ao.getUserName();
        String otherPW = (ao.getPassword() == null) ? "" : ao.getPassword();
        
        String UN = (m_userName == null) ? "" : m_userName;
        String PW = (m_password == null) ? "" : m_password;
        
        // The session id, timeout and database URI take no part in the comparison.
        return (otherUN.equals(UN) && otherPW.equals(PW)) ? true : false;      
    }
    
    public boolean compareCredentials(PasswordCredential pc) {
        if (pc == null) {
            return false;
        }
        
        String otherUN = (pc.getUserName() == null) ? "" : pc.getUserName();
        // The credential's char array is turned into a String so that it can be compared with
        // equals.
        String otherPW = (pc.getPassword() == null) ? "" : new String(pc.getPassword());
        
        String UN = (m_userName == null) ? "" : m_userName;
        String PW = (m_password == null) ? "" : m_password;
        
        return (otherUN.equals(UN) && otherPW.equals(PW)) ? true : false;      
    }
    
}
