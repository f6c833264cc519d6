package com.ALDAREL.MARBLEVISITOR.NM;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens a connection to the firm's SQL Server. The driver class and the URL are the system
 * properties "db.driver" and "db.url"; by default the jTDS driver and a server on localhost.
 */
public class DatabaseConnector {

    /** Returns null when the connection cannot be opened. */
    public Connection openConnection() {
        try {
            Class.forName(System.getProperty("db.driver", "net.sourceforge.jtds.jdbc.Driver"));
            return DriverManager.getConnection(
                    System.getProperty("db.url", "jdbc:jtds:sqlserver://localhost:1433/NM"));
        } catch (Exception ex) {
            return null;
        }
    }

    /** Closes a connection that openConnection gave, if any; its statements and result sets close with it. */
    public static void close(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception ex) {
        }
    }
}
