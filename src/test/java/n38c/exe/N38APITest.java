/*
 * Tests N38API's queries and XlnetsUtils tokens against a local authentication server started
 * once, by reflection, before any test. Each assertion reads one parameter value from the returned
 * document through valor's XPath. The token test relies on order: the A2 token is first asked for
 * before the server runs, so its later success shows the failure was not kept.
 */
package n38c.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.InvocationTargetException;
import java.net.BindException;

import javax.servlet.http.HttpServletRequest;

import n38.utils.XlnetsUtils;
import n38.utils.XmlUtils;

import org.apache.xpath.XPathAPI;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

public class N38APITest {

	/**
	 * JUnit makes a new test object per test, so each test gets its own API; no request is passed.
	 */
	private final N38API n38API = new N38API((HttpServletRequest) null);

	@BeforeClass
	public static void arrancarServidor() throws Exception {
		// Asked before the server is up, the token of A2 fails once and must be asked for again later.
		XlnetsUtils.getTokenAplicacion("A2");
		// stubs/ServidorAutenticacion.java, a test source in the default package; stubs/hosts points
		// auth-service.example at it (see the pom's argLine).
		try {
			// Reflection is needed because a class in the default package cannot be imported from
			// a named package; main returns once the server runs on its own thread.
			Class.forName("ServidorAutenticacion").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} catch (InvocationTargetException e) {
			// Already started with the README's command.
			if (!(e.getCause() instanceof BindException))
				throw e;
		}
	}

	private static String valor(Document documento, String id) throws Exception {
		// The string value of a missing parameter is the empty string, not null; the id goes
		// inside single quotes, so it must contain none.
		return XPathAPI.eval(documento, "//parametro[@id='" + id + "']/valor").str();
	}

	@Test
	public void autorizacionDeUnaAplicacion() throws Exception {
		assertEquals("A1-CONSULTA", valor(n38API.n38ItemObtenerAutorizacion("A1"), "autorizacion"));
	}

	@Test
	public void puestosDeUnaAplicacion() throws Exception {
		assertEquals("A1-PUESTO-TECNICO", valor(n38API.n38ItemObtenerPuestos("A1"), "puesto"));
	}

	@Test
	public void personasDeUnaAplicacion() throws Exception {
		assertEquals("A1-PERSONA-ANA", valor(n38API.n38ItemObtenerPersonas("A1"), "persona"));
	}

	@Test
	public void edificiosDeUnaAplicacion() throws Exception {
		assertEquals("A1-EDIFICIO-SEDE", valor(n38API.n38ItemObtenerEdificios("A1"), "edificio"));
	}

	@Test
	public void organizacionDeUnaEstructura() throws Exception {
		N38Estructura n38Estructura = new N38Estructura();
		n38Estructura.setUidEntrada("E1");
		assertEquals("E1-DIRECCION", valor(n38API.n38ItemOrganizacion(n38Estructura), "unidad"));
	}

	@Test
	public void codigoSinFicheroDaElAviso() throws Exception {
		assertEquals("No hay datos para la consulta", valor(n38API.n38ItemObtenerAutorizacion("NOEXISTE"), "aviso"));
	}

	@Test
	public void sesionConLasCookiesDelFichero() throws Exception {
		Document sesion = n38API.n38ItemSesion();
		// The stub server echoes back the request's cookies, so these are the values the API sent.
		assertEquals("J55A1", valor(sesion, "JSESSIONID"));
		assertEquals("S55B2", valor(sesion, "n38UidSesion"));
		assertEquals("D55C3", valor(sesion, "n38DominioUid"));
		assertEquals("G55D4", valor(sesion, "n38UidSesionGlobal"));
		assertEquals("X55E5", valor(sesion, "n38UidSistemasXLNetS"));
	}

	@Test
	public void itemDeSeguridadEnLaSesion() throws Exception {
		Document seguridad = n38API.n38ItemSeguridad("X");
		assertEquals("X", valor(seguridad, "OBJSEGURIDAD"));
		// The server copies the n38UidSesion cookie, so this matches the session test's value.
		assertEquals("S55B2", valor(seguridad, "n38UidSesion"));
	}

	@Test
	public void tokenPedidoUnaVezPorAplicacion() throws Exception {
		String token = XlnetsUtils.getTokenAplicacion("A1");
		// The stub puts the APLICACION form value in n38aplicacion, so the token names A1.
		assertEquals("A1", XmlUtils.selectNodeList(token, "//parametro[@id='n38aplicacion']/valor/text()").item(0).getNodeValue());
		// Each login opens a new session on the server, so a second request would give another token.
		assertEquals(token, XlnetsUtils.getTokenAplicacion("A1"));
		assertNull(XlnetsUtils.getTokenAplicacion(""));
		// A2 now succeeds with the server up, after failing in arrancarServidor.
		assertEquals("A2", XmlUtils.selectNodeList(XlnetsUtils.getTokenAplicacion("A2"), "//parametro[@id='n38aplicacion']/valor/text()").item(0).getNodeValue());
	}
}
