package com.drabenix.util.common;

import com.drabenix.error.TLException;
import com.drabenix.util.workunit.WorkUnit;

/**
 * This is the interface to the Server Facade.  It's primary job is to create new sessions,
 * drop sessions, and to make a copy of itself if need be.
 */
public interface ServerFacade
{

    /**
     * Logon to the server.  Can be for a new session, or a re-established session.
     * If this is for a new session, the data param in the work unit will have a password
     * in it.
     * @param p_workUnit The parameter information.
     */
    public void logon( WorkUnit p_workUnit ) throws TLException;


	/**
	 * Log someone off the server.  This will kill a current session(most likely).
	 * @param p_workUnit The param information.
	 */
	public void logoff( WorkUnit p_workUnit ) throws TLException;
	
	
	/**
	 * XQuery.  Strip the strings out.  Send the query to the server.  If it's 
	 * not forward only, create a SessionThread to handle it.
	 * @param p_workUnit The param information.
	 */
	public void query( WorkUnit p_workUnit ) throws TLException;
	 
	
	/**
	 * Any changes/updates get wrapped in a transaction.  Create a new transaction
	 * and start it up.
	 * @param p_workUnit The params.
	 */
	public void begin( WorkUnit p_workUnit ) throws TLException;
	
	
	/**
	 * Commit a transaction that is currently in progress.
	 * @param p_workUnit The param information.
	 */
	public void commit( WorkUnit p_workUnit ) throws TLException;
	
	
	/**
	 * Rollback a transaction that is currently in progress.
	 * @param p_workUnit The parameter information.
	 */
	public void rollback( WorkUnit p_workUnit ) throws TLException;
	
	
	/**
	 * Get some meta data. Collections, users, path, etc.
	 * @param p_workUnit The parameter information.
	 */
	public void metaData( WorkUnit p_workUnit ) throws TLException;
	
	
	/**
	 * Make X/Open XA calls into the server, via the server facade.
	 * @param p_workUnit The parameter information.
	 */
	public void xa( WorkUnit p_workUnit ) throws TLException;
	
	
	/**
	 * Do some configuration work.  Get some data.  Programatic verification jobs.
	 * Offline job control.  Used for administration.
	 * @param p_workUnit The parameter information.
	 */
	public void configuration( WorkUnit p_workUnit ) throws TLException;
	
	
	/**
	 * Execute a statement.  This could be an ODBC insert, update, command, call, etc.
	 * @param p_workUnit The parameter information.
	 */
	public void execute( WorkUnit p_workUnit ) throws TLException;
	
	
	/**
	 * Executed a prepared statement.  ODBC
	 * @param p_workUnit The parameters.
	 */
	public void preparedQuery( WorkUnit p_workUnit ) throws TLException;
	
	
	/**
	 * Set some transaction parameters.  Client side, fetch size, isolation level, etc.
	 * @param p_workUnit The parameter information.
	 */
	public void transactionParams( WorkUnit p_workUnit );
	

}
