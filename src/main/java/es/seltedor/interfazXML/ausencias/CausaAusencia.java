package es.seltedor.interfazXML.ausencias;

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
 * Clase para la precarga de causas de ausencia
 */
public class CausaAusencia implements DatosPrecargas{


  protected static Log m_Log =
        LogFactory.getLog(CausaAusencia.class.getName());


  /**
   * Método para recuperar las causas de ausencia
   * @param datos: HashMap con los datos necesarios del formulario para las posibles consultas
   * @param xml: documento XML en el que se crean los nodos
   * @param raiz: elemento al que se añaden los nodos creados
   * @return el documento XML
   */

  public Document getXML(HashMap datos,Document xml,Element raiz){

    PreparedStatement preparedStatement=null;
    ResultSet rs=null;
    Connection con=null;

    // The key "causaAusencia" selects both the schema prefix and the connection parameters. bd is
    // prepended to the view name with nothing in between.
    String bd=ConfiguracionParametros.obtenerBD("causaAusencia");
    String[] params = ConfiguracionParametros.obtenerParametrosConexion("causaAusencia");
        try {
            AdaptadorSQLBD abd = new AdaptadorSQLBD(params);
            con = abd.getConnection();

            String sql="SELECT DESCRICION, COD_SGE FROM " + bd + "VISTA_ESTADOS_SGE "+
                    " ORDER BY DESCRICION";



            preparedStatement=con.prepareStatement(sql);

            m_Log.debug("Precarga causas de ausencia --> "+sql);

            rs=preparedStatement.executeQuery();

            Element causaAusencia=xml.createElement("causasAusencia");

            // Indexes follow the SELECT order: column 1 is the description and column 2 the code.
            // A NULL in either makes trim() throw, so the generic catch is reached and
            // causasAusencia is never added.
            while (rs.next()){

              int i=1;

              Element ausencia=xml.createElement("ausencia");

              ausencia.setAttribute("des_ausencia",rs.getString(i++).trim());
	      ausencia.setAttribute("cod_ausencia",rs.getString(i++).trim());
	      causaAusencia.appendChild(ausencia);

            }

            // The element is attached only after every row has been read, so a failure mid-loop
            // adds nothing to raiz.
            raiz.appendChild(causaAusencia);

            return xml;
        } catch (SQLException e) {
            m_Log.debug("Excepci\u00f3n en la consulta la Base de Datos.");
            e.printStackTrace();
        } catch (Exception e) {
            m_Log.debug("Error");
            e.printStackTrace();
        } finally {
            GeneralOperations.closeResultSet(rs);
            GeneralOperations.closeStatement(preparedStatement);
            GeneralOperations.closeConnection(con);
        }
    return xml;
  }

}
