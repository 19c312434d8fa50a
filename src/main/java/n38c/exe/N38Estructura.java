/*
 * A bean with one field, null until setUidEntrada is called; the example and test set E1.
 */
package n38c.exe;

/**
 * Identifies the entry of the organisation structure whose XML N38API.n38ItemOrganizacion reads.
 */
public class N38Estructura {

	private String uidEntrada;

	public String getUidEntrada() {
		return uidEntrada;
	}

	public void setUidEntrada(String uidEntrada) {
		this.uidEntrada = uidEntrada;
	}
}
