/*
 * Stand-in for the vendor's servers (the customer's query engine, the registration server and the
 * vendor's own engine), which can't be had here. A small HTTP server over an embedded H2 database
 * whose schema is stubs/server/schema.sql. It speaks the wire format of
 * com.jaltavo.handlers.DBManager:
 *   GET  ...?query=SQL[&imei=ID]            runs SQL, answers <result status="ok|error"><row><col name="C">v</col>...
 *   POST ...?query=&id=ORDER&image=CSIG|DSIG  body: a signature picture, kept in JOBIMAGE
 *   POST ...?[company=NAME&]upload=FILE       body: the file, kept under <data>/files/[NAME/]FILE
 * Any path and host name are served, so the app's fixed host names reach it through the JVM's
 * http.proxyHost/http.proxyPort. It holds no rows but those put in it.
 * Run: java standin.QueryServer [port [data folder]]   (defaults: 8088, target/standin)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class QueryServer {

    private final HttpServer http;
    private final String url;
    private final Path files;

    public QueryServer(int port, File data) throws IOException, SQLException {
        url = "jdbc:h2:" + data.getAbsolutePath() + "/db";
        files = new File(data, "files").toPath();
        try (InputStream in = QueryServer.class.getResourceAsStream("/schema.sql");
             Connection c = DriverManager.getConnection(url);
             Statement s = c.createStatement()) {
            s.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public File files() {
        return files.toFile();
    }

    public void stop() {
        http.stop(0);
    }

    /** Runs a statement with its values as parameters and gives back the first row, if any. */
    public Object[] execute(String sql, Object... values) throws SQLException {
        try (Connection c = DriverManager.getConnection(url); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) s.setObject(i + 1, values[i]);
            if (!s.execute()) return null;
            ResultSet rs = s.getResultSet();
            if (!rs.next()) return null;
            Object[] row = new Object[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < row.length; i++) row[i] = rs.getObject(i + 1);
            return row;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (params.containsKey("image")) reply = image(params.get("id"), params.get("image"), body);
            else if (params.containsKey("upload")) reply = upload(params.get("company"), params.get("upload"), body);
            else reply = query(params.getOrDefault("query", ""));
        } catch (Exception e) {
            reply = "<result status=\"error\"><row><col name=\"response\">" + xml(String.valueOf(e.getMessage())) + "</col></row></result>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String query(String sql) throws SQLException {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            if (!s.execute(sql)) return "<result status=\"ok\" updated=\"" + s.getUpdateCount() + "\"/>";
            StringBuilder out = new StringBuilder("<result status=\"ok\">");
            ResultSet rs = s.getResultSet();
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                out.append("<row>");
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    // Booleans go as 1 and 0, which the app reads as numbers.
                    String text = value == null ? "" : value instanceof Boolean ? ((Boolean) value ? "1" : "0") : rs.getString(i);
                    out.append("<col name=\"").append(xml(meta.getColumnLabel(i))).append("\">").append(xml(text)).append("</col>");
                }
                out.append("</row>");
            }
            return out.append("</result>").toString();
        }
    }

    private String image(String id, String column, byte[] picture) throws SQLException {
        if (!column.equals("CSIG") && !column.equals("DSIG")) throw new SQLException("Unknown image " + column);
        execute("MERGE INTO JOBIMAGE (ID, " + column + ") KEY (ID) VALUES (?, ?)", id, picture.length == 0 ? null : picture);
        return "<result status=\"ok\"/>";
    }

    private String upload(String company, String name, byte[] content) throws IOException {
        Path folder = company == null ? files : files.resolve(new File(company).getName());
        Files.createDirectories(folder);
        Files.write(folder.resolve(new File(name).getName()), content);
        return "<result status=\"ok\"/>";
    }

    private static String xml(String text) {
        StringBuilder out = new StringBuilder();
        for (char ch : text.toCharArray()) {
            if (ch == '<') out.append("&lt;");
            else if (ch == '>') out.append("&gt;");
            else if (ch == '&') out.append("&amp;");
            else if (ch == '"') out.append("&quot;");
            else if (ch < 0x20 && ch != '\n' && ch != '\r' && ch != '\t') out.append(' ');
            else out.append(ch);
        }
        return out.toString();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        QueryServer server = new QueryServer(port, new File(args.length > 1 ? args[1] : "target/standin"));
        System.out.println("Query server stand-in on 127.0.0.1:" + server.port());
    }
}
