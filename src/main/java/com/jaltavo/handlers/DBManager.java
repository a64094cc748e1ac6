package com.jaltavo.handlers;

import android.content.Context;

import com.jaltavo.configuration.Parameters;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Talks to the query server over HTTP and holds the local SQLite store. A statement goes as the
 * query engine's parameter and the server answers XML: a root element "result" with attribute
 * status ("ok" or "error") and one "row" element a row, holding one "col" element a column
 * (attribute name, the value as text). An error comes as one row whose column "response" holds
 * the message. Files go as the body of a POST to the same address.
 */
public class DBManager {

    private static final int TIMEOUT = 15000;

    private SQLiteHandler sqlite;

    public DBManager(Context context) {
        sqlite = new SQLiteHandler(context);
    }

    public SQLiteHandler sqlite() {
        return sqlite;
    }

    /** Runs the statement on the query engine; null when the server can't be reached or answers no XML. */
    public Document query(String sql) {
        return get(Parameters.getQueryEngine() + encode(sql));
    }

    /** The same, with the device id sent along. */
    public Document query(String sql, String imei) {
        return get(Parameters.getQueryEngine() + encode(sql) + "&imei=" + encode(imei));
    }

    /** Runs the statement against the given engine address. */
    public Document getSerialNo(String sql, String url) {
        return get(url + encode(sql));
    }

    public ArrayList<HashMap<String, String>> getList(Document doc) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        if (doc == null) {
            return list;
        }
        NodeList rows = doc.getElementsByTagName("row");
        for (int r = 0; r < rows.getLength(); r++) {
            HashMap<String, String> row = new HashMap<>();
            NodeList cols = ((Element) rows.item(r)).getElementsByTagName("col");
            for (int c = 0; c < cols.getLength(); c++) {
                Element col = (Element) cols.item(c);
                row.put(col.getAttribute("name"), col.getTextContent());
            }
            list.add(row);
        }
        return list;
    }

    public boolean queryStatus(Document doc) {
        return doc != null && "ok".equals(doc.getDocumentElement().getAttribute("status"));
    }

    public int numResults(Document doc) {
        return queryStatus(doc) ? doc.getElementsByTagName("row").getLength() : 0;
    }

    public int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The terms text from the server's SETUP table, "" when there is none. */
    public String getTerms() {
        ArrayList<HashMap<String, String>> list = getList(query("SELECT TERMS FROM SETUP"));
        return list.isEmpty() || list.get(0).get("TERMS") == null ? "" : list.get(0).get("TERMS");
    }

    /** Stores both signature pictures (an empty one for null) in the JOBIMAGE row of the order. */
    public void sendCsigDsig(String order, byte[] csig, byte[] dsig) throws IOException {
        String url = Parameters.getQueryEngine() + "&id=" + encode(order) + "&image=";
        post(url + "CSIG", csig == null ? new byte[0] : csig);
        post(url + "DSIG", dsig == null ? new byte[0] : dsig);
    }

    /** Sends a file to the query server under the given name. */
    public void uploadFile(String path, String name) throws IOException {
        post(Parameters.getQueryEngine() + "&upload=" + encode(name), Files.readAllBytes(new File(path).toPath()));
    }

    /** Sends a file to the vendor's engine, filed under the company. */
    public void uploadSettings(String path, String company) throws IOException {
        File file = new File(path);
        post(Parameters.getJaltavoEngine() + "?company=" + encode(company) + "&upload=" + encode(file.getName()),
                Files.readAllBytes(file.toPath()));
    }

    private Document get(String url) {
        try {
            HttpURLConnection connection = open(url);
            try (InputStream in = connection.getInputStream()) {
                return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void post(String url, byte[] body) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            if (!queryStatus(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(connection.getInputStream()))) {
                throw new IOException("Upload refused: " + url);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
