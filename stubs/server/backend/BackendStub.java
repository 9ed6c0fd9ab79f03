/*
 * Stand-in for the operator's backend, which can't be had here. A small HTTP server on 127.0.0.1
 * (port chosen at start) answers the app's POST /app/<endpoint> calls with the JSON fields that the
 * app reads, errorCode "0" on success and a non-zero code with errorMessage otherwise. It keeps each
 * subscriber's state, keyed by the msisdn request header (the msisdn form field for otp and
 * otpverify), and computes every answer from that state, the request and catalogue.json beside it.
 * Form bodies are read as the app writes them: key=value pairs joined by '&', not percent-encoded.
 *
 * OTP sign-in is a plain stand-in: otp makes a random 6-digit code and hands it back as the app
 * expects, otpverify checks it. Billing is a plain stand-in that answers unpaid: subscription is
 * refused unless a test has called markPaid for that subscriber. Nothing else makes one active.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendStub {

    private final HttpServer server;
    private final JSONObject catalogue;
    private final Map<String, Subscriber> subscribers = new HashMap<>();
    private final List<Map.Entry<String, Map<String, String>>> log = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public BackendStub() throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream("catalogue.json")) {
            catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app/", this::handle);
        server.start();
    }

    /** Where the app's base URL is pointed: http://127.0.0.1:port/app/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
    }

    public void stop() {
        server.stop(0);
    }

    /** A subscriber that has passed the OTP screen, as on a phone that stays signed in. */
    public synchronized void signIn(String msisdn) {
        subscriber(msisdn).signedIn = true;
    }

    /** A session that the server has ended, as when the subscriber signed in on another phone. */
    public synchronized void signOut(String msisdn) {
        subscriber(msisdn).signedIn = false;
    }

    /** The billing stand-in's one way to paid: only a test's own call. */
    public synchronized void markPaid(String msisdn) {
        Subscriber s = subscriber(msisdn);
        s.paid = true;
        s.status = "active";
    }

    /** A call that reached the subscriber, stamped with the subscriber's profile at that time. */
    public synchronized void recordCall(String msisdn, String caller) {
        Subscriber s = subscriber(msisdn);
        s.calls.put(new JSONObject(Map.of("msisdn", caller,
                "date_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "profile_id", s.profile.optString("profile_id"),
                "profile_name", s.profile.optString("profile_mode_name"))));
    }

    /** The form bodies of the requests made to one endpoint, oldest first. */
    public synchronized List<Map<String, String>> requests(String endpoint) {
        List<Map<String, String>> forms = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> entry : log) {
            if (entry.getKey().equals(endpoint)) {
                forms.add(entry.getValue());
            }
        }
        return forms;
    }

    private Subscriber subscriber(String msisdn) {
        Subscriber s = subscribers.get(msisdn);
        if (s == null) {
            s = new Subscriber(msisdn, catalogue.optJSONArray("profile_category").optJSONObject(0));
            subscribers.put(msisdn, s);
        }
        return s;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/app/".length());
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject answer;
        try {
            synchronized (this) {
                log.add(Map.entry(endpoint, form));
                answer = answer(endpoint, form, exchange.getRequestHeaders().getFirst("msisdn"));
            }
        } catch (JSONException e) {
            answer = null;
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return form;
    }

    private JSONObject answer(String endpoint, Map<String, String> form, String msisdn) throws JSONException {
        switch (endpoint) {
            case "launcher":
                if (msisdn == null || !(msisdn.equals("0") || msisdn.matches("\\d{10}"))) {
                    return error("1", "Malformed mobile number");
                }
                return ok("").put("msisdn", msisdn)
                        .put("banners", catalogue.get("banners"))
                        .put("web_links", catalogue.get("web_links"))
                        .put("user_not_subscribed_msg", catalogue.get("user_not_subscribed_msg"))
                        .put("app_share_message", catalogue.get("app_share_message"));
            case "otp":
                return otp(form.get("msisdn"));
            case "otpverify":
                return otpVerify(form.get("msisdn"), form.get("otp"));
            case "userstatus": case "profile_category": case "profile_set": case "caller_list_details":
            case "setcaller": case "activate_list": case "set_sms_notification": case "call_history":
            case "dashboard": case "getpacklist": case "subscription": case "unsubscription": case "logout":
                Subscriber s = subscribers.get(msisdn);
                if (s == null || !s.signedIn) {
                    return error("1", "Unknown subscriber: please sign in again");
                }
                return answer(endpoint, form, s);
            default:
                return null;
        }
    }

    private JSONObject otp(String msisdn) throws JSONException {
        if (msisdn == null || !msisdn.matches("\\d{10}")) {
            return error("1", "Enter a valid 10-digit mobile number");
        }
        Subscriber s = subscriber(msisdn);
        s.otp = String.valueOf(100000 + random.nextInt(900000));
        return ok("OTP sent").put("otp", s.otp).put("msisdn", msisdn).put("sender_id", msisdn)
                .put("sms_string", catalogue.getString("otp_sms"));
    }

    private JSONObject otpVerify(String msisdn, String otp) throws JSONException {
        Subscriber s = subscribers.get(msisdn);
        if (s == null || s.otp == null || !s.otp.equals(otp)) {
            return error("2", "Wrong OTP, please try again");
        }
        s.otp = null;
        s.signedIn = true;
        return ok("Login Successful");
    }

    private JSONObject answer(String endpoint, Map<String, String> form, Subscriber s) throws JSONException {
        switch (endpoint) {
            case "userstatus":
                return ok("").put("user_subscription", s.status());
            case "profile_category":
                return ok("").put("profile_category", catalogue.get("profile_category"))
                        .put("block_type_options", catalogue.get("block_type_options"));
            case "profile_set": {
                if (!s.status.equals("active")) {
                    return error("3", catalogue.getString("user_not_subscribed_msg"));
                }
                JSONObject profile = find("profile_category", "profile_id", form.get("profile_id"));
                if (profile == null) {
                    return error("1", "Unknown profile");
                }
                String blockType = form.get("block_type");
                if (blockType != null && find("block_type_options", "value", blockType) == null) {
                    return error("1", "Unknown block type");
                }
                s.profile = profile;
                return ok("Profile set to " + profile.getString("profile_mode_name"))
                        .put("profile", profile.getString("profile_mode_name"))
                        .put("profile_id", profile.getString("profile_id"));
            }
            case "caller_list_details":
                return s.lists(ok(s.allowed.isEmpty() && s.blocked.isEmpty() ? "No numbers on your lists" : ""));
            case "setcaller":
                return setCaller(s, form.get("othermsisdn"), form.get("action_type"));
            case "activate_list": {
                String type = form.get("list_type");
                if (!"WW".equals(type) && !"BB".equals(type)) {
                    return error("1", "Unknown list type");
                }
                s.listType = type;
                return ok(type.equals("WW") ? "Only allowed callers get through now" : "Blocked callers are blocked now");
            }
            case "set_sms_notification": {
                String on = form.get("action_types");
                if (!"true".equals(on) && !"false".equals(on)) {
                    return error("1", "Unknown notification setting");
                }
                s.sms = on.equals("true");
                return ok(s.sms ? "SMS notification is on" : "SMS notification is off");
            }
            case "call_history":
                return ok(s.calls.length() == 0 ? "No calls yet" : "").put("call_history_list", s.calls);
            case "dashboard": {
                JSONArray rows = new JSONArray();
                rows.put(row("Status", s.status));
                rows.put(row("Profile", s.profile.getString("profile_mode_name")));
                rows.put(row("Mode", s.listType.equals("WW") ? "Allowed callers only" : "Block listed callers"));
                rows.put(row("Allowed callers", String.valueOf(s.allowed.size())));
                rows.put(row("Blocked callers", String.valueOf(s.blocked.size())));
                rows.put(row("Calls", String.valueOf(s.calls.length())));
                return ok("").put("dashboard", rows);
            }
            case "getpacklist":
                return ok("").put("title_display", catalogue.get("title_display"))
                        .put("subscriptioninfo", new JSONObject().put("autorenewal", catalogue.get("packs")));
            case "subscription": {
                JSONObject pack = find("packs", "servicetype", form.get("servicetype"));
                if (pack == null || !pack.getString("pricepoint").equals(form.get("amount"))) {
                    return error("1", "Unknown pack");
                }
                if (!s.paid) {
                    return error("5", catalogue.getString("billing_refused"));
                }
                s.status = "active";
                s.pack = pack;
                s.renewDate = LocalDate.now().plusDays(pack.getInt("days")).toString();
                return ok("Subscribed to " + pack.getString("title")).put("user_subscription", s.status());
            }
            case "unsubscription":
                if (!s.status.equals("active")) {
                    return error("1", "You have no active pack");
                }
                s.status = "inactive";
                s.paid = false;
                s.pack = null;
                s.renewDate = "";
                return ok("You are unsubscribed").put("user_subscription", s.status());
            default: // logout
                s.signedIn = false;
                return ok("Logged out");
        }
    }

    private JSONObject setCaller(Subscriber s, String number, String action) throws JSONException {
        if (!s.status.equals("active")) {
            return error("3", catalogue.getString("user_not_subscribed_msg"));
        }
        if (number == null || !number.matches("\\d{8,15}")) {
            return error("1", "Malformed number");
        }
        if (action == null || !action.matches("(WW|BB)[AD]")) {
            return error("1", "Unknown action");
        }
        List<String> list = action.startsWith("WW") ? s.allowed : s.blocked;
        String name = action.startsWith("WW") ? "allowed" : "blocked";
        if (action.endsWith("A")) {
            if (list.contains(number)) {
                return error("1", number + " is already on the " + name + " list");
            }
            list.add(number);
            return s.lists(ok(number + " added to the " + name + " list"));
        }
        if (!list.remove(number)) {
            return error("1", number + " is not on the " + name + " list");
        }
        return s.lists(ok(number + " removed from the " + name + " list"));
    }

    private JSONObject find(String array, String key, String value) {
        JSONArray items = catalogue.optJSONArray(array);
        for (int i = 0; i < items.length(); i++) {
            if (items.optJSONObject(i).optString(key).equals(value)) {
                return items.optJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject row(String title, String value) throws JSONException {
        return new JSONObject().put("title_name", title).put("title_value", value);
    }

    private static JSONObject ok(String message) throws JSONException {
        return error("0", message);
    }

    private static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("errorCode", code).put("errorMessage", message);
    }

    private static class Subscriber {
        final String msisdn;
        final List<String> allowed = new ArrayList<>();
        final List<String> blocked = new ArrayList<>();
        final JSONArray calls = new JSONArray();
        JSONObject profile;
        JSONObject pack;
        String otp;
        String status = "inactive";
        String listType = "BB";
        String renewDate = "";
        boolean signedIn, paid, sms = true;

        Subscriber(String msisdn, JSONObject profile) {
            this.msisdn = msisdn;
            this.profile = profile;
        }

        JSONObject status() throws JSONException {
            return new JSONObject().put("status", status).put("msisdn", msisdn).put("renew_date", renewDate)
                    .put("profile", profile.getString("profile_mode_name"))
                    .put("profile_id", profile.getString("profile_id"))
                    .put("currentpackprice", pack == null ? "" : pack.getString("pricepoint"))
                    .put("list_type", listType).put("sms_notification", String.valueOf(sms));
        }

        JSONObject lists(JSONObject answer) throws JSONException {
            return answer.put("ww_list", new JSONArray(allowed)).put("bb_list", new JSONArray(blocked));
        }
    }
}
