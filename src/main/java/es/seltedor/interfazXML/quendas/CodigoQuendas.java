package es.seltedor.interfazXML.quendas;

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

public class CodigoQuendas  implements DatosPrecargas{
	
	protected static Log m_Log = LogFactory.getLog(CodigoQuendas.class.getName());
	
    /**
     * Obtiene el Document, con los datos de la precarga
     * @param datos: HashMap con los parámetros especificos para el documento
     * @param Document: Documento XML vacio, inicialmente
     * @param Element: Elemento raiz asociado al código de la precarga
     * @return Document xml con los datos de la precarga. Vacio si no tiene datos o error
     */
	
	public Document getXML(HashMap datos, Document xml, Element raiz) {
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Connection con = null;
		String bd = ConfiguracionParametros.obtenerBD("codigoQuendas");
		
		String [] params = ConfiguracionParametros.obtenerParametrosConexion("codigoQuendas");
		
		try {
			AdaptadorSQLBD abd = new AdaptadorSQLBD(params);

		
			con = abd.getConnection();
			// There is no ORDER BY, so the identificador elements follow whatever order the
			// database returns.
			String sql = "SELECT DNI,IDENTIFICA FROM " + bd + "TRABALLADORES_RHP";
			preparedStatement = con.prepareStatement(sql);
			m_Log.debug("Precarga códigos quendas --> " + sql);
			rs = preparedStatement.executeQuery();	
			
			Element identificadores = xml.createElement("identificadoresQuendas");
			while (rs.next()) {
				Element identificador = xml.createElement("identificador");
				// Columns are read by name here, so the column order in the SELECT does not
				// matter.
				identificador.setAttribute("id",rs.getString("IDENTIFICA").trim());
				identificador.setAttribute("dni",rs.getString("DNI").trim());
				identificadores.appendChild(identificador);
			}
			// The container is attached only after the loop finishes, so an exception while
			// reading rows leaves raiz without identificadoresQuendas.
			raiz.appendChild(identificadores);
			
		} catch (SQLException e) {
			m_Log.debug("Excepción en la consulta la Base de Datos.");
			e.printStackTrace();
		} catch (Exception e) {	
			m_Log.debug("Error");
			e.printStackTrace();
		} finally {
			//Cerramos todo
			GeneralOperations.closeResultSet(rs);
			GeneralOperations.closeStatement(preparedStatement);
			GeneralOperations.closeConnection(con);
		}
		// Always returns the document it was given; on error it is returned unchanged.
		return xml;
	}
}
