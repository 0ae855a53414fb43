/*
 * Checks how ConfiguracionParametros chooses connection settings and how it reads a form's preload
 * identifiers from F_PRECARGA_XML, using rows written through the base class.
 */
package es.seltedor.interfazXML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import es.seltedor.interfazXML.util.ConfiguracionParametros;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;

public class ConfiguracionParametrosTest extends BaseDatosTest {

	@Test
	public void conexionGenericaYEspecifica() {
		// Index 0 holds the gestor and index 2 the url. uors has its own SQL.uors.* url, which
		// must differ from the generic one. obtenerBD gives uors its baseDatos value plus a dot,
		// and gives the generic connection an empty string.
		String[] generica = ConfiguracionParametros.obtenerParametrosConexion("programas");
		String[] uors = ConfiguracionParametros.obtenerParametrosConexion("uors");
		assertEquals("ORACLE", generica[0]);
		assertEquals(ConfiguracionParametros.getPropiedad("SQL.url"), generica[2]);
		assertEquals(ConfiguracionParametros.getPropiedad("SQL.uors.url"), uors[2]);
		assertNotEquals(generica[2], uors[2]);
		assertEquals("", ConfiguracionParametros.obtenerBD("programas"));
		assertEquals(ConfiguracionParametros.getParametro("uors", "baseDatos") + ".", ConfiguracionParametros.obtenerBD("uors"));
	}

	private Vector precargasDe(String formulario) {
		HashMap datos = new HashMap();
		datos.put("codigoFormulario", formulario);
		return new ConfiguracionParametros().lectorPrecargas(datos,
				ConfiguracionParametros.obtenerParametrosConexion("programas"));
	}

	@Test
	public void precargasDeUnFormulario() throws Exception {
		// Only F1's two rows count, and F2 is left out. The expected list holds class names in the
		// order the rows are written here.
		ejecutar("INSERT INTO F_PRECARGA_XML VALUES (?,?),(?,?),(?,?)", "F1", "programas", "F1", "uors", "F2", "empleados");
		assertEquals(Arrays.asList("es.seltedor.interfazXML.programas.Programas", "es.seltedor.interfazXML.uors.Uors"),
				precargasDe("F1"));
		assertTrue(cierraConexiones(() -> precargasDe("F1")));
	}

	@Test
	public void identificadorSinClaseYFormularioDesconocido() throws Exception {
		ejecutar("INSERT INTO F_PRECARGA_XML VALUES (?,?)", "F1", "sinClase");
		// An identifier with no class gives a null entry rather than being skipped, and an unknown
		// form gives an empty Vector.
		assertEquals(Arrays.asList((String) null), precargasDe("F1"));
		assertTrue(precargasDe("NINGUNO").isEmpty());
	}
}
