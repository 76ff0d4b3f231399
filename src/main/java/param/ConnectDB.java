package param;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connection settings of the dw3 warehouse, set by AdResponse.main, and a new connection from them.
 */
public class ConnectDB {
	public static String host;
	public static String port;
	public static String databaseName;
	public static String userName;
	public static String passwd;

	/**
	 * Reads the static fields at each call, so they must be set first; each call opens a new
	 * connection.
	 */
	public static Connection getConnection() throws SQLException {
		return DriverManager.getConnection("jdbc:postgresql://" + host + ":" + port + "/" + databaseName, userName, passwd);
	}
}
