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
 * Clase para la recuperaci\u00f3n de los trabajadores en Quendas
  */

public class Empleados implements DatosPrecargas{


  protected static Log m_Log =
        LogFactory.getLog(Empleados.class.getName());


  /**
   * M\u00e9todo para recuperar los empleados
   * @param datos: HashMap con los datos necesarios del formulario para las posibles consultas
   * @param xml: documento XML en el que se crean los nodos
   * @param raiz: elemento al que se a\u00f1aden los nodos creados
   * @return el documento XML
   */

  public Document getXML(HashMap datos,Document xml,Element raiz){

    PreparedStatement preparedStatement=null;
    ResultSet rs=null;
    Connection con=null;

    String bd=ConfiguracionParametros.obtenerBD("empleados");
    String[] params = ConfiguracionParametros.obtenerParametrosConexion("empleados");
        try {
            AdaptadorSQLBD abd = new AdaptadorSQLBD(params);
            con = abd.getConnection();                   

            // Only workers with a COD_SGE are listed, sorted by first and then second surname.
            // That column is never NULL here, but the others may be.
            String sql="SELECT DNI,NOME, APELIDO1,APELIDO2,ID_CATEGORIA,COD_SGE FROM " + bd + "VISTA_TRAB_SGE WHERE COD_SGE IS NOT NULL"
                    + " ORDER BY APELIDO1,APELIDO2";


            preparedStatement=con.prepareStatement(sql);

            m_Log.debug("Precarga empleados --> "+sql);

            rs=preparedStatement.executeQuery();

            Element empleados=xml.createElement("empleados");

            while (rs.next()){

                int i=1;

                Element empleado=xml.createElement("empleado");
                // The name is built as "APELIDO1 APELIDO2, NOME", for example "Pérez López, Ana".
                // A NULL APELIDO2 becomes "", as in the temporales list; a NULL in the other
                // columns makes trim() throw, and the whole empleados list is dropped.
                empleado.setAttribute("nombre",rs.getString("APELIDO1").trim()+" "+(rs.getString("APELIDO2")==null ? "" : rs.getString("APELIDO2").trim())+", "+rs.getString("NOME").trim());
                // COD_SGE is exposed as uorVis and ID_CATEGORIA as catProfesional. Consumers read
                // these attribute names, not the column names. A NULL ID_CATEGORIA becomes "".
                empleado.setAttribute("uorVis",rs.getString("COD_SGE").trim());
                empleado.setAttribute("catProfesional",rs.getString("ID_CATEGORIA")==null ? "" : rs.getString("ID_CATEGORIA").trim());
                empleado.setAttribute("dni",rs.getString("DNI").trim());

                empleados.appendChild(empleado);

            }

            raiz.appendChild(empleados);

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
