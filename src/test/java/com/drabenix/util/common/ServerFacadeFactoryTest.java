/*
 * Checks that ServerFacadeFactory.getServer creates the facade class named by a diagnostic system
 * property when operational mode is off.
 */
package com.drabenix.util.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.util.diagnostics.Diagnostic;
import com.drabenix.util.workunit.WorkUnit;

import org.junit.jupiter.api.Test;

class ServerFacadeFactoryTest {

    /** The facade the diagnostic property names. */
    public static class TestFacade implements ServerFacade {
        /**
         * Each method is empty, because the test only checks the type of the object the factory
         * returns. The class is public and static, so it can be created from its class name alone.
         */
        public void logon(WorkUnit w) {}
        public void logoff(WorkUnit w) {}
        public void query(WorkUnit w) {}
        public void begin(WorkUnit w) {}
        public void commit(WorkUnit w) {}
        public void rollback(WorkUnit w) {}
        public void metaData(WorkUnit w) {}
        public void xa(WorkUnit w) {}
        public void configuration(WorkUnit w) {}
        public void execute(WorkUnit w) {}
        public void preparedQuery(WorkUnit w) {}
        public void transactionParams(WorkUnit w) {}
    }

    @Test
    void outsideOperationalModeLoadsTheNamedFacade() throws Exception {
        // Both properties are cleared in the finally block so that later tests see the default
        // mode and facade.
        System.setProperty(Diagnostic.OPERATIONAL_MODE, "false");
        System.setProperty(Diagnostic.SERVER_FACADE, TestFacade.class.getName());
        try {
            assertTrue(ServerFacadeFactory.getServer() instanceof TestFacade);
        } finally {
            System.clearProperty(Diagnostic.OPERATIONAL_MODE);
            System.clearProperty(Diagnostic.SERVER_FACADE);
        }
    }
}
