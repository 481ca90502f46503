/*
 * Stand-in for the vendor's order API, which can't be had here (not the real service): a small
 * HTTP server on a free port of 127.0.0.1 that answers the app's two calls under /mob_app_api/.
 * Each reads the form field params, the app's JSON. Sign-in checks the accounts in
 * stubs/accounts.txt (email,password,ID,full_name,subscription); orders are numbered from 1.
 */
package vendorapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorApi {

    private static final String[] ORDER_FIELDS =
            {"pdf_text", "csv_text", "lead_text", "orderDetails_text", "quantity_val"};
    private final Map<String, String[]> accounts = new HashMap<>();
    private final HttpServer server;
    private int orders;

    public VendorApi() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/accounts.txt"))) {
            String[] account = line.split(",");
            accounts.put(account[0], account);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mob_app_api/android_ios_app_login.php", exchange -> reply(exchange, true));
        server.createContext("/mob_app_api/android_ios_app_order.php", exchange -> reply(exchange, false));
        server.start();
    }

    /** The base address for DataRequest.API_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mob_app_api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void reply(HttpExchange exchange, boolean login) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        try {
            JSONObject params = new JSONObject();
            for (String pair : body.split("&")) {
                if (pair.startsWith("params=")) {
                    params = new JSONObject(URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8));
                }
            }
            answer = (login ? login(params) : order(params)).toString();
        } catch (JSONException e) {
            answer = "{\"error\":true,\"error_type\":\"Bad params.\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject login(JSONObject params) throws JSONException {
        String[] account = accounts.get(params.optString("email"));
        if (account == null || !account[1].equals(params.optString("password"))) {
            return error("Wrong email or password.");
        }
        JSONObject user = new JSONObject().put("ID", account[2]).put("full_name", account[3])
                .put("subscription", account[4]);
        return new JSONObject().put("error", false).put("user", user);
    }

    private synchronized JSONObject order(JSONObject params) throws JSONException {
        boolean known = false;
        for (String[] account : accounts.values()) {
            known |= account[2].equals(params.optString("user_id"));
        }
        if (!known) {
            return error("Unknown user.");
        }
        for (String field : ORDER_FIELDS) {
            String value = params.optString(field);
            if (value.isEmpty() || value.equals("null")) {
                return error("Missing " + field + ".");
            }
        }
        return new JSONObject().put("error", false).put("order_id", ++orders).put("order",
                params.getString("quantity_val") + " x " + params.getString("lead_text")
                        + " leads: " + params.getString("orderDetails_text"));
    }

    private static JSONObject error(String type) throws JSONException {
        return new JSONObject().put("error", true).put("error_type", type);
    }
}
