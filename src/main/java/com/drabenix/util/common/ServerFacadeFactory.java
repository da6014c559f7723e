package com.drabenix.util.common;

import com.drabenix.util.diagnostics.Diagnostic;

/**
 * Gets a ServerFacade for all the things that we need too do.
 * 
 */
public final class ServerFacadeFactory 
{
	/**
	 * Default Server Facade Name.
	 */
	private static final String DEFAULT_SERVER_FACADE_NAME = 
		"com.drabenix.server.ServerFacadeImpl";
	
	/**
	 * A single instance of the server.
	 */
	private static ServerFacade m_server = null;
	
	/**
	 * A single instance of the test facade.
	 */
	private static ServerFacade m_testServer = null;
	
	/** 
	 * Prevent instantiation.
	 */
	private ServerFacadeFactory(){}
	
	
	/**
	 * Creates a new server facade.  In operational mode the default facade
	 * is used, otherwise the facade class named by the diagnostics.
	 * @return The server or test facade.
	 * @throws java.lang.Exception If there is a problem with any part of
	 * createing the server or test facade.
	 */
	public static ServerFacade getServer() throws Exception
	{
		ServerFacade facade;
		// The facade class is loaded reflectively on every call, so each call returns a new
		// instance and the static fields here are never filled.
		if ( Diagnostic.isOperationalMode() )
		{
			facade = (ServerFacade)Class.forName( 
				DEFAULT_SERVER_FACADE_NAME).newInstance();
		}
		else	
		{
			// The class name comes from Diagnostic; a missing or wrong name surfaces as the
			// Exception this method declares.
			facade = (ServerFacade)Class.forName( 
				Diagnostic.getServerFacade()).newInstance();
		}
        return facade;
	}	
}
