/*
 * Loads the configuration master file and every file listed in it, and binds each parsed instance
 * as a ConfigurationProperties object in the initial naming context. It also keeps a
 * ConfigurationSettings of Castor Root objects as the master list. Each parse goes through
 * ConfigurationParser, whose reserialized DOM is unmarshalled into a Root and appended to the
 * master list, so the list and the bound properties come from the same text. In embedded mode the
 * file names select built-in XML with #INSTALL_DIR# substituted, instead of reading from disk.
 * When the master list is rebound in the context, the inner listener swaps it in, copies its
 * values into the bound properties and, unless embedded, writes each root back to its file.
 */
package com.drabenix.util.config;

import com.drabenix.util.Home;
import com.drabenix.util.config.dataobject.Configurable;
import com.drabenix.util.config.dataobject.ConfigurationSettings;
import com.drabenix.util.config.dataobject.Instance;
import com.drabenix.util.config.dataobject.Property;
import com.drabenix.util.config.dataobject.Root;
import com.drabenix.util.jndi.event.EventDispatcher;
import com.drabenix.util.log.LogManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.naming.event.EventContext;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingExceptionEvent;
import javax.naming.event.ObjectChangeListener;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

/**
 * Responsible for managing all configurations within the tigerPrism system.
 * Configuration fileNames are owned by the ConfigurationManager. How they are
 * used or changed is owned by the entities using them. ConfigurationManager
 * reads the configuration_manager.xml file and each listed configuration file
 * found in the configuration_manager.xml file. After parsing all of the
 * configuration values a ConfigurationSettings object is obtained and bound to
 * the global naming context. The entity using those values will be responsible
 * for listening for changes in the context as well as changing the map.
 * ConfigurationListener is used to listen for changes to the configuration.
 */
public final class ConfigurationManager {

	/**
	 * Static flag set by the constructor from a system property; it reads false until getInstance
	 * has built the instance.
	 */
	private static boolean fsdatabaseMode;

	/**
	 * Set by the constructor like fsdatabaseMode; when true, every parse uses getConfigContent
	 * instead of files and persisting writes nothing.
	 */
	private static boolean embeddedMode;

	/**
	 * Root ID.
	 */
	private static final String ROOT_ID = "ConfigurationManager";

	/**
	 * Initial configurable's ID.
	 */
	private static final String SERVICES_ID = "Services";

	/**
	 * ID of the instance containing configuration file data.
	 */
	private static final String FILES_ID = "Files";

	/**
	 * ID of the instance containing general configuration data.
	 */
	private static final String GLOBALS_ID = "Globals";
	/**
	 * System property names: the install directory, the embedded and file-system-database switches
	 * read with Boolean.getBoolean, and an override for the master file name.
	 */
	private static final String TIGERLOGIC_HOME_KEY = "tigerlogic.home";
	private static final String EMBEDED_KEY = "embedded";
	private static final String FILESYTEM_DATABASE_TYPE = "fsdb";
	private static final String CM_MASTER_FILE_KEY = "configuration-manager.master-file";

	/**
	 * ID of the instance containing the configuration home directory.
	 */
	private static final String DIRECTORY_ID = "Directory";

	/**
	 * File name for configuration manager settings.
	 */
	private static final String CM_MASTER_FILENAME = "configuration_manager.xml";

	/**
	 * Name of the configuration data bucket in the naming service
	 */
	public static final String CONFIGURATION_MASTER_LIST = "configuration-master-list";

	/**
	 * Contains the only instance of this class.
	 */
	private static ConfigurationManager m_instance;

	/**
	 * Bucket of configuration data.
	 */
	private ConfigurationSettings m_configurationMasterList;

	/**
	 * Mapping of RootIds to file names.
	 */
	private final Map<String, String> m_configurationFileNames;

	/**
	 * Fully qualified pathname for the configuration home directory.
	 */
	public final String m_configurationHomeDirectory;

	private ConfigurationManager() throws Exception {
		m_configurationMasterList = new ConfigurationSettings();
		m_configurationFileNames = new HashMap<String, String>();
		EventContext eventContext = (EventContext) Home.getInitialContext();

		// Boolean.getBoolean is true only when the system property named fsdb or embedded holds
		// "true", ignoring case.
		fsdatabaseMode = Boolean.getBoolean(FILESYTEM_DATABASE_TYPE);
		embeddedMode = Boolean.getBoolean(EMBEDED_KEY);
		String tigelogicHome = System.getProperty(TIGERLOGIC_HOME_KEY);
		// With no override, the master file name is configuration_manager.xml, which is the name
		// getConfigContent recognises for the built-in master content.
		String installFile = System.getProperty(CM_MASTER_FILE_KEY,
				CM_MASTER_FILENAME);
		String configurationFilePathName = Home.resolvePathName(tigelogicHome,
				installFile);

		// see where we're going to get configuration files from
		File configFile = new File(configurationFilePathName);
		// The master file's parent directory becomes the configuration home; every listed file and
		// every persisted file is resolved against it.
		m_configurationHomeDirectory = configFile.getParent();

		// contruct the initial list of configuration data
		ConfigurationProperties initialConfiguration;
		// Bound before any file is parsed, so this Globals instance carries the Directory property
		// before the other configuration objects appear in the context.
		initialConfiguration = new ConfigurationProperties(ROOT_ID,
				SERVICES_ID, GLOBALS_ID, new Properties());
		initialConfiguration.setProperty(DIRECTORY_ID,
				m_configurationHomeDirectory);
		eventContext.bind(initialConfiguration.getCompositeId(),
				initialConfiguration);

		List configuration;
		// Embedded mode passes only the file's name, which selects built-in content in
		// getConfigContent; otherwise the full path is read from disk.
		if (embeddedMode) {
			configuration = parseStream(configFile.getName(), tigelogicHome);
		} else {
			configuration = parseFile(configurationFilePathName);
		}
		// The master file must hold a ConfigurationManager / Services / Files instance, whose
		// properties map each root ID to a file name.
		Properties configurationFiles = getProperties(configuration, ROOT_ID,
				SERVICES_ID, FILES_ID);
		// The master file is recorded under its own name in the configuration home directory, so
		// persisting writes this root back to it.
		m_configurationFileNames.put(ROOT_ID, configFile.getName());

		// Each entry names one more configuration file to parse and bind; entries are visited in
		// the Properties map's iteration order.
		Iterator it = configurationFiles.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();

			String rootID = entry.getKey().toString();
			String value = entry.getValue().toString();
			// The key must equal the id of the root in the named file, because
			// persistConfigurationData looks up file names by Root id. For example, LogManager
			// maps to nlog_manager.xml, whose root id is LogManager.
			m_configurationFileNames.put(rootID, value);
			// Listed names are resolved against the configuration home, not the install directory.
			configurationFilePathName = Home.resolvePathName(
					m_configurationHomeDirectory, value);
			configFile = new File(configurationFilePathName);
			if (embeddedMode) {
				configuration = parseStream(configFile.getName(), tigelogicHome);
			} else {
				configuration = parseFile(configurationFilePathName);
			}
			// Only instances from listed files are bound here; the master file's own instances
			// were used just to read the Files list.
			Iterator iter = configuration.iterator();
			while (iter.hasNext()) {
				ConfigurationProperties config = (ConfigurationProperties) iter
						.next();
				// If a composite ID is already bound, for example by an earlier file, it is
				// replaced, so the last file parsed wins.
				try {
					eventContext.bind(config.getCompositeId(), config);
				} catch (NameAlreadyBoundException e) {
					eventContext.rebind(config.getCompositeId(), config);
				}
			}
		}

		// The master list is bound only after every file has added its Root, and the listener is
		// attached afterwards, so this first bind triggers no update. A later rebind of this name
		// drives setConfigurationMasterList.
		eventContext.bind(CONFIGURATION_MASTER_LIST, m_configurationMasterList);
		eventContext.addNamingListener(CONFIGURATION_MASTER_LIST,
				EventContext.OBJECT_SCOPE, new ConfigurationListener());
	}

	/**
	 * Builds the single instance on the first call. If the constructor throws, m_instance stays
	 * null and the next call tries again; synchronized keeps two threads from running the
	 * constructor's bindings twice.
	 */
	public static synchronized ConfigurationManager getInstance()
			throws Exception {
		if (m_instance == null) {
			m_instance = new ConfigurationManager();
		}
		return m_instance;
	}

	/**
	 * Only stops the event dispatcher; m_instance and the naming bindings stay in place.
	 */
	public static synchronized void shutdown() {
		// shut down Event Receivers
		EventDispatcher.shutdown();
	}

	/**
	 * Both mode accessors read the static flags, which stay false until the constructor has run.
	 */
	public static boolean embeddedMode() {
		return embeddedMode;
	}

	public static boolean fileSystemDatabaseMode() {
		return fsdatabaseMode;
	}

	/**
	 * Scans the master list and returns the first Root whose id equals rootId, or null when none
	 * matches.
	 */
	public Root getConfiguration(String rootId) {
		Root config = null;
		for (Root r : m_configurationMasterList.getRoot()) {
			if (r.getId().equals(rootId)) {
				config = r;
				break;
			}
		}
		return config;
	}

	/**
	 * Writes each configuration root back to its file, unless running
	 * embedded.
	 */
	public void persistConfigurationData() throws IOException {

		// In embedded mode the configuration came from built-in content, and nothing is written.
		if (!embeddedMode) {
			for (Root config : m_configurationMasterList.getRoot()) {
				// Maps the Root id back to the file name recorded by the constructor; for the
				// master root this is the master file's own name.
				String configID = getConfigurationFileName(config.getId());
				FileWriter writer = null;
				try {
					// Each file is overwritten whole with the Castor marshalling of its Root.
					writer = new FileWriter(Home.resolvePathName(
							m_configurationHomeDirectory, configID));
					Marshaller marshaller = new Marshaller(writer);
					Configurable configurable = new Configurable();
					marshaller.marshal(config);
					continue;
				} catch (MarshalException e) {
					// A marshal failure surfaces as an IOException with the Castor error as its
					// cause; it ends the loop, so later roots are not written.
					throw (IOException) new IOException(
							"Error: Unable to marshal the configuration data out file.")
							.initCause(e);
				} catch (ValidationException e) {
					assert false : "Error: This exception should not be reachable due to the system logic: "
							+ e.getMessage();
				} finally {
					// The writer is flushed and closed even when marshalling fails.
					if (writer != null) {
						writer.flush();
						writer.close();
					}
				}
			}
		}
	}

	/**
	 * Runs from the listener: it swaps in the new settings, pushes their values into the bound
	 * ConfigurationProperties, then persists. An IOException is printed rather than thrown because
	 * objectChanged cannot declare it.
	 */
	private void setConfigurationMasterList(ConfigurationSettings v) {
		m_configurationMasterList = v;

		// update the bound ConfigurationProperties
		updateAndRebindProperties(m_configurationMasterList);

		try {
			persistConfigurationData();
		} catch (IOException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Updates the properties in the master list. This method needs to be called
	 * after reading from master list.
	 */
	private static void updateAndRebindProperties(ConfigurationSettings settings) {
		// For every Root, Configurable and Instance, the method looks up the object bound under
		// root.configurable.instance, overwrites its properties with the new values and rebinds
		// it, so listeners on that name see a change. Properties missing from the new settings
		// keep their old values.
		EventContext eventContext = (EventContext) Home.getInitialContext();

		for (Root r : settings.getRoot()) {
			for (Configurable c : r.getConfigurable()) {
				for (Instance in : c.getInstance()) {
					Property[] properties = in.getProperty();
					// For example, root ServerConfiguration, configurable Globals and instance
					// Session give ServerConfiguration.Globals.Session.
					String objectName = r.getId() + "." + c.getId() + "."
							+ in.getId();
					// update and rebind the properties
					int length = properties.length;
					try {
						// lookup throws a NamingException when nothing is bound under the name,
						// which sends control to the catch block below.
						ConfigurationProperties configProp = (ConfigurationProperties) eventContext
								.lookup(objectName);
						for (int i = 0; i < length; i++) {
							Property property = properties[i];
							if (configProp != null) {
								final String propertyNameToBeUpdated = property
										.getName();

								final String propertyValueToBeUpdated = property
										.getValue();
								// update the property in configProp
								configProp.setProperty(
										propertyNameToBeUpdated,
										propertyValueToBeUpdated);
							}
						}
						eventContext.rebind(objectName, configProp);
					} catch (NamingException ne) {
						// Nothing is bound yet, so a fresh object is filled with put and bound
						// under its composite ID; a failing bind is only logged at debug level.
						ConfigurationProperties configProp = new ConfigurationProperties(
								r.getId(), c.getId(), in.getId());
						for (int i = 0; i < length; i++) {
							configProp.put(properties[i].getName(),
									properties[i].getValue());
						}
						try {
							eventContext.bind(configProp.getCompositeId(),
									configProp);
						} catch (NamingException ne2) {
							String msg = "exception " + ne2.getMessage()
									+ " while binding property " + objectName;
							LogManager.getTraceLog("")
									.debug(msg);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the first element that matches all three IDs, typed as Properties since
	 * ConfigurationProperties is one, or null when none matches. The constructor's call passes
	 * ConfigurationManager, Services and Files.
	 */
	private static Properties getProperties(List<ConfigurationProperties> list,
			String rootId, String configurableId, String instanceId) {
		Iterator<ConfigurationProperties> instances;
		assert (list != null) : "list is null";
		instances = list.iterator();
		while (instances.hasNext()) {
			ConfigurationProperties instance = instances
					.next();
			if ((instance.getRootId().equals(rootId))
					&& (instance.getConfigurableId().equals(configurableId))
					&& (instance.getInstanceId().equals(instanceId))) {
				return instance;
			}
		}
		return null;
	}

	/**
	 * Parse the the configuration file with the name given in filename.
	 *
	 * @param filename
	 *            The name of the configuration file for the object to be
	 *            brought to life.
	 *
	 * @return The configuration properties parsed from the file.
	 */
	private List<ConfigurationProperties> parseFile(String filename)
			throws IOException, FileNotFoundException,
			ConfigurationParserException {
		// The assertion only runs with assertions enabled; otherwise an empty name fails in
		// FileInputStream with FileNotFoundException.
		assert filename.length() > 0 : "parseFile() expects a non empty filename";
		FileInputStream fileInputStream;
		InputSource inputSource;
		ConfigurationParser parser;
		List listOfConfigurationProperties;
		fileInputStream = null;
		inputSource = null;
		parser = null;
		try {
			fileInputStream = new FileInputStream(filename);
			inputSource = new InputSource(fileInputStream);
			// The parser builds both the DOM and the ConfigurationProperties list in its
			// constructor.
			parser = new ConfigurationParser(inputSource);
			// parser.toString() reserializes the parsed DOM and addConfiguration unmarshals that
			// text into a Root, so each parsed file adds one Root to the master list before its
			// properties are returned.
			listOfConfigurationProperties = parser
					.getListOfConfigurationProperties();
			// add configuration to master list of configuration data
			addConfiguration(parser.toString());
		} finally {
			// The stream is closed even when parsing throws.
			if (fileInputStream != null) {
				fileInputStream.close();
			}
			fileInputStream = null;
			inputSource = null;
			parser = null;
		}
		return listOfConfigurationProperties;
	}

	/**
	 * Parses the built-in configuration content identified by fileId, with
	 * #INSTALL_DIR# replaced by the install directory.
	 */
	private List<ConfigurationProperties> parseStream(String fileId,
			String tigerlogicHome) throws IOException, FileNotFoundException,
			ConfigurationParserException {
		StringReader fileInputStream;
		InputSource inputSource;
		ConfigurationParser parser;
		List listOfConfigurationProperties;
		fileInputStream = null;
		inputSource = null;
		parser = null;
		// Backslashes become forward slashes first, because String.replaceAll treats backslash and
		// dollar in the replacement text as special. A home such as C:\tl would not come through
		// unchanged; as C:/tl, the value #INSTALL_DIR#/logs becomes C:/tl/logs.
		try {
			// change slashes for Java
			tigerlogicHome = tigerlogicHome.replace('\\', '/');
			// Dynamic modification of data
			String config = getConfigContent(fileId).replaceAll(
					"#INSTALL_DIR#", tigerlogicHome);
			fileInputStream = new StringReader(config);
			inputSource = new InputSource(fileInputStream);
			// Same parse and master-list step as parseFile, reading the substituted string instead
			// of a file.
			parser = new ConfigurationParser(inputSource);
			listOfConfigurationProperties = parser
					.getListOfConfigurationProperties();
			// add configuration to master list of configuration data
			addConfiguration(parser.toString());
		} finally {
			if (fileInputStream != null) {
				fileInputStream.close();
			}
			fileInputStream = null;
			inputSource = null;
			parser = null;
		}
		return listOfConfigurationProperties;
	}

	/**
	 * Adds a configuration item to the master list.
	 */
	private void addConfiguration(String configurationData) throws IOException {
		// Castor unmarshals the serialized DOM into a Root, which is appended to the master list.
		// Any failure is printed and rethrown as an IOException that carries the document text but
		// not the original cause.
		try {
			StringReader reader = new StringReader(configurationData);
			Root config = (Root) (new Unmarshaller(Root.class))
					.unmarshal((((Reader) (reader))));
			m_configurationMasterList.addRoot(config);
			reader.close();
			reader = null;
		} catch (Exception x) {
			x.printStackTrace();
			throw new IOException(
					"Error: unable to handle document: "
						+ configurationData);
		}
	}

	/**
	 * Returns null when the constructor never recorded rootId.
	 */
	private String getConfigurationFileName(String rootId) {
		return m_configurationFileNames.get(rootId);
	}

	/**
	 * Built-in XML keyed by file name, used only in embedded mode; any name other than the five
	 * handled here returns null.
	 */
	private static String getConfigContent(String configId) {
		if (CM_MASTER_FILENAME.equals(configId)) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<root id=\"ConfigurationManager\">\n"
					+ "\t<configurable id=\"Services\">\n"
					+ "\t\t<instance id=\"Files\">\n"
					+ "\t\t\t<property name=\"LogManager\" value=\"nlog_manager.xml\"/>\n"
					+ "\t\t\t<property name=\"ConnectionManager\" value=\"connection_manager.xml\"/>\n"
					+ "\t\t\t<property name=\"ServerConfiguration\" value=\"server_configuration.xml\"/>\n"
					+ "\t\t\t<property name=\"WebservicesConfiguration\" value=\"webservices_configuration.xml\"/>\n"
					+ "\t\t</instance>\n" + "\t</configurable>\n" + "</root>";
		} else if ("connection_manager.xml".equals(configId)) {
			// Reads the first line of port.txt in the tigerlogic.home directory as the connection
			// port. When the file is missing or unreadable, the exception is ignored and
			// defaultPort keeps its initial value.
			String portFileName = System.getProperties().getProperty(
					"tigerlogic.home")
					+ File.separator + "port.txt";
			String defaultPort = "3409";
			try {
				BufferedReader in = new BufferedReader(new FileReader(
						portFileName));
				defaultPort = in.readLine();
				in.close();
			} catch (IOException e) {
			}

			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<root id=\"ConnectionManager\">\n"
					+ "\t<configurable id=\"Server\">\n"
					+ "\t\t<instance id=\"Primary\">\n"
					+ "\t\t\t<property name=\"maxCapacity\" value=\"50\"/>\n"
					+ "\t\t\t<property name=\"connectionTimeout\" value=\"UNLIMITED\"/>\n"
					+ "           <property name=\"port\" value=\""
					+ defaultPort
					+ "\"/>"
					+ "\t\t\t<property name=\"minCapacity\" value=\"1\"/>\n"
					+ "\t\t\t<property name=\"maxIdleTime\" value=\"UNLIMITED\"/>\n"
					+ "\t\t\t<property name=\"maximumConcreteDataLength\" value=\"16384\"/>\n"
					+ "\t\t</instance>\n" + "\t</configurable>\n" + "</root>";
		} else if ("server_configuration.xml".equals(configId)) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<root id=\"ServerConfiguration\">\n"
					+ "\t<configurable id=\"Globals\">\n"
					+ "\t\t<instance id=\"Session\">\n"
					+ "\t\t\t<property name=\"allowNewSessions\" value=\"true\"/>\n"
					+ "\t\t\t<property name=\"maxCapacity\" value=\"100\"/>\n"
					+ "\t\t\t<property name=\"maxIdleTime\" value=\"UNLIMITED\"/>\n"
					+ "\t\t\t<property name=\"historicQueryCount\" value=\"5\"/>\n"
					+ "\t\t</instance>\n"
					+ "\t\t<instance id=\"PoolFactory\">\n"
					+ "\t\t\t<property name=\"poolMonitorSleepTime\" value=\"300000\"/>\n"
					+ "\t\t</instance>\n"
					+ "\t\t<instance id=\"ThreadPooling\">\n"
					+ "\t\t\t<property name=\"maxCapacity\" value=\"128\"/>\n"
					+ "\t\t\t<property name=\"minCapacity\" value=\"1\"/>\n"
					+ "\t\t\t<property name=\"maxIdleTime\" value=\"UNLIMITED\"/>\n"
					+ "\t\t</instance>\n"
					+ "\t\t<instance id=\"ServerThreadPooling\">\n"
					+ "\t\t\t<property name=\"maxCapacity\" value=\"20\"/>\n"
					+ "\t\t\t<property name=\"minCapacity\" value=\"1\"/>\n"
					+ "\t\t\t<property name=\"maxIdleTime\" value=\"UNLIMITED\"/>\n"
					+ "\t\t</instance>\n"
					+ "\t\t<instance id=\"Timeout\">\t\t\t\n"
					+ "\t\t\t<property name=\"Update\" value=\"300000\"/>\n"
					+ "\t\t</instance> \n"
					+ "\t\t<instance id=\"XQuery\">\n"
					+ "            \t\t<property name=\"Version\" value=\"Jan2007\"/>            \n"
					+ "        \t</instance>\n"
					+ "\t\t<instance id=\"MaxNodeDepth\">\n"
					+ "\t\t        <property name=\"maxDepthForNodeGeneration\" value=\"5\"/>\n"
					+ "\t\t</instance>\n" // end MaxNodeDepth
					+ " \t\n"
					+ "\t\t<instance id=\"DataModel\">\n"
					+ "\t            <property name=\"Version\" value=\"v3\"/>            \n"
					+ "\t\t </instance>\n"
					+ "\n"
					+ "\t</configurable>\n" + "</root>\n";
		} else if ("webservices_configuration.xml".equals(configId)) {
			return "<root id=\"WebservicesConfiguration\">\n"
					+ "    <configurable id=\"Globals\">\n"
					+ "    \n"
					+ "        <!-- Global server properties. -->\n"
					+ "        <instance id=\"server\">\n"
					+ "        \n"
					+ "            <!-- =================== -->\n"
					+ "            <!-- REQUIRED PROPERTIES -->\n"
					+ "            <!-- =================== -->\n"
					+ "        \n"
					+ "            <!--\n"
					+ "                 The HTTP server is disabled by default. Change this to 'true' to enable the HTTP server.         \n"
					+ "            -->    \n"
					+ "            <property name=\"enabled\" value=\"false\"/>                        \n"
					+ "            <property name=\"port\" value=\"80\"/>\n"
					+ "                                        \n"
					+ "            <!-- =================== -->\n"
					+ "            <!-- OPTIONAL PROPERTIES -->\n"
					+ "            <!-- =================== -->\n"
					+ "            \n"
					+ "            <!--\n"
					+ "                 This property will be used to configure the in-memory cache required for caching web\n"
					+ "                 service objects. The size is specified in number of web service objects.\n"
					+ "                 The default value is 1000.\n"
					+ "            -->\n"
					+ "            <property name=\"maxCacheSize\" value=\"1000\"/> \n"
					+ "            \n"
					+ "            <!--\n"
					+ "                 The hostname or IP address of the HTTP server. If this value is not specified, the HTTP server \n"
					+ "                 will accept requests from all IPs configured on the deployed machine, including localhost.\n"
					+ "                 The default value is localhost.\n"
					+ "\n"
					+ "            -->\n"
					+ "            <property name=\"serverName\" value=\"localhost\"/>\n"
					+ "           \n"
					+ "\t    \t\t\t<!--\n"
					+ "                 The max number of requests the HTTP server handles concurrently.\n"
					+ "                 The default value is 50.\n"
					+ "            -->\n"
					+ "            <property name=\"maxConcurrentRequests\" value=\"50\"/>\n"
					+ "            \n"
					+ "            </instance>     \n"
					+ "            \n"
					+ "            \t\t<!-- two phase commit protocol properties-->\n"
					+ "          \t\t\t<instance id=\"2pc\">\n"
					+ "\t\t      \n"
					+ "\t\t\t  \t\t\t\t<!-- Coordinator initiated transaction idle timeout.\n"
					+ "\t\t\t     \t\t\t\tdefault value is 1800000 milli seconds.\n"
					+ "\t\t\t   \t\t\t\t-->\n"
					+ "            \t\t<property name=\"coordinatorTimeout\" value=\"1800000\"/>\n"
					+ "\t\t\t  \n"
					+ "\t\t\t   \t\t\t\t<!-- 2PC Participant  idle timeout.\n"
					+ "\t\t\t     \t\t\t\tdefault value is 1800000 milli seconds.\n"
					+ "\t\t\t   \t\t\t\t-->\n"
					+ "\t\t\t  \t\t\t\t<property name=\"participantTimeout\" value=\"1800000\"/>\n"
					+ "        \n"
					+ "\t\t   \t\t\t</instance>     \n"
					+ "         \n"
					+ "    </configurable>\n" + "</root>\n";

		} else if ("nlog_manager.xml".equals(configId)) {
			 // The #INSTALL_DIR# placeholders in these values are replaced with the install
			 // directory by parseStream.
			 return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
			 			"\t\t\t<root id=\"LogManager\">\n"+
			 			"\t\t\t\t<configurable id=\"Globals\">\n"+
			 			"\t\t\t\t\t<instance id=\"Settings\">\n"+
			 			"\t\t\t\t\t\t<property name=\"isEnabled\" value=\"true\"/>\n"+
			 			"\t\t\t\t\t\t<property name=\"log-file-directory\" value=\"#INSTALL_DIR#/logs\"/>\n"+
			 			"\t\t\t\t\t</instance>\n"+
			 			"\t\t\t\t</configurable>\n"+

			 			"\t\t\t\t<configurable id=\"Appenders\">\n"+
			 			"\t\t\t\t\t<instance id=\"Default\">\n"+
			 			"\t\t\t\t\t\t<property name=\"Class\" value=\"org.apache.log4j.RollingFileAppender\"/>\n"+
			 			"\t\t\t\t\t\t<property name=\"File\" value=\"#INSTALL_DIR#/logs/default.log\"/>\n"+
			 			"\t\t\t\t\t\t<property name=\"ImmediateFlush\" value=\"true\"/>\n"+
			 			"\t\t\t\t\t\t<property name=\"MaxFileSize\" value=\"5MB\"/>\n"+
			 			"\t\t\t\t\t\t<property name=\"MaxBackupIndex\" value=\"1\"/>\n"+
			 			"\t\t\t\t\t\t<property name=\"Layout\" value=\"com.drabenix.server.log.Log4JXMLLayout\"/>\n"+
			 			"\t\t\t\t\t</instance>\n"+
			 			"\t\t\t\t</configurable>\n"+

			 			"\t\t\t\t<configurable id=\"Loggers\">\n"+
			 			"\t\t\t\t\t<instance id=\"DEFAULT_LOG\">\n"+
			 			"\t\t\t\t\t\t<property name=\"isEnabled\" value=\"false\"/>\n"+
			 			"\t\t\t\t\t\t<property name=\"priority\" value=\"error\"/>\n"+
			 			"\t\t\t\t\t\t<property name=\"appenders\" value=\"Default\"/>\n"+
			 			"\t\t\t\t\t</instance>\n"+
			 			"\t\t\t\t</configurable>\n"+
			 			"\t\t\t</root>\n";

		}
		return null;
	}

	/**
	 * ConfigurationListener listens to the naming context for updates to the
	 * configuration.
	 */
	final class ConfigurationListener implements ObjectChangeListener {

		/**
		 * Whenever the global naming context is updated with new configuration
		 * objects the ConfigurationListener will receive the updates and then
		 * call setConfigurationMasterList;
		 */
		public void objectChanged(NamingEvent evt) {
			// Whatever is rebound under configuration-master-list must be a ConfigurationSettings,
			// or this cast throws ClassCastException inside the listener.
			ConfigurationSettings configuration = (ConfigurationSettings) evt
					.getNewBinding().getObject();
			setConfigurationMasterList(configuration);
		}

		/**
		 * Naming errors reported to this listener are ignored.
		 */
		public void namingExceptionThrown(NamingExceptionEvent evt) {
			// do nothing
		}
	}
}
