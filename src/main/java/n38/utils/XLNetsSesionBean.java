/*
 * Holds the five session cookie values of a signed-in XLNetS user, plus the fixed request names
 * and service addresses used to query XLNetS. Callers fill the fields through the setters, then
 * getSesionCokies joins them into one Cookie header value. XlnetsUtils uses the public constants
 * as parameter names and endpoints.
 */
package n38.utils;

public class XLNetsSesionBean {
	/**
	 * getSesionCokies writes these names, in this order, before each field value.
	 */
	private static final String JSESSIONID = "JSESSIONID";

	private static final String N38_UID_SESION = "n38UidSesion";

	private static final String N38_DOMINIO_UID = "n38DominioUid";

	private static final String N38_UID_SESION_GLOBAL = "n38UidSesionGlobal";

	private static final String N38_UID_SISTEMAS_XLNETS = "n38UidSistemasXLNetS";
	
	public static final String PARAMETRO_REQUEST_OBJ_SEGURIDAD = "OBJSEGURIDAD";
	
	public static final String  VALOR_PARAMETRO_SEGURIDAD= "Obtener+Seguridad";
	
	public static final String PARAMETRO_REQUEST_SEGURIDAD = "Seguridad";
	
	/**
	 * getXMLSesion sends the cookies to this endpoint with no query parameters.
	 */
	public static final String RUTA_SERVICIOS_XLNETS_XML_SESION = "http://auth-service.example/n38a/N38servletSesionAPISesion.servPru";

	/**
	 * getItemSeguridad calls this endpoint with OBJSEGURIDAD and Seguridad as query parameters.
	 */
	public static final String RUTA_SERVICIOS_XLNETS_ITEM_SEGURIDAD = "http://auth-service.example/n38a/N38servletSeguridad.servPru";
	
	public static final String PARAMETRO_REQUEST_COOKIE = "Cookie";
	
	private String jSesionId;

	private String n38UidSesion;

	private String n38DominioUid;

	private String n38UidSesionGlobal;

	private String n38UidSistemasXLNetS;

	public String getJSesionId() {
		return jSesionId;
	}

	public void setJSesionId(String sesionId) {
		jSesionId = sesionId;
	}

	public String getN38UidSesion() {
		return n38UidSesion;
	}

	public void setN38UidSesion(String uidSesion) {
		n38UidSesion = uidSesion;
	}

	public String getN38DominioUid() {
		return n38DominioUid;
	}

	public void setN38DominioUid(String dominioUid) {
		n38DominioUid = dominioUid;
	}

	public String getN38UidSesionGlobal() {
		return n38UidSesionGlobal;
	}

	public void setN38UidSesionGlobal(String uidSesionGlobal) {
		n38UidSesionGlobal = uidSesionGlobal;
	}

	public String getN38UidSistemasXLNetS() {
		return n38UidSistemasXLNetS;
	}

	public void setN38UidSistemasXLNetS(String uidSistemasXLNetS) {
		n38UidSistemasXLNetS = uidSistemasXLNetS;
	}
	
	/**
	 * @return String con todos los pares de nombre=valor que se utilizan como header para las conexiones con XLNetS
	 */
	public String getSesionCokies(){
		// Each pair but the last is followed by "; ". For example, id A and uid B give
		// "JSESSIONID=A; n38UidSesion=B; ..." ending with the n38UidSistemasXLNetS pair. A null
		// field is written as the text null.
		StringBuffer stringBuffer = new StringBuffer();
		
		stringBuffer.append(JSESSIONID).append("=").append(jSesionId).append("; ");
		stringBuffer.append(N38_UID_SESION).append("=").append(n38UidSesion).append("; ");
		stringBuffer.append(N38_DOMINIO_UID).append("=").append(n38DominioUid).append("; ");
		stringBuffer.append(N38_UID_SESION_GLOBAL).append("=").append(n38UidSesionGlobal).append("; ");
		stringBuffer.append(N38_UID_SISTEMAS_XLNETS).append("=").append(n38UidSistemasXLNetS);
				
		return stringBuffer.toString();
	}
}
