package com.drabenix.util.jndi.provider;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 *
 * This class creates (if one does not already exist) or retrieves the single shared
 * instance of <code>InitialEventContext</code>.
 * 
 */
public class InitialEventContextFactory implements InitialContextFactory {

    /**
     * Shared by all factory instances and created lazily with no synchronization.
     */
    private static InitialEventContext m_initialEventContext;

    public InitialEventContextFactory() {
    }

    /**
     * The environment is used only on the first call; later calls return the same instance and
     * ignore the argument.
     */
    public final Context getInitialContext(Hashtable environment) throws NamingException {
        if (null == m_initialEventContext) {
            m_initialEventContext = new InitialEventContext(environment);
        }

        return m_initialEventContext;
    }

}
