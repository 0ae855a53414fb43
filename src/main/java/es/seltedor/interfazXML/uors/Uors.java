package es.seltedor.interfazXML.uors;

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

public class Uors implements DatosPrecargas {
	
	protected static Log m_Log = LogFactory.getLog(Uors.class.getName());
	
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
		String bd = ConfiguracionParametros.obtenerBD("uors");
		
		String [] params = ConfiguracionParametros.obtenerParametrosConexion("uors");
		
		try {		
			AdaptadorSQLBD abd = new AdaptadorSQLBD(params);

		
			con = abd.getConnection();
			
			//Solo las UORs sin fecha de baja
			String sql = "SELECT UOR_COD_VIS,UOR_NOM FROM "+ bd + " A_UOR" + " WHERE UOR_FECHA_BAJA" + " IS NULL" + " ORDER BY UOR_NOM";
			
			// bd is empty unless the uors preload has a specific connection, in which case it
			// holds the database name and separator.
			preparedStatement = con.prepareStatement(sql);
			m_Log.debug("Precarga uors --> " + sql);
			rs = preparedStatement.executeQuery();	
			
			Element uor = xml.createElement("uors");
			int contador=0;
			while (rs.next()) {
				contador++;
				// Columns are read by position, so the SELECT must list UOR_COD_VIS before
				// UOR_NOM.
				int i=1;
				Element u = xml.createElement("uor");
				// Values are written as read, without trim().
				u.setAttribute("cod_uor", rs.getString(i++));
				u.setAttribute("des_uor", rs.getString(i++));
				uor.appendChild(u);
			}
			m_Log.debug("UORs recuperadas="+contador);
			// The uors element is attached only after every row is read, so an exception inside
			// the loop leaves raiz without it.
			raiz.appendChild(uor);
			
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
		// Always returns the document it was given; errors are only logged.
		return xml;
	}

}
