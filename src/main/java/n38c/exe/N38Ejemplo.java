/*
 * Calls every query of N38API once with sample codes, then asks XlnetsUtils for two application
 * tokens, and prints each answer to standard output. A null document prints the word null.
 */
package n38c.exe;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import n38.utils.XlnetsUtils;

import org.w3c.dom.Document;

/**
 * Example of a caller: asks every question of N38API and XlnetsUtils once and prints each answer as
 * XML text. The session, security and token questions need the authentication server (see README).
 */
public class N38Ejemplo {

	public static void main(String[] args) throws TransformerException {
		// A web application passes its request; there is none here.
		N38API n38API = new N38API((HttpServletRequest) null);
		N38Estructura n38Estructura = new N38Estructura();
		// The organisation query reads the entry named by this uid.
		n38Estructura.setUidEntrada("E1");

		imprimir("n38ItemObtenerAutorizacion(A1)", n38API.n38ItemObtenerAutorizacion("A1"));
		imprimir("n38ItemObtenerPuestos(A1)", n38API.n38ItemObtenerPuestos("A1"));
		imprimir("n38ItemObtenerPersonas(A1)", n38API.n38ItemObtenerPersonas("A1"));
		imprimir("n38ItemObtenerEdificios(A1)", n38API.n38ItemObtenerEdificios("A1"));
		imprimir("n38ItemOrganizacion(E1)", n38API.n38ItemOrganizacion(n38Estructura));
		// A code with no data, to show what the API answers then.
		imprimir("n38ItemObtenerPuestos(NOEXISTE)", n38API.n38ItemObtenerPuestos("NOEXISTE"));
		imprimir("n38ItemSesion()", n38API.n38ItemSesion());
		imprimir("n38ItemSeguridad(X)", n38API.n38ItemSeguridad("X"));
		System.out.println("getTokenAplicacion(A1): " + XlnetsUtils.getTokenAplicacion("A1"));
		// The test expects null for an empty code, which the concatenation prints as null.
		System.out.println("getTokenAplicacion(): " + XlnetsUtils.getTokenAplicacion(""));
	}

	private static void imprimir(String pregunta, Document documento) throws TransformerException {
		System.out.println(pregunta + ":");
		if (documento == null)
			System.out.print("null");
		else
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(documento), new StreamResult(System.out));
		// Ends the line, since neither branch does.
		System.out.println();
	}
}
