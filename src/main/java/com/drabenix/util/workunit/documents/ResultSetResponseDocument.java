package com.drabenix.util.workunit.documents;

import com.drabenix.error.TLMessageEnabled;
import com.drabenix.util.diagnostics.Diagnostic;
import com.drabenix.util.event.Event;
import com.drabenix.util.event.EventListener;
import com.drabenix.util.event.EventNotifier;
import com.drabenix.util.io.Message;
import com.drabenix.util.io.MessageOutputStream;
import com.drabenix.util.io.MonitorOutputStream;
import com.drabenix.util.nlog.LogEvent;
import com.drabenix.util.nlog.LogListener;
import com.drabenix.util.nlog.LogManager;
import com.drabenix.util.workunit.WorkUnit;
import com.drabenix.util.workunit.WorkUnitEvent;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The ResultSetResponseDocument is used by the executor to receive result
 * set information (e.g. a row set, status messages, errors).  Each write
 * is passed on through a message output stream to the underlying output
 * stream.
 * 
 */
public final class ResultSetResponseDocument extends AbstractResponseDocument implements EventListener
{
	/**
	 * Created lazily by init on the first write, close or event, so the work unit metadata is read
	 * only when output actually starts.
	 */
	private MonitorOutputStream m_outputStream;
	private WorkUnit m_workUnit;

	
	private final static String META_DATA_IS_XML = "is-xml";
	private final static String META_DATA_CONTENT_TYPE = "content-type";
	private final static String META_DATA_QUERY_OPTIONS = "query-options";
	private final static String META_DATA_STATEMENT_ID = "statement-id";
	

	/**
	 * The only constructor requires an instance of WorkUnit.
	 * 
	 * @param workUnit Work unit to be tied to a result document.
	 */
	public ResultSetResponseDocument(final WorkUnit workUnit)
	{
		super();

		assert (workUnit != null) : "Error: The 'workUnit' parameter must not be NULL";
		
		// The work unit must be set before any other method can be called.
		this.m_workUnit = workUnit;
		// Registers for work unit events; close removes the listener again and drops the work unit
		// reference.
		this.m_workUnit.addEventListener(this);
	}


	/**
	 * Initializes the I/O Stream for writing.
	 *
	 * @throws	IOException	if writing or creating the output stream fails
	 */
	private final void init() throws IOException
	{
		// Runs once; later calls keep the existing stream and its metadata.
		if (m_outputStream == null)
		{
			final Map map = new HashMap();
			// is-xml is the inverse of the response document's non-XML flag.
			map.put(META_DATA_IS_XML, new Boolean(!m_workUnit.getResponseDocument().getMetaData().isNonXML().isSetTrue()));
			map.put(META_DATA_CONTENT_TYPE, m_workUnit.getResponseDocument().getMetaData().getType());
			map.put(META_DATA_QUERY_OPTIONS, m_workUnit.getFunctionParameters().getQueryOptions());
			map.put(META_DATA_STATEMENT_ID, m_workUnit.getFunctionParameters().getStatementID());
			
			final OutputStream outputStream = getOutputStream();
			final MessageOutputStream out = new MessageOutputStream(outputStream);
			
			if (Diagnostic.isServerIOMonitorFileEnabled())
			{
				String serverIOMonitorFile = Diagnostic.getServerIOMonitorFile();
				m_outputStream = new MonitorOutputStream(serverIOMonitorFile, out, true);
			}
			else
			{
				m_outputStream = new MonitorOutputStream(null, out, false);	
			}
			
			// The monitor stream wraps the message stream, so the metadata is set on the inner
			// stream that frames the messages.
			final MessageOutputStream messageOut = (MessageOutputStream) m_outputStream.getOutputStream();
			messageOut.setMetaData(map);
		}
	}
	
	
	/**
	 * @see java.io.OutputStream#write(int)
	 */
	@Override
	public final synchronized void write(final int b) throws IOException
	{
		if (m_outputStream == null)
			init();
		
		m_outputStream.write(b);
	}


	/**
	 * @see java.io.OutputStream#write(byte[])
	 */
	@Override
	public final synchronized void write(final byte[] b) throws IOException
	{
		assert (b != null) : "Error: The 'data' parameter must not be NULL.";

		if (m_outputStream == null)
			init();
		
		m_outputStream.write(b);
	}


	/**
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	@Override
	public final synchronized void write(final byte[] b, final int offset, final int length)
			throws IOException
	{
		assert (b != null) : "Error: The 'data' parameter must not be NULL.";
		assert (offset >= 0) : "Error: The 'offset' parameter must be greater than or equal to zero (0).";
		assert (length >= 0) : "Error: The 'length' parameter must be greater than or equal to zero (0).";

		if (m_outputStream == null)
			init();

		m_outputStream.write(b, offset, length);
	}


	/**
	 * @see java.io.OutputStream#close
	 */
	@Override
	public final synchronized void close() throws IOException
	{
		// Closing before any write still builds the stream so the metadata goes out.
		if (m_outputStream == null)
			init();
		
		m_outputStream.close();
		// After this m_workUnit is null, so logError must not run after close.
		if (m_workUnit != null)
		{
			m_workUnit.removeEventListener(this);
			m_workUnit = null;
		}
	}
	
	
	/**
	 * The ResultSetResponseDocument listens to events fired on the
	 * specified work unit.
	 * 
	 * @param notifier Event notifier source object.
	 * @param event The actual event object.
	 * @see com.drabenix.util.event.EventListener#notifyChangeEvent
	 */
	public final void notifyChangeEvent(final EventNotifier notifier, final Event event)
	{
		// A non-WorkUnitEvent raises ClassCastException and is ignored.
		try
		{
			final WorkUnitEvent changeEvent = (WorkUnitEvent) event;
			final TLMessageEnabled message = changeEvent.getMessage();
			final Throwable throwable = changeEvent.getThrowable();

			switch (changeEvent.getEventCode())
			{
				// Code 1 becomes a message of kind 2 and code 2 a message of kind 3; see the two
				// handlers.
				case 1: // status event

					handleStatusEvent(message);
					break;

				case 2: // error event

					handleErrorEvent(throwable, message);
					break;

				default:

					assert (false) : "Event handler not found. Unknown event: " +
						event.toString();
					break;
			}
		}
		catch (ClassCastException e)
		{
			// Events that are not work unit events are ignored.
		}
	}
	
	
	/**
	 * Writes a status event through the monitorable link.
	 * 
	 * @param content The content of the event.
	 */
	private final synchronized void handleStatusEvent(
		final TLMessageEnabled content)
	{
		final Message message = new Message(2, content);

		try
		{
			// Events bypass the monitor stream and are written straight to the message stream
			// underneath.
			init();
			
			final MessageOutputStream messageOut = (MessageOutputStream) m_outputStream
				.getOutputStream();
			messageOut.write(message);
		}
		catch (IOException e)
		{
			// Write failures are logged, never rethrown, because listener callbacks cannot throw
			// IOException.
			logError(e);
		}
	}
	
	
	/**
	 * Writes a error event through the monitorable link.
	 * 
	 * @param content The content of the error event.
	 * @param throwable Exception object associated to the error message.
	 */
	private final synchronized void handleErrorEvent(
		final Throwable throwable, final TLMessageEnabled content)
	{
		final Message message = new Message(3, content);

		message.setThrowable(throwable);

		try
		{
			init();
			
			final MessageOutputStream messageOut = (MessageOutputStream) m_outputStream
				.getOutputStream();
			messageOut.write(message);
		}
		catch (IOException e)
		{
			logError(e);
		}
	}
	
	
	/**
	 * Helper method for logging exceptions.
	 * 
	 * @param exception Any exception thrown during I/O operations.
	 */
	private final void logError(final Exception exception)
	{
		final LogListener logListener = LogManager.getInstance().getLog(
			"TraceLog");
		
		if (logListener.isEnabledFor(LogEvent.ERROR))
		{
			final LogEvent logEvent = m_workUnit.getLogEvent(logListener);
			logEvent.set("exception", exception);
			logListener.log(logEvent);
		}
	}
}
