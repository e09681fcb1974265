package com.bellator.common.util;

import com.bellator.common.logging.LoggingObject;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Methods to help generate and parse XML, as well as do other tasks safely (ex: {@link #escapeString(String) escape strings}).
 * 
 */
public final class XMLUtil
{
	/**
	 * Creates a new, empty {@link Document}
	 * 
	 * @return The empty document
	 * @throws ParserConfigurationException
	 *             if a {@link DocumentBuilder} cannot be created which satisfies the configuration requested
	 * @see javax.xml.parsers.DocumentBuilder#newDocument()
	 */
	public static Document createDocument() throws ParserConfigurationException
	{
		return createDocument(null , false);
	}

	/**
	 * Creates a new, empty {@link Document}
	 * 
	 * @param isValidating
	 *            should the {@link Document document} be validated
	 * @return The empty document
	 * @throws ParserConfigurationException
	 *             if a {@link DocumentBuilder} cannot be created which satisfies the configuration requested
	 * @see javax.xml.parsers.DocumentBuilder#newDocument()
	 */
	public static Document createDocument(boolean isValidating) throws ParserConfigurationException
	{
		return createDocument(null , isValidating);
	}

	/**
	 * Creates a new {@link Document} with the specified name
	 * 
	 * @param nodeValue
	 *            the value of the appended root node
	 * @return The empty document
	 * @throws ParserConfigurationException
	 *             if a {@link DocumentBuilder} cannot be created which satisfies the configuration requested
	 * @see javax.xml.parsers.DocumentBuilder#newDocument()
	 */
	public static Document createDocument(String nodeValue) throws ParserConfigurationException
	{
		return createDocument(nodeValue , false);
	}

	/**
	 * Creates a new {@link Document} with the specified name
	 * 
	 * @param nodeValue
	 *            the value of the appended root node
	 * @param isValidating
	 *            should the {@link Document document} be validated
	 * @return The empty document
	 * @throws ParserConfigurationException
	 *             if a {@link DocumentBuilder} cannot be created which satisfies the configuration requested
	 * @see javax.xml.parsers.DocumentBuilder#newDocument()
	 */
	public static Document createDocument(String nodeValue , boolean isValidating) throws ParserConfigurationException
	{
		if (LOG.isDebugEnabled())
		{
			LOG.debug("Creating document, value = " + nodeValue + ", validation = " + isValidating);
		}

		DocumentBuilderFactory builderFactory = getDocumentBuilderFactory();
		Document doc = null;

		// The factory is shared, so setting validation and building the builder happen under its
		// lock. Otherwise another thread could change the flag between the two steps.
		synchronized (builderFactory)
		{
			builderFactory.setValidating(isValidating);

			// The builder is used once and dropped; only the document outlives the lock.
			doc = builderFactory.newDocumentBuilder().newDocument();
		}

		if (nodeValue != null)
		{
			// The value becomes the name of the new root element. createElement throws
			// DOMException if it is not a legal XML name.
			doc.appendChild(doc.createElement(nodeValue));
		}

		return doc;
	}

	/**
	 * Deserializes a {@link String XML string} back into an object
	 * 
	 * @param xml
	 *            The {@link String} to deserialize
	 * @return The {@link Object} returned
	 * @throws IOException
	 *             if the object cannot be deserialized
	 * @see java.beans.XMLDecoder#readObject()
	 */
	public static Object decode(String xml) throws IOException
	{
		// encode gives the XML as UTF-8 text, which XMLDecoder reads
		XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(StringUtil.getBytes(xml)));
		// Only the first object in the XML is returned.
		Object obj = decoder.readObject();
		decoder.close();

		return obj;
	}

	/**
	 * Serializes an {@link Object} into an XML string
	 * 
	 * @param obj
	 *            The {@link Object} to serialize
	 * @return The serialized {@link String}
	 * @throws IOException
	 *             if the object cannot be serialized
	 * @see java.beans.XMLEncoder#writeObject(java.lang.Object)
	 */
	public static String encode(Object obj) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(baos);
		encoder.writeObject(obj);
		encoder.flush();
		// close writes the closing tags, so the bytes are read only after it.
		encoder.close();

		// XMLEncoder writes UTF-8
		return StringUtil.newString(baos.toByteArray());
	}

	/**
	 * Escapes a string with the appropriate XML replacement characters. This functionality is similar to urlEncode in that each
	 * special character in the sequence will be replaced by an alternative sequence. Note that this method does not handle
	 * existing escaped characters passed in (e.g. a passed &amp; will end up as &amp;amp;)
	 * 
	 * @param str
	 *            The {@link String} to escape
	 * @return The escaped {@link String}
	 */
	public static final String escapeString(String str)
	{
		String escaped = str;

		// '&' must stay first in the table. Escaping it later would turn the "&lt;" already made
		// for '<' into "&amp;lt;". The two arrays pair up by index. A null str throws
		// NullPointerException.
		for (int i = 0; i < XML_SPECIAL_CHARACTERS.length; i++)
		{
			escaped = escaped.replaceAll(Character.toString(XML_SPECIAL_CHARACTERS[i]) , XML_SPECIAL_CHARACTER_REPLACEMENTS[i]);
		}

		return escaped;
	}

	/**
	 * Returns the {@link Attributes attribute} names (as {@link String}-derived entities) from an {@link Attributes attribute
	 * object}
	 * 
	 * @param attrs
	 *            The {@link Attributes} object to check
	 * @return The collection of {@link String} objects which contain the names of the attributes
	 */
	public static Collection getAttributeNames(Attributes attrs)
	{
		// Qualified names are collected in attribute order; no attributes gives an empty list.
		Collection list = new ArrayList(attrs.getLength());

		for (int i = 0; i < attrs.getLength(); i++)
		{
			list.add(attrs.getQName(i));
		}

		return list;
	}

	/**
	 * Gets the singleton {@link DocumentBuilderFactory} in the system
	 * 
	 * @return The {@link DocumentBuilderFactory}
	 * @throws ParserConfigurationException
	 *             if the factory cannot be configured
	 */
	private static DocumentBuilderFactory getDocumentBuilderFactory() throws ParserConfigurationException
	{
		synchronized (XMLUtil.class)
		{
			// Created on first use under the class lock. Later calls get the same instance, so a
			// validation flag set on it is shared by every caller.
			if (documentBuilderFactory == null)
			{
				documentBuilderFactory = DocumentBuilderFactory.newInstance();
				// keep parsed documents from resolving external entities
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities" , false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities" , false);
			}
		}

		return documentBuilderFactory;
	}

	/**
	 * Takes a {@link Node} and converts it into a {@link Document}, which is needed to serialize a {@link Node} to a
	 * {@link String}
	 * 
	 * @param node
	 *            The {@link Node} to serialize
	 * @return The document containing a copy of the node
	 * @throws ParserConfigurationException
	 *             if a {@link DocumentBuilder} cannot be created which satisfies the configuration requested
	 * @see javax.xml.parsers.DocumentBuilder#newDocument()
	 */
	public static Document nodeToDocument(Node node) throws ParserConfigurationException
	{
		// A fresh factory is used here, so no lock is needed and validation stays at the factory
		// default.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document doc = dbf.newDocumentBuilder().newDocument();
		// importNode makes a deep copy, so the given node stays in its own document.
		Node dup = doc.importNode(node , true);
		// The node must be a kind a document may hold as a child, such as an element. Otherwise
		// appendChild throws DOMException.
		doc.appendChild(dup);

		return doc;
	}

	/**
	 * Serializes a Node into a string.
	 * 
	 * @param node
	 *            The {@link Node} to serialize to a {@link String}
	 * @return The serialized {@link String}
	 * @throws ParserConfigurationException
	 *             if a {@link DocumentBuilder} cannot be created which satisfies the configuration requested
	 * @throws TransformerException
	 *             if an unrecoverable error occurs during the course of the transformation
	 */
	public static String nodeToString(Node node) throws ParserConfigurationException, TransformerException
	{
		return toString(nodeToDocument(node));
	}

	/**
	 * Reconstructs a {@link Document} from an input string
	 * 
	 * @param xml
	 *            The raw XML
	 * @return A {@link Document}
	 * @throws SAXException
	 *             if any parse errors occur
	 * @throws IOException
	 *             if any IO errors occur
	 * @throws ParserConfigurationException
	 *             if a {@link DocumentBuilder} cannot be created which satisfies the configuration requested
	 */
	public static Document parseDocument(String xml) throws SAXException, IOException, ParserConfigurationException
	{
		return parseDocument(xml , false);
	}

	/**
	 * Reconstructs a {@link Document} from an input string
	 * 
	 * @param xml
	 *            The raw XML
	 * @param isValidating
	 *            should the {@link Document document} be validated?
	 * @return A {@link Document}
	 * @throws SAXException
	 *             if any parse errors occur
	 * @throws IOException
	 *             if any IO errors occur
	 * @throws ParserConfigurationException
	 *             if a {@link DocumentBuilder} cannot be created which satisfies the configuration requested
	 */
	public static Document parseDocument(String xml , boolean isValidating)
		throws SAXException, IOException, ParserConfigurationException
	{
		DocumentBuilderFactory builderFactory = getDocumentBuilderFactory();
		Document document = null;

		// Parsing also runs under the factory lock, so all parses through the shared factory run
		// one at a time.
		synchronized (builderFactory)
		{
			builderFactory.setValidating(isValidating);

			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			document = builder.parse(new InputSource(new StringReader(xml)));
		}

		return document;
	}

	/**
	 * Converts a {@link Document} into a {@link String}
	 * 
	 * @param doc
	 *            The {@link Document} to translate
	 * @return The {@link String} representation of the document
	 * @throws TransformerException
	 *             if an unrecoverable error occurs during the course of the transformation
	 */
	public static String toString(Document doc) throws TransformerException
	{
		return toString(doc , false);
	}

	/**
	 * Converts a {@link Document} into a {@link String}
	 * 
	 * @param doc
	 *            The {@link Document} to translate
	 * @param standalone
	 *            Should the document appear as a standalone document in representation?
	 * @return The {@link String} representation of the document
	 * @throws TransformerException
	 *             if an unrecoverable error occurs during the course of the transformation
	 */
	public static String toString(Document doc , boolean standalone) throws TransformerException
	{
		synchronized (XMLUtil.class)
		{
			// Created on first use under the class lock and then reused for every call.
			if (transformer == null)
			{
				transformer = TransformerFactory.newInstance().newTransformer();
			} // end if
		}

		String xml = null;

		// A Transformer is not safe for concurrent use, so all output goes through this one lock.
		// The class lock above only guards creating it.
		synchronized (transformer)
		{
			// The shared transformer keeps its output properties, so the standalone flag is set on
			// every call rather than once.
			transformer.setOutputProperty(OutputKeys.STANDALONE , standalone ? "yes" : "no");
			Source source = new DOMSource(doc);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Result result = new StreamResult(baos);

			synchronized (transformer)
			{
				// the transformer takes the standalone flag from the document, so it is set there
				// for this output and given back afterwards
				boolean docStandalone = doc.getXmlStandalone();
				doc.setXmlStandalone(standalone);
				try
				{
					transformer.transform(source , result);
				}
				finally
				{
					doc.setXmlStandalone(docStandalone);
				}
			}

			// the transformer writes UTF-8, its default encoding
			xml = StringUtil.newString(baos.toByteArray());
		}

		return xml;
	}

	/** The characters to escape in regular strings */
	private static final char[] XML_SPECIAL_CHARACTERS = { '&' , '<' , '>' , '"' , '\'' };

	/** The character replacements */
	private static final String[] XML_SPECIAL_CHARACTER_REPLACEMENTS = { "&amp;" , "&lt;" , "&gt;" , "&quot;" , "&#39;" };

	/** The logger */
	private static final Logger LOG = LoggingObject.createLog(XMLUtil.class);

	/** The transformer for converting documents to strings */
	private static Transformer transformer = null;

	/** A {@link DocumentBuilderFactory} singleton for use in this class */
	private static DocumentBuilderFactory documentBuilderFactory = null;

	/**
	 * Constructor
	 */
	private XMLUtil()
	{
	};
}
