/*
 * Tests each preload end to end. A test writes rows into the table or view the preload reads, runs
 * the preload, and compares the XML text. Exact comparisons fix element order and show how NULLs
 * and spaces come out. Where the order is not fixed, the tests use contains. The last tests check
 * that connections close even when a row makes a preload fail, and that the start-up program joins
 * several preloads in one document.
 */
package es.seltedor.interfazXML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.seltedor.catalogoformularios.util.precargasXml.CargadorPrecargas;
import es.seltedor.catalogoformularios.util.precargasXml.DatosPrecargas;
import es.seltedor.interfazXML.ausencias.CausaAusencia;
import es.seltedor.interfazXML.categoriasProfesionales.CategoriasProfesionales;
import es.seltedor.interfazXML.empleados.Empleados;
import es.seltedor.interfazXML.empleados.TrabajadoresTemporales;
import es.seltedor.interfazXML.hijos.HijosDeNif;
import es.seltedor.interfazXML.programas.Programas;
import es.seltedor.interfazXML.quendas.CodigoQuendas;
import es.seltedor.interfazXML.uors.Uors;
import es.seltedor.interfazXML.util.ConfiguracionParametros;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.sql.Date;
import java.util.HashMap;

import org.junit.Test;

public class PrecargasTest extends BaseDatosTest {

	/**
	 * Builds the datos map that HijosDeNif reads, holding only the nif.
	 */
	private HashMap nif(String nif) {
		HashMap datos = new HashMap();
		datos.put("nif", nif);
		return datos;
	}

	@Test
	public void categoriasProfesionales() throws Exception {
		// Rows go in as C2 then C1, so the C1-first output shows the list is sorted rather than
		// kept in insertion order.
		ejecutar("INSERT INTO CATEGORIAS VALUES (?,?),(?,?)", "C2", "Peón", "C1", "Auxiliar");
		assertEquals("<raiz><categoriasProfesionales><categoria cod_categoria=\"C1\" des_categoria=\"Auxiliar\"/>"
				+ "<categoria cod_categoria=\"C2\" des_categoria=\"Peón\"/></categoriasProfesionales></raiz>",
				precargar(new CategoriasProfesionales(), new HashMap()));
	}

	@Test
	public void causaAusencia() throws Exception {
		ejecutar("INSERT INTO VISTA_ESTADOS_SGE VALUES (?,?),(?,?)", "V", "Vacaciones", "B", "Baja");
		assertEquals("<raiz><causasAusencia><ausencia cod_ausencia=\"B\" des_ausencia=\"Baja\"/>"
				+ "<ausencia cod_ausencia=\"V\" des_ausencia=\"Vacaciones\"/></causasAusencia></raiz>",
				precargar(new CausaAusencia(), new HashMap()));
	}

	@Test
	public void empleados() throws Exception {
		// Luis has no APELIDO2 and no ID_CATEGORIA, so the NULLs print as empty text and his name
		// reads "García , Luis". Eva has no COD_SGE and must not appear.
		ejecutar("INSERT INTO VISTA_TRAB_SGE (DNI,NOME,APELIDO1,APELIDO2,ID_CATEGORIA,COD_SGE) VALUES (?,?,?,?,?,?),(?,?,?,?,?,?),(?,?,?,?,?,?)",
				"1A", "Ana", "Pérez", "López", "C1", "U1", "2B", "Luis", "García", null, null, "U2", "3C", "Eva", "Abad", "Ruiz", "C2", null);
		assertEquals("<raiz><empleados><empleado catProfesional=\"\" dni=\"2B\" nombre=\"García , Luis\" uorVis=\"U2\"/>"
				+ "<empleado catProfesional=\"C1\" dni=\"1A\" nombre=\"Pérez López, Ana\" uorVis=\"U1\"/></empleados></raiz>",
				precargar(new Empleados(), new HashMap()));
	}

	@Test
	public void trabajadoresTemporales() throws Exception {
		// Dates print as yyyy-MM-dd. Luis comes first, and he has both the later dates and the
		// surname that sorts first, so either could be the sort key.
		ejecutar("INSERT INTO VISTA_TRAB_SGE VALUES (?,?,?,?,?,?,?,?,?),(?,?,?,?,?,?,?,?,?)",
				"1A", "Ana", "Pérez", "López", "C1", "K1", Date.valueOf("2021-02-03"), Date.valueOf("2021-12-31"), "U1",
				"2B", "Luis", "García", "Sanz", "C2", "K2", Date.valueOf("2022-01-01"), Date.valueOf("2022-06-30"), "U2");
		assertEquals("<raiz><temporales><trabajador categoria=\"C2\" contrato=\"K2\" dni=\"2B\" fecha_fin=\"2022-06-30\""
				+ " fecha_ini=\"2022-01-01\" nombre=\"García Sanz, Luis\" uor=\"U2\"/><trabajador categoria=\"C1\" contrato=\"K1\""
				+ " dni=\"1A\" fecha_fin=\"2021-12-31\" fecha_ini=\"2021-02-03\" nombre=\"Pérez López, Ana\" uor=\"U1\"/></temporales></raiz>",
				precargar(new TrabajadoresTemporales(), new HashMap()));
	}

	@Test
	public void temporalesSinFinDeContratoYConNulos() throws Exception {
		// A contract with no end date is not temporary; with no contract, NULLs become "".
		ejecutar("INSERT INTO VISTA_TRAB_SGE VALUES (?,?,?,?,?,?,?,?,?),(?,?,?,?,?,?,?,?,?)",
				"1A", "Ana", "Pérez", "López", "C1", "K1", Date.valueOf("2021-02-03"), null, "U1",
				"2B", null, "García", null, null, null, null, null, null);
		// With NOME and APELIDO2 NULL, the name still keeps its separators and gives "García , ".
		assertEquals("<raiz><temporales><trabajador categoria=\"\" contrato=\"\" dni=\"2B\" fecha_fin=\"\""
				+ " fecha_ini=\"\" nombre=\"García , \" uor=\"\"/></temporales></raiz>",
				precargar(new TrabajadoresTemporales(), new HashMap()));
	}

	@Test
	public void hijosDeNif() throws Exception {
		// Rows exist for two workers, and "Temporal " and "Mar " carry trailing spaces, so the
		// test checks both the nif filter and trimming.
		ejecutar("INSERT INTO v_trab_cont2 VALUES (?,?,?,?),(?,?,?,?)", "1A", Date.valueOf("2010-03-05"),
				Date.valueOf("2012-01-31"), "Temporal ", "2B", Date.valueOf("2011-01-01"), null, "Otra");
		ejecutar("INSERT INTO v_fillos2 VALUES (?,?,?),(?,?,?),(?,?,?)", "1A", "Mar ", Date.valueOf("2015-07-08"),
				"1A", "Xan", Date.valueOf("2018-09-10"), "2B", "Outro", Date.valueOf("2019-01-01"));
		String xml = precargar(new HijosDeNif(), nif("1A"));
		// Dates print as day/month/year with a time, so 2010-03-05 becomes "05/03/2010 00:00:00".
		assertTrue(xml, xml.startsWith("<raiz><contabilidad falta=\"05/03/2010 00:00:00\" fbaja=\"31/01/2012 00:00:00\""
				+ " modalidad=\"Temporal\"/><hijos>"));
		// Child order is not fixed, so each child is matched alone and then counted. Splitting on
		// "<hijo " gives 3 pieces for 2 children, which shows that 2B's child is excluded.
		assertTrue(xml, xml.contains("<hijo fnac=\"08/07/2015 00:00:00\" nombre=\"Mar\"/>"));
		assertTrue(xml, xml.contains("<hijo fnac=\"10/09/2018 00:00:00\" nombre=\"Xan\"/>"));
		assertEquals(xml, 2, xml.split("<hijo ").length - 1);
	}

	@Test
	public void hijosConConexionEspecifica() throws Exception {
		// hijos given its own connection and database, as uors has in the settings
		Field campo = ConfiguracionParametros.class.getDeclaredField("propiedades");
		campo.setAccessible(true);
		HashMap propiedades = (HashMap) campo.get(null);
		HashMap anteriores = new HashMap(propiedades);
		// Copying uors' four SQL keys and its baseDatos, and setting conexionEspecifica to si,
		// gives hijos the same kind of specific connection uors has.
		for (String clave : new String[] {"driver", "url", "usuario", "password"})
			propiedades.put("SQL.hijos." + clave, propiedades.get("SQL.uors." + clave));
		propiedades.put("XML.hijos.variable.baseDatos", propiedades.get("XML.uors.variable.baseDatos"));
		propiedades.put("XML.hijos.conexionEspecifica", "si");
		try {
			ejecutar("INSERT INTO v_trab_cont2 VALUES (?,?,?,?)", "1A", Date.valueOf("2010-03-05"), null, "Temporal");
			// The row written through the generic connection must still be found. Its NULL end
			// date prints as fbaja="", and with no children hijos stays empty.
			assertEquals("<raiz><contabilidad falta=\"05/03/2010 00:00:00\" fbaja=\"\" modalidad=\"Temporal\"/><hijos/></raiz>",
					precargar(new HijosDeNif(), nif("1A")));
		} finally {
			// Clearing and refilling restores the earlier map exactly and drops the added hijos
			// keys, so later tests see the original settings.
			propiedades.clear();
			propiedades.putAll(anteriores);
		}
	}

	@Test
	public void hijosSinContrato() throws Exception {
		ejecutar("INSERT INTO v_fillos2 VALUES (?,?,?)", "1A", "Mar", Date.valueOf("2015-07-08"));
		// With no contract row, an empty contabilidad element is still written before the
		// children.
		assertEquals("<raiz><contabilidad/><hijos><hijo fnac=\"08/07/2015 00:00:00\" nombre=\"Mar\"/></hijos></raiz>",
				precargar(new HijosDeNif(), nif("1A")));
	}

	@Test
	public void programas() throws Exception {
		ejecutar("INSERT INTO PRODUCCIONES_RHP VALUES (?,?),(?,?)", "P1", "Zeta", "P2", "Alfa");
		// P2 Alfa comes before P1 Zeta, which matches neither insertion order nor ascending code,
		// but does fit sorting by description.
		assertEquals("<raiz><programas><prog cod_programa=\"P2\" des_programa=\"Alfa\"/>"
				+ "<prog cod_programa=\"P1\" des_programa=\"Zeta\"/></programas></raiz>",
				precargar(new Programas(), new HashMap()));
	}

	@Test
	public void codigoQuendas() throws Exception {
		// "Q1 " comes out as "Q1", so the id is trimmed. The order is not asserted.
		ejecutar("INSERT INTO TRABALLADORES_RHP VALUES (?,?),(?,?)", "1A", "Q1 ", "2B", "Q2");
		String xml = precargar(new CodigoQuendas(), new HashMap());
		assertTrue(xml, xml.contains("<identificador dni=\"1A\" id=\"Q1\"/>"));
		assertTrue(xml, xml.contains("<identificador dni=\"2B\" id=\"Q2\"/>"));
	}

	@Test
	public void uorsSinBajaYSinRecortar() throws Exception {
		// U3 has a date in its third column and is left out. " U2" and "Sur " keep their spaces,
		// unlike the values trimmed by other preloads.
		ejecutar("INSERT INTO A_UOR VALUES (?,?,?),(?,?,?),(?,?,?)", " U2", "Sur ", null, "U1", "Norte", null,
				"U3", "Cerrada", Date.valueOf("2020-01-01"));
		assertEquals("<raiz><uors><uor cod_uor=\"U1\" des_uor=\"Norte\"/><uor cod_uor=\" U2\" des_uor=\"Sur \"/></uors></raiz>",
				precargar(new Uors(), new HashMap()));
	}

	@Test
	public void conexionCerradaAunqueFalleUnaFila() throws Exception {
		// A NULL that these preloads trim() drops their list; the connection must still be closed.
		ejecutar("INSERT INTO VISTA_TRAB_SGE (DNI,NOME,APELIDO1,COD_SGE) VALUES (?,?,?,?)", null, "Ana", "Pérez", "U1");
		ejecutar("INSERT INTO v_fillos2 VALUES (?,?,?)", "1A", null, null);
		ejecutar("INSERT INTO PRODUCCIONES_RHP VALUES (?,?)", null, "Alfa");
		ejecutar("INSERT INTO TRABALLADORES_RHP VALUES (?,?)", "1A", null);
		// Each preload is checked separately and named in the failure message. Every one gets nif
		// 1A, which HijosDeNif needs.
		for (DatosPrecargas precarga : new DatosPrecargas[] {new Empleados(), new TrabajadoresTemporales(), new HijosDeNif(),
				new Programas(), new CodigoQuendas()})
			assertTrue(precarga.getClass().getName(), cierraConexiones(() -> precargar(precarga, nif("1A"))));
	}

	@Test
	public void arranqueImprimeLasPrecargasDelFormulario() throws Exception {
		ejecutar("INSERT INTO F_PRECARGA_XML VALUES (?,?),(?,?)", "F1", "programas", "F1", "hijos");
		ejecutar("INSERT INTO PRODUCCIONES_RHP VALUES (?,?)", "P1", "Alfa");
		ejecutar("INSERT INTO v_fillos2 VALUES (?,?,?)", "1A", "Mar", Date.valueOf("2015-07-08"));
		// main prints to System.out, so its output is captured in UTF-8, and the old stream is
		// restored even if main throws.
		PrintStream salida = System.out;
		ByteArrayOutputStream impreso = new ByteArrayOutputStream();
		System.setOut(new PrintStream(impreso, true, "UTF-8"));
		try {
			CargadorPrecargas.main(new String[] {"F1", "1A"});
		} finally {
			System.setOut(salida);
		}
		// Removing whitespace between tags undoes main's indentation. contains is used because the
		// output also begins with an XML declaration.
		String xml = impreso.toString("UTF-8").replaceAll(">\\s+<", "><");
		assertTrue(xml, xml.contains("<precargas><programas><prog cod_programa=\"P1\" des_programa=\"Alfa\"/></programas>"
				+ "<contabilidad/><hijos><hijo fnac=\"08/07/2015 00:00:00\" nombre=\"Mar\"/></hijos></precargas>"));
	}
}
