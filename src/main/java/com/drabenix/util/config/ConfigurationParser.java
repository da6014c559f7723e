/*
 * Parses one configuration XML document into a DOM and a list of ConfigurationProperties, one for
 * each instance element under each configurable element under the root. The constructor does all
 * the parsing. parseRootNode and parseConfigurableNode share m_rootId and m_configurableId, so
 * each instance is tagged with the IDs that enclose it. updateConfigurationDocument replaces an
 * instance in both the DOM and the list, and toString serializes the DOM, which
 * ConfigurationManager turns into a Castor Root.
 */
package com.drabenix.util.config;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parses configuration data files for ConfigurationManager.
 */
public final class ConfigurationParser {

	/**
	 * Identifies this configuration information.
	 */
	private String m_rootId = "";

	/**
	 * Identifies this configuration information.
	 */
	private String m_configurableId = "";

	/**
	 * Configuration Data represented as a Document.
	 */
	private Document m_configurationDocument;

	/**
	 * Configuration Data represented as a List.
	 */
	private final List<ConfigurationProperties> m_listOfConfigurationProperties = new ArrayList<ConfigurationProperties>();

	/**
	 * Constructor
	 */
	public ConfigurationParser(InputSource inputSource)
			throws ConfigurationParserException {
		assert inputSource != null : "input source shouldn't be null";
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Element rootNode;
		// The parser is non-validating, and external general and parameter entities are switched
		// off, so entity references to outside resources are not loaded.
		dbf.setValidating(false);
		try {
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			m_configurationDocument = dbf.newDocumentBuilder().parse(
					inputSource);

			rootNode = m_configurationDocument.getDocumentElement();
			// The root-name check runs only with assertions enabled; parseRootNode reads whatever
			// the document element is.
			assert (rootNode.getNodeName().equals("root")) : "must pass in root node";

			parseRootNode(rootNode);

		} catch (Exception e) {
			// Every failure, including parser setup and I/O, is wrapped together with its cause.
			throw new ConfigurationParserException(
					"Exception while constructing ConfigurationParser ", e);
		}
	}

	/**
	 * Gets the configuration data contained in this parser as a List.
	 */
	public List<ConfigurationProperties> getListOfConfigurationProperties() {
		// Returns the list field itself, which updateConfigurationDocument changes in place.
		return m_listOfConfigurationProperties;
	}

	/**
	 * Gets the configuration data contained in this parser as a Document.
	 */
	public Document getConfigurationDocument() {
		return m_configurationDocument;
	}

	public void updateConfigurationDocument(
			ConfigurationProperties configurationProperties)
			throws ConfigurationParserException {
		try {
			// Matching uses the configurable and instance IDs only.
			Node nodeToReplace = findNodeToReplace(configurationProperties);
			if (nodeToReplace == null) {
				throw new IllegalArgumentException(
						"configurationProperties is not found in this parser");
			}
			Node propertyNode = configurationProperties.toNode();
			// A node belonging to another document must be imported before replaceChild accepts
			// it; the deep copy brings its property children along.
			Node importedNode = m_configurationDocument.importNode(propertyNode,
					true);
			Node parentNode = nodeToReplace.getParentNode();
			parentNode.replaceChild(importedNode, nodeToReplace);
			// The list entry with the same composite ID is removed and the new object is appended,
			// so the entry moves to the end. Returning right after the removal keeps the loop from
			// indexing past the shortened list.
			for (int i = 0, n = m_listOfConfigurationProperties.size(); i < n; i++) {
				ConfigurationProperties temp = m_listOfConfigurationProperties
						.get(i);
				if (temp.getCompositeId().equals(
						configurationProperties.getCompositeId())) {
					m_listOfConfigurationProperties.remove(temp);
					m_listOfConfigurationProperties.add(configurationProperties);
					return;
				}
			}
		} catch (Exception e) {
			// The not-found IllegalArgumentException is also wrapped here, and only the cause's
			// text is kept in the message.
			throw new ConfigurationParserException(
					"Exception while replacing node " + e);
		}
	}

	/**
	 * Formatted string representation of this parser.
	 */
	public String toString() {
		// Output is indented and wrapped at 60 columns.
		OutputFormat output = new OutputFormat(m_configurationDocument);
		output.setIndenting(true);
		output.setLineWidth(60);

		StringWriter stringWriter = new StringWriter();
		XMLSerializer serializer = new XMLSerializer(stringWriter, output);
		try {
			serializer.asDOMSerializer();
			serializer.serialize(m_configurationDocument);
		} catch (IOException e) {
			assert false : "Should never throw an IOException while serializing :"
					+ e;
		}

		return stringWriter.toString();
	}

	private void parseRootNode(Node rootNode) {
		NodeList children;
		Node child;
		// Only direct children named configurable are visited; the name check skips text and
		// comment nodes.
		m_rootId = ConfigurationProperties.getIdAttribute(rootNode);
		children = rootNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			if (child.getNodeName().equals("configurable")) {
				parseConfigurableNode(child);
			}
		}
	}

	private void parseConfigurableNode(Node configurableNode) {
		ConfigurationProperties configurationProperties;
		NodeList children;
		Node child;
		// m_configurableId is overwritten for each configurable, so its instances must be built
		// before the next configurable is parsed, as this loop does.
		m_configurableId = ConfigurationProperties
				.getIdAttribute(configurableNode);
		children = configurableNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			if (child.getNodeName().equals("instance")) {
				configurationProperties = new ConfigurationProperties(child,
						m_rootId, m_configurableId);
				m_listOfConfigurationProperties.add(configurationProperties);
			}
		}
	}

	/**
	 * Finds the instance node with the same configurable and instance ids, or
	 * null if there is none.
	 */
	private Node findNodeToReplace(
			ConfigurationProperties configurationProperties) {
		NodeList configurableNodes;
		Node configurableNode;
		Node instanceNode;
		NodeList instances;
		// getElementsByTagName walks the whole document in order; the root id is never compared.
		configurableNodes = m_configurationDocument
				.getElementsByTagName("configurable");
		for (int i = 0; i < configurableNodes.getLength(); i++) {
			configurableNode = configurableNodes.item(i);

			if (configurableNode.getAttributes().getNamedItem("id")
					.getNodeValue().equals(
							configurationProperties.getConfigurableId())) {
				instances = configurableNode.getChildNodes();
				for (int j = 0; j < instances.getLength(); j++) {
					instanceNode = instances.item(j);
					if (instanceNode.getNodeName().equals("instance")) {
						if (instanceNode.getAttributes().getNamedItem("id")
								.getNodeValue().equals(
										configurationProperties
												.getInstanceId())) {
							return instanceNode;
						}
					}
				}
				// The search stops at the first configurable with a matching ID even if it holds
				// no matching instance, so a later configurable with the same ID is never
				// searched.
				break;
			}
		}
		return null;
	}
}
