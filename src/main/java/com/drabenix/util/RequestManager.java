/*
 * Shares one static RequestGenerator across all instances. The constructors only fill it when it
 * is still null, while setRequestGenerator always replaces it for every RequestManager.
 */
package com.drabenix.util;

public class RequestManager 
{
	public static RequestGenerator requestGenerator = null;
	
	public RequestManager()
    {
        if(null==requestGenerator)
            requestGenerator = new DefaultRequestGenerator();
    }
	
    public RequestManager(RequestGenerator rg)
	{
        // The first generator set stays in place: a later constructor call with a different
        // generator leaves the static field unchanged.
        if(null==requestGenerator)
            requestGenerator = rg;
	}
	
    public void setRequestGenerator(RequestGenerator rg)
    {
        requestGenerator = rg;
    }
	
	public RequestID generateRequestId()
	{
		return requestGenerator.generateRequestId();
	}
}
