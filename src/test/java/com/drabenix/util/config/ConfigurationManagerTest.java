/*
 * Checks the configuration round trip. A master file, named by a system property, lists other
 * files whose values are bound into the naming context as dotted keys. The test rebinds the edited
 * master list in that context, waits until the listener writes the files back, and checks the
 * bound values and the written XML. A second test checks that ConfigurationProperties writes a
 * comment and escaped property elements to a stream without closing it, and can be rebuilt from
 * its node.
 */
package com.drabenix.util.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.util.Home;
import com.drabenix.util.SystemConstants;
import com.drabenix.util.config.dataobject.ConfigurationSettings;
import com.drabenix.util.config.dataobject.Instance;
import com.drabenix.util.config.dataobject.Property;
import com.drabenix.util.config.dataobject.Root;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.naming.Context;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationManagerTest {

    @Test
    void readsBindsAndWritesBackTheConfigurationFiles(@TempDir Path home) throws Exception {
        // the sample master file, under another name given by the system property
        Files.copy(Paths.get("examples/home/configuration_manager.xml"), home.resolve("master.xml"));
        // Both properties are read while getInstance builds the manager, so they can be cleared as
        // soon as it returns.
        Files.copy(Paths.get("examples/home/server_configuration.xml"), home.resolve("server_configuration.xml"));
        File master = home.resolve("master.xml").toFile();
        File server = home.resolve("server_configuration.xml").toFile();
        System.setProperty(SystemConstants.TIGERLOGIC_HOME_PROPERTY, home.toString());
        System.setProperty("configuration-manager.master-file", "master.xml");
        ConfigurationManager manager;
        try {
            manager = ConfigurationManager.getInstance();
        } finally {
            System.clearProperty("configuration-manager.master-file");
            System.clearProperty(SystemConstants.TIGERLOGIC_HOME_PROPERTY);
        }
        Context context = Home.getInitialContext();
        // Keys join the root id, the configurable, the instance and the property name; here that
        // is ServerConfiguration.Globals.Session.maxCapacity.
        assertEquals("100", context.lookup("ServerConfiguration.Globals.Session.maxCapacity"));

        ConfigurationSettings settings = (ConfigurationSettings) context.lookup(ConfigurationManager.CONFIGURATION_MASTER_LIST);
        Root root = manager.getConfiguration("ServerConfiguration");
        // In the sample, maxCapacity is the second property of the first instance of the first
        // configurable.
        Property maxCapacity = root.getConfigurable()[0].getInstance()[0].getProperty()[1];
        assertEquals("maxCapacity", maxCapacity.getName());
        maxCapacity.setValue("42");
        Instance session = root.getConfigurable()[0].getInstance()[0];
        Property sessionTimeout = new Property();
        sessionTimeout.setName("sessionTimeout");
        sessionTimeout.setValue("600");
        // The array is copied one element longer to add sessionTimeout, and then set back on the
        // instance.
        Property[] sessionProperties = Arrays.copyOf(session.getProperty(), session.getProperty().length + 1);
        sessionProperties[sessionProperties.length - 1] = sessionTimeout;
        session.setProperty(sessionProperties);
        // Setting the master file's time to 1000 lets the later check show that the file was
        // rewritten.
        assertTrue(master.setLastModified(1000));
        // Rebinding the edited settings starts the write-back to disk.
        context.rebind(ConfigurationManager.CONFIGURATION_MASTER_LIST, settings);

        // the listener runs on the event dispatch thread
        long deadline = System.currentTimeMillis() + 10000;
        while (!Files.readString(server.toPath()).contains("name=\"maxCapacity\" value=\"42\"")
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // The bound value follows the edit from 100 to 42.
        assertEquals("42", context.lookup("ServerConfiguration.Globals.Session.maxCapacity"));
        // a key new to the master list is bound as well
        assertEquals("600", context.lookup("ServerConfiguration.Globals.Session.sessionTimeout"));
        String written = Files.readString(server.toPath());
        assertTrue(written.contains("<root id=\"ServerConfiguration\">"));
        assertTrue(written.contains("<instance id=\"PoolFactory\">"));
        assertTrue(written.contains("<property name=\"poolMonitorSleepTime\" value=\"300000\"/>"));
        assertTrue(master.lastModified() > 1000);
        assertTrue(Files.readString(master.toPath()).contains("value=\"server_configuration.xml\""));
        // Nothing is written under the sample's own file name, so the master file is saved under
        // the name from the property.
        assertFalse(home.resolve("configuration_manager.xml").toFile().exists());
    }

    @Test
    void storesClosedEscapedPropertiesAndLeavesTheStreamOpen() throws Exception {
        // The names r, c and i are passed as given.
        ConfigurationProperties properties = new ConfigurationProperties("r", "c", "i");
        properties.setProperty("url", "a=1&b=2");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        properties.store(out, "header");
        // The write after store succeeds, which shows that store left the stream open.
        out.write('x');
        // The comment comes first, then one closed property element per entry, with & escaped as
        // &amp;, and each element is followed by the line separator.
        assertEquals("<!--header-->" + System.lineSeparator() + "<property name=\"url\" value=\"a=1&amp;b=2\"/>"
                + System.lineSeparator() + "x", out.toString());
        // an empty value is written as an instance node and read back
        properties.setProperty("empty", "");
        // An empty value survives the round trip through toNode and back into a new
        // ConfigurationProperties.
        assertEquals("", new ConfigurationProperties(properties.toNode(), "r", "c").getProperty("empty"));
    }
}
