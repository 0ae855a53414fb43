package es.seltedor.interfazXML.util;

import es.seltedor.util.conexion.AdaptadorSQLBD;
import es.seltedor.util.conexion.BDException;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds the properties from interfazFormulariosXML.properties, loaded once when the class is
 * initialized, and builds connection settings and schema prefixes from them.
 */
public class ConfiguracionParametros {
	
	public static String ESQUEMA_GENERICO;
	public static String SEPARADOR_BD;
	private final static String CONFIGURATION_FILE = "interfazFormulariosXML.properties";
	private static HashMap propiedades;
	protected static Log m_Log = LogFactory.getLog(ConfiguracionParametros.class.getName());
	
	static{
		try{
			// The file is looked up through the class loader, so it must be on the classpath.
			InputStream f = ConfiguracionParametros.class.getClassLoader().getResourceAsStream(CONFIGURATION_FILE);

			Properties propiedadesTemporales = new Properties();
			propiedadesTemporales.load(f);
			f.close();

			// convert to a hashmap
			propiedades = new HashMap<Object,Object>(propiedadesTemporales);
			String gestor=(String)propiedades.get("SQL.gestor");

			// The comparison ignores case; only ORACLE and SQLSERVER set a separator, and any
			// other gestor leaves SEPARADOR_BD null.
			if (gestor.equalsIgnoreCase("ORACLE"))
				SEPARADOR_BD=".";
			else if (gestor.equalsIgnoreCase("SQLSERVER"))
				SEPARADOR_BD=".dbo.";

			System.out.println(propiedades);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Permite obtener el valor de la variable indicada del archivo de configuración de parámetros.
	 * @param nombre nombre del parámetro de configuración que se quiere obtener
	 * @return el valor del parámetro indicado según el archivo de configuración
	 */
	public static String getPropiedad(String nombre){
		// Returns null when the key is absent.
		return (String) propiedades.get(nombre);
	}
	
	/**
	 * Lee los parámetros de configuración del archivo de configuración 
	 * para la precarga indicada.
	 * @param En el parámetro precarga se indica la precarga, si no tiene condiciones específicas, para obtener los parámetros genéricos se indicará en blanco
	 * @return Devuelve un array con todos los parámetros necesarios para la conexión a la Base de Datos
	 */
	private static String[] lecturaParametros(String precarga)
	{
		// The index order is the order AdaptadorSQLBD receives: gestor, driver, url, user,
		// password, log, and a null in slot 6. With precarga "uors." the driver key is
		// "SQL.uors.driver"; with "" it is "SQL.driver".
		String [] params = new String[7];
		
		params[0]=getPropiedad("SQL.gestor");
		params[1]=getPropiedad("SQL."+precarga+"driver");
		params[2]=getPropiedad("SQL."+precarga+"url");
		params[3]=getPropiedad("SQL."+precarga+"usuario");
		params[4]=getPropiedad("SQL."+precarga+"password");
		params[5]=getPropiedad("SQL."+precarga+"log");
		params[6]=null;
		
		// Every call resets the static ESQUEMA_GENERICO; for example, generico "GEN" under Oracle
		// gives "GEN.".
		String generico=(String)propiedades.get("SQL.generico");

		if (generico!=null && !generico.equals(""))
		{
			ESQUEMA_GENERICO=generico+SEPARADOR_BD;
		}
		else
		{
			ESQUEMA_GENERICO="";
		}

		return params;
	}
	
	/**
	 * Devuelve el valor de la variable de un precarga del archivo de configuración con los parámetros de conexión
	 *@return Devuelve el valor de la variable del archivo de configuración.
	 */
	public static String getParametro(String precarga,String variable)
	{
		// For example, getParametro("uors", "baseDatos") reads "XML.uors.variable.baseDatos".
		return getPropiedad("XML."+precarga+".variable."+variable);
	}
	
	private static Boolean getConexionEspecifica(String precarga)
    {
        m_Log.debug("CONEXIÓN ESPECIFICA = "+(String) propiedades.get("XML."+precarga+".conexionEspecifica"));
        // Only the value "si", in any case, selects a specific connection; the key must exist for
        // every preload passed in.
        if (((String)propiedades.get("XML."+precarga+".conexionEspecifica")).equalsIgnoreCase("si"))
        {
            return true;
        }
        else
            return false;
    }
	
	//Lee de la BD los datos de las precargas que se deben realizar para un cierto formulario
	public Vector lectorPrecargas(HashMap datos, String [] params)
	{
		// Holds one class name per row, in query order; an identifier with no ".clase" property
		// adds a null.
		Vector <String> precargas= new Vector <String>();
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Connection con = null;
		String cod=(String)datos.get("codigoFormulario");
		
		try
		{
			AdaptadorSQLBD abd = new AdaptadorSQLBD(params);
			con = abd.getConnection();
			String sql = "SELECT FPX_IDENTIFICADOR FROM F_PRECARGA_XML WHERE FPX_FORM=?";
			
			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setString(1, cod);
		
			rs = preparedStatement.executeQuery();
			m_Log.debug("Elementos a precargar="+sql);
			int i=0;
			String aux;
			while (rs.next())
			{
				aux="XML."+rs.getString("FPX_IDENTIFICADOR")+".clase";
				precargas.add(getPropiedad(aux));
				System.out.println(aux);
				System.out.println("=== "+precargas.get(i));
				i++;
			}
		}
		
		catch (BDException e) {
			m_Log.debug("Error en la conexión a la Base de Datos:");
			e.printStackTrace();
		}
		
		catch (SQLException e) {
			m_Log.debug("Error en la realización de la consulta a Base de Datos: ");
			e.printStackTrace();
		}
		finally {
			GeneralOperations.closeResultSet(rs);
			GeneralOperations.closeStatement(preparedStatement);
			GeneralOperations.closeConnection(con);
		}
        // On a database error it returns whatever was collected before the failure.
        return precargas;
	}
	
	public static String[] obtenerParametrosConexion(String precarga)
	{
		if (getConexionEspecifica(precarga))
        {
			// The trailing dot makes the keys read "SQL.<precarga>.driver" and so on.
			return lecturaParametros(precarga+".");
        }
        else
        {
        	return lecturaParametros("");
        }
	}
	
	public static String obtenerBD(String precarga)
	{
		if (getConexionEspecifica(precarga))
	    {
	        // For example, baseDatos "RRHH" gives "RRHH." under Oracle and "RRHH.dbo." under SQL
	        // Server, which is prefixed directly onto table names.
	        return getParametro(precarga,"baseDatos")+SEPARADOR_BD;
	    }
	    else
	    {
	        return "";
	    }
	}

}
