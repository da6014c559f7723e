/*
 * Checks Home's configurator against a temporary home built from the sample ConfigManager.xml with
 * extra sections spliced in. startHome writes that file, points the home system property at it and
 * starts Home, and stop shuts Home down after each test so that every test starts fresh. One test
 * checks that a subscribed target gets its section at once and again only after that section
 * changes. The other two read the admin XML view, push an edited view back with
 * updateConfiguration, and check both the parsed sections and the rewritten file.
 */
package com.drabenix.util.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.util.Home;
import com.drabenix.util.SystemConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfiguratorTest {

    /**
     * Section keyed by ConfigProbe's full class name, so a ConfigurableImpl wrapping a ConfigProbe
     * receives it; its one property, colour, starts as red.
     */
    private static final String PROBE = "<com.drabenix.util.config.ConfigProbe>"
            + "<property name=\"colour\" value=\"red\"/></com.drabenix.util.config.ConfigProbe>";

    /**
     * Two sections for the same server class, told apart by the admin. and client. prefixes; the
     * view test expects the client port 9000 to show as the User connector and the admin port 9001
     * as the Admin connector.
     */
    private static final String SOCKETS = "<admin.com.rdta.server.server.EngineSocketServer>"
            + "<property name=\"port\" value=\"9001\"/></admin.com.rdta.server.server.EngineSocketServer>"
            + "<client.com.rdta.server.server.EngineSocketServer>"
            + "<property name=\"port\" value=\"9000\"/></client.com.rdta.server.server.EngineSocketServer>";

    @TempDir
    Path home;

    @AfterEach
    void stop() {
        // Shutting Home down and clearing the home property lets the next test's startHome start
        // on its own temporary directory.
        Home.shutdown();
        System.clearProperty(SystemConstants.TIGERLOGIC_HOME_PROPERTY);
    }

    /** Starts Home on a copy of the sample home with the given sections added. */
    private Path startHome(String sections) throws Exception {
        Path file = home.resolve("config/ConfigManager.xml");
        Files.createDirectories(file.getParent());
        String sample = Files.readString(Path.of("examples/home/config/ConfigManager.xml"));
        // Sections are inserted just before the closing root tag, so they land inside the
        // configuration element.
        Files.writeString(file, sample.replace("</configuration>", sections + "</configuration>"));
        // The property is set before startup so that Home starts on this temporary copy.
        System.setProperty(SystemConstants.TIGERLOGIC_HOME_PROPERTY, home.toString());
        Home.startup();
        return file;
    }

    @Test
    void pushesASectionAtOnceAndAgainOnlyWhenItChanges() throws Exception {
        Path file = startHome(PROBE);
        ConfigProbe probe = new ConfigProbe();
        ConfigurableImpl configurable = new ConfigurableImpl(probe, "apply");
        configurable.subscribe();
        assertEquals(1, probe.received.size());
        assertEquals("red", probe.received.get(0).getProperties().getProperty("colour"));

        Files.writeString(file, Files.readString(file).replace("red", "blue"));
        Home.getConfigurator().forceUpdate();
        assertEquals(2, probe.received.size());
        assertEquals("blue", probe.received.get(1).getProperties().getProperty("colour"));
        // After an update, the configurable holds the very object it passed to apply.
        assertSame(probe.received.get(1), configurable.getConfiguration());

        // This edit touches only the cache directory setting and leaves the probe's section
        // unchanged, so forceUpdate must not call apply again and the count stays at 2.
        Files.writeString(file, Files.readString(file).replace("\"cache\"", "\"store\""));
        Home.getConfigurator().forceUpdate();
        assertEquals("store", Home.getProperty(Home.CACHE_DIRECTORY));
        assertEquals(2, probe.received.size());
    }

    @Test
    void showsTheAdminViewAndWritesAnUpdateToTheFile() throws Exception {
        startHome(SOCKETS);
        Configurator configurator = Home.getConfigurator();
        String view = configurator.getConfiguration();
        assertTrue(view.contains("<Logging Path=\"logs\">"), view);
        assertTrue(view.contains("<TraceLog isEnabled=\"true\" Level=\"Warning\"/>"), view);
        // [^>]* keeps each match inside one element while allowing other attributes between
        // ConnectorType and Port.
        assertTrue(Pattern.compile("ConnectorType=\"User\"[^>]*Port=\"9000\"").matcher(view).find(), view);
        assertTrue(Pattern.compile("ConnectorType=\"Admin\"[^>]*Port=\"9001\"").matcher(view).find(), view);

        // The pushed view holds only the Logging part: isEnabled false becomes trace off, and the
        // relative Path is resolved against the home directory. The admin port is absent from the
        // view, so it keeps 9001.
        configurator.updateConfiguration("<Configuration><Engine><Logging Path=\"journal\">"
                + "<TraceLog isEnabled=\"false\" Level=\"Error\"/></Logging></Engine></Configuration>");
        Configuration log = configurator.getConfiguration("com.drabenix.util.log.LogManager");
        assertEquals("off", log.getProperties().getProperty("trace"));
        assertEquals("Error", log.getProperties().getProperty("traceLevel"));
        assertEquals(home.resolve("journal").toString(), Home.getLogDirectory());
        assertEquals("9001", configurator.getConfiguration("admin.com.rdta.server.server.EngineSocketServer")
                .getProperties().getProperty("port"));
    }

    @Test
    void writesTheAdminViewBackAsItWasShownAndEdited() throws Exception {
        // The resource path holds an escaped ampersand, so escaping is checked in both directions,
        // and the TLX entry gives an address for the update to change.
        Path file = startHome("<com.drabenix.util.i18n.ResourceManager>"
                + "<property name=\"resourcePath\" value=\"/opt/R&amp;D/res\"/><locale language=\"fr\"/>"
                + "</com.drabenix.util.i18n.ResourceManager>"
                + "<TLX><TLXEntry Default=\"true\" IPAddress=\"10.0.0.1\">sales</TLXEntry></TLX>");
        // A property whose value is trace takes the place of the trace property, so the update
        // must find trace by its name and not match this entry by its value.
        Files.writeString(file, Files.readString(file).replace("name=\"trace\" value=\"on\"",
                "name=\"defaultAppender\" value=\"trace\""));
        Configurator configurator = Home.getConfigurator();
        String view = configurator.getConfiguration();
        // a second configurator shows the same view
        assertEquals(view, new Configurator(file.toFile()).getConfiguration());
        // the view's values are escaped, so it goes back as it was shown
        assertTrue(view.contains("ClassPath=\"/opt/R&amp;D/res\""), view);
        // Three edits are made on the view as shown: tracing is switched on, the address is
        // changed and a second language is added inside the Resource element.
        configurator.updateConfiguration(view.replace("TraceLog isEnabled=\"false\"", "TraceLog isEnabled=\"true\"")
                .replace("10.0.0.1", "10.0.0.2")
                .replace("</Resource>", "<Language>de</Language></Resource>"));
        String written = Files.readString(file);
        // values are escaped, so the file still parses
        assertTrue(written.contains("value=\"/opt/R&amp;D/res\""), written);
        assertEquals("/opt/R&D/res", configurator.getConfiguration("com.drabenix.util.i18n.ResourceManager")
                .getProperties().getProperty("resourcePath"));
        // missing connector properties add nothing
        assertFalse(written.contains("null"), written);
        // No connector sections were added in this test, so the written file must not gain any.
        assertFalse(written.contains("EngineConnectionManager"), written);
        // a property is found by its name only
        Configuration log = configurator.getConfiguration("com.drabenix.util.log.LogManager");
        assertEquals("trace", log.getProperties().getProperty("defaultAppender"));
        assertEquals("on", log.getProperties().getProperty("trace"));
        // the later entry of a name wins
        assertTrue(written.contains("IPAddress=\"10.0.0.2\""), written);
        assertFalse(written.contains("10.0.0.1"), written);
        // a locale with no country keeps its language and gains no country
        assertTrue(written.contains("language=\"fr\"") && written.contains("language=\"de\""), written);
        assertFalse(written.contains("country"), written);
    }
}

/** A configurable target whose section is named after this class; it records what it is handed. */
class ConfigProbe {
    final List<Configuration> received = new ArrayList<>();

    void apply(Configuration configuration) {
        received.add(configuration);
    }
}
