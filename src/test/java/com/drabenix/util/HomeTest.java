/*
 * Drives the static Home lifecycle from the home directory named by a system property. The test
 * checks that a missing directory makes startup fail without initializing Home. It then checks
 * that a directory holding a copy of the sample configuration starts Home, gives its log
 * directory, encoding, properties and numbered requests, and can be shut down and started again
 * from a second file.
 */
package com.drabenix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.util.exception.InvalidOperationException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HomeTest {

    @TempDir
    Path home;

    @AfterEach
    void stop() {
        // Home keeps static state, so each test shuts it down and clears the property to keep
        // later tests from starting half-initialized.
        Home.shutdown();
        System.clearProperty(SystemConstants.TIGERLOGIC_HOME_PROPERTY);
    }

    @Test
    void startsFromTheSampleHomeAndStops() throws Exception {
        // The home points at a directory that was never created, so startup throws
        // InvalidOperationException and isInitialized stays false.
        System.setProperty(SystemConstants.TIGERLOGIC_HOME_PROPERTY, home.resolve("missing").toString());
        assertThrows(InvalidOperationException.class, Home::startup);
        assertFalse(Home.isInitialized());

        String sample = Files.readString(Path.of("examples/home/config/ConfigManager.xml"));
        Files.createDirectories(home.resolve("config"));
        Files.writeString(home.resolve("config/ConfigManager.xml"), sample);
        // Other.xml is the sample with its quoted "cache" value changed to "other", so a read from
        // it can be told apart from a read from ConfigurationManager.xml.
        Files.writeString(home.resolve("config/Other.xml"), sample.replace("\"cache\"", "\"other\""));
        System.setProperty(SystemConstants.TIGERLOGIC_HOME_PROPERTY, home.toString());
        Home.startup();
        assertTrue(Home.isInitialized());
        // The log directory is resolved under the home directory.
        assertEquals(home.resolve("logs").toString(), Home.getLogDirectory());
        assertEquals("UTF-16", Home.getDefaultEncoding());
        assertEquals("cache", Home.getProperty(Home.CACHE_DIRECTORY));
        // Request ids print as numbers, and each call yields the previous one plus one.
        long first = Long.parseLong(Home.getRequest().toString());
        assertEquals(first + 1, Long.parseLong(Home.getRequest().toString()));
        Home.shutdown();
        assertFalse(Home.isInitialized());

        // startup(file) subscribes Home to its section too
        Home.startup("Other.xml");
        assertEquals("other", Home.getProperty(Home.CACHE_DIRECTORY));
        // getCacheDirectory resolves the property value against the home directory.
        assertEquals(home.resolve("other").toString(), Home.getCacheDirectory());
    }
}
