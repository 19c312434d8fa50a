/*
 * Fetches data from the XLNetS services over HTTP and returns it as DOM documents or text.
 * getXMLSesion and getItemSeguridad turn a session bean into a Cookie header and optional query
 * parameters, then hand both to realizarPeticionURL. That method builds the URL, sets the headers
 * and parses the reply, giving null on any failure. Application tokens come from a form POST in
 * obtenerTokenAplicacion and are kept per application code in a static map. getTokenAplicacion is
 * synchronized, so a token that was fetched successfully is fetched only once per code, even under
 * concurrent calls.
 */
package n38.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XlnetsUtils {

	/**
	 * Maps each application code to its token text and is shared by all threads, so it is read and
	 * written only inside the synchronized getTokenAplicacion. Entries are never removed, so a
	 * token lasts as long as the class is loaded.
	 */
	private static Map tokens = new HashMap(1);

	/**
	 * El Constructor es privado, para evitar que alguien pueda crear un objeto de esta clase
	 *
	 */
	private XlnetsUtils() {
	}

	public static synchronized String getTokenAplicacion(String codAplic) {
		// A failed fetch leaves null, so the next call with the same code asks again.
		if (tokens.get(codAplic) == null) {
			tokens.put(codAplic, obtenerTokenAplicacion(codAplic));
		}

		return (String) tokens.get(codAplic);
	}
	
	public static Document getXMLSesion(XLNetsSesionBean xlNetsSesionBean) {
		Map mapaParametrosHeader = new HashMap();
		
		// The cookie header carries the whole session. With no request map, the URL is used
		// unchanged.
		mapaParametrosHeader.put(XLNetsSesionBean.PARAMETRO_REQUEST_COOKIE, xlNetsSesionBean.getSesionCokies());
		
		return realizarPeticionURL(XLNetsSesionBean.RUTA_SERVICIOS_XLNETS_XML_SESION, mapaParametrosHeader);
	}

	public static Document getItemSeguridad(XLNetsSesionBean xlNetsSesionBean, String itemSeguridad) {
		System.out.println("XlnetsUtils.getItemSeguridad()");
		
		Map mapaParametrosHeader = new HashMap();
		Map mapaParametrosRequest = new HashMap(); 
		
		mapaParametrosHeader.put(XLNetsSesionBean.PARAMETRO_REQUEST_COOKIE, xlNetsSesionBean.getSesionCokies());
		// OBJSEGURIDAD carries the requested item and Seguridad a fixed action value. Both go into
		// the query string, not into a request body.
		mapaParametrosRequest.put(XLNetsSesionBean.PARAMETRO_REQUEST_OBJ_SEGURIDAD, itemSeguridad);
		mapaParametrosRequest.put(XLNetsSesionBean.PARAMETRO_REQUEST_SEGURIDAD, XLNetsSesionBean.VALOR_PARAMETRO_SEGURIDAD);
		
		return realizarPeticionURL(XLNetsSesionBean.RUTA_SERVICIOS_XLNETS_ITEM_SEGURIDAD, mapaParametrosHeader, mapaParametrosRequest);
	}

	/**
	 * @param ruta string con la ruta HTTP para la conexión con XLNetS
	 * @param headerProperties header HTTP
	 * @return el contenido obtenido en la conexion
	 */	
	private static Document realizarPeticionURL(String ruta,	Map headerProperties) {		
		return realizarPeticionURL(ruta,headerProperties,null);
	}
	
	/**
	 * @param ruta string con la ruta HTTP para la conexión con XLNetS
	 * @param headerProperties header HTTP
	 * @param requestProperties propiedades HTTP
	 * @return el contenido obtenido en la conexion
	 */	
	private static Document realizarPeticionURL(String ruta,	Map headerProperties, Map requestProperties) {		
		Document doc = null;
		
		try {
			StringBuffer rutaBuffer = new StringBuffer(ruta);
			
			// A null or empty map leaves the URL as given, with no "?" added.
			if(requestProperties != null && !requestProperties.isEmpty()){
				rutaBuffer.append("?");
				Set keys = requestProperties.keySet();
				Collection values = requestProperties.values();
				boolean primera = true;
				
				// Keys and values come from two iterators over the same map, advanced together.
				// Pairs are joined with "&", so two entries give ruta?K1=V1&K2=V2 in the map's
				// iteration order.
				for (Iterator itKeys = keys.iterator(), itValues = values.iterator(); itKeys.hasNext();) {
					String strKey = (String)itKeys.next();
					String strValue = (String)itValues.next();
					
					if(!primera)
						rutaBuffer.append("&");
					else
						primera = false;

					rutaBuffer.append(strKey).append("=").append(strValue);	
				}
			}
			
			URL url = new URL(rutaBuffer.toString());		
	
			URLConnection urlConn = url.openConnection();
			
			// headerProperties must not be null. A null map ends in the catch below and gives a
			// null result.
			Set keys = headerProperties.keySet();
			Collection values = headerProperties.values();
			
			for (Iterator itKeys = keys.iterator(), itValues = values.iterator(); itKeys.hasNext();) {
				String strKey = (String)itKeys.next();
				String strValue = (String)itValues.next();
				
				urlConn.setRequestProperty(strKey, strValue);			
			}		
	
			// connect sends the request and getInputStream reads the reply. An exception from
			// either step, or from building the document, is caught below.
			urlConn.connect();
			doc = XmlUtils.fncCrearDoc(urlConn.getInputStream());
			
			return doc;
		} catch (Exception e) {
			System.err.println(e);
		}
		// Reached only after an exception, when doc is still null, so callers must check for null.
		return doc;
	}
	
	private static String obtenerTokenAplicacion(String codAplic) {
		System.out.println("XlnetsUtils.obtenerTokenAplicacion()");
		String tokenAplicacion = null;
		HttpClient client = new HttpClient();
		
		// Form POST in which the two name-value pairs make up the request body.
		PostMethod method = new PostMethod("http://auth-service.example/n38a/N38servletLoginAplicacion");
		NameValuePair aplic = new NameValuePair("APLICACION", codAplic);
		NameValuePair extra = new NameValuePair("Login+Aplicacion" ,"Login+Aplicacion");
		
		NameValuePair[] parametros = {aplic, extra};
		
		method.setRequestBody(parametros);
		
		try {
			int statusCode = client.executeMethod(method);
			
			// Any status other than 200 leaves the token null, so getTokenAplicacion asks again on
			// its next call with the same code.
			if (HttpStatus.SC_OK == statusCode) {
				InputStream stream = method.getResponseBodyAsStream();
				InputStreamReader reader = new InputStreamReader(stream);
								
				BufferedReader bufferedReader = new BufferedReader(reader);
				String linea = bufferedReader.readLine();
				
				StringBuffer buffer = new StringBuffer();			
				// Lines are joined with no separator, so a body of several lines becomes one
				// string.
				while (linea != null) {
					buffer.append(linea);
					linea = bufferedReader.readLine();
				}
				tokenAplicacion = buffer.toString();
				
				bufferedReader.close();
				reader.close();
				stream.close();
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike, so the connection is always released back to
			// the client.
			method.releaseConnection();
		}
		
		return tokenAplicacion;
	}

	private static boolean isApplicationToken(String xml) {

		String valorNodo = "";
		try {
			NodeList selectNodeList = XmlUtils.selectNodeList(xml, "//n38/elementos/elemento[@subtipo=\"N38Sesion\"]/parametro[@id=\"n38crearsesionapp\"]/valor/text()");
			Node node = selectNodeList.item(0);
			valorNodo = node.getNodeValue();		
	        System.out.println(new StringBuffer("nodeValue: ").append(valorNodo).toString());			
		} catch (TransformerException e) {

		} catch (Exception e) {
		}
		return new Boolean(valorNodo).booleanValue();
	}

	private static String getFichero(String nombre) {
		Document document = null;
	 
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(Thread.currentThread().getContextClassLoader().getResourceAsStream(nombre));
	 	} catch (Exception e) { 
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder;
	 		 
			try {
				builder = factory.newDocumentBuilder();
				document = builder.parse(Thread.currentThread().getContextClassLoader().getResourceAsStream("/n38c/exe/warning.xml"));
			}catch (Exception e1) {
			}
	  	}
		 
		return document.getNodeValue();
	}
}
