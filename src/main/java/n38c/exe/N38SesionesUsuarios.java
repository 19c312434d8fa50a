/*
 * Only returns a fixed classpath resource path; the private constructor stops instances.
 */
package n38c.exe;

/**
 * Knows where the XML of the user's XLNetS session lies on the classpath.
 */
public class N38SesionesUsuarios {

	private static final String RUTA_XML_SESION_USUARIO = "n38c/exe/n38sesionV55.xml";

	private N38SesionesUsuarios() {
	}

	public static String getRutaXmlSesionUsuario() {
		return RUTA_XML_SESION_USUARIO;
	}
}
