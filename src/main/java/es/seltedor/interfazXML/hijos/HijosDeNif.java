package es.seltedor.interfazXML.hijos;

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
 * Clase para la reecuperaci\u00f3n de los hijos contabilizados por trabajador
 */

public class HijosDeNif implements DatosPrecargas{

    private String nif;

    public HijosDeNif(String nif){
        this.nif=nif;
    }

    public HijosDeNif(){
    }

    protected static Log m_Log =
            LogFactory.getLog(HijosDeNif.class.getName());


    /**
     * M\u00e9todo para recuperar los hijos de un trabajador
     * @param datos: HashMap con los datos necesarios del formulario para las posibles consultas
     * @param xml: documento XML en el que se crean los nodos
     * @param raiz: elemento al que se a\u00f1aden los nodos creados
     * @return el documento XML
     */

    public Document getXML(HashMap datos,Document xml,Element raiz){

        PreparedStatement preparedStatement=null;
        ResultSet rs=null;
        Connection con=null;


        String bd=ConfiguracionParametros.obtenerBD("hijos");
        String[] params = ConfiguracionParametros.obtenerParametrosConexion("hijos");

            try {

                // The value taken from datos replaces any nif given to the constructor, so that
                // one never reaches the queries. If datos is null, the call throws and the generic
                // catch returns xml unchanged.
                nif=(String)datos.get("nif");

                AdaptadorSQLBD abd = new AdaptadorSQLBD(params);
                con = abd.getConnection();

                // Both dates are built through abd.convertir with the pattern DD/MM/YYYY
                // HH24:MI:SS, for example "05/03/2010 00:00:00".
                String sql="SELECT " +
                        (abd.convertir("F_ALTA",4,"DD/MM/YYYY HH24:MI:SS"))+","+
                        (abd.convertir("F_BAJA",4,"DD/MM/YYYY HH24:MI:SS"))+", MODALIDAD FROM "+ bd + "v_trab_cont2 WHERE NIF = ?";
                preparedStatement=con.prepareStatement(sql);
                preparedStatement.setString(1,nif);
                System.out.println(sql);
                rs=preparedStatement.executeQuery();

                Element cont=xml.createElement("contabilidad");

                // Only the first matching row is used. With no row, contabilidad is still
                // attached, but with no attributes. A NULL MODALIDAD becomes "".
                if (rs.next()){
                    int i=1;
                    cont.setAttribute("falta",rs.getString(i++));
                    cont.setAttribute("fbaja",rs.getString(i++));
                    cont.setAttribute("modalidad",rs.getString(i)==null ? "" : rs.getString(i).trim());
                }
                // contabilidad is attached before the children query runs, so a failure there
                // leaves contabilidad in raiz without any hijos.
                raiz.appendChild(cont);

                sql="SELECT NOME, "+
                        (abd.convertir("F_NAC",4,"DD/MM/YYYY HH24:MI:SS"))+
                        "FROM v_fillos2 WHERE NIF_1 = ?";

                // The same nif is bound, this time against NIF_1.
                GeneralOperations.closeResultSet(rs);
                GeneralOperations.closeStatement(preparedStatement);
                preparedStatement=con.prepareStatement(sql);
                preparedStatement.setString(1,nif);

                rs=preparedStatement.executeQuery();

                Element hijos=xml.createElement("hijos");

                // Each child keeps its trimmed name and its birth date as returned by convertir. A
                // NULL NOME throws and drops the hijos element.
                while (rs.next()){

                    int i=1;

                    Element hijo=xml.createElement("hijo");
                    System.out.println("------>"+rs.getString(i).trim());
                    hijo.setAttribute("nombre",rs.getString(i++).trim());
                    hijo.setAttribute("fnac",rs.getString(i++));
                    hijos.appendChild(hijo);
                }


                raiz.appendChild(hijos);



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
