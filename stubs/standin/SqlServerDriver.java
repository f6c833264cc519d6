// Stand-in for the firm's Microsoft SQL Server, which can't run here. A JDBC driver for URLs
// "jdbc:standin:NAME": each connection goes to the in-memory HSQLDB database NAME in SQL Server
// syntax mode, made from sqlserver-schema.sql (tables, procedures, one MGT login) on first use.
// Two mends of dialect that HSQLDB lacks: CONVERT(type, x, 103) (dd/mm/yyyy) becomes
// TO_CHAR(x,'DD/MM/YYYY'), or TO_DATE(x,'DD/MM/YYYY') for DATE; prepareStatement("{call ...}") goes
// to prepareCall, where HSQLDB returns a procedure's result set.
package standin;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Loading the class registers one instance with DriverManager. connect opens the named in-memory
 * HSQLDB database and builds its schema only on the first connection to each name in this JVM,
 * guarded by CREATED. It then returns a proxy that forwards every Connection call to that
 * database, passing the SQL given to prepareStatement and prepareCall through mend first.
 */
public final class SqlServerDriver implements Driver {
    private static final String PREFIX = "jdbc:standin:";
    private static final Set<String> CREATED = new HashSet<String>();

    static {
        try {
            DriverManager.registerDriver(new SqlServerDriver());
        } catch (SQLException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String name = url.substring(PREFIX.length());
        final Connection hsqldb = new org.hsqldb.jdbc.JDBCDriver().connect(
                "jdbc:hsqldb:mem:" + name + ";sql.syntax_mss=true;user=SA;password=", new Properties());
        synchronized (CREATED) {
            if (CREATED.add(name)) {
                createSchema(hsqldb);
            }
        }
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class<?>[]{Connection.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String name = method.getName();
                        if (args != null && args.length > 0 && args[0] instanceof String
                                && (name.equals("prepareStatement") || name.equals("prepareCall"))) {
                            String sql = mend((String) args[0]);
                            args[0] = sql;
                            if (sql.trim().startsWith("{call") && args.length == 1) {
                                return hsqldb.prepareCall(sql);
                            }
                        }
                        try {
                            return method.invoke(hsqldb, args);
                        } catch (InvocationTargetException ex) {
                            throw ex.getCause();
                        }
                    }
                });
    }

    /** Statements in the schema file are separated by an empty line. */
    private static void createSchema(Connection connection) throws SQLException {
        InputStream in = SqlServerDriver.class.getResourceAsStream("/sqlserver-schema.sql");
        String schema = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        Statement statement = connection.createStatement();
        for (String sql : schema.split("\\n\\s*\\n")) {
            if (!sql.trim().isEmpty() && !sql.trim().startsWith("--")) {
                statement.execute(sql);
            }
        }
        statement.close();
    }

    /** Rewrites each CONVERT(type, x, 103) whose parentheses balance. */
    static String mend(String sql) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        for (int at = indexOfConvert(sql, 0); at >= 0; at = indexOfConvert(sql, from)) {
            int open = sql.indexOf('(', at);
            int depth = 0;
            int close = open;
            List<String> parts = new ArrayList<String>();
            int start = open + 1;
            for (int i = open; i < sql.length(); i++) {
                char c = sql.charAt(i);
                if (c == '(') {
                    depth++;
                } else if (c == ')' && --depth == 0) {
                    close = i;
                    break;
                } else if (c == ',' && depth == 1) {
                    parts.add(sql.substring(start, i).trim());
                    start = i + 1;
                }
            }
            parts.add(sql.substring(start, close).trim());
            out.append(sql, from, at);
            // Any other CONVERT call, such as CONVERT(int, x) with two arguments or one with style
            // 120, is copied unchanged.
            if (parts.size() == 3 && parts.get(2).equals("103")) {
                String function = parts.get(0).toUpperCase().startsWith("DATE") ? "TO_DATE(" : "TO_CHAR(";
                out.append(function).append(parts.get(1)).append(",'DD/MM/YYYY')");
            } else {
                out.append(sql, at, close + 1);
            }
            from = close + 1;
        }
        return out.append(sql.substring(from)).toString();
    }

    private static int indexOfConvert(String sql, int from) {
        return sql.toUpperCase().indexOf("CONVERT(", from);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() {
        return Logger.getLogger("standin");
    }
}
