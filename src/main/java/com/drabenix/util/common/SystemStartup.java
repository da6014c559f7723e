package com.drabenix.util.common;

/**  This is the interface that the management component of the server needs 
 * to use in order to startup or shutdown the server.  Most server facades will 
 * have to implement this interface.  It also need to implement a
 * ServerFacde.
 */
public interface SystemStartup
{
	/**
	 * Method to implement the work involved in starting the XML Server that
	 * it's implementer contains.
	 */
	public void startServer();
		
	/**
	 * Method to implement the work involved in shutting down the XML Server that
	 * it's implementer contains.
	 */
	public void shutdownServer();
		
	/**
	 * Method to determine if the server has been started.
	 * @return <code>true</code> IFF the server has been started and not 
	 *			subsequently been shut down. 
	 */	
	public boolean hasServerBeenStarted();
}
