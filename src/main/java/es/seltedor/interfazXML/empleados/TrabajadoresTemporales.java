/*
 * Reads worker rows from VISTA_TRAB_SGE that have an end date or have no contract number, ordered
 * by surnames, and appends to the given root a temporales element with one trabajador element per
 * row. Before they are set as attributes, NULL surnames, name, contract, dates and unit are turned
 * into empty strings, so these columns do not break the list. Connection settings come from the
 * configuration key "trabajadoresTemporales". On any exception it logs, prints the stack trace,
 * appends nothing and returns the document as received, closing the result set, statement and
 * connection in the finally block.
 */
package es.seltedor.interfazXML.empleados;

import es.seltedor.catalogoformularios.util.precargasXml.DatosPrecargas;
import es.seltedor.interfazXML.util.ConfiguracionParametros;
import es.seltedor.interfazXML.util.GeneralOperations;
import es.seltedor.util.conexion.AdaptadorSQLBD;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Clase para recuperar los trabajadores temporales de Quedas
 */

public class TrabajadoresTemporales implements DatosPrecargas{


  protected static Log m_Log =
        LogFactory.getLog(TrabajadoresTemporales.class.getName());


  /**
   * M\u00e9todo para recuperar los trabajadores temporales
   * @param datos: HashMap con los datos necesarios del formulario para las posibles consultas
   * @param xml: documento XML en el que se crean los nodos
   * @param raiz: elemento al que se a\u00f1aden los nodos creados
   * @return el documento XML
   */

  public Document getXML(HashMap datos,Document xml,Element raiz){

    PreparedStatement preparedStatement=null;
    ResultSet rs=null;
    Connection con=null;
    String bd=ConfiguracionParametros.obtenerBD("trabajadoresTemporales");
    String[] params = ConfiguracionParametros.obtenerParametrosConexion("trabajadoresTemporales");
        try {
            AdaptadorSQLBD abd = new AdaptadorSQLBD(params);
            con = abd.getConnection();

            // The WHERE clause keeps rows with FECHA_FIN set and also rows without NUM_CONTRATO,
            // so a row that has a contract but no end date is left out.
            String sql="SELECT DNI,APELIDO1,APELIDO2,NOME,ID_CATEGORIA,NUM_CONTRATO,FECHA_INICIO,FECHA_FIN,COD_SGE FROM " + bd + "VISTA_TRAB_SGE"+
            " WHERE (FECHA_FIN IS NOT NULL OR NUM_CONTRATO IS NULL) ORDER BY APELIDO1, APELIDO2";
            
            preparedStatement=con.prepareStatement(sql);

            m_Log.debug("Precarga trabajadores temporales --> "+sql);

            rs=preparedStatement.executeQuery();

            // La primera fila leida aqui se procesa tambien en el bucle
            boolean hayFila = rs.next();
            if(hayFila){
                    m_Log.debug("Existen traballadores temporales en QUendas.");
            }
            // These locals live outside the loop, but every branch below assigns each of them on
            // every row, so no value carries over from the previous worker.
            String apelido2 = "";
            String nome = "";
            String fecha_inicio = "";
            String fecha_fin = "";
            String contrato = "";
            String uor = "";

            Element temporales=xml.createElement("temporales");

            while (hayFila){

                    Element empleado=xml.createElement("trabajador");

                    String apelido1;
                    if (rs.getString("APELIDO1") == null)
                        apelido1 = "";
                    else
                        apelido1 = rs.getString("APELIDO1").trim();

                    if (rs.getString("APELIDO2") == null)
                        apelido2 = "";
                    else
                        apelido2 = rs.getString("APELIDO2").trim();

                    if (rs.getString("NOME") == null)
                        nome = "";
                    else
                        nome = rs.getString("NOME").trim();

                    // Contract, dates and unit are stored untrimmed here and are trimmed only when
                    // set as attributes further down.
                    if (rs.getString("NUM_CONTRATO") != null)
                        contrato = rs.getString("NUM_CONTRATO");
                    else
                        contrato = "";
                    
                    // The dates are read with getString, so their text format is whatever the
                    // driver returns for the column type; no conversion is applied.
                    if (rs.getString("FECHA_INICIO") != null)
                        fecha_inicio = rs.getString("FECHA_INICIO");
                    else
                        fecha_inicio = "";

                    if (rs.getString("FECHA_FIN") != null)
                        fecha_fin = rs.getString("FECHA_FIN");
                    else
                        fecha_fin = "";

                    if (rs.getString("COD_SGE") != null)
                        uor = rs.getString("COD_SGE");
                    else
                        uor = "";

                    // The name is "APELIDO1 APELIDO2, NOME": with APELIDO1 "Pérez", APELIDO2 NULL
                    // and NOME "Ana" it becomes "Pérez , Ana", keeping the space before the comma.
                    empleado.setAttribute("nombre",apelido1+" "+apelido2+", "+nome);
                    // DNI is not checked for NULL. A NULL there makes trim() throw, and the
                    // temporales element is never attached. A NULL ID_CATEGORIA becomes "".
                    empleado.setAttribute("dni",rs.getString("DNI").trim());
                    empleado.setAttribute("categoria",rs.getString("ID_CATEGORIA")==null ? "" : rs.getString("ID_CATEGORIA").trim());
                    empleado.setAttribute("contrato",contrato.trim());

                    empleado.setAttribute("fecha_ini",fecha_inicio.trim());
                    empleado.setAttribute("fecha_fin",fecha_fin.trim());

                    // COD_SGE is exposed under the attribute name uor, which is the name consumers
                    // read.
                    empleado.setAttribute("uor",uor.trim());


                    temporales.appendChild(empleado);

                    // The cursor advances only here, at the end of each iteration; moving or
                    // dropping this call would repeat the first row forever or skip rows.
                    hayFila = rs.next();
            }

            // Attached only after the loop finishes, so a failure on any row leaves raiz without a
            // temporales element.
            raiz.appendChild(temporales);

            return xml;
        } catch (SQLException e) {
            m_Log.debug("Excepci\u00f3n en la consulta la Base de Datos.");
            e.printStackTrace();
        } catch (Exception e) {
            m_Log.debug("Error");
            e.printStackTrace();
        } finally {
            // This block also runs after the return above, releasing resources on success too.
            GeneralOperations.closeResultSet(rs);
            GeneralOperations.closeStatement(preparedStatement);
            GeneralOperations.closeConnection(con);
        }
    return xml;
  }

}
