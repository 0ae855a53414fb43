/*
 * STAND-IN for the maker's database adapter library (es.seltedor.util.conexion), which can't be
 * had: the error that AdaptadorSQLBD.getConnection throws.
 */
package es.seltedor.util.conexion;

public class BDException extends Exception {

	public BDException(String mensaje, Throwable causa) {
		super(mensaje, causa);
	}
}
