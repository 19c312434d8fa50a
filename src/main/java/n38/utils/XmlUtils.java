/*
 * Reads XML into W3C DOM documents, from a byte stream or from a string, and selects nodes of a
 * string with Xalan's XPathAPI. The methods share no state; each call builds a fresh parser.
 */
package n38.utils;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parses XML into DOM documents and selects nodes from it with XPath.
 */
public class XmlUtils {

	private XmlUtils() {
	}

	/**
	 * @param inputStream XML a leer
	 * @return el documento leido
	 */
	public static Document fncCrearDoc(InputStream inputStream) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
	}

	/**
	 * @param xml texto XML
	 * @param xpath expresion a evaluar sobre el documento
	 * @return los nodos seleccionados
	 */
	public static NodeList selectNodeList(String xml, String xpath) throws Exception {
		// A StringReader hands the parser characters, so the text needs no byte decoding.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		return XPathAPI.selectNodeList(document, xpath);
	}
}
