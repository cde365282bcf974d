// Stand-in for the app's API server and for the airtime provider's form API, neither of which can be
// had here. It serves on 127.0.0.1: the JSON API over http on a free port (start() gives its address,
// for Globals.ApiEndpoint and Globals.ApiGetAdsEndpoint) and the provider's form API over https on
// port 443, under the provider's host name that stubs/hosts maps to this machine, with the key that
// the build makes (javax.net.ssl.trustStore). Accounts, operators and ads start from stubs/api-data.json.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    private static HttpServer api;
    private static HttpsServer provider;
    private static JSONArray accounts, operators, ads;
    private static final Map<String, String[]> resets = new HashMap<String, String[]>();

    /** Starts both servers once, resets their state from the data file, and gives the API's address. */
    public static synchronized String start() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/api-data.json")), StandardCharsets.UTF_8));
        accounts = data.getJSONArray("accounts");
        operators = data.getJSONArray("operators");
        ads = data.getJSONArray("ads");
        resets.clear();
        if (api == null) {
            api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            api.createContext("/", ApiServer::serveApi);
            api.start();
            provider = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            provider.setHttpsConfigurator(new HttpsConfigurator(providerTls()));
            provider.createContext("/", ApiServer::serveProvider);
            provider.start();
        }
        return "http://127.0.0.1:" + api.getAddress().getPort() + "/service.svc/api";
    }

    /** The stored account of a user name, or null. */
    public static synchronized JSONObject account(String userName) {
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (account.optString("UserName").equalsIgnoreCase(userName))
                return account;
        }
        return null;
    }

    private static SSLContext providerTls() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    private static void serveProvider(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body(exchange).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("task", form.get("task"));
            if ("MOB_RECHARGE_CAT".equals(form.get("task"))) {
                JSONArray list = new JSONArray();
                synchronized (ApiServer.class) {
                    for (int i = 0; i < operators.length(); i++) {
                        JSONObject op = operators.getJSONObject(i);
                        list.put(new JSONObject().put("mid", op.get("Code")).put("mname", op.get("Name")).put("image", op.get("Image")));
                    }
                }
                answer.put("result", "success").put("data", list);
            } else {
                answer.put("result", "error");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        reply(exchange, answer);
    }

    private static void serveApi(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(body(exchange));
            synchronized (ApiServer.class) {
                answer = handle(request.optString("Task"), request);
            }
        } catch (JSONException e) {
            answer = new JSONObject();
            try {
                answer.put("Status", "error").put("message", "Bad request");
            } catch (JSONException ignored) {
            }
        }
        reply(exchange, answer);
    }

    private static JSONObject handle(String task, JSONObject in) throws JSONException {
        JSONObject out = new JSONObject();
        JSONObject user = userById(in.optInt("UserId", -1));
        switch (task) {
            case "login": {
                JSONObject account = account(in.optString("UserName"));
                if (account == null || !account.optString("Password").equals(in.optString("Password")))
                    return error(out, "Invalid user name or password.");
                JSONObject details = new JSONObject().put("id", account.getInt("id")).put("UserName", account.get("UserName"))
                        .put("FullName", account.optString("FullName")).put("DateOfBirth", account.optString("DateOfBirth"))
                        .put("Gender", account.optInt("Gender")).put("ReferralCode", account.optString("ReferralCode"));
                JSONObject device = new JSONObject().put("City", account.optString("City")).put("MobileNumber", account.optString("MobileNumber"));
                JSONObject points = new JSONObject().put("Points", account.optDouble("Points", 0)).put("Views", account.optInt("Views"));
                return out.put("Status", "success").put("Result", new JSONObject().put("UserDetails", details)
                        .put("UserDeviceInformation", device).put("UserPoints", points));
            }
            case "register": {
                String userName = in.optString("UserName");
                if (userName.isEmpty() || in.optString("Password").isEmpty())
                    return error(out, "User name and password are required.");
                if (account(userName) != null)
                    return error(out, "User " + userName + " is already registered.");
                int id = 1;
                for (int i = 0; i < accounts.length(); i++)
                    id = Math.max(id, accounts.getJSONObject(i).getInt("id") + 1);
                accounts.put(new JSONObject().put("id", id).put("UserName", userName).put("Password", in.optString("Password"))
                        .put("FullName", in.optString("FullName")).put("MobileNumber", in.optString("MobileNumber"))
                        .put("DateOfBirth", in.optString("DateOfBirth")).put("Gender", "male".equalsIgnoreCase(in.optString("Gender")) ? 1 : 2)
                        .put("Points", 0).put("Views", 0));
                return out.put("Status", "success").put("Result", id);
            }
            case "forgotpassword": {
                String email = in.optString("EmailAddress");
                if (account(email) == null)
                    return error(out, "No account for " + email + ".");
                String token = UUID.randomUUID().toString();
                resets.put(email.toLowerCase(), new String[]{in.optString("PasswordPin"), token});
                return out.put("Status", "success").put("Result", token);
            }
            case "updatepassword": {
                String email = in.optString("EmailAddress");
                String[] reset = resets.get(email.toLowerCase());
                if (reset == null || !reset[0].equals(in.optString("PasswordPin")) || !reset[1].equals(in.optString("PasswordToken")))
                    return error(out, "Invalid password reset.");
                account(email).put("Password", in.optString("Password"));
                resets.remove(email.toLowerCase());
                return out.put("Status", "success");
            }
            case "updateprofile": {
                if (user == null)
                    return error(out, "Unknown user.");
                user.put("Email", in.optString("EmailAddress")).put("DateOfBirth", in.optString("DateOfBirth"))
                        .put("Gender", "male".equalsIgnoreCase(in.optString("Gender")) ? 1 : 2)
                        .put("IncomeRangeId", in.optInt("IncomeRangeId")).put("OccupationId", in.optInt("OccupationId"));
                return out.put("Status", "success");
            }
            case "fundtransfer": {
                out.put("Task", task);
                double amount = in.optDouble("Amount", 0);
                JSONObject to = account(in.optString("ToUserName"));
                if (user == null || to == null || to == user)
                    return error(out, "Unknown user " + in.optString("ToUserName") + ".");
                if (amount <= 0 || user.optDouble("Points", 0) < amount)
                    return error(out, "Not enough points.");
                user.put("Points", user.optDouble("Points", 0) - amount);
                to.put("Points", to.optDouble("Points", 0) + amount);
                return out.put("Status", "success").put("UserBalance", user.getDouble("Points"))
                        .put("Message", (long) amount + " points sent to " + to.getString("UserName") + ".");
            }
            case "rechargemobile": {
                out.put("Task", task);
                double amount = in.optDouble("Amount", 0);
                JSONObject op = null;
                for (int i = 0; i < operators.length(); i++)
                    if (operators.getJSONObject(i).optString("Code").equals(in.optString("OperatorId")))
                        op = operators.getJSONObject(i);
                if (user == null || op == null)
                    return error(out, "Unknown user or operator.");
                if (amount <= 0 || user.optDouble("Points", 0) < amount)
                    return error(out, "Not enough points.");
                user.put("Points", user.optDouble("Points", 0) - amount);
                return out.put("Status", "success").put("Balance", user.getDouble("Points"))
                        .put("Message", op.getString("Name") + " recharge of N " + (long) amount + " sent to " + in.optString("MobileNumber") + ".");
            }
            case "getmobileoperator":
                return out.put("Status", "success").put("Result", new JSONArray(operators.toString()));
            case "getads": {
                JSONArray result = new JSONArray();
                for (int i = 0; i < ads.length() && i < in.optInt("Count", 1); i++)
                    result.put(ads.get(i));
                return out.put("Status", "success").put("Result", result);
            }
            default:
                return error(out, "Unknown task " + task + ".");
        }
    }

    private static JSONObject userById(int id) {
        for (int i = 0; i < accounts.length(); i++)
            if (accounts.optJSONObject(i).optInt("id") == id)
                return accounts.optJSONObject(i);
        return null;
    }

    private static JSONObject error(JSONObject out, String message) throws JSONException {
        return out.put("Status", "error").put("message", message).put("Message", message);
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void reply(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
