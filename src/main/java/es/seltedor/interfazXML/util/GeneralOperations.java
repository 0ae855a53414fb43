package es.seltedor.interfazXML.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cierre de los recursos JDBC usados por las precargas. Un recurso nulo se ignora y un error al
 * cerrar solo se registra.
 */
public class GeneralOperations {

	protected static Log m_Log = LogFactory.getLog(GeneralOperations.class.getName());

	public static void closeResultSet(ResultSet rs) {
		try {
			if (rs != null) rs.close();
		} catch (SQLException e) {
			m_Log.debug("Error al cerrar el ResultSet: " + e.getMessage());
		}
	}

	public static void closeStatement(PreparedStatement preparedStatement) {
		try {
			if (preparedStatement != null) preparedStatement.close();
		} catch (SQLException e) {
			m_Log.debug("Error al cerrar el PreparedStatement: " + e.getMessage());
		}
	}

	public static void closeConnection(Connection con) {
		try {
			if (con != null) con.close();
		} catch (SQLException e) {
			m_Log.debug("Error al cerrar la conexión: " + e.getMessage());
		}
	}
}
