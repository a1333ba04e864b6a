// Stand-in for the SDK's sign-in, billing and analytics server, https://api.sdkhost.example/hermes/v1/
// (also the VPN and staging host names). Data: data/sdk.json (applications, users, products, gateways).
//
// - POST token?grant_type=client_credentials: Basic package:key of a known application and a
//   signature header give a client token; every other call needs it in Authorization (else 1007).
// - POST applications/{pkg}/installations gives a uuid; GET analytics/check, POST events (counted).
// - POST applications/{pkg}/users/register {phone_number} issues a one-time 4-digit code, "sent by
//   SMS": a test reads it from GET /_control/sms?phone=...; POST users/confirm {pin, otp_id,
//   phone_number} accepts it once and gives a user token; GET/PUT applications/{pkg}/users/me.
// - Billing: products, purchases by sku or token, orders, purchases/has, consume. It answers unpaid:
//   an order's confirm fails (1024) unless the test itself armed the sku with POST /_control/arm
//   {"sku": ...}; POST /_control/reset forgets all state. GET /gateway/{order} is the order's bank page.
//   An order on the MCI gateway (id 0) sends its code by SMS; a buyer not signed in looks products
//   up and orders by number, and the confirmed order signs that number in.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SdkServer implements HttpHandler {
    public static final String[] HOSTS = {"api.sdkhost.example", "api.sdkhost-alt.example", "api-staging.sdkhost.example"};
    private static final String PREFIX = "/hermes/v1/";

    private final Map<String, Object> data = Stand.data("sdk.json");
    private final SecureRandom random = new SecureRandom();

    private final Set<String> clientTokens = new HashSet<>();
    private final Map<String, Map<String, Object>> otps = new HashMap<>();      // otp_id -> phone, pin
    private final Map<String, String> sms = new HashMap<>();                    // phone -> last code
    private final Map<String, Map<String, Object>> users = new HashMap<>();     // phone -> user
    private final Map<String, String> userTokens = new HashMap<>();             // token -> phone
    private final Map<String, Map<String, Object>> orders = new HashMap<>();    // order id -> order
    private final Map<String, Map<String, Object>> purchases = new HashMap<>(); // purchase token -> purchase
    private final Set<String> armed = new HashSet<>();
    private int events;

    public SdkServer() {
        reset();
    }

    @SuppressWarnings("unchecked")
    private void reset() {
        clientTokens.clear();
        otps.clear();
        sms.clear();
        userTokens.clear();
        orders.clear();
        purchases.clear();
        armed.clear();
        users.clear();
        for (Object u : (List<Object>) data.get("users")) {
            Map<String, Object> user = new HashMap<>((Map<String, Object>) u);
            users.put((String) user.get("phone"), user);
        }
        events = 0;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (path.startsWith("/_control/")) {
            control(ex, path.substring("/_control/".length()));
            return;
        }
        if (path.startsWith("/gateway/") && orders.containsKey(path.substring(9))) {
            Map<String, Object> order = orders.get(path.substring(9));
            Stand.send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Payment</h1><p>" + order.get("sku")
                    + "</p><p>Amount: " + product((String) order.get("sku")).get("price") + " rials</p></body></html>");
            return;
        }
        if (!path.startsWith(PREFIX)) {
            Stand.notFound(ex);
            return;
        }
        String[] p = path.substring(PREFIX.length()).split("/");
        if (p[0].equals("token") && method.equals("POST")) {
            token(ex);
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !clientTokens.contains(auth.replaceFirst("^Bearer ", ""))) {
            error(ex, 401, 1007, "invalid client token");
            return;
        }
        if (p[0].equals("analytics") && p.length == 2 && p[1].equals("check")) {
            Stand.json(ex, 200, Stand.obj("result", data.get("analytics_enabled")));
        } else if (p[0].equals("events") && method.equals("POST")) {
            Object list;
            try {
                list = Stand.parse(Stand.body(ex));
            } catch (RuntimeException e) {
                list = null;
            }
            if (!(list instanceof List)) {
                error(ex, 400, 1000, "a list of events is expected");
                return;
            }
            List<Object> out = new ArrayList<>();
            for (Object ignored : (List<?>) list) out.add(Stand.obj("id", ++events));
            Stand.json(ex, 200, out);
        } else if (p[0].equals("users") && p.length == 2 && p[1].equals("confirm")) {
            confirm(ex);
        } else if (p[0].equals("users") && p.length == 2 && p[1].equals("google-login")) {
            error(ex, 401, 1006, "no Google sign-in here");
        } else if (p[0].equals("applications") && p.length >= 3) {
            if (!((List<?>) data.get("applications")).contains(p[1])) {
                error(ex, 404, 1100, "unknown application");
                return;
            }
            application(ex, method, p);
        } else {
            Stand.notFound(ex);
        }
    }

    private void token(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String signature = ex.getRequestHeaders().getFirst("signature");
        String pkg = null;
        if (auth != null && auth.startsWith("Basic ")) {
            String[] user = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            if (user.length == 2 && !user[1].isEmpty()) pkg = user[0];
        }
        if (pkg == null || signature == null || signature.isEmpty()
                || !Stand.query(ex).getOrDefault("grant_type", "").equals("client_credentials")) {
            error(ex, 400, 1006, "invalid authorization parameters");
            return;
        }
        if (!((List<?>) data.get("applications")).contains(pkg)) {
            error(ex, 404, 1100, "unknown application");
            return;
        }
        String token = newId();
        clientTokens.add(token);
        Stand.json(ex, 200, Stand.obj("access_token", token, "expires_in", data.get("token_lifetime"),
                "refresh_token", newId(), "token_type", "bearer"));
    }

    private void application(HttpExchange ex, String method, String[] p) throws IOException {
        String what = p[2];
        if (what.equals("installations") && method.equals("POST")) {
            Stand.body(ex);
            Stand.json(ex, 200, Stand.obj("uuid", UUID.randomUUID().toString()));
        } else if (what.equals("users") && p.length == 4 && p[3].equals("register") && method.equals("POST")) {
            register(ex);
        } else if (what.equals("users") && p.length == 4 && p[3].equals("me")) {
            me(ex, method);
        } else if (what.equals("products")) {
            products(ex);
        } else if (what.equals("purchases")) {
            purchases(ex, method, p);
        } else if (what.equals("orders")) {
            orders(ex, method, p);
        } else {
            Stand.notFound(ex);
        }
    }

    // ---- sign-in --------------------------------------------------------------------------

    private void register(HttpExchange ex) throws IOException {
        String phone = phone(Stand.jsonBody(ex).get("phone_number"));
        if (phone == null) {
            error(ex, 400, 1019, "invalid number");
            return;
        }
        String otpId = newId();
        String pin = String.format("%04d", random.nextInt(10000));
        otps.put(otpId, Stand.obj("phone", phone, "pin", pin));
        sms.put(phone, pin);
        Stand.json(ex, 200, Stand.obj("otp_id", otpId));
    }

    private void confirm(HttpExchange ex) throws IOException {
        Map<String, Object> body = Stand.jsonBody(ex);
        Map<String, Object> otp = otps.get(Stand.str(body.get("otp_id")));
        String phone = phone(body.get("phone_number"));
        if (otp == null || !otp.get("phone").equals(phone)) {
            error(ex, 400, 1002, "invalid otp");
            return;
        }
        if (!otp.get("pin").equals(Stand.str(body.get("pin")))) {
            error(ex, 400, 1003, "wrong code");
            return;
        }
        otps.remove(Stand.str(body.get("otp_id")));
        users.computeIfAbsent(phone, k -> new HashMap<>(Stand.obj("phone", k, "identifier", "u-" + newId().substring(0, 8),
                "username", k, "email", "")));
        String token = newId();
        userTokens.put(token, phone);
        Stand.json(ex, 200, Stand.obj("token", token));
    }

    private void me(HttpExchange ex, String method) throws IOException {
        Map<String, Object> user = user(ex);
        if (user == null) {
            error(ex, 401, 1009, "invalid user token");
            return;
        }
        if (method.equals("PUT")) {
            String email = Stand.str(Stand.jsonBody(ex).get("email"));
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                error(ex, 400, 1000, "invalid email");
                return;
            }
            user.put("email", email);
            Stand.json(ex, 200, Stand.obj());
            return;
        }
        List<Object> phones = new ArrayList<>();
        phones.add(Stand.obj("number", user.get("phone")));
        Stand.json(ex, 200, Stand.obj("identifier", user.get("identifier"), "username", user.get("username"),
                "email", user.get("email"), "phone_numbers", phones));
    }

    /** The user of the user-token header, or null. */
    private Map<String, Object> user(HttpExchange ex) {
        String t = ex.getRequestHeaders().getFirst("user-token");
        if (t == null) return null;
        String phone = userTokens.get(t.replaceFirst("^Bearer ", ""));
        return phone == null ? null : users.get(phone);
    }

    /** A mobile number as 98 and ten digits, from 09..., 9..., 98... or +98...; null if it isn't one. */
    private static String phone(Object o) {
        String s = o == null ? "" : Stand.str(o).replaceAll("[\\s+-]", "");
        if (s.matches("09\\d{9}")) return "98" + s.substring(1);
        if (s.matches("9\\d{9}")) return "98" + s;
        if (s.matches("989\\d{9}")) return s;
        return null;
    }

    // ---- billing --------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private Map<String, Object> product(String sku) {
        for (Object o : (List<Object>) data.get("products")) {
            if (((Map<String, Object>) o).get("sku").equals(sku)) return (Map<String, Object>) o;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Object> gateways(Map<String, Object> product) {
        List<Object> out = new ArrayList<>();
        for (Object g : (List<Object>) data.get("gateways")) {
            out.add(Stand.obj("payment_gateway", g, "metadata", Stand.obj("sku", product.get("sku"),
                    "price", product.get("price"), "introductory_price", product.get("introductory_price"))));
        }
        return out;
    }

    private Map<String, Object> skuDetail(Map<String, Object> product, Map<String, Object> purchase) {
        Map<String, Object> m = new HashMap<>(product);
        m.put("type", product.get("type").equals("subs") ? 1 : 0); // the SDK's SKUTypeEnum: inapp 0, subs 1
        m.put("package_name", "ir.nordetro.civilservices");
        m.put("auto_renewing", product.get("type").equals("subs"));
        m.put("signature", purchase == null ? null : purchase.get("signature"));
        m.put("purchase", purchase == null ? null : purchase.get("purchase"));
        m.put("payment_gateway_metadata", gateways(product));
        m.put("payment_gateways_metadata", gateways(product));
        m.put("paid", purchase != null);
        return m;
    }

    private void products(HttpExchange ex) throws IOException {
        List<Object> out = new ArrayList<>();
        for (String sku : Stand.all(ex.getRequestURI().getRawQuery(), "sku")) {
            Map<String, Object> product = product(sku);
            if (product != null) out.add(skuDetail(product, null));
        }
        Stand.json(ex, 200, Stand.obj("results", out));
    }

    /** purchases/{type}, purchases/{type}/sku/{sku}, purchases/{type}/tokens/{t}[/consume|/email], purchases/has. */
    private void purchases(HttpExchange ex, String method, String[] p) throws IOException {
        if (p.length == 4 && p[3].equals("has")) {
            Map<String, Object> body = Stand.jsonBody(ex);
            Object meta = body.get("metadata");
            String phone = meta instanceof Map ? phone(((Map<?, ?>) meta).get("phone_number")) : null;
            boolean exists = false;
            for (Map<String, Object> pu : purchases.values()) {
                if (pu.get("sku").equals(body.get("sku"))) exists = true;
            }
            boolean owner = false;
            for (Map<String, Object> pu : purchases.values()) {
                if (pu.get("sku").equals(body.get("sku")) && pu.get("phone").equals(phone)) owner = true;
            }
            Stand.json(ex, 200, Stand.obj("purchase_exists", exists, "purchase_owner", owner));
            return;
        }
        if (p.length == 4 && p[3].equals("confirm")) {
            error(ex, 400, 1024, "unpaid");
            return;
        }
        Map<String, Object> user = user(ex);
        boolean skuLookup = p.length == 6 && p[4].equals("sku"); // a buyer not signed in may look a product up
        if (user == null && !skuLookup) {
            error(ex, 401, 1009, "invalid user token");
            return;
        }
        String type = p.length > 3 && p[3].equals("subscriptions") ? "subs" : "inapp";
        if (p.length == 4) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> pu : purchases.values()) {
                Map<String, Object> product = product((String) pu.get("sku"));
                if (pu.get("phone").equals(user.get("phone")) && product.get("type").equals(type)) {
                    out.add(skuDetail(product, pu));
                }
            }
            Stand.json(ex, 200, Stand.obj("results", out));
        } else if (p.length == 6 && p[4].equals("sku")) {
            Map<String, Object> product = product(p[5]);
            if (product == null) {
                error(ex, 404, 1400, "no such product");
                return;
            }
            Map<String, Object> found = null;
            for (Map<String, Object> pu : purchases.values()) {
                if (user != null && pu.get("sku").equals(p[5]) && pu.get("phone").equals(user.get("phone"))) found = pu;
            }
            Stand.json(ex, 200, skuDetail(product, found));
        } else if (p.length >= 6 && p[4].equals("tokens")) {
            Map<String, Object> pu = purchases.get(p[5]);
            if (pu == null || !pu.get("phone").equals(user.get("phone"))) {
                error(ex, 404, p.length == 7 ? 1013 : 3001, "no such purchase");
            } else if (p.length == 7 && p[6].equals("consume") && method.equals("PUT")) {
                purchases.remove(p[5]);
                Stand.json(ex, 200, Stand.obj());
            } else if (p.length == 7 && p[6].equals("email") && method.equals("PUT")) {
                Stand.json(ex, 200, Stand.obj());
            } else {
                Stand.json(ex, 200, skuDetail(product((String) pu.get("sku")), pu));
            }
        } else {
            Stand.notFound(ex);
        }
    }

    /** POST orders, PUT orders/{id}/confirm, PUT orders/{id}/cancel. */
    private void orders(HttpExchange ex, String method, String[] p) throws IOException {
        // A buyer who has not signed in is known by the order's number; confirming the order
        // signs that number in.
        Map<String, Object> user = user(ex);
        if (p.length == 3 && method.equals("POST")) {
            Map<String, Object> body = Stand.jsonBody(ex);
            Map<String, Object> product = product(Stand.str(body.get("sku")));
            Object meta = body.get("metadata");
            String buyer = user != null ? (String) user.get("phone") : meta instanceof Map ? phone(((Map<?, ?>) meta).get("phone_number")) : null;
            if (buyer == null) {
                error(ex, 401, 1009, "invalid user token");
                return;
            }
            Object gateway = meta instanceof Map ? ((Map<?, ?>) meta).get("payment_gateway") : null;
            if (product == null) {
                error(ex, 404, 1400, "no such product");
                return;
            }
            if (gateway == null || !Stand.str(gateway).matches("[012]")) {
                error(ex, 400, 1017, "unknown payment gateway");
                return;
            }
            String id = newId();
            String pin = String.format("%04d", random.nextInt(10000));
            orders.put(id, Stand.obj("sku", product.get("sku"), "phone", buyer, "pin", pin,
                    "payload", body.get("developer_payload")));
            if (Stand.str(gateway).equals("0")) sms.put(buyer, pin);
            Stand.json(ex, 200, Stand.obj("order_id", id, "purchase_detail", null,
                    "metadata", Stand.obj("url", "https://api.sdkhost.example/gateway/" + id)));
            return;
        }
        Map<String, Object> order = p.length == 5 ? orders.get(p[3]) : null;
        if (order == null || user != null && !order.get("phone").equals(user.get("phone"))) {
            error(ex, 404, 3003, "no such order");
        } else if (p[4].equals("cancel") && method.equals("PUT")) {
            orders.remove(p[3]);
            Stand.json(ex, 200, Stand.obj());
        } else if (p[4].equals("confirm") && method.equals("PUT")) {
            Map<String, Object> body = Stand.jsonBody(ex);
            Object meta = body.get("metadata");
            Object pin = meta instanceof Map ? ((Map<?, ?>) meta).get("pin") : null;
            if (pin != null && !order.get("pin").equals(Stand.str(pin))) {
                error(ex, 400, 1003, "wrong code");
            } else if (!armed.remove((String) order.get("sku"))) {
                error(ex, 400, 1024, "unpaid");
            } else {
                orders.remove(p[3]);
                String token = newId();
                Map<String, Object> purchase = Stand.obj("orderId", p[3], "productId", order.get("sku"),
                        "purchaseTime", System.currentTimeMillis(), "purchaseState", 0,
                        "developerPayload", order.get("payload"), "purchaseToken", token,
                        "autoRenewing", product((String) order.get("sku")).get("type").equals("subs"),
                        "packageName", "ir.nordetro.civilservices");
                purchases.put(token, Stand.obj("sku", order.get("sku"), "phone", order.get("phone"),
                        "purchase", purchase, "signature", newId()));
                String userToken = ex.getRequestHeaders().getFirst("user-token");
                if (user == null) {
                    String phone = (String) order.get("phone");
                    users.computeIfAbsent(phone, k -> new HashMap<>(Stand.obj("phone", k, "identifier", "u-" + newId().substring(0, 8),
                            "username", k, "email", "")));
                    userToken = newId();
                    userTokens.put(userToken, phone);
                }
                Stand.json(ex, 200, Stand.obj("purchase_token", token, "user_token", userToken));
            }
        } else {
            Stand.notFound(ex);
        }
    }

    // ---- test control ---------------------------------------------------------------------

    private void control(HttpExchange ex, String what) throws IOException {
        if (what.equals("sms")) {
            String code = sms.get(phone(Stand.query(ex).get("phone")));
            if (code == null) Stand.notFound(ex);
            else Stand.send(ex, 200, "text/plain", code);
        } else if (what.equals("arm") && ex.getRequestMethod().equals("POST")) {
            String sku = Stand.str(Stand.jsonBody(ex).get("sku"));
            if (product(sku) == null) {
                error(ex, 404, 1400, "no such product");
                return;
            }
            armed.add(sku);
            Stand.json(ex, 200, Stand.obj("armed", sku));
        } else if (what.equals("reset") && ex.getRequestMethod().equals("POST")) {
            reset();
            Stand.json(ex, 200, Stand.obj());
        } else if (what.equals("events")) {
            Stand.json(ex, 200, Stand.obj("received", events));
        } else {
            Stand.notFound(ex);
        }
    }

    private String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void error(HttpExchange ex, int http, int code, String message) throws IOException {
        Stand.json(ex, http, Stand.obj("code", code, "status", String.valueOf(code), "message", message,
                "type", "error", "detail", message));
    }
}
