/*
 * STAND-IN for the interface of the forms catalogue, the program that loads these preloads and
 * can't be had: each preload appends its elements to raiz in xml.
 */
package es.seltedor.catalogoformularios.util.precargasXml;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface DatosPrecargas {

	public Document getXML(HashMap datos, Document xml, Element raiz);
}
