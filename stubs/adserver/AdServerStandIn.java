package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's ad server, which is not rebuilt here: an HTTP server on 127.0.0.1 with
 * the two endpoints the splash screen POSTs its "packagename" to. getalladswithadid.php answers
 * from the settings its caller put in for that package (unknown package: success 0);
 * updatedownloadcount.php counts that package's downloads.
 */
public class AdServerStandIn {

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();

    public AdServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/getalladswithadid.php", exchange -> {
            String answer = answers.get(packageName(exchange));
            reply(exchange, answer != null ? answer : "{\"success\":0}");
        });
        server.createContext("/updatedownloadcount.php", exchange -> {
            downloads.merge(packageName(exchange), 1, Integer::sum);
            reply(exchange, "{\"success\":1}");
        });
        server.start();
    }

    /** The address to put in Peldetro_Const.HOST_URL; it ends with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Sets what a package is told: its is_ad_screen_active and its ad_data ids. */
    public void put(String packageName, String isAdScreenActive, Map<String, String> adData) {
        StringBuilder json = new StringBuilder("{\"success\":1,\"is_ad_screen_active\":")
                .append(quote(isAdScreenActive)).append(",\"ad_data\":{");
        String separator = "";
        for (Map.Entry<String, String> entry : adData.entrySet()) {
            json.append(separator).append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
            separator = ",";
        }
        answers.put(packageName, json.append("}}").toString());
    }

    public int downloads(String packageName) {
        return downloads.getOrDefault(packageName, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private static String packageName(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && pair[0].equals("packagename")) {
                return URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
