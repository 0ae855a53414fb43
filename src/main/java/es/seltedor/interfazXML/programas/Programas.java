package es.seltedor.interfazXML.programas;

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

public class Programas implements DatosPrecargas{

	protected static Log m_Log = LogFactory.getLog(Programas.class.getName());

	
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
		String bd = ConfiguracionParametros.obtenerBD("programas");
		
		String [] params = ConfiguracionParametros.obtenerParametrosConexion("programas"); 
		
		try {
			AdaptadorSQLBD abd = new AdaptadorSQLBD(params);

		
			con = abd.getConnection();
			// bd is either empty or the configured database name plus its separator, so the table
			// is qualified only when this preload has its own connection.
			String sql = "SELECT CODIGO, DESCRICION FROM " + bd + "PRODUCCIONES_RHP ORDER BY DESCRICION";
			preparedStatement = con.prepareStatement(sql);
			m_Log.debug("Precarga programas --> " + sql);
			rs = preparedStatement.executeQuery();	
			
			Element programa = xml.createElement("programas");
			while (rs.next()) {
				// Columns are read by position and i restarts at 1 for each row, so the SELECT
				// must keep CODIGO before DESCRICION.
				int i=1;
				Element prog = xml.createElement("prog");
				prog.setAttribute("cod_programa", rs.getString(i++).trim());
				prog.setAttribute("des_programa", rs.getString(i++).trim());
						
				programa.appendChild(prog);
			}
			// The container is attached only after every row has been read, so any exception
			// inside the loop leaves raiz without a programas element.
			raiz.appendChild(programa);
			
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
		// Always returns the same document it was given; errors are only logged, so callers cannot
		// tell a failure from an empty result.
		return xml;
	}

}
