/*
 * Stand-in for the XLNetS authentication server (auth-service.example), a sign-in service that can't
 * be had here. It is no rebuild of that server: it listens on 127.0.0.1 port 80 and answers the three
 * paths that n38.utils.XlnetsUtils calls, each from what the request sends. stubs/hosts points the
 * server's name at this machine. Start it with: java stubs/ServidorAutenticacion.java
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ServidorAutenticacion implements HttpHandler {

	/** Sessions opened by application logins, so that each login gets a session of its own. */
	private static int sesiones = 0;

	public static void main(String[] args) throws IOException {
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		servidor.createContext("/n38a/", new ServidorAutenticacion());
		servidor.start();
		System.out.println("ServidorAutenticacion: http://127.0.0.1:80/n38a/");
	}

	public void handle(HttpExchange peticion) throws IOException {
		String ruta = peticion.getRequestURI().getPath();
		Map cookies = pares(peticion.getRequestHeaders().getFirst("Cookie"), "; ");
		Map respuesta = new LinkedHashMap();
		String subtipo = "N38Sesion";

		if (ruta.equals("/n38a/N38servletLoginAplicacion")) {
			String aplicacion = (String) pares(new String(peticion.getRequestBody().readAllBytes(), "UTF-8"), "&").get("APLICACION");
			if (vacio(aplicacion)) {
				responder(peticion, 400, "Falta APLICACION");
				return;
			}
			respuesta.put("n38crearsesionapp", "true");
			respuesta.put("n38aplicacion", aplicacion);
			respuesta.put("n38UidSesion", aplicacion + "-" + ++sesiones);
		} else if (vacio((String) cookies.get("n38UidSesion"))) {
			responder(peticion, 401, "Falta la sesion");
			return;
		} else if (ruta.equals("/n38a/N38servletSesionAPISesion.servPru")) {
			respuesta.putAll(cookies);
		} else if (ruta.equals("/n38a/N38servletSeguridad.servPru")) {
			String item = (String) pares(peticion.getRequestURI().getRawQuery(), "&").get("OBJSEGURIDAD");
			if (vacio(item)) {
				responder(peticion, 400, "Falta OBJSEGURIDAD");
				return;
			}
			subtipo = "N38Seguridad";
			respuesta.put("OBJSEGURIDAD", item);
			respuesta.put("n38UidSesion", cookies.get("n38UidSesion"));
		} else {
			responder(peticion, 404, ruta);
			return;
		}

		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><n38><elementos><elemento subtipo=\"").append(subtipo).append("\">");
		for (Iterator it = respuesta.entrySet().iterator(); it.hasNext();) {
			Map.Entry par = (Map.Entry) it.next();
			xml.append("<parametro id=\"").append(par.getKey()).append("\"><valor>").append(par.getValue()).append("</valor></parametro>");
		}
		responder(peticion, 200, xml.append("</elemento></elementos></n38>").toString());
	}

	/** The name=value pairs of a form, a query or a Cookie header, values decoded. */
	private static Map pares(String texto, String separador) throws IOException {
		Map pares = new LinkedHashMap();
		if (texto != null) {
			String[] trozos = texto.split(separador);
			for (int i = 0; i < trozos.length; i++) {
				int igual = trozos[i].indexOf('=');
				if (igual > 0)
					pares.put(trozos[i].substring(0, igual), URLDecoder.decode(trozos[i].substring(igual + 1), "UTF-8"));
			}
		}
		return pares;
	}

	private static boolean vacio(String valor) {
		return valor == null || valor.length() == 0 || valor.equals("null");
	}

	private static void responder(HttpExchange peticion, int estado, String cuerpo) throws IOException {
		byte[] bytes = cuerpo.getBytes("UTF-8");
		peticion.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		peticion.sendResponseHeaders(estado, bytes.length);
		OutputStream salida = peticion.getResponseBody();
		salida.write(bytes);
		salida.close();
	}
}
