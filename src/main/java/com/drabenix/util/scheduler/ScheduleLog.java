package com.drabenix.util.scheduler;

import com.drabenix.util.nlog.LogEvent;
import com.drabenix.util.nlog.LogEventLevel;
import com.drabenix.util.nlog.LogListener;
import com.drabenix.util.nlog.LogManager;

import java.io.PrintStream;

/**
 * ScheduleLog is a singleton class that is responsibe for all log messages
 * in the Scheduler subsystem 
 */
public class ScheduleLog {
	
	/**
	 * Created eagerly when the class loads, always with INFO level through the no-argument
	 * constructor.
	 */
	private static final ScheduleLog INSTANCE = new ScheduleLog();
	private LogListener m_logListener;
	private LogEventLevel m_eventLogLevel;
	private LogEvent m_logEvent;
	private boolean m_initOk;
	private PrintStream m_logStream;
	
	private boolean m_ignoredLevelSet;
	
	private ScheduleLog()
	{
		this(LogEventLevel.INFO);
	}
	
	/**
	 * Singleton constructor modifies the scheduler log level to the specified level
	 * @param eventLogLevel	Event log level for this singleton 
	 */
	private ScheduleLog(LogEventLevel eventLogLevel)
	{

		try
		{
			// Any failure here, including from the log call below, switches to printing on
			// System.out.
			m_logListener = LogManager.getInstance().getLogListener( "TraceLog");
			m_eventLogLevel = eventLogLevel;
			m_logEvent = getNewLogEvent();
			m_initOk = true;
			// Logging during construction needs m_initOk and m_logEvent to be set first.
			log( "Successfully initialize the schedule logger. Level:"+m_eventLogLevel.toString());
		}
		catch(Exception e)
		{
			m_initOk = false;
			m_logEvent = null;
			m_logStream = System.out;
			log( e);
			log( "Unable to initialize schedule logger. Enable secondary PrintStream logger instead.");
		}
		finally
		{
			// The fallback stream stays off until enableScheduleLogger is called, except when
			// initialization has failed.
			m_ignoredLevelSet = false;
		}
	}
	
	/**
	 * Returns the singleton instance of this class
	 * @return The ScheduleLog singleton instance
	 */
	public static ScheduleLog getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Method used to pass diagnostic messages to the log 
	 * @param message	status message
	 */
	public void log ( String message)
	{
		if ( m_initOk) // singleton initialization correct log AS IS
		{
			// m_logEvent is a single shared instance: setting its message and then logging it is
			// not atomic across threads.
			if ( m_logListener.isEnabledFor(m_logEvent)) // log message upon setting
			{
				setMessage ( message);
				m_logListener.log ( m_logEvent);
			}
			else if (m_ignoredLevelSet) // ignored states set, report log message through alternative stream
			{
				// When the level is disabled but the fallback is on, the message goes to
				// m_logStream, which is set either by a failed init or by enableScheduleLogger.
				m_logStream.println ( message);	//no locking on auxiliary stream
			}
			// else do nothing here log level is ignored when this function is called...
		}
		else // schedule log initialization is unsuccessful report log message through alternative stream
		{
			m_logStream.println ( message);	// no locking on auxiliary stream
		}
	}
	
	/**
	 * Method used to put exceptions thrown to the log
	 * @param e	Exception thrown
	 */	
	public void log ( Throwable e)
	{
		if ( m_initOk) // singleton initialization correct log AS IS
		{
			if ( m_logListener.isEnabledFor (m_logEvent)) // log message upon setting
			{
				setMessage ( e);
				m_logListener.log ( m_logEvent);
			}
			else if (m_ignoredLevelSet) // ignored states set, report log message through alternative stream
			{
				e.printStackTrace( m_logStream);	//no locking on auxiliary stream
			}
			// else do nothing here log level is ignored when this function is called...
		}
		else // schedule log initialization is unsuccessful report log message through alternative stream
		{
			e.printStackTrace( m_logStream);			
		}
	}
	
	/**
	 * Enables the schedule logger as an alternative logger stream.
	 * The alternative stream is the <code>STDOUT</code>
	 */
	public synchronized void enableScheduleLogger()
	{
		m_ignoredLevelSet = true;
		if (m_logStream == null)
			m_logStream = System.out;
	}
	
	/**
	 * Disables the schedule logger as an alternative logger stream
	 */
	public synchronized void disableScheduleLogger()
	{
		m_ignoredLevelSet = false;
	}

	private void setMessage (String message)
	{
		m_logEvent.set("message", message);
	}
	
	private void setMessage (Throwable e)
	{
		m_logEvent.set("exception", e);
	}

	private LogEvent getNewLogEvent()
	{
		LogEvent le;
		
		// Codes 1 to 5 map to DEBUG through FATAL; any other code fails the assertion and, with
		// assertions off, falls back to DEBUG.
		switch (m_eventLogLevel.getCode())
		{
		case 1:
			le = LogEvent.DEBUG.newFor (m_logListener); 
			break;
		case 2:
			le = LogEvent.INFO.newFor (m_logListener); 
			break;
		case 3:
			le = LogEvent.WARN.newFor (m_logListener); 
			break;
		case 4:
			le = LogEvent.ERROR.newFor (m_logListener); 
			break;
		case 5:
			le = LogEvent.FATAL.newFor (m_logListener); 
			break;
		default:
			assert(false);
			le = LogEvent.DEBUG.newFor (m_logListener); 
			break;
		}
		
		return (le);
	}
}
