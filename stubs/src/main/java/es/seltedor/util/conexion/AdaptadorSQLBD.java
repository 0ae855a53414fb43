/*
 * STAND-IN for the maker's database adapter library (es.seltedor.util.conexion), which can't be
 * had: only the members that interfazXML calls. It connects through plain JDBC.
 */
package es.seltedor.util.conexion;

import java.sql.Connection;
import java.sql.DriverManager;

public class AdaptadorSQLBD {

	// gestor, driver, url, usuario, password, log, null: the order ConfiguracionParametros builds
	private String[] params;

	public AdaptadorSQLBD(String[] params) {
		this.params = params;
	}

	public Connection getConnection() throws BDException {
		try {
			Class.forName(params[1]);
			return DriverManager.getConnection(params[2], params[3], params[4]);
		} catch (Exception e) {
			throw new BDException("No se pudo conectar a " + params[2], e);
		}
	}

	/**
	 * The SQL expression that gives the column campo as text in the Oracle-style formato, for
	 * example TO_CHAR(F_ALTA,'DD/MM/YYYY HH24:MI:SS'). Only the date-to-text conversion that the
	 * callers ask for (tipo 4) is written here.
	 */
	public String convertir(String campo, int tipo, String formato) {
		return "TO_CHAR(" + campo + ",'" + formato + "')";
	}
}
