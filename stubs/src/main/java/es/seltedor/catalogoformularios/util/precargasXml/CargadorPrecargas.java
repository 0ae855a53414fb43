/*
 * STAND-IN for the forms catalogue, the program that loads these preloads and can't be had: it
 * does the catalogue's part for the start and no more. It reads a form's preloads, runs each one
 * on the same Document and prints that document as XML.
 * Use: CargadorPrecargas codigoFormulario [nif]
 */
package es.seltedor.catalogoformularios.util.precargasXml;

import es.seltedor.interfazXML.util.ConfiguracionParametros;

import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CargadorPrecargas {

	public static void main(String[] args) throws Exception {
		HashMap datos = new HashMap();
		datos.put("codigoFormulario", args[0]);
		if (args.length > 1) datos.put("nif", args[1]);

		// the generic SQL.* connection, in the order AdaptadorSQLBD takes
		String[] params = new String[7];
		String[] claves = {"gestor", "driver", "url", "usuario", "password", "log"};
		for (int i = 0; i < claves.length; i++)
			params[i] = ConfiguracionParametros.getPropiedad("SQL." + claves[i]);

		Vector precargas = new ConfiguracionParametros().lectorPrecargas(datos, params);

		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element raiz = xml.createElement("precargas");
		xml.appendChild(raiz);
		for (Object clase : precargas) {
			if (clase == null) continue; // an identifier with no XML.<id>.clase property
			DatosPrecargas precarga = (DatosPrecargas) Class.forName((String) clase).newInstance();
			xml = precarga.getXML(datos, xml, raiz);
		}

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(xml), new StreamResult(System.out));
	}
}
