/*
 * Turns server response text into a DOM document and pulls the trimmed text of the first node of a
 * list. Both methods return null instead of throwing in every failure case.
 */
package com.sydedor.AdPublisher;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Reads the ad server's XML answers. */
public class XmlUtil {
	/** The document, or null when the text is not XML. */
	public static Document parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			// A new factory and builder are made on each call. Any configuration or parse error is
			// turned into null.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
		} catch (Exception e) {
			return null;
		}
	}

	/** The text of the first node of the list, or null when there is none. */
	public static String getNodeText(NodeList nodes) {
		if (nodes == null || nodes.getLength() == 0) {
			return null;
		}
		Node node = nodes.item(0);
		// getTextContent joins the text of all descendants, and surrounding whitespace is then
		// trimmed.
		return node.getTextContent() == null ? null : node.getTextContent().trim();
	}
}
