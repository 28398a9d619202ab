/*
 * Helpers for reading configuration values out of a DOM tree and writing them back. On the reading
 * side, getDocumentFromStream parses a stream; the static helpers then find direct child elements,
 * join their text, and read trimmed attributes, while ElementHandler implementations turn an
 * element into a String, Boolean or Date. On the writing side, ObjectHandler implementations
 * append named child elements to a parent, and outputDocument serializes the tree. The date
 * handlers share one per-thread formatter, so dates that are written can be read back with the
 * same pattern.
 */
package com.renvetro.dsp.common.config.global;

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
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance; DateNodeHandler
     * parses with it and DateObjectHandler formats with it.
     */
    static ThreadLocal<SimpleDateFormat> format = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"));

    /**
     * 用于从 Element 中获取 Element 内的文本
     */
    public static class SimpleNodeHandler implements ElementHandler<String> {
        /**
         * Returns null only for a missing element; otherwise the joined text and CDATA are
         * trimmed, so an element holding only whitespace yields a zero-length string.
         */
        public String handle(Element element) throws Exception {
            if (element == null) {
                return null;
            }
            String ret = getText(element);
            return ret == null ? null : ret.trim();
        }
    }

    public static class BooleanNodeHandler implements ElementHandler<Boolean> {
        /**
         * A missing element gives false, and the text is not trimmed: "TRUE" gives true, but "
         * true " gives false, because parseBoolean matches "true" exactly, ignoring case only.
         */
        public Boolean handle(Element element) throws Exception {
            boolean ret = false;
            if (element != null) {
                String text = getText(element);
                try {
                    ret = Boolean.parseBoolean(text);
                } catch (Exception e) {
                    // ignore
                }
            }
            return ret;
        }
    }

    /**
     * 从 Element 中获取 Element 内的日期
     */
    public static class DateNodeHandler implements ElementHandler<Date> {
        /**
         * Returns null for a missing element or for text that the shared pattern cannot parse,
         * because parse errors are swallowed.
         */
        public Date handle(Element element) throws Exception {
            Date ret = null;
            if (element != null) {
                String text = getText(element);
                try {
                    ret = format.get().parse(text);
                } catch (Exception e) {
                    // ignore
                }
            }

            return ret;
        }
    }

    public static class StringObjectHandler implements ObjectHandler<String> {

        /**
         * A null value writes nothing, so no empty element appears; with a null parent, the
         * element is built but never attached.
         */
        public void handle(Document doc, Element parent, String name, String value)
                throws Exception {
            if (value != null) {
                Element element = doc.createElement(name);
                element.appendChild(doc.createTextNode(value));
                if (parent != null) {
                    parent.appendChild(element);
                }
            }
        }

    }

    public static class DateObjectHandler implements ObjectHandler<Date> {

        /**
         * Mirrors DateNodeHandler: the date is written in the same per-thread pattern, and a null
         * date adds no element.
         */
        public void handle(Document doc, Element parent, String name, Date date) throws Exception {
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
     * 获取 element 下第一个指定 tag 名的直接子 element。
     *
     * @param element
     * @param tagName
     * @return tag Element
     */
    protected static Element getElementByTagName(Element element, String tagName) {
        // getElementsByTagName searches all descendants in document order, so the parent check
        // skips a same-named grandchild that comes first and returns the first direct child, or
        // null if there is none.
        NodeList nl = element.getElementsByTagName(tagName);
        for (int i = 1; i <= nl.getLength(); i++) {
            Node node = nl.item(i - 1);
            if (node.getParentNode() == element) {
                return (Element) node;
            }
        }

        return null;
    }

    /* 拼接 Element 下所有文本及 CDATA 子节点的内容 */
    protected static String getText(Element element) {
        // Only direct text and CDATA children count, untrimmed; for <a>x<b>y</b>z</a> the result
        // is "xz", since text inside nested elements and comments is skipped.
        StringBuffer sb = new StringBuffer();
        NodeList nodes = element.getChildNodes();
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

    /* 对 NodeList 中属于 element 的直接子节点逐个用 ElementHandler 转换为对象 */
    protected static <T> List<T> handleNodeList(Element element, NodeList nodeList,
            ElementHandler<T> handler) throws Exception {
        // A null list gives an empty result; items whose parent is not element are skipped, and
        // each kept item is cast to Element, with handler results, nulls included, added in
        // document order.
        List<T> ret = new ArrayList<T>();
        for (int i = 1; nodeList != null && i <= nodeList.getLength(); i++) {
            Node node = nodeList.item(i - 1);
            if (node.getParentNode() == element) {
                ret.add(handler.handle((Element)node));
            }
        }
        return ret;
    }

    protected static <T> void handleObjectList(Document doc, Element parent, String name, List<T> list,
            ObjectHandler<T> handler) throws Exception {
        // A null list writes nothing; otherwise each item goes to the handler with the same name,
        // producing sibling elements in list order.
        if (list != null) {
            for (T obj : list) {
                handler.handle(doc, parent, name, obj);
            }
        }
    }

    /* 用于从 Element 中按照 ElementHandler 获得一个对象 */
    protected static <T> T handleElement(Element element, ElementHandler<T> handler) throws Exception {
        return handler.handle(element);
    }

    protected static <T> void handleObject(Document doc, Element parent, String name, T obj, ObjectHandler<T> handler) throws Exception {
        handler.handle(doc, parent, name, obj);
    }

    protected static String getAttribute(Element element, String attrName) {
        // DOM returns no text rather than null for a missing attribute, so the numeric readers
        // below throw NumberFormatException and getBooleanAttribute gives false.
        return element.getAttribute(attrName).trim();
    }

    protected static List<String> getSplitedAttribute(Element element, String attrName, String delim) {
        List<String> ret = new ArrayList<String>();
        String value = element.getAttribute(attrName).trim();
        // Pattern.quote makes the delimiter literal, so "." or "|" split as plain characters;
        // blank pieces are dropped, e.g. "a, ,b," split on "," gives [a, b].
        String[] items = value.split(Pattern.quote(delim));
        for (String item : items) {
            item = item.trim();
            if (item.length() > 0)
                ret.add(item);
        }
        return ret;
    }

    protected static byte getByteAttribute(Element element, String attrName) {
        // Out-of-range text fails too: "200" throws NumberFormatException because byte only holds
        // -128 to 127.
        return Byte.parseByte(getAttribute(element, attrName));
    }

    protected static short getShortAttribute(Element element, String attrName) {
        return Short.parseShort(getAttribute(element, attrName));
    }

    protected static int getIntAttribute(Element element, String attrName) {
        return Integer.parseInt(getAttribute(element, attrName));
    }

    protected static boolean getBooleanAttribute(Element element, String attrName) {
        return Boolean.parseBoolean(getAttribute(element, attrName));
    }

    public static Document getDocumentFromStream(InputStream is) throws SAXException, IOException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Every external entity or DTD reference is resolved to an empty reader, so parsing never
        // fetches external content and unreachable DTDs do not stop a parse.
        builder.setEntityResolver(new EntityResolver() {

            public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
                return new InputSource(new StringReader(""));
            }

        });
        return builder.parse(is);
    }

    public static void outputDocument(Document doc, OutputStream os) throws TransformerFactoryConfigurationError, TransformerException {
        Transformer trans = TransformerFactory.newInstance().newTransformer();
        trans.setOutputProperty(OutputKeys.INDENT, "yes");
        // Copying the public and system ids makes the written document keep its DOCTYPE
        // declaration; each id is set only when the source has it.
        DocumentType type = doc.getDoctype();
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
     * Writes obj under parent as an element called name; implementations here skip null objects.
     */
    protected interface ObjectHandler<T> {
        public void handle(Document doc, Element parent, String name, T obj) throws Exception;
    }

    /* 用于将一个 Element 转换为对象的接口 */

    protected interface ElementHandler<T> {
        /**
         * Builds a value from an element; implementations here accept a null element.
         */
        public T handle(Element element) throws Exception;
    }
}
