/*
 * Reads every row of the CATEGORIAS table, ordered by description, and appends to the given root a
 * categoriasProfesionales element holding one categoria element per row. The table prefix and
 * connection parameters come from configuration under the key "categoriasProfesionales". On any
 * exception the error is logged and printed, nothing is appended, and the document is returned as
 * received.
 */
package es.seltedor.interfazXML.categoriasProfesionales;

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
 * Clase para la precarga de categorias profesionales
 */

public class CategoriasProfesionales implements DatosPrecargas{


    protected static Log m_Log =
            LogFactory.getLog(CategoriasProfesionales.class.getName());


    /**
     * M\u00e9todo para recuperar las categorias profesionales
     * @param datos: HashMap con los datos necesarios del formulario para las posibles consultas
     * @param xml: documento XML en el que se crean los nodos
     * @param raiz: elemento al que se a\u00f1aden los nodos creados
     * @return el documento XML
     */

    public Document getXML(HashMap datos,Document xml,Element raiz){

        PreparedStatement preparedStatement=null;
        ResultSet rs=null;
        Connection con=null;


        // bd is prefixed directly to the table name, so it carries its own separator: a value such
        // as "HR." yields "HR.CATEGORIAS".
        String bd=ConfiguracionParametros.obtenerBD("categoriasProfesionales");
        String[] params = ConfiguracionParametros.obtenerParametrosConexion("categoriasProfesionales");
            try {
                AdaptadorSQLBD abd = new AdaptadorSQLBD(params);
                con = abd.getConnection();
                
                String sql="SELECT ID_CATEGORIA,DESCRICION FROM "+ bd + "CATEGORIAS ORDER BY DESCRICION";
                
                preparedStatement=con.prepareStatement(sql);

                m_Log.debug("Precarga categorias profesionales --> "+sql);

                rs=preparedStatement.executeQuery();

                // The wrapper is filled in memory and attached to raiz only after every row is
                // read, so a failure mid-loop leaves raiz untouched.
                Element catProfesional=xml.createElement("categoriasProfesionales");

                while (rs.next()){

                    // Columns are read by position, so i must follow the SELECT order: 1 is
                    // ID_CATEGORIA, 2 is DESCRICION.
                    int i=1;

                    Element categoria=xml.createElement("categoria");

                    // A NULL in either column makes trim() throw, and the catch below drops the
                    // whole list.
                    categoria.setAttribute("cod_categoria",rs.getString(i++).trim());
                    categoria.setAttribute("des_categoria",rs.getString(i++).trim());

                    catProfesional.appendChild(categoria);

                }

                raiz.appendChild(catProfesional);

                return xml;
            } catch (SQLException e) {
                m_Log.debug("Excepci\u00f3n en la consulta la Base de Datos.");
                e.printStackTrace();
            } catch (Exception e) {
                m_Log.debug("Error");
                e.printStackTrace();
            } finally {
                // This block also runs after the return above, so the connection is closed on
                // success as well as on failure.
                GeneralOperations.closeResultSet(rs);
                GeneralOperations.closeStatement(preparedStatement);
                GeneralOperations.closeConnection(con);
            }
        return xml;
    }

}
