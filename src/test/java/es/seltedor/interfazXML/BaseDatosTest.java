/*
 * Shared base for the database tests. Before each test it empties the listed tables, and it gives
 * subclasses three helpers. ejecutar runs one parameterised update, and cierraConexiones asks the
 * server whether a piece of code leaves sessions open. precargar runs a preload on a fresh
 * document and returns its XML as text. Every connection uses the generic "programas" settings
 * through AdaptadorSQLBD.
 */
package es.seltedor.interfazXML;

import es.seltedor.catalogoformularios.util.precargasXml.DatosPrecargas;
import es.seltedor.interfazXML.util.ConfiguracionParametros;
import es.seltedor.util.conexion.AdaptadorSQLBD;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Before;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Rows for the tests, on the generic connection of the settings (stubs/basedatos.sh). */
public abstract class BaseDatosTest {

	private static final String[] TABLAS = {"F_PRECARGA_XML", "CATEGORIAS", "VISTA_ESTADOS_SGE",
			"VISTA_TRAB_SGE", "v_trab_cont2", "v_fillos2", "PRODUCCIONES_RHP", "TRABALLADORES_RHP", "A_UOR"};

	@Before
	public void limpiar() throws Exception {
		// Exact XML comparisons in the tests depend on each one starting from these tables empty.
		for (String tabla : TABLAS)
			ejecutar("DELETE FROM " + tabla);
	}

	/**
	 * Values bind to the ? markers by position, the first value to marker 1. Each call opens its
	 * own connection and closes it even when the update fails.
	 */
	protected void ejecutar(String sql, Object... valores) throws Exception {
		Connection con = new AdaptadorSQLBD(ConfiguracionParametros.obtenerParametrosConexion("programas")).getConnection();
		try {
			PreparedStatement preparedStatement = con.prepareStatement(sql);
			for (int i = 0; i < valores.length; i++)
				preparedStatement.setObject(i + 1, valores[i]);
			preparedStatement.executeUpdate();
		} finally {
			con.close();
		}
	}

	/** Runs tarea and says whether every connection it opened to the server is closed again within 5 s. */
	protected boolean cierraConexiones(Callable<?> tarea) throws Exception {
		Connection con = new AdaptadorSQLBD(ConfiguracionParametros.obtenerParametrosConexion("programas")).getConnection();
		try {
			// The server clock is read after this checking connection opened, so its own session
			// is never counted against tarea.
			ResultSet rs = con.prepareStatement("SELECT clock_timestamp()").executeQuery();
			rs.next();
			Timestamp desde = rs.getTimestamp(1);
			tarea.call();
			PreparedStatement abiertas = con.prepareStatement(
					"SELECT count(*) FROM pg_stat_activity WHERE usename = current_user AND backend_start > ?");
			abiertas.setTimestamp(1, desde);
			// Fifty checks 100 ms apart give the 5 s allowed, so a session that leaves
			// pg_stat_activity shortly after tarea ends still passes.
			for (int intento = 0; intento < 50; intento++) {
				rs = abiertas.executeQuery();
				rs.next();
				if (rs.getInt(1) == 0) return true;
				Thread.sleep(100);
			}
			return false;
		} finally {
			con.close();
		}
	}

	/** Runs the preload on a new document, as the catalogue does, and gives the root as text. */
	protected String precargar(DatosPrecargas precarga, HashMap datos) throws Exception {
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element raiz = xml.createElement("raiz");
		xml.appendChild(raiz);
		// The returned Document is the one kept. Serialising only its element without a
		// declaration gives text such as <raiz>…</raiz>.
		xml = precarga.getXML(datos, xml, raiz);
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter texto = new StringWriter();
		transformer.transform(new DOMSource(xml.getDocumentElement()), new StreamResult(texto));
		return texto.toString();
	}
}
