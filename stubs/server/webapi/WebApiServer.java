// Stand-in for the app's web server, which cannot be reached from here: a small HTTP server on the
// JDK's own com.sun.net.httpserver, serving the master data of a data file (stubs/server/data.tsv)
// and keeping in memory the records that the app posts.
// Run: java -cp target/test-classes webapi.WebApiServer <port> <data file>
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebApiServer {
    private static final String API = "/Polio/webapi/myresource/";

    private final HttpServer http;
    private String version = "";
    private final List<String[]> taluks = new ArrayList<>(), booths = new ArrayList<>(), sites = new ArrayList<>();
    private final Set<String> postedBooths = new HashSet<>(), postedSites = new HashSet<>();

    public WebApiServer(int port, String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("version")) version = f[1];
            else if (f[0].equals("taluk")) taluks.add(f);
            else if (f[0].equals("pi")) booths.add(f);
            else if (f[0].equals("ri")) sites.add(f);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The address the app's server setting takes, such as http://127.0.0.1:8087. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        if (path.equals("/MobileApp_Version/webapi/myresource/getVersionData/poliobooth")) {
            body = "[" + object("versionno", version) + "]";
        } else if (path.equals(API + "getTaluk/") || path.equals(API + "getTaluk")) {
            List<String> rows = new ArrayList<>();
            for (String[] t : taluks) rows.add(object("talukname", t[2], "talukcode", t[1]));
            body = array(rows);
        } else if (path.startsWith(API + "getPIdetails/")) {
            String tcode = path.substring((API + "getPIdetails/").length());
            List<String> rows = new ArrayList<>();
            for (String[] b : booths) {
                if (b[1].equals(tcode) && !postedBooths.contains(key(b[1], b[2], b[3] + "-" + b[4]))) {
                    rows.add(object("planningUnit", b[2], "boothNumber", b[3], "boothLocation", b[4]));
                }
            }
            body = array(rows);
        } else if (path.startsWith(API + "getRIdetails/")) {
            String tcode = path.substring((API + "getRIdetails/").length());
            List<String> rows = new ArrayList<>();
            for (String[] s : sites) {
                if (s[1].equals(tcode) && !postedSites.contains(key(s[1], s[2], s[3], s[4]))) {
                    rows.add(object("planningUnit_PHC_CHC", s[2], "subCentre", s[3], "sessionSiteLocation", s[4], "sessionSiteAddress", s[5]));
                }
            }
            body = array(rows);
        } else if (path.equals(API + "insertPIData") && exchange.getRequestMethod().equals("POST")) {
            String record = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = store(postedBooths, field(record, "planningUnit"), field(record, "taluk_code"), field(record, "boothLocation"));
        } else if (path.equals(API + "insertRIData") && exchange.getRequestMethod().equals("POST")) {
            String record = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = store(postedSites, field(record, "planningUnit_PHC_CHC"), field(record, "taluk_code"),
                    field(record, "subCentre"), field(record, "sessionSiteLocation"));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** 200 for a record stored now, 205 for one stored before, 400 for one without its planning unit. */
    private static String store(Set<String> posted, String planningUnit, String tcode, String... place) {
        if (planningUnit == null || planningUnit.isEmpty()) return "400";
        String[] parts = new String[place.length + 2];
        parts[0] = tcode;
        parts[1] = planningUnit;
        System.arraycopy(place, 0, parts, 2, place.length);
        return posted.add(key(parts)) ? "200" : "205";
    }

    private static String key(String... parts) {
        return String.join("\u0000", parts);
    }

    /** The text of a string member of a flat JSON object, or null when it has none. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) return null;
        return m.group(1).replaceAll("\\\\(.)", "$1");
    }

    private static String object(String... pairs) {
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            if (i > 0) s.append(',');
            s.append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
        }
        return s.append('}').toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String array(List<String> rows) {
        return "[" + String.join(",", rows) + "]";
    }

    public static void main(String[] args) throws IOException {
        WebApiServer server = new WebApiServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Web server stand-in at " + server.url());
    }
}
