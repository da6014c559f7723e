/*
 * Builds WorkUnit objects from a caller's parameter map and attaches their streams. create takes
 * the request id and function out for the constructor, then setParameters moves each known key
 * into the work unit's function parameters. bind is a separate step that gives the request and
 * response documents their streams. Most recognised keys are removed from the caller's map as they
 * are consumed, so the map is changed by the call.
 */
package com.drabenix.util.workunit;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * Helper class for configuring WorkUnits.
 * 
 *
 */
public final class WorkUnitFactory
{
    private WorkUnitFactory()
    {
    }


    public static final WorkUnit create(String workUnitId, Map parameters)
    {
        WorkUnit workUnit;
        String requestId;
        String function;

        // The creator needs to ensure that the function and request-id exist
        requestId = (String)parameters.remove(WorkUnitConstants.PARAMETER_REQUESTID);
        function = (String)parameters.remove(WorkUnitConstants.PARAMETER_FUNCTION);
        // A missing request-id or function key reaches the constructor as null, because Map.remove
        // returns null for an absent key.
        workUnit = new WorkUnit(workUnitId, function, requestId);

        setParameters(workUnit, parameters);
        
        return workUnit;
    }

    public static final void bind(WorkUnit workUnit, InputStream inputStream, OutputStream outputStream)
    {
        if (outputStream == null)
        {
            throw new IllegalArgumentException("Output stream was not specified.");
        }
        
        /* Need to make sure that there is some kind of input stream assigned. */
        if (inputStream == null)
        {
            // An empty stream makes every read report end of stream at once, instead of failing on
            // a null reference.
            inputStream = new ByteArrayInputStream(new byte[0]);
        }

        workUnit.getRequestDocument().setInputStream(inputStream);
        workUnit.getResponseDocument().setOutputStream(outputStream);
    }


    private static final void setParameters(WorkUnit workUnit, Map parameters)
    {
        Parameters funcParameters;
        String sessionIdString;

        funcParameters = workUnit.getFunctionParameters();
        funcParameters.setStatement((String)parameters.remove(WorkUnitConstants.PARAMETER_STATEMENT));
        funcParameters.setExternalEntryId((String)parameters.remove(WorkUnitConstants.PARAMETER_URI));
        funcParameters.setLanguage((String)parameters.remove(WorkUnitConstants.PARAMETER_LANGUAGE));
        funcParameters.setUserName((String)parameters.remove(WorkUnitConstants.PARAMETER_USERNAME));
        funcParameters.setUserPassword((String)parameters.remove(WorkUnitConstants.PARAMETER_USERPASSWORD));
        funcParameters.setUserDatabaseURI((String)parameters.remove(WorkUnitConstants.PARAMETER_USERDBURI));
        funcParameters.setTraceLevel((String)parameters.remove(WorkUnitConstants.PARAMETER_TRACE));
        // These casts require Boolean and Integer values in the map, so a value such as the string
        // "true" ends in ClassCastException. A missing key passes null to the setter.
        funcParameters.setCCI((Boolean) parameters.remove(WorkUnitConstants.PARAMETER_CCI));
        funcParameters.setAutoCommit((Boolean) parameters.remove(WorkUnitConstants.PARAMETER_AUTO_COMMIT));
        funcParameters.setTransactionIsolationLevel((Integer) parameters.remove(WorkUnitConstants.PARAMETER_TX_ISOLATION));

        sessionIdString = (String)parameters.remove(WorkUnitConstants.PARAMETER_SESSION);
        // Session ids default to 0. A missing key gives 0, " 42 " is trimmed and parsed to 42, and
        // text that is not a long, such as "abc", is caught and also gives 0.
        if (sessionIdString == null)
        {
            funcParameters.setSessionId(0L);
        }
        else
        {
            try
            {
                funcParameters.setSessionId(Long.parseLong(sessionIdString.trim()));
            }
            catch (Exception e)
            {
                funcParameters.setSessionId(0L);
            }
        }

        funcParameters.setStatementID((String)parameters.remove(WorkUnitConstants.PARAMETER_STATEMENT_ID));
        
        // Add anything like account dependent properties as variables in the function parameters
        Map variables = (Map) parameters.get(WorkUnitConstants.PARAMETER_VARIABLES);
        // The properties and query-options entries are read with get, not remove, so they stay in
        // the caller's map. Only the values of the properties map are used: each must be an
        // Object[] with name and type strings at 0 and 1 and the value at 2. The keys are ignored.
        if (variables != null)
        {
            for (Iterator iter = variables.entrySet().iterator(); iter.hasNext();)
            {
                Map.Entry entry = (Map.Entry) iter.next();
                Object[] valueArray = new Object[3];
                valueArray = (Object[]) entry.getValue();
                funcParameters.setVariable((String) valueArray[0], (String) valueArray[1], valueArray[2]);
            }
        }

        Map queryOptions = (Map)parameters.get(WorkUnitConstants.PARAMETER_QUERY_OPTIONS);
        if (queryOptions != null)
        {
            funcParameters.setQueryOptions(queryOptions);
        }
    }
}
