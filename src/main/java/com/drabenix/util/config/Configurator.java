package com.drabenix.util.config;

import com.drabenix.error.TLException;
import com.drabenix.error.system.ConfigurationReadFailedException;
import com.drabenix.error.system.ConfigurationUpdateFailedException;
import com.drabenix.util.config.translators.AdminXMLDocument;
import com.drabenix.util.config.translators.AdminXMLHandler;
import com.drabenix.util.config.translators.SystemXMLHandler;
import com.drabenix.util.exception.InvalidOperationException;
import com.drabenix.util.io.StreamHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Configurator class is responsible for loading, parsing, and managing the
 * XML configuration file. As such, it is intrinsically important to the
 * <code>Framework</code> operation. The basic functional calls for
 * this class
 * <ul>
 * <li>Maintain the primary configuration</li>
 * <li>Manage all the base subscriptions</li>
 * </ul>
 */

public class Configurator implements Runnable {
	/**
	 * The interval is in milliseconds, so 60000 is one minute; it is also the lowest interval
	 * configurationChanged will accept.
	 */
	private final static int DEFAULT_MONITOR_INTERVAL = 60000;

	private static File configFile;

	private static Thread checker;

	private static boolean terminated = false;

	private static HashMap componentConfigs;

	private static HashMap listeners;

	private Configurable configurable = null;

	private Document systemDom = null;

	private final static String CHANGE_METHOD = "configurationChanged";

	private static AdminXMLDocument adminXmlDoc = null;
	private Object update = new Object();
	private boolean updating = false;

	private static int monitorInterval = DEFAULT_MONITOR_INTERVAL;

	private static String MONITOR_INTERVAL_NAME = "monitor interval";

	/**
	 * Create a configurator for the given configuration file. If a
	 * configuration file has already been loaded nothing is initialized.
	 * 
	 * @param configFile
	 *            the configuration file to monitor
	 * @throws InvalidOperationException
	 */
	public Configurator(File configFile) throws InvalidOperationException {
		// This locks only the new object, so two constructors running at once can both see a null
		// configFile and both call init.
		synchronized (this) {
			// configFile is static, so only the first Configurator loads the file; later ones
			// share its static maps and start no new monitor thread.
			if (this.configFile == null)
				init(configFile);
		}
	}

	/**
	 * Initializes the configurator to the specified configuration file contents
	 */
	private void init(File configurationFile) throws InvalidOperationException {

		try {
			// All static state is reset here so that init works again after shutdown has cleared
			// configFile.
			terminated = false;
			listeners = new HashMap();
			// The components must be loaded before the ConfigurableImpl subscribes, because
			// addListener looks up its configuration in componentConfigs right away.
			componentConfigs = createConfigurations((Document) load(configurationFile));
			setConfigFile(configurationFile);
			configurable = new ConfigurableImpl(this, CHANGE_METHOD);
			configurable.subscribe();

			// initialize the admin xml document
			adminXmlDoc = new AdminXMLDocument(configFile);

			// load the XML content which needs to be parsed for comments and
			// whitespaces
			String xmlContent = loadAsString(configFile);
			// The SystemXMLHandler reads the raw text so that comments and whitespace survive into
			// the admin document.
			SystemXMLHandler handler = new SystemXMLHandler(adminXmlDoc);
			adminXmlDoc.applyXmlHandler(handler, xmlContent);

			// The monitor thread starts last, after configFile and the maps are in place; run
			// returns at once if configFile is null.
			checker = new Thread(this);
			checker.start();
		} catch (InvalidOperationException ex) {
			System.out.println("Unable to initialize configurator.");
			throw ex;
		} catch (Exception ex) {
			System.out.println("Unable to initialize configurator.");
			throw new InvalidOperationException(
					"Unable to initialize configurator - " + ex.getMessage(),
					ex);
		}
	}

	/**
	 * Stops the monitor and closes out all the configurations.
	 */
	public void shutdown() {
		terminated = true;
		// The interrupt wakes the monitor from its sleep so join does not wait for a full
		// interval. The join runs without the lock, which a reload in the monitor may wait for.
		checker.interrupt();
		try {
			checker.join();
		} catch (Exception ex) {
		}
		synchronized (this) {
			listeners.clear();
			componentConfigs.clear();
			// Clearing configFile allows the next Configurator constructor to call init again.
			configFile = null;
			checker = null;
		}
	}

	/**
	 * Force the update of the configuration information and notify any
	 * listeners.
	 */
	public void forceUpdate() {
		try {
			reloadConfiguration();
		} catch (Exception ex) {
		}
	}

	/**
	 * Add a listener that will be notified when this configurable's
	 * configuration changes.
	 * 
	 * @param configurable
	 *            the configurable to notify
	 */
	public static synchronized void addListener(Configurable configurable) {
		// A listener with the same UID replaces the earlier one. It is notified at once if a
		// configuration for its UID already exists.
		listeners.put(configurable.getUID(), configurable);
		notifyListener(configurable.getUID());
	}

	/**
	 * Delete the listener with the specified UID
	 * 
	 * @param uid
	 *            the uid of the listener to be removed.
	 */
	public static void deleteListener(String uid) {
		// This is not synchronized, unlike addListener.
		listeners.remove(uid);
	}

	/**
	 * Delete the specified listener
	 * 
	 * @param configurable
	 *            the listener to remove.
	 */
	public static void deleteListener(Configurable configurable) {
		listeners.remove(configurable.getUID());
	}

	/**
	 * Update the system configuration with the passed in content
	 * 
	 * @param xmlContent
	 *            the xml content to update the system configuration
	 * @throws TLException
	 */
	public synchronized void updateConfiguration(String xmlContent)
			throws TLException {
		try {
			AdminXMLDocument newConfig = new AdminXMLDocument(configFile);

			AdminXMLHandler adminHandler = new AdminXMLHandler(newConfig);

			// The current file is applied first, with comments kept, and the admin edits are then
			// layered over it.
			newConfig.applyXmlHandler(new SystemXMLHandler(newConfig),
					loadAsString(configFile));
			newConfig.applyXmlHandler(adminHandler, xmlContent);

			newConfig.updateConfiguration();

			// The admin document is replaced only after the reload; forceUpdate ignores any reload
			// failure.
			forceUpdate();
			adminXmlDoc = newConfig;

		} catch (Exception ex) {
			throw new ConfigurationUpdateFailedException(ex);
		}
	}

	/**
	 * Return the system configuration in XML format
	 * 
	 * @return the system configuration.
	 * @throws TLException
	 */
	public synchronized String getConfiguration() throws TLException {
		try {
			reloadConfiguration();
		} catch (Exception ex) {
			throw new ConfigurationReadFailedException(ex);
		}

		return adminXmlDoc.toXML();
	}

	/**
	 * Return the configuration for the specified UID
	 * 
	 * @param uid
	 *            the uuid to return the configuration for.
	 * @return the configuration object for the specified uuid.
	 */
	public synchronized Configuration getConfiguration(String uid) {
		return (Configuration) componentConfigs.get(uid);
	}

	private HashMap updateConfigurations(HashMap newConfigs) {
		Configuration oldConfig;
		Configuration newConfig;
		HashMap updates = new HashMap();
		Iterator i = newConfigs.keySet().iterator();

		while (i.hasNext()) {
			String uid = (String) i.next();
			oldConfig = (Configuration) componentConfigs.get(uid);
			newConfig = (Configuration) newConfigs.get(uid);
			if (oldConfig == null) {
				updates.put(uid, newConfig);
				// A newly seen UID is treated as an update, so its listener gets notified.
				componentConfigs.put(uid, newConfig);
				continue;
			}

			// Equal configurations are left out of the updates, so unchanged components are not
			// notified.
			if (!oldConfig.equals(newConfig)) {
				updates.put(uid, newConfig);
				componentConfigs.put(uid, newConfig);
			}
		}

		return updates;

	}

	private static void notifyListener(String uid) {
		Configurable listener = (Configurable) listeners.get(uid);
		if (listener == null)
			return;

		Configuration config = (Configuration) componentConfigs.get(uid);
		if (config == null)
			return;

		listener.setConfiguration(config);
		// The config is stored again under getName(), which is the key createConfigurations used.
		setConfiguration(config);
	}

	private void notifyListeners(HashMap updates) {
		if (updates == null || updates.size() == 0)
			return;

		if (listeners == null || listeners.size() == 0)
			return;

		String uid;
		Iterator iter = updates.keySet().iterator();
		while (iter.hasNext()) {
			uid = (String) iter.next();
			notifyListener(uid);
		}
	}

	private void setConfigFile(File configFile) {
		this.configFile = configFile;
	}

	private static void setConfiguration(Configuration config) {
		componentConfigs.put(config.getName(), config);
	}

	/**
	 * The primary monitor thread.
	 */
	public void run() {
		if (configFile == null)
			return;

		// Changes are found by comparing modification timestamps, so an edit that leaves the
		// timestamp the same is missed.
		long lastMod = configFile.lastModified();

		while (!terminated) {
			if (lastMod != configFile.lastModified()) {
				try {
					reloadConfiguration();
				} catch (Exception ex) {
					System.out.println("Unable to load " + configFile);
				}
				// The timestamp is refreshed even after a failed load, so a broken file is not
				// retried until it changes again.
				lastMod = configFile.lastModified();
			}
			try {
				Thread.sleep(monitorInterval);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Forces a reload of the configuration.
	 * 
	 * @throws Exception
	 */
	public synchronized void reloadConfiguration() throws Exception {
		HashMap newConfigs = createConfigurations((Document) load(configFile));
		HashMap updates = updateConfigurations(newConfigs);

		// The admin document is rebuilt only when some component changed, so an edit that touches
		// only comments does not show in it.
		if (!updates.isEmpty()) {
			// after the component configurations are updated, update the admin
			// xml document
			String content = loadAsString(configFile);

			// creates a new admin xml doc based on the xml document
			adminXmlDoc = new AdminXMLDocument(configFile);

			// using the newly created document, update the admin xml doc with
			// the config file as a separate handler to account for comments and
			// whitespaces.
			SystemXMLHandler handler = new SystemXMLHandler(adminXmlDoc);
			adminXmlDoc.applyXmlHandler(handler, content);
		}

		notifyListeners(updates);
	}

	private Node load(File compsList) throws InvalidOperationException {
		Document dom = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder dbuilder = dbf.newDocumentBuilder();

			dom = dbuilder.parse(compsList);

			return dom;
		} catch (Exception ex) {
			throw new InvalidOperationException(
					"Unable to load configuration documents.", ex);
		}
	}

	/**
	 * Return the specified file contents as a string
	 * 
	 * @param fileToLoad
	 *            the file to return the contents of
	 * 
	 * @return the file contents as a string
	 * 
	 * @exception InvalidOperationException
	 *                , thrown if the file could not be loaded
	 */
	public String loadAsString(File fileToLoad) throws InvalidOperationException {
		String retVal = "";
		try (FileInputStream fis = new FileInputStream(fileToLoad)) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// available() is used as the length, which for a regular file input stream is normally
			// the remaining file size.
			StreamHelper.copy(fis, bos, fis.available());
			bos.close();
			// The bytes are decoded with the platform default charset.
			retVal = bos.toString();
		} catch (Exception ex) {
			throw new InvalidOperationException(
					"Unable to load the specified file " + fileToLoad, ex);
		}

		return retVal;
	}

	/*
	 * Loop through the child nodes of the root DOM element and for each one
	 * found create a configuration object with it's properties.
	 */
	private HashMap createConfigurations(Document doc) {
		String uid;
		Configuration config;
		Properties props;
		HashMap configs = new HashMap();
		NodeList children = doc.getDocumentElement().getChildNodes();

		int count = children.getLength();
		for (int i = 0; i < count; i++) {
			// Each top-level element becomes one configuration keyed by its tag name; text and
			// comment nodes are skipped.
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				uid = children.item(i).getNodeName();
				props = nodeToProperties(children.item(i).getChildNodes());
				config = new Configuration(uid, children.item(i), props);
				configs.put(config.getName(), config);
			}
		}

		return configs;
	}

	private static final String PROPERTY = "property";

	private Properties nodeToProperties(NodeList children) {
		int count;
		Node child;
		String name;
		String value;
		Properties props = new Properties();
		NamedNodeMap atts = null;
		Node nameNode = null;
		Node valueNode = null;

		count = children.getLength();
		for (int i = 0; i < count; i++) {
			child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE
					&& child.getNodeName().equals(PROPERTY)) {
				atts = child.getAttributes();
				// A property element without a name or value attribute throws NullPointerException
				// here.
				name = atts.getNamedItem("name").getNodeValue();
				value = atts.getNamedItem("value").getNodeValue();
				props.setProperty(name, value);
			}
		}

		return props;
	}

	synchronized void configurationChanged(Configuration configuration) {
		Properties props = configuration.getProperties();
		try {
			// A missing or non-numeric interval throws, and the catch resets the interval to the
			// default.
			int interval = Integer.valueOf(props.getProperty(
					MONITOR_INTERVAL_NAME).trim()).intValue();
			if (interval != monitorInterval) {
				// Values below one minute are raised to 60000, so 5000 becomes 60000 while 120000
				// is kept.
				monitorInterval = Math.max(DEFAULT_MONITOR_INTERVAL, interval);
			}
		} catch (Exception ex) {
			monitorInterval = DEFAULT_MONITOR_INTERVAL;
		}
	}
}
