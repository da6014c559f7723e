/*
 * Tests WorkUnit objects made by WorkUnitFactory from a parameter map. The tests cover function
 * lookup, parameter variables, binding to streams with chained request and response filter
 * documents, Java serialization, status and error reporting, session-id parsing, and output when
 * no trace log exists. Status and errors are checked both in the response stream, decoded by
 * MessageInputStream, and in the trace log. Before all tests, a LogManager built as HostLogManager
 * routes every log event into TRACED, and LOG_CONTEXT hands the work unit fresh events of the
 * requested level. One test closes the log manager and starts host logging again in its finally
 * block.
 */
package com.drabenix.util.workunit;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.error.TLException;
import com.drabenix.error.TLIOException;
import com.drabenix.error.server.InvalidSessionIdFormatException;
import com.drabenix.util.common.SessionId;
import com.drabenix.util.event.EventListener;
import com.drabenix.util.io.MessageEvent;
import com.drabenix.util.io.MessageInputStream;
import com.drabenix.util.nlog.DefaultLogManagerContext;
import com.drabenix.util.nlog.LogContext;
import com.drabenix.util.nlog.LogEvent;
import com.drabenix.util.nlog.LogEventLevel;
import com.drabenix.util.nlog.LogListener;
import com.drabenix.util.nlog.LogManager;
import com.drabenix.util.workunit.documents.RequestDocumentTest;
import com.drabenix.util.workunit.documents.ResponseDocumentTest;
import com.drabenix.util.workunit.documents.ResultSetResponseDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WorkUnitTest {

    /**
     * Shared by all tests and not synchronized; tests clear it right before the steps whose events
     * they count.
     */
    static final List<LogEvent> TRACED = new ArrayList<>();

    /** The hosting server's log manager: every log keeps its events in TRACED. */
    public static class HostLogManager extends LogManager {
        /**
         * Every listener appends to TRACED whatever its log name and reports itself enabled for
         * every event, so nothing is filtered out.
         */
        protected LogListener constructLogListener(LogContext context) {
            return new LogListener() {
                public String getLogName() { return context.getLogName(); }
                public void log(LogEvent event) { TRACED.add(event); }
                public boolean isEnabledFor(LogEvent event) { return true; }
                public boolean isEnabled() { return true; }
                public String getPriority() { return "DEBUG"; }
                public LogContext getContext() { return context; }
                public InputStream getInputStream() { return null; }
            };
        }
    }

    /** The host's log context: a fresh event at the level asked for. */
    static final WorkUnitLogContext LOG_CONTEXT = new WorkUnitLogContext() {
        public LogEvent getLogEvent(LogListener listener) {
            return LogEvent.INFO.newFor(listener);
        }

        public LogEvent getLogEvent(LogEventLevel level, LogListener listener) {
            // Indexed by the level code, so this order must match codes 0 to 5, from NOT_SET to
            // FATAL; a code outside that range throws ArrayIndexOutOfBoundsException.
            LogEvent[] templates = {LogEvent.NOT_SET, LogEvent.DEBUG, LogEvent.INFO, LogEvent.WARN, LogEvent.ERROR, LogEvent.FATAL};
            return templates[level.getCode()].newFor(listener);
        }
    };

    @BeforeAll
    static void startHostLogging() throws Exception {
        // The context names HostLogManager by class name, and createInstance makes a manager of
        // that class, which then opens the TraceLog listener.
        LogManager.createInstance(new DefaultLogManagerContext(HostLogManager.class.getName(), "logs", true))
            .createLogListener(new LogContext() {
                public String getLogName() { return "TraceLog"; }
                public boolean isEnabled() { return true; }
                public String getPriority() { return "DEBUG"; }
            });
    }

    @AfterAll
    static void stopHostLogging() {
        LogManager.getInstance().close();
    }

    private static WorkUnit create() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put(WorkUnitConstants.PARAMETER_REQUESTID, "r1");
        parameters.put(WorkUnitConstants.PARAMETER_FUNCTION, "query");
        parameters.put(WorkUnitConstants.PARAMETER_STATEMENT, "select 1");
        // The session is given with surrounding spaces, and the checks below expect plain 42, so
        // it is trimmed.
        parameters.put(WorkUnitConstants.PARAMETER_SESSION, " 42 ");
        WorkUnit workUnit = WorkUnitFactory.create("42", parameters);
        workUnit.setLogContext(LOG_CONTEXT);
        return workUnit;
    }

    @Test
    void createsBindsAndSerializes() throws Exception {
        WorkUnit workUnit = create();
        // The function name query resolves to code 13.
        assertEquals(13, workUnit.getFunction());
        assertEquals("query", workUnit.getFunctionName());
        assertEquals("r1", workUnit.getFunctionParameters().getVariable("tig:request-id"));
        // The request and session parameters become the variables tig:request-id and
        // tig:session-id.
        assertEquals("42", workUnit.getFunctionParameters().getVariable("tig:session-id"));

        byte[] data = {0, 1, 2, 3, 4, 5, 6, 7};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WorkUnitFactory.bind(workUnit, new ByteArrayInputStream(data), out);
        // The filter documents keep static counters, so they are reset before these filters are
        // made to judge only this test.
        RequestDocumentTest.resetCounters();
        ResponseDocumentTest.resetCounters();
        RequestDocumentTest requestFilter = new RequestDocumentTest();
        requestFilter.setOriginalDataSet(data);
        ResponseDocumentTest responseFilter = new ResponseDocumentTest();
        responseFilter.setResultSet(data);
        workUnit.getRequestDocument().addRequestDocument(requestFilter);
        workUnit.getResponseDocument().addResponseDocument(responseFilter);

        byte[] read = new byte[data.length];
        // All 8 bytes come through the request chain, and writing them through the response chain
        // must reach out unchanged.
        assertEquals(data.length, workUnit.getRequestDocument().read(read));
        workUnit.getResponseDocument().write(read);
        assertArrayEquals(data, read);
        assertArrayEquals(data, out.toByteArray());
        assertTrue(requestFilter.passed());
        assertTrue(responseFilter.passedCompare());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream objects = new ObjectOutputStream(bytes)) {
            objects.writeObject(workUnit);
        }
        // The deserialized copy must keep its id, function code and statement.
        WorkUnit copy = (WorkUnit) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("42", copy.getId());
        assertEquals(13, copy.getFunction());
        assertEquals("select 1", copy.getFunctionParameters().getStatement());
    }

    @Test
    void reportsStatusAndErrorsIntoTheResponseAndTheTraceLog() throws Exception {
        WorkUnit workUnit = create();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // No input is bound, because only the response side is used.
        WorkUnitFactory.bind(workUnit, null, out);
        ResultSetResponseDocument resultSet = new ResultSetResponseDocument(workUnit);
        workUnit.getResponseDocument().addResponseDocument(resultSet);
        // Cleared after setup, so only events from the status calls below are counted.
        TRACED.clear();

        workUnit.getResponseDocument().write("rows".getBytes());
        workUnit.addStatus(8, new TLException("working"));
        workUnit.addStatus(new TLException("failed"));
        resultSet.close();
        // a second close, as streams allow, does nothing more
        resultSet.close();
        // Each addStatus traces one event and the closes add none; the error status is traced at
        // FATAL.
        assertEquals(2, TRACED.size());
        assertSame(LogEventLevel.FATAL, TRACED.get(1).getLevel());

        List<String> heard = new ArrayList<>();
        // Decodes what the work unit wrote, and the listener keeps the text of each message event
        // that carries a message.
        MessageInputStream in = new MessageInputStream(new ByteArrayInputStream(out.toByteArray()));
        in.addListener((EventListener) (notifier, event) -> {
            if (((MessageEvent) event).getMessage().getMessage() != null)
                heard.add(((MessageEvent) event).getMessage().getMessage().getMessage());
        });
        byte[] rows = new byte[4];
        assertEquals(4, in.read(rows));
        assertEquals("rows", new String(rows));
        // After the four row bytes, the error status surfaces as a TLIOException whose cause
        // carries the error text.
        TLIOException error = assertThrows(TLIOException.class, () -> in.read());
        assertTrue(error.getCause().getMessage().contains("failed"), error.getCause().getMessage());
        // Only the code 8 status arrives as a message; the error comes only as the exception.
        assertEquals(List.of("working"), heard);
    }

    @Test
    void writesTheStatusWhenThereIsNoTraceLog() throws Exception {
        WorkUnit workUnit = create();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WorkUnitFactory.bind(workUnit, null, out);
        ResultSetResponseDocument resultSet = new ResultSetResponseDocument(workUnit);
        workUnit.getResponseDocument().addResponseDocument(resultSet);
        // Reflection clears the private static trace log and the manager is closed, so addStatus
        // has no log to use; its text must still reach the output.
        Field traceLog = WorkUnit.class.getDeclaredField("TRACE_LOG");
        traceLog.setAccessible(true);
        traceLog.set(null, null);
        LogManager.getInstance().close();
        try {
            workUnit.addStatus(8, new TLException("working"));
            resultSet.close();
            assertTrue(out.toString().contains("working"), out.toString());
        } finally {
            // Restores host logging, since later tests rely on the log manager and test order is
            // not fixed.
            startHostLogging();
        }
    }

    @Test
    void sessionIdsAndParameters() throws Exception {
        // The padded session parameter parses to internal id 42.
        assertEquals(42L, create().getFunctionParameters().getSessionId().getInternalId());
        // Parameters without a session report NO_SESSION.
        assertEquals(SessionId.NO_SESSION, new Parameters().getSessionId().getInternalId());
        // A non-numeric session id is rejected when the SessionId is built.
        assertThrows(InvalidSessionIdFormatException.class, () -> new SessionId("abc"));
    }
}
