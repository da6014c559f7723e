package com.drabenix.util.workunit;

import com.drabenix.error.TLException;
import com.drabenix.error.TLMessageEnabled;
import com.drabenix.error.TLRuntimeException;
import com.drabenix.util.CharArraySequence;
import com.drabenix.util.CharString;
import com.drabenix.util.common.TranslationFactory;
import com.drabenix.util.event.DefaultEventNotifier;
import com.drabenix.util.event.Event;
import com.drabenix.util.event.EventListener;
import com.drabenix.util.event.EventNotifier;
import com.drabenix.util.io.SerializationHelper;
import com.drabenix.util.log.Log;
import com.drabenix.util.log.LogEvent;
import com.drabenix.util.log.XmlLogEvent;
import com.drabenix.util.nlog.LogEventLevel;
import com.drabenix.util.nlog.LogListener;
import com.drabenix.util.nlog.LogListenerToLogAdapter;
import com.drabenix.util.nlog.LogManager;
import com.drabenix.util.workunit.documents.RequestDocument;
import com.drabenix.util.workunit.documents.ResponseDocument;
import com.drabenix.util.xml.QName;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
     <p>
     A <code>WorkUnit</code> is a unit of request issued by a client and
     handled by the server. It includes:
     </p>

     <ul>
       <li>a workunit id,</li>
       <li>a functional interface, including a function id and a parameters interface,</li>
       <li> a request document giving access to client requests in the form of a
          document tree, and</li>
       <li>a response document to which results and statuses may be appended</li>
     </ul>

      <p>
      A WorkUnit issues status requests by sending a message and logging
      an occurrence.
     </p>

     @see com.drabenix.util.workunit.documents.RequestDocument
     @see com.drabenix.util.workunit.documents.ResponseDocument
*/

public final class WorkUnit implements Serializable, EventNotifier, Externalizable {

  /**
   * Translates function names to int codes and back. A code of 0 is treated as an unknown
   * function.
   */
  private final static TranslationFactory translationFactory
                             = TranslationFactory.getTranslation(1);

  /**
   * tig namespace
   */
  public static final String TIG_URI=
    new String("http://www.vendor.example/namespaces/tig");

  /**
   ** Error reporting level query option
   */
  public static final String ERROR_REPORTING_LEVEL=
    new String("error-reporting-level");

  /**
   * halt-on-fatal-only reporting level
   */
  public static final String HALT_ON_FATAL_ONLY 
                     = new String("fatal_only");

  /**
   * halt-on-errors-only reporting level
   */
  public static final String HALT_ON_ERRORS_ONLY 
                     = new String("errors_only");

  /**
   * halt-on-warnings reporting level
   */
  public static final String HALT_ON_WARNINGS 
                     = new String("warnings");

  static final long serialVersionUID = 6044459550495421882L;

  private String m_requestID;

  private int m_function;

  private String m_workUnitID;

  private Parameters m_parameters;

  private transient RequestDocument m_requestDocument;

  private transient ResponseDocument m_responseDocument;

  private String m_xmlLogEventName;

  private boolean m_isClosed;

  private transient EventNotifier m_eventNotifier;

  private transient WorkUnitLogContext m_logContext; 
/**
  The NLogger Log representing the Trace Log.  This Logger is fetched
  lazily on first use.
  **/
  private static com.drabenix.util.nlog.LogListener TRACE_LOG;

    private final static String LOG_EVENT_NAME ="WorkUnit@";

    public WorkUnit() { }

    /**
     * Preconditions: a non-empty id, a function name that translates to a non-zero code, and a
     * non-null request id, which may be empty. For id "42", the log event name is "WorkUnit@42".
     */
    WorkUnit(String workUnitID, String function, String requestID) {

      if (!isValidIdentifier(workUnitID)) {
        throw new IllegalArgumentException("A valid identifier must be provided.");
      }
      if (!isValidFunction(function)) {
        throw new IllegalArgumentException("A valid function must be provided.");
      }

      if (!isRequestIdentifier(requestID)) {
	  throw new IllegalArgumentException("A valid request id must be provided.");
      }
      
      m_workUnitID = workUnitID;

      m_xmlLogEventName = LOG_EVENT_NAME + m_workUnitID;

      m_function = translationFactory.translate(function);

      m_isClosed = false;

      m_requestID =requestID;
    }

    public void addStatus(TLException myException) {

        addStatus(1, myException);
    }

    /**
     * A message that is not yet user-facing is wrapped in a new user-facing TLException, leaving
     * the original untouched. Listeners are notified only once a listener has been added, and the
     * trace log is written whenever there is one.
     */
    public void addStatus(int priority, TLException name) {

	if (!name.isUserFacing()) {
	    TLException overWrapper =new TLException(name);

	    overWrapper.makeUserFacing();

	    name =overWrapper;
	}
	else {
	    name.makeUserFacing();
	}

	if (null != m_eventNotifier) {

	    WorkUnitEvent workUnitEvent= this.getPriorityBasedEvent(priority);

	    workUnitEvent.setThrowable(name);

	    workUnitEvent.setMessage(name);

	    m_eventNotifier.notifyEventListeners(workUnitEvent);
	}

	traceLog(priority, name);
      }

    public void addStatus(TLRuntimeException failure) {

        addStatus(1, failure);
    }

    /**
     * Listeners receive the wrapper when one is made, while the trace log receives the original
     * failure.
     */
    public void addStatus(int priority, TLRuntimeException failure) {

      TLMessageEnabled messageEnabled = null;

      if (!failure.isUserFacing()) {

	  messageEnabled = new TLException(failure);

	  ((TLException)messageEnabled).makeUserFacing();
      }
      else {
	  messageEnabled =failure;
	  failure.makeUserFacing();
      }

      if (null != m_eventNotifier) {

	  WorkUnitEvent workUnitEvent= this.getPriorityBasedEvent(priority);
	  workUnitEvent.setThrowable((Throwable)messageEnabled);

	  workUnitEvent.setMessage(messageEnabled);

          m_eventNotifier.notifyEventListeners(workUnitEvent);
      }

      traceLog(priority, failure);
    }

    public void addStatus(TLMessageEnabled message) {

        // 8 is the status (info) priority
        addStatus(8, message);
    }

    /**
     * Marks the message user-facing in place, without wrapping it. The one-argument form uses
     * priority 8, which maps to INFO.
     */
    public void addStatus(int priority, TLMessageEnabled message) {

      message.makeUserFacing();
      if (null != m_eventNotifier) {

	  WorkUnitEvent workUnitEvent= this.getPriorityBasedEvent(priority);
	  workUnitEvent.setMessage(message);
	  m_eventNotifier.notifyEventListeners(workUnitEvent);

      }
      traceLog(priority, message);
    }

    public int getFunction() {

        return m_function;
    }

    public String getFunctionName()
    {
      return translationFactory.translate(m_function);
    }

    /**
     * Created lazily with the request id variable. getPriorityBasedEvent and writeExternal call
     * this, so they also create parameters as a side effect.
     */
    public Parameters getFunctionParameters() {

        if (null == m_parameters) {

            m_parameters = new Parameters();
	    // expose the request id as a parameter variable
	    m_parameters.setRequestIdVariable(m_requestID);
        }

        return m_parameters;
    }

    public String getId() {

        return m_workUnitID;
    }

    public LogEvent getLogEvent() {

        return getLogEvent(false);
    }

    /**
    Returns a new <code>NLogger</code> log event that has been prepopulated
    with the appropriate workunit-related fields.

    @param listener the associated listener for the event, or null.
    @return a log event.
    **/
    public com.drabenix.util.nlog.LogEvent getLogEvent(LogListener listener) {
      // The log context is transient, so after deserialization it must be set again. traceLog goes
      // through the level-based getLogEvent, so every addStatus call also requires it.
      if (m_logContext == null) {
        throw new IllegalStateException("Error: the WorkUnitLogContext must be set to call this method.");
      }
      return m_logContext.getLogEvent(listener);
    }

    /**
    Returns a new <code>NLogger</code> log event that has been prepopulated
    with the appropriate workunit-related fields.

    @param level the associated log EventLevel.
    @param listener the associated listener for the event, or null.
    @return a log event.
    **/
    public com.drabenix.util.nlog.LogEvent getLogEvent(LogEventLevel level, LogListener listener) {
      if (m_logContext == null) {
        throw new IllegalStateException("Error: the WorkUnitLogContext must be set to call this method.");
      }
      return m_logContext.getLogEvent(level, listener);
    }

    /**
    Sets the work unit Log Context.  This is a required operation prior to
    obtaining the log.
    **/
    public void setLogContext(WorkUnitLogContext context)
    {
      m_logContext = context;

    }

    /**

    @see #getLogEvent()
    **/
    public LogEvent getLogEvent( boolean includeSession)    {

       XmlLogEvent xmlLogEvent = new XmlLogEvent(m_xmlLogEventName);

       return xmlLogEvent;
    }

    /**
        Returns the request document associated with this workunit.

        @return the request document.
    */

    public RequestDocument getRequestDocument() {

      // The documents are transient. After deserialization they are recreated empty on first
      // access.
      if (m_requestDocument == null) m_requestDocument = new RequestDocument(this);

       return m_requestDocument;
    }

    /**

     @return request-id.
    */

    public String getRequestId()
    {
	return (m_requestID);
    }

    /**
        Returns the response document associated with this work unit.
        @return the response document.
   */

    public ResponseDocument getResponseDocument() {

      if (m_responseDocument == null) {
    m_responseDocument = new ResponseDocument();
      }
        return m_responseDocument;
    }

    public int hashCode() {

        return m_workUnitID.hashCode();
    }

    /**
     * Idempotent. The flag is set before closing, so a failed close is never retried. Each
     * document's failure is ignored so that the other document still gets closed.
     */
    public void close() {

      if (m_isClosed) {
        return;
      }

      m_isClosed = true;

      try {
        m_requestDocument.close();
      }
      catch (Exception cannotCloseInputStream) {
        
      }
      try {
        m_responseDocument.close();
      }
      catch (Exception cannotCloseOutputStream) {
      
      }
    }

    /**
    Returns a Log adapter over the NLogger Trace Log associated with this
    workunit.

    @return a com.drabenix.util.log.Log object.
    **/
    public Log getLog() {
      return new LogListenerToLogAdapter(LogManager.getInstance().getLog("TraceLog"));
    }

    private final void traceLog ( int priority, TLMessageEnabled message) {

      // map priority to LogEventLevel
      LogEventLevel level = LogEventLevel.INFO;
      // Priorities are single bits: 1 FATAL, 2 ERROR, 4 WARN, 8 INFO, 16 DEBUG. Any other value
      // logs at INFO.
      switch ( priority ) {
        case 1:
          level = LogEventLevel.FATAL;
          break;
        case 2:
          level = LogEventLevel.ERROR;
          break;
        case 16:
          level = LogEventLevel.DEBUG;
          break;
        case 4:
          level = LogEventLevel.WARN;
          break;
        case 8:
          level = LogEventLevel.INFO;
          break;
        default:
          break;
      }

      // If the fetch fails, a message is printed and the field stays null, so the next call tries
      // again; until then nothing is logged.
      if ( TRACE_LOG ==null) {
        try {
          TRACE_LOG = LogManager.getInstance().getLogListener("TraceLog");
        } catch ( Exception ex) {
          System.out.println( "Unable to fetch Trace Log." );
        }
      }
      if ( TRACE_LOG ==null) {
        return;
      }

      com.drabenix.util.nlog.LogEvent e = getLogEvent( level, TRACE_LOG);

      // Throwable messages that carry an exception log it under "exception"; all others log their
      // text under "message".
      if (message.isThrowable() && message.getTLException() != null) {
        e.set("exception", message.getTLException());
      } else {
        e.set("message", message.getMessage());
      }
      
      if ( TRACE_LOG.isEnabledFor( e)) {
        TRACE_LOG.log( e );
      }

    }

    public void addEventListener(EventListener eventListener) {

        // The notifier is created only here. Until the first listener is added, addStatus sends no
        // events.
        if ( null == m_eventNotifier) {
          m_eventNotifier = new DefaultEventNotifier();
        }
        m_eventNotifier.addEventListener(eventListener);
    }

    public void removeEventListener(EventListener eventListener) {

        // Precondition: addEventListener must have been called first. The assertion only runs when
        // assertions are enabled.
        assert m_eventNotifier != null : "Error: the event notifier was not instantiated.";

        m_eventNotifier.removeEventListener(eventListener);
    }

    public void removeAllEventListeners() {

      assert m_eventNotifier != null : "Error: the event notifier was not instantiated.";

        m_eventNotifier.removeAllEventListeners();
    }

    public void notifyEventListeners(Event anEvent) {

        if (m_eventNotifier != null) {
            m_eventNotifier.notifyEventListeners(anEvent);
        }
    }

    /**
     * Identity is the work unit id alone, which keeps equals consistent with hashCode.
     */
    public boolean equals(Object object) {

        boolean res = false;

        try {

            res = ((WorkUnit)object).getId().equals(this.getId());
        }
        catch (Exception e) {
            // an exception means the argument object is null or
            // not a WorkUnit object. It will then return
            // false.
        }

        return res;
    }

    public String toString () {

        return this.getLogEvent().toString();
    }

    // end of public methods

    void setFunctionParameters(Parameters functionParameters) {

        // Null is ignored. The request id variable is written into the given object, replacing any
        // variable of the same name.
        if (null != functionParameters) {
            m_parameters = functionParameters;
	    // expose the request id as a parameter variable
	    m_parameters.setRequestIdVariable(m_requestID);
        }
    }


    // private methods
    private final boolean isValidFunction(String function) {

      return (function != null)
             && (function.length() != 0)
             && (0 != this.translationFactory.translate(function));
    }

    private final boolean isValidIdentifier(String id) {

      return (id != null) && (id.length() != 0);
    }

    private final boolean isRequestIdentifier(String rid) {
	return (rid != null );
    }

    // priorities: 1 fatal, 2 error, 4 warning
    private WorkUnitEvent getPriorityBasedEvent(int priority) {

      // The option key is the string form of a QName built from TIG_URI and
      // "error-reporting-level".
      QName errorReportingLevelUri = new QName
              (new CharArraySequence(TIG_URI.toCharArray()),
               new CharString(ERROR_REPORTING_LEVEL));

      String errorReporting = this.getFunctionParameters().getQueryOption(errorReportingLevelUri.toString());

      // With no option set, "errors_only" applies.
      if ( errorReporting == null ) {
        errorReporting = HALT_ON_ERRORS_ONLY.toString();
      }

      // Returns an error event for priority 1 under fatal_only, 1 or 2 under errors_only, and 1, 2
      // or 4 under warnings. Everything else gets a status event, including any unrecognised
      // option value. For example, priority 4 under the default yields a status event.
      WorkUnitEvent workUnitEvent =
         (!errorReporting.equals(HALT_ON_FATAL_ONLY) ||
         (priority != 1)) ?
         (!errorReporting.equals(HALT_ON_ERRORS_ONLY) ||
         (priority != 1 && priority != 2)) ?
         (!errorReporting.equals(HALT_ON_WARNINGS) ||
         (priority != 1 && priority != 2 &&
         priority != 4)) ?
         WorkUnitEvent.createStatusEvent() :
         WorkUnitEvent.createErrorEvent() :
         WorkUnitEvent.createErrorEvent() :
         WorkUnitEvent.createErrorEvent();

      return workUnitEvent;
    }



    /**
     * Delegates so that both serialization paths share the externalized layout.
     */
    private void readObject( ObjectInputStream in)
	throws IOException, ClassNotFoundException {

	readExternal(in);
    }

    private void writeObject( ObjectOutputStream out)
	throws IOException {

	writeExternal(out);
    }

    /**
     * Field order must match readExternal exactly: function code, id, request id, log event name,
     * closed flag, then parameters. Documents, listeners and the log context are not written.
     */
    public void writeExternal( ObjectOutput out) 
	throws IOException {
       
	out.writeInt(getFunction());

	SerializationHelper.writeString(getId(),out);

	SerializationHelper.writeString(getRequestId(),out);

	SerializationHelper.writeString(m_xmlLogEventName, out);

	out.writeBoolean(m_isClosed);


        // Now, write the Parameters.
        Parameters params = getFunctionParameters();

	params.writeExternal(out);
    }

    public void readExternal ( ObjectInput in) 
	throws IOException, ClassNotFoundException {
	
	m_function = in.readInt();
	
	m_workUnitID = SerializationHelper.readString(in);

	m_requestID = SerializationHelper.readString(in);

	m_xmlLogEventName = SerializationHelper.readString(in);

	m_isClosed = in.readBoolean();

	// A fresh Parameters is needed because readExternal on it replaces its whole map with the one
	// read from the stream.
	m_parameters = new Parameters();

	m_parameters.readExternal(in);

    }

}
