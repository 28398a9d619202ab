/*
 * Turns XML into a DOM Document and back, with helpers for reading parts of an element and for
 * adding child elements. Reading goes through ElementHandler implementations that turn one element
 * into a value, writing through ObjectHandler implementations that append one named child holding
 * text; handleNodeList and handleObjectList apply a handler to each item in turn. The date
 * handlers share the per-thread formatter, so a date written by DateObjectHandler reads back with
 * DateNodeHandler. getDocumentFromStream parses a stream and outputDocument writes indented XML.
 */
package com.renvetro.dsp.common.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLParser {
	/**
	 * Shared by DateNodeHandler and DateObjectHandler, so dates are read and written in this one
	 * pattern; one formatter per thread, as SimpleDateFormat is not thread-safe.
	 */
	static ThreadLocal<SimpleDateFormat> format = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"));

	public static class SimpleNodeHandler implements ElementHandler<String> {

		/**
		 * A null element yields null rather than an empty string.
		 */
		public String handle(Element element) throws XMLParseException {
			if (element == null) {
				return null;
			}
			String ret = getText(element);
			return ret == null ? null : ret.trim();
		}

	}

	public static class BooleanNodeHandler implements ElementHandler<Boolean> {

		public Boolean handle(Element element) throws XMLParseException {
			// A missing element and unreadable text both end as false.
			boolean ret = false;
			if (element != null) {
				String text = getText(element);
				try {
					// parseBoolean is true only for "true" in any letter case and does no
					// trimming, so text with whitespace around it gives false.
					ret = Boolean.parseBoolean(text);
				} catch (Exception e) {
					// Just swallow them;
				}
			}
			return ret;
		}

	}

	public static class DateNodeHandler implements ElementHandler<Date> {

		public Date handle(Element element) throws XMLParseException {
			Date ret = null;
			if (element != null) {
				String text = getText(element);
				try {
					// A parse failure leaves ret null; the text must match the shared pattern,
					// milliseconds included.
					ret = format.get().parse(text);
				} catch (Exception e) {
					// Just swallow them;
				}
			}
			return ret;
		}

	}

	public static class StringObjectHandler implements ObjectHandler<String> {

		public void handle(Document doc, Element parent, String name, String text) throws XMLParseException {
			// A null value writes nothing, so an absent field leaves no empty element.
			if (text != null) {
				Element element = doc.createElement(name);
				element.appendChild(doc.createTextNode(text));
				// With a null parent the element is built but attached to nothing.
				if (parent != null) {
					parent.appendChild(element);
				}
			}
		}

	}

	public static class DateObjectHandler implements ObjectHandler<Date> {

		public void handle(Document doc, Element parent, String name, Date date) throws XMLParseException {
			if (date != null) {
				Element element = doc.createElement(name);
				element.appendChild(doc.createTextNode(format.get().format(date)));
				if (parent != null) {
					parent.appendChild(element);
				}
			}
		}

	}

	/**
	 * Returns the first direct child element with the given tag name, or
	 * null if there is none.
	 * 
	 * @param element
	 * @param name
	 * @return
	 */
	protected static Element getElementByTagName(Element element, String name) {
		// getElementsByTagName finds matches at any depth in document order; the parent check
		// keeps only direct children, so a match nested in a grandchild is skipped even when it
		// comes first.
		NodeList nl = element.getElementsByTagName(name);
		for (int i = 1; i <= nl.getLength(); i++) {
			Node node = nl.item(i - 1);
			if (node.getParentNode() == element) {
				return (Element) node;
			}
		}
		return null;
	}

	protected static String getText(Element element) {
		StringBuffer sb = new StringBuffer();;
		NodeList nodes = element.getChildNodes();
		// Only text and CDATA nodes directly under the element are joined; text inside child
		// elements is left out, and an element with no such nodes gives an empty string.
		for (int i = 1; i <= nodes.getLength(); i++) {
			Node node = nodes.item(i - 1);
			if (node.getNodeType() == Node.TEXT_NODE) {
				sb.append(node.getNodeValue());
			} else if (node.getNodeType() == Node.CDATA_SECTION_NODE) {
				sb.append(node.getNodeValue());
			}
		}
		return sb.toString();
	}

	protected static <T> List<T> handleNodeList(Element element, NodeList nodeList, ElementHandler<T> handler) throws XMLParseException {
		List<T> ret = new ArrayList<T>();
		// A null list yields an empty result; as in getElementByTagName, only nodes whose parent
		// is the element reach the handler.
		for (int i = 1; nodeList != null && i <= nodeList.getLength(); i++) {
			Node node = nodeList.item(i - 1);
			if (node.getParentNode() == element) {
				ret.add(handler.handle((Element) node));
			}
		}
		return ret;
	}

	protected static <T> void handleObjectList(Document doc, Element parent, String name, List<T> list, ObjectHandler<T> handler)
			throws XMLParseException {
		// A null list writes nothing; otherwise each item goes to the handler under the same
		// element name, in list order.
		if (list != null) {
			for (T obj : list) {
				handler.handle(doc, parent, name, obj);
			}
		}
	}

	protected static <T> T handleElement(Element element, ElementHandler<T> handler) throws XMLParseException {
		return handler.handle(element);
	}

	protected static <T> void handleObject(Document doc, Element parent, String name, T obj, ObjectHandler<T> handler)
			throws XMLParseException {
		handler.handle(doc, parent, name, obj);
	}

	/**
	 * Returns the specified element's trimmed attribute value; returns an
	 * empty string if the attribute is not found.
	 * 
	 * @param element
	 * @param name
	 * @return
	 */
	protected static String getAttribute(Element element, String name) {
		// DOM gives an empty string for a missing attribute, so this returns an empty string
		// rather than null.
		return element.getAttribute(name).trim();
	}

	/**
	 * Returns the specified element's attribute value split on splitStr, with
	 * each item trimmed and empty items dropped.
	 * 
	 * @param element
	 * @param name
	 * @return
	 */
	protected static List<String> getSplitedAttribute(Element element, String name, String splitStr) {
		List<String> ret = new ArrayList<String>();
		String value = element.getAttribute(name).trim();
		// Pattern.quote makes splitStr literal, so "." or "|" split as plain text; with "," the
		// value "a, ,b" gives [a, b].
		String[] items = value.split(Pattern.quote(splitStr));
		for (String item : items) {
			item = item.trim();
			if (item.length() > 0) {
				ret.add(item);
			}
		}
		return ret;
	}

	protected static byte getByteAttribute(Element element, String name) {
		// A missing attribute becomes an empty string, which parseByte rejects with
		// NumberFormatException; the short, int and long variants below behave the same way.
		return Byte.parseByte(getAttribute(element, name));
	}

	protected static short getShortAttribute(Element element, String name) {
		return Short.parseShort(getAttribute(element, name));
	}

	protected static int getIntAttribute(Element element, String name) {
		return Integer.parseInt(getAttribute(element, name));
	}

	protected static long getLongAttribute(Element element, String name) {
		return Long.parseLong(getAttribute(element, name));
	}

	protected static boolean getBooleanAttribute(Element element, String name) {
		// Missing or unrecognized text gives false rather than an exception.
		return Boolean.parseBoolean(getAttribute(element, name));
	}

	public static Document getDocumentFromStream(InputStream is) throws SAXException, IOException, ParserConfigurationException {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness lets parsed elements report their namespace URI and local name.
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();

		// External entities resolve to empty content
		builder.setEntityResolver(new EntityResolver() {

			// Each external entity or DTD request gets empty content, so parsing does not load
			// those resources.
			public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
				return new InputSource(new StringReader(""));
			}
		});
		return builder.parse(is);
	}

	public static void outputDocument(Document doc, OutputStream os) throws TransformerFactoryConfigurationError, TransformerException {

		Transformer trans = TransformerFactory.newInstance().newTransformer();
		// Only indentation is set; other output properties keep the transformer's defaults.
		trans.setOutputProperty(OutputKeys.INDENT, "yes");
		DocumentType type = doc.getDoctype();
		// Copies the DOCTYPE ids that are set so the written document keeps its declaration.
		if (type != null) {
			if (type.getPublicId() != null)
				trans.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, type.getPublicId());
			if (type.getSystemId() != null)
				trans.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, type.getSystemId());
		}
		DOMSource xmlSource = new DOMSource(doc);
		Result result = new StreamResult(os);

		trans.transform(xmlSource, result);

	}

	/**
	 * Implementations append one element named name, built from obj, to parent.
	 */
	protected static interface ObjectHandler<T> {
		public void handle(Document doc, Element parent, String name, T obj) throws XMLParseException;
	}

	protected static interface ElementHandler<T> {
		public T handle(Element element) throws XMLParseException;
	}
}
