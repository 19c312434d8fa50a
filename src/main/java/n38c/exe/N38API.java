/*
 * Serves XLNetS data for one servlet request as DOM documents. Session and security items are
 * fetched live: the user's session XML is read from a classpath path given by N38SesionesUsuarios.
 * Its five values fill an XLNetsSesionBean, and XlnetsUtils sends them as cookies. The other items
 * are read from classpath files whose names join a fixed prefix, an application code or entry uid,
 * and ".xml", with n38c/exe/warning.xml as the fallback. The session path is looked up once per
 * instance and then reused.
 */
package n38c.exe;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import n38.utils.XLNetsSesionBean;
import n38.utils.XlnetsUtils;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;

public class N38API {

	private HttpServletRequest request = null;
	
	private String rutaXmlSesionUsuario = null; 

	/**
	 * Leaves request null and keeps nothing from the document.
	 */
	public N38API(Document xml){
	}
	
	public N38API(HttpServletRequest req){
		this.request = req;
	}
	
	public Document n38ItemSeguridad( String itemSeguridad) {

		XLNetsSesionBean xlNetsSesionBean = getXLNetsSesionBean();
		// Without session values no request is sent, and the caller gets null.
		if (xlNetsSesionBean == null)
			return null;
		return XlnetsUtils.getItemSeguridad(xlNetsSesionBean, itemSeguridad);
	}

	public Document n38ItemObtenerAutorizacion(String codigoAplicacion) {

		// For example, code X01 reads n38c/exe/obtenerAutorizacionX01.xml. A missing file yields
		// the warning document instead.
		return getFichero(new StringBuffer("n38c/exe/obtenerAutorizacion").append(codigoAplicacion).append(".xml").toString());
	}

	public Document n38ItemObtenerPuestos(String codigoAplicacion) {

		return getFichero(new StringBuffer("n38c/exe/obtenerPuestos").append(codigoAplicacion).append(".xml").toString());
		
	}
	
	public Document n38ItemObtenerPersonas(String codigoAplicacion) {

		return getFichero(new StringBuffer("n38c/exe/obtenerPersonas").append(codigoAplicacion).append(".xml").toString());
		
	}
	
	public Document n38ItemOrganizacion(N38Estructura n38Estructura) {
		// The entry uid taken from the structure stands where the other methods put the
		// application code.
		return getFichero(new StringBuffer("n38c/exe/organizacion").append(n38Estructura.getUidEntrada()).append(".xml").toString());
	}

	public Document n38ItemObtenerEdificios(String codigoAplicacion) {

		return getFichero(new StringBuffer("n38c/exe/edificios").append(codigoAplicacion).append(".xml").toString());
		
	}
	
	public Document n38ItemSesion() {

		XLNetsSesionBean xlNetsSesionBean = getXLNetsSesionBean();
		if (xlNetsSesionBean == null)
			return null;

		// Returns null when the session service call fails, as well as when no bean could be
		// built.
		return XlnetsUtils.getXMLSesion(xlNetsSesionBean);
	}

	/**
	 * @param nombre ruta del recurso XML en el classpath
	 * @return el documento leido, o el de aviso si no se encuentra
	 */
	private Document getFichero(String nombre) {
		Document document = null;
	 
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
												
			// getResourceAsStream returns null for a missing resource and parse rejects a null
			// stream, so a missing file also takes the fallback path.
			document = builder.parse(Thread.currentThread().getContextClassLoader().getResourceAsStream(nombre));
	 
	 	} catch (Exception e) { 
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder;
	 		 
			try {
				builder = factory.newDocumentBuilder();
				// If the warning file also fails, the error is dropped and null is returned.
				document = builder.parse(Thread.currentThread().getContextClassLoader().getResourceAsStream("n38c/exe/warning.xml"));
	 		}catch (Exception e1) {
	 		}
	  	}
		 
		return document;
	}

	private XLNetsSesionBean getXLNetsSesionBean() {
		// The session file is read again on every call, so a change to it shows up on the next
		// item request.
		Document document = getFichero(getRutaXMLSesion());
		
		XLNetsSesionBean xlnetsSesionBean = null;
		// A missing element (NullPointerException), DOMException and TransformerException give null.
		try {
			String jSesionId = 				XPathAPI.selectNodeList(document, "/xlnetSesion/jSesionId/text()").item(0).getNodeValue();
			String n38UidSesion = 			XPathAPI.selectNodeList(document, "/xlnetSesion/n38UidSesion/text()").item(0).getNodeValue();
			String n38DominioUid = 			XPathAPI.selectNodeList(document, "/xlnetSesion/n38DominioUid/text()").item(0).getNodeValue();
			String n38UidSesionGlobal = 	XPathAPI.selectNodeList(document, "/xlnetSesion/n38UidSesionGlobal/text()").item(0).getNodeValue();
			String n38UidSistemasXLNetS = 	XPathAPI.selectNodeList(document, "/xlnetSesion/n38UidSistemasXLNetS/text()").item(0).getNodeValue();
			
			// The bean is built only after all five lookups succeed, so a partly filled bean is
			// never returned.
			xlnetsSesionBean = new XLNetsSesionBean();
			xlnetsSesionBean.setJSesionId(jSesionId);
			xlnetsSesionBean.setN38UidSesion(n38UidSesion);
			xlnetsSesionBean.setN38DominioUid(n38DominioUid);
			xlnetsSesionBean.setN38UidSesionGlobal(n38UidSesionGlobal);
			xlnetsSesionBean.setN38UidSistemasXLNetS(n38UidSistemasXLNetS);
			
		} catch (NullPointerException e) {
			System.err.println(e);
		} catch (DOMException e) {
			System.err.println(e);
		} catch (TransformerException e) {		
			System.err.println(e);
		}	
		
		return xlnetsSesionBean;		
	
	}
	
	private String getRutaXMLSesion() {
		// A null path is not cached, so it is requested again on the next call.
		if(rutaXmlSesionUsuario == null)
			rutaXmlSesionUsuario = N38SesionesUsuarios.getRutaXmlSesionUsuario();
		
		return rutaXmlSesionUsuario;		
	
	}
	
}
