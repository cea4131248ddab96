/*
 * Part of the eXist stand-in (see DatabaseImpl): the XPathQueryService. A query runs over all
 * documents of the collection and its subcollections at once (their root elements side by side
 * under one element, so // finds them all and node sets can be combined, as in eXist). The
 * expression is evaluated by the JDK's XPath 1.0; the XPath 2 functions the client wraps around
 * it are applied here: string-join(SEQ, 'SEP'), distinct-values(SEQ), data(SEQ) and (SEQ).
 * Each result item is one resource: an element as XML text, any other node or a number or string
 * as its text value.
 */
package org.exist.xmldb;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XPathQueryService;

public class XPathQueryServiceImpl implements XPathQueryService {

	private FolderCollection collection;
	private final Map<String, String> properties = new HashMap<String, String>();

	public XPathQueryServiceImpl(FolderCollection collection) {
		this.collection = collection;
	}

	public ResourceSet query(String query) throws XMLDBException {
		return evaluate(query, collection.allResources());
	}

	public ResourceSet queryResource(String id, String query) throws XMLDBException {
		List<File> one = new ArrayList<File>();
		one.add(collection.file(id));
		return evaluate(query, one);
	}

	private ResourceSet evaluate(String query, List<File> files) throws XMLDBException {
		Document all = newDocument();
		Element root = all.createElement("db");
		all.appendChild(root);
		for (File f : files)
			root.appendChild(all.importNode(parse(DatabaseImpl.read(f)).getDocumentElement(), true));
		List<Resource> result = new ArrayList<Resource>();
		for (Object item : sequence(query.trim(), all))
			result.add(new FolderResource(collection, null, item instanceof Element ? serialize((Node) item)
					: item instanceof Node ? ((Node) item).getTextContent() : item.toString()));
		return new QueryResultSet(result);
	}

	/** The items (nodes or strings) of the expression. */
	private List<Object> sequence(String expr, Document context) throws XMLDBException {
		List<String> args;
		List<Object> items = new ArrayList<Object>();
		if ((args = call(expr, "string-join")) != null && args.size() == 2) {
			List<String> values = new ArrayList<String>();
			for (Object o : sequence(args.get(0), context))
				values.add(text(o));
			items.add(String.join(literal(args.get(1)), values));
		} else if ((args = call(expr, "distinct-values")) != null && args.size() == 1) {
			LinkedHashSet<String> values = new LinkedHashSet<String>();
			for (Object o : sequence(args.get(0), context))
				values.add(text(o));
			items.addAll(values);
		} else if ((args = call(expr, "data")) != null && args.size() == 1) {
			for (Object o : sequence(args.get(0), context))
				items.add(text(o));
		} else if ((args = call(expr, "")) != null && args.size() == 1) {
			items.addAll(sequence(args.get(0), context));
		} else {
			// Any expression that is not one of the four wrappers above goes to the JDK's XPath
			// 1.0 engine, not to eXist's XQuery engine. Other XPath 2 or XQuery syntax therefore
			// fails here with VENDOR_ERROR.
			XPath xpath = XPathFactory.newInstance().newXPath();
			expr = xpath1Literals(expr);
			try {
				NodeList nodes = (NodeList) xpath.evaluate(expr, context, XPathConstants.NODESET);
				for (int i = 0; i < nodes.getLength(); i++)
					items.add(nodes.item(i));
			} catch (XPathExpressionException notNodes) {
				try {
					items.add(xpath.evaluate(expr, context, XPathConstants.STRING));
				} catch (XPathExpressionException e) {
					throw new XMLDBException(ErrorCodes.VENDOR_ERROR, "cannot evaluate " + expr + ": " + e.getMessage(), e);
				}
			}
		}
		return items;
	}

	/**
	 * Rewrites XPath 2 string literals with a doubled quote ('it''s') for XPath 1.0, which has no
	 * such escape: concat('it', "'", 's').
	 */
	static String xpath1Literals(String expr) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < expr.length()) {
			char q = expr.charAt(i);
			if (q != '\'' && q != '"') {
				out.append(q);
				i++;
				continue;
			}
			StringBuilder content = new StringBuilder();
			boolean doubled = false;
			int j = i + 1;
			for (; j < expr.length(); j++) {
				if (expr.charAt(j) == q) {
					if (j + 1 < expr.length() && expr.charAt(j + 1) == q) {
						content.append(q);
						doubled = true;
						j++;
					} else {
						break;
					}
				} else {
					content.append(expr.charAt(j));
				}
			}
			if (!doubled) {
				out.append(expr, i, Math.min(j + 1, expr.length()));
			} else {
				String other = q == '\'' ? "\"" : "'";
				out.append("concat(").append(q);
				out.append(content.toString().replace(String.valueOf(q), q + ", " + other + q + other + ", " + q));
				out.append(q).append(")");
			}
			i = j + 1;
		}
		return out.toString();
	}

	private static String text(Object o) {
		return o instanceof Node ? ((Node) o).getTextContent() : o.toString();
	}

	/**
	 * @return the arguments if expr is a call of the function name (name "" for a parenthesized
	 *         expression) that spans the whole expression, else null
	 */
	private static List<String> call(String expr, String name) {
		if (!expr.startsWith(name + "(") || !expr.endsWith(")"))
			return null;
		List<String> args = new ArrayList<String>();
		int depth = 0;
		int start = name.length() + 1;
		char quote = 0;
		for (int i = name.length(); i < expr.length(); i++) {
			char c = expr.charAt(i);
			if (quote != 0) {
				if (c == quote)
					quote = 0;
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == '(' || c == '[') {
				depth++;
			} else if (c == ')' || c == ']') {
				depth--;
				if (depth == 0 && i != expr.length() - 1)
					return null;
			} else if (c == ',' && depth == 1) {
				args.add(expr.substring(start, i).trim());
				start = i + 1;
			}
		}
		args.add(expr.substring(start, expr.length() - 1).trim());
		return args;
	}

	private static String literal(String s) throws XMLDBException {
		if (s.length() < 2 || s.charAt(0) != s.charAt(s.length() - 1) || (s.charAt(0) != '\'' && s.charAt(0) != '"'))
			throw new XMLDBException(ErrorCodes.VENDOR_ERROR, "string literal expected: " + s);
		String q = s.substring(0, 1);
		return s.substring(1, s.length() - 1).replace(q + q, q);
	}

	static Document newDocument() throws XMLDBException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new XMLDBException(ErrorCodes.VENDOR_ERROR, e.getMessage(), e);
		}
	}

	static Document parse(String xml) throws XMLDBException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new XMLDBException(ErrorCodes.INVALID_RESOURCE, "not well-formed XML: " + e.getMessage(), e);
		}
	}

	static String serialize(Node node) throws XMLDBException {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(node), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new XMLDBException(ErrorCodes.VENDOR_ERROR, e.getMessage(), e);
		}
	}

	public void setNamespace(String prefix, String uri) throws XMLDBException {
		// eXist lets a client declare namespace prefixes for its queries. This stub rejects
		// setNamespace with NOT_IMPLEMENTED, getNamespace always gives null, and the remove and
		// clear calls do nothing.
		throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
	}

	public String getNamespace(String prefix) {
		return null;
	}

	public void removeNamespace(String prefix) {
	}

	public void clearNamespaces() {
	}

	public String getName() {
		return "XPathQueryService";
	}

	public String getVersion() {
		return "1.0";
	}

	public void setCollection(Collection col) {
		collection = (FolderCollection) col;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, String value) {
		// Properties are only stored, since serialize never reads them. Output settings such as
		// indent, which eXist applies to query results, have no effect here.
		properties.put(name, value);
	}
}
