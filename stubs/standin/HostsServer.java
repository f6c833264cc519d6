// Stand-in for the two outside hosts the app calls, which can't be reached here: the SMS gateway
// (http://alerts.prioritysms.com/api/web2sms.php) and the Play Store page that Main2Activity reads its
// newest version from (https://play.google.com/store/apps/details). The JVM resolves both names to
// 127.0.0.1 (-Djdk.net.hosts.file=stubs/hosts) and trusts stubs/store.p12 (-Djavax.net.ssl.trustStore).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Port 80: GET /api/web2sms.php records each SMS ({to, message}) in {@link #SMS}, prints it and
 * answers 200. Port 443: GET /store/apps/details serves a page whose 8th ".hAyfc .htlgb" element
 * holds the version in the system property "store.version" (default "1.0").
 */
public final class HostsServer {
    public static final List<String[]> SMS = Collections.synchronizedList(new ArrayList<String[]>());
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        serve(new ServerSocket(80, 50, loopback));
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = HostsServer.class.getResourceAsStream("/store.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        serve(tls.getServerSocketFactory().createServerSocket(443, 50, loopback));
        started = true;
    }

    private static void serve(final ServerSocket server) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try (Socket client = server.accept()) {
                        answer(client);
                    } catch (Exception ex) {
                        System.out.println("stand-in host: " + ex);
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** The request line is read whole, as some screens send their SMS text unencoded, spaces included. */
    private static void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String line = in.readLine();
        for (String header = line; header != null && !header.isEmpty(); header = in.readLine()) {
            // headers are not needed
        }
        String target = line == null ? "" : line.replaceFirst("^GET ", "").replaceFirst(" HTTP/1\\.[01]$", "");
        String path = target.split("\\?", 2)[0];
        String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
        int status = 200;
        String body;
        if (client.getLocalPort() == 80 && path.equals("/api/web2sms.php")) {
            String[] sms = {parameter(query, "to"), parameter(query, "message")};
            SMS.add(sms);
            System.out.println("SMS to " + sms[0] + ": " + sms[1]);
            body = "Message sent to " + sms[0];
        } else if (client.getLocalPort() == 443 && path.equals("/store/apps/details")) {
            StringBuilder page = new StringBuilder("<html><body>");
            for (int i = 0; i < 8; i++) {
                page.append("<div class=\"hAyfc\"><span class=\"htlgb\">")
                        .append(i == 7 ? System.getProperty("store.version", "1.0") : "-").append("</span></div>");
            }
            body = page.append("</body></html>").toString();
        } else {
            status = 404;
            body = "Not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: text/html"
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static String parameter(String query, String name) throws IOException {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }
}
