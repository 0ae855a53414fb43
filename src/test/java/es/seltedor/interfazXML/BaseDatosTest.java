package es.seltedor.interfazXML;

import es.seltedor.catalogoformularios.util.precargasXml.DatosPrecargas;
import es.seltedor.interfazXML.util.ConfiguracionParametros;
import es.seltedor.util.conexion.AdaptadorSQLBD;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;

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
		for (String tabla : TABLAS)
			ejecutar("DELETE FROM " + tabla);
	}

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

	/** Runs the preload on a new document, as the catalogue does, and gives the root as text. */
	protected String precargar(DatosPrecargas precarga, HashMap datos) throws Exception {
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element raiz = xml.createElement("raiz");
		xml.appendChild(raiz);
		xml = precarga.getXML(datos, xml, raiz);
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter texto = new StringWriter();
		transformer.transform(new DOMSource(xml.getDocumentElement()), new StreamResult(texto));
		return texto.toString();
	}
}
