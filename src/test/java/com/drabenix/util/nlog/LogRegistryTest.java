/*
 * Tests the nlog LogManager singleton, created from a DefaultLogManagerContext that names
 * HostLogManager. HostLogManager makes ListLog listeners that keep their events. The manager
 * rejects a duplicate name and falls back to the listener named LogListener.DEFAULT_LOG for
 * unknown or removed names. Other checks cover LogEvent templates and level lookups, and the older
 * com.drabenix.util.log API and LogListenerToLogAdapter reaching a listener. closeManager closes
 * any instance left after each test, since createInstance sets the instance that getInstance
 * returns.
 */
package com.drabenix.util.nlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Priority;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LogRegistryTest {

    /** A listener that keeps its events and is enabled from its priority (a level name) up. */
    static class ListLog implements LogListener, LogContext {
        final String name;
        final String priority;
        final List<LogEvent> events = new ArrayList<>();

        ListLog(String name, String priority) {
            this.name = name;
            this.priority = priority;
        }

        public String getLogName() { return name; }
        public void log(LogEvent event) { events.add(event); }
        public boolean isEnabledFor(LogEvent event) {
            // An event passes when its level code is at least the code of the level named by
            // priority.
            return event.getLevel().getCode() >= LogEventLevel.toLevel(priority).getCode();
        }
        public boolean isEnabled() { return true; }
        public String getPriority() { return priority; }
        public LogContext getContext() { return this; }
        public InputStream getInputStream() { return null; }
    }

    /** The manager a hosting application hands in by class name. */
    public static class HostLogManager extends LogManager {
        protected LogListener constructLogListener(LogContext context) {
            // Builds a new ListLog from the context's name and priority, so the listener returned
            // is never the ListLog passed in.
            return new ListLog(context.getLogName(), context.getPriority());
        }
    }

    @AfterEach
    void closeManager() {
        // Null when no manager was created or it was already closed; close clears the instance
        // (see the check in the first test).
        if (LogManager.getInstance() != null)
            LogManager.getInstance().close();
    }

    @Test
    void managerCreatesFindsRemovesAndClosesListeners() throws Exception {
        LogManager manager = LogManager.createInstance(
            new DefaultLogManagerContext(HostLogManager.class.getName(), "logs", true));
        assertSame(manager, LogManager.getInstance());
        // Keeps the listener the manager built. Only that listener is the one getLog returns.
        LogListener trace = manager.createLogListener(new ListLog("TraceLog", "INFO"));
        LogListener fallback = manager.createLogListener(new ListLog(LogListener.DEFAULT_LOG, "DEBUG"));
        // A second listener named "TraceLog" is refused while the first is registered.
        assertThrows(LogDuplicateNameException.class, () -> manager.createLogListener(new ListLog("TraceLog", "INFO")));
        assertSame(trace, manager.getLog("TraceLog"));
        // A name with no listener gets the DEFAULT_LOG listener.
        assertSame(fallback, manager.getLog("no such log"));
        assertSame(trace, manager.removeLogListener("TraceLog"));
        // After removal, "TraceLog" resolves to the default listener too.
        assertSame(fallback, manager.getLog("TraceLog"));
        manager.close();
        assertNull(LogManager.getInstance());
    }

    @Test
    void eventsCarryNameLevelTimeAndMessageWhileTemplatesStayFixed() {
        ListLog log = new ListLog("app", "DEBUG");
        // newFor copies the INFO template and fills in the log's name, the level and a timestamp.
        LogEvent event = LogEvent.INFO.newFor(log);
        event.set(LogEvent.MESSAGE_TAG, "m");
        assertEquals("app", event.get(LogEvent.LOG_NAME_TAG));
        assertEquals("INFO", event.get(LogEvent.LEVEL_TAG));
        assertNotNull(event.get(LogEvent.TIMESTAMP_TAG));
        assertEquals("m", event.get(LogEvent.MESSAGE_TAG));
        // The shared templates stay fixed: setting a tag on LogEvent.DEBUG throws.
        assertThrows(IllegalStateException.class, () -> LogEvent.DEBUG.set(LogEvent.MESSAGE_TAG, "shared"));

        // The level name is matched regardless of case.
        assertSame(LogEventLevel.WARN, LogEventLevel.toLevel("warn"));
        assertSame(LogEventLevel.WARN, LogEventLevel.fromPriority(4));
        assertTrue(LogEventLevel.WARN.toString().startsWith(LogEventLevel.class.getName()));
    }

    @Test
    void olderApiReachesTheListener() throws Exception {
        // no manager yet: the trace log drops everything
        com.drabenix.util.log.LogManager.getTraceLog("").debug("dropped");

        LogManager manager = LogManager.createInstance(
            new DefaultLogManagerContext(HostLogManager.class.getName(), "logs", true));
        // a manager with neither a trace log nor a default log: the trace log drops everything too
        assertFalse(com.drabenix.util.log.LogManager.getTraceLog("").isLoggingEnabledForError());
        // The listener is kept at WARN, so the ERROR events below pass its filter.
        ListLog trace = (ListLog) manager.createLogListener(new ListLog("TraceLog", "WARN"));
        com.drabenix.util.log.LogManager.getTraceLog("").error("through the manager", null);
        // The older API's error call reaches the listener as exactly one event.
        assertEquals(1, trace.events.size());

        LogListenerToLogAdapter adapter = new LogListenerToLogAdapter(trace);
        Exception failure = new Exception("boom");
        adapter.error("x", failure);
        // Index 1, because the event from the older API is at index 0.
        LogEvent event = trace.events.get(1);
        assertSame(LogEventLevel.ERROR, event.getLevel());
        assertEquals("x", event.get(LogEvent.MESSAGE_TAG));
        assertSame(failure, event.get(LogEvent.EXCEPTION_TAG));

        assertTrue(adapter.isLoggingEnabledFor(2));
        // Priority 4 maps to WARN (see fromPriority), the listener's own priority, so this is the
        // boundary case.
        assertTrue(adapter.isLoggingEnabledFor(4));
        assertFalse(adapter.isLoggingEnabledFor(8));
        // Priority FATAL passes and Priority DEBUG does not, matching the listener's WARN
        // threshold.
        assertTrue(adapter.isLoggingEnabledFor(Priority.FATAL));
        assertFalse(adapter.isLoggingEnabledFor(Priority.DEBUG));
        // log4j priorities map by number: TRACE as DEBUG, OFF as FATAL
        assertFalse(adapter.isLoggingEnabledFor(org.apache.log4j.Level.TRACE));
        assertTrue(adapter.isLoggingEnabledFor(org.apache.log4j.Level.OFF));
    }
}
