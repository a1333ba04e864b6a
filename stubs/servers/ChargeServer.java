// Stand-in for the EasyCharge payment service, https://chr724.ir/services/v3/EasyCharge/ (a payment
// service: it checks the form it is given and answers a payment URL; nothing is charged).
// Data: data/chr724.json.
//
// - POST bill (billId, paymentId): both ids must pass the bill check digits (mod 11); the amount is
//   the payment id without its last five digits, in thousands of rials.
// - POST topup (type MCI/MTN/RTL, "!" = the operator's special top-up; amount; cellphone of that
//   operator).
// - POST internetRecharge (packageId of the data, cellphone of the package's operator).
// - POST initializeData: {"status": "Success", "products": {"internetPackage": ...}}.
// Every payment also needs webserviceId, redirectUrl and a known issuer. It answers
// {"status": "Success", "paymentInfo": {"url", "amount"}} or {"status": "Failure", "errorMessage"};
// GET /pay/{id} shows the payment page of that URL.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the fake payment pages and the payment API from one handler. A GET under /pay/ shows a
 * payment stored earlier, and a POST under the prefix picks its operation from the rest of the
 * path. initializeData is answered at once; every other operation runs the shared form checks,
 * then its own checks, which give either an error or an amount in rials and a description. A
 * successful request stores the payment under a new id in a map that all requests share, so handle
 * is synchronized.
 */
public class ChargeServer implements HttpHandler {
    public static final String[] HOSTS = {"chr724.ir"};
    private static final String PREFIX = "/services/v3/EasyCharge/";

    private final Map<String, Object> data = Stand.data("chr724.json");
    /**
     * Payments by id, added on each successful request and never removed, so a URL stays valid
     * while the handler lives.
     */
    private final Map<String, Map<String, Object>> payments = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/pay/")) {
            // substring(5) drops "/pay/"; an id that was never issued, or an empty one, gets a
            // 404.
            Map<String, Object> p = payments.get(path.substring(5));
            if (p == null) Stand.notFound(ex);
            else Stand.send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Payment</h1><p>"
                    + p.get("what") + "</p><p>Amount: " + p.get("amount") + " rials</p></body></html>");
            return;
        }
        // A GET under the prefix also gets a 404, so only POST reaches the operations.
        if (!path.startsWith(PREFIX) || !ex.getRequestMethod().equals("POST")) {
            Stand.notFound(ex);
            return;
        }
        String what = path.substring(PREFIX.length());
        Map<String, String> f = Stand.form(Stand.body(ex));
        // Answered before common, so initializeData needs no webserviceId, redirectUrl or issuer.
        if (what.equals("initializeData")) {
            Stand.json(ex, 200, Stand.obj("status", "Success", "products",
                    Stand.obj("internetPackage", data.get("internetPackage"))));
            return;
        }
        // common runs before the operation name is checked, so an unknown name with a failing form
        // gets a Failure answer rather than a 404.
        String error = common(f);
        long amount = 0;
        String description = null;
        if (error == null) {
            switch (what) {
                case "bill": {
                    String bill = f.getOrDefault("billId", ""), pay = f.getOrDefault("paymentId", "");
                    // The bill id's last digit is the check digit of all the digits before it.
                    if (!bill.matches("\\d{6,13}") || !checkDigit(bill.substring(0, bill.length() - 1), bill.charAt(bill.length() - 1))) {
                        error = "Invalid bill id";
                    } else if (!pay.matches("\\d{6,13}") || !checkDigit(pay.substring(0, pay.length() - 2), pay.charAt(pay.length() - 2))
                            || !checkDigit(bill + pay.substring(0, pay.length() - 1), pay.charAt(pay.length() - 1))) {
                        // The payment id has two check digits: the second to last covers the
                        // digits before it, and the last covers the bill id followed by the
                        // payment id without its last digit.
                        error = "Invalid payment id";
                    } else {
                        // The regex leaves at least one digit here; for example, payment id
                        // 12300045 gives 123 × 1000 = 123000 rials.
                        amount = Long.parseLong(pay.substring(0, pay.length() - 5)) * 1000;
                        // The bill type is keyed by the bill id's second-to-last digit.
                        Object type = ((Map<?, ?>) data.get("billTypes")).get(bill.substring(bill.length() - 2, bill.length() - 1));
                        description = (type == null ? "unknown" : type) + " bill " + bill;
                        // Leading digits that are all zero give an amount of 0, which is reported
                        // as a Failure.
                        if (amount == 0) error = "This bill is already paid";
                    }
                    break;
                }
                case "topup": {
                    String type = f.getOrDefault("type", "");
                    String op = type.replace("!", "");
                    Map<?, ?> operator = (Map<?, ?>) ((Map<?, ?>) data.get("operators")).get(op);
                    // parse gives -1 when the amount is missing or not a number.
                    long toman = parse(f.get("amount"));
                    // The length test allows at most one "!", and replace removes it before the
                    // operator lookup; for example, "MCI!" looks up MCI.
                    if (operator == null || type.length() > op.length() + 1) {
                        error = "Invalid charge type";
                    } else if (!((List<?>) operator.get("amounts")).contains(toman)) {
                        error = "Invalid amount";
                    } else if (!ofOperator(f.get("cellphone"), operator)) {
                        error = "The number is not a " + op + " number";
                    } else {
                        // The amount is in tomans; 2000 becomes 20000 rials.
                        amount = toman * 10;
                        description = (type.endsWith("!") ? "special " : "") + op + " top-up for " + f.get("cellphone");
                    }
                    break;
                }
                case "internetRecharge": {
                    String[] found = findPackage(f.getOrDefault("packageId", ""));
                    if (found == null) {
                        error = "Invalid package";
                    } else if (!ofOperator(f.get("cellphone"), (Map<?, ?>) ((Map<?, ?>) data.get("operators")).get(found[0]))) {
                        error = "The number is not a " + found[0] + " number";
                    } else {
                        // The package price is multiplied by ten, as top-up amounts are.
                        amount = Long.parseLong(found[2]) * 10;
                        description = found[1] + " for " + f.get("cellphone");
                    }
                    break;
                }
                // Only reached when common passed.
                default:
                    Stand.notFound(ex);
                    return;
            }
        }
        if (error != null) {
            Stand.json(ex, 200, Stand.obj("status", "Failure", "errorMessage", error));
            return;
        }
        // A UUID without its dashes gives a 32-character hex id for the payment URL.
        String id = UUID.randomUUID().toString().replace("-", "");
        payments.put(id, Stand.obj("what", description, "amount", amount, "redirectUrl", f.get("redirectUrl")));
        Stand.json(ex, 200, Stand.obj("status", "Success", "paymentInfo",
                Stand.obj("url", "https://chr724.ir/pay/" + id, "amount", amount)));
    }

    /** The checks every payment shares; null when they pass. */
    private String common(Map<String, String> f) {
        // The checks run in this order, so the first one that fails sets the message. cellphone
        // and email are optional here; topup and internetRecharge require a phone through
        // ofOperator.
        if (f.getOrDefault("webserviceId", "").isEmpty()) return "webserviceId is missing";
        if (!f.getOrDefault("redirectUrl", "").matches("https?://.+")) return "Invalid redirectUrl";
        if (!((List<?>) data.get("issuers")).contains(f.get("issuer"))) return "Unknown issuer";
        String phone = f.get("cellphone");
        if (phone != null && !phone.matches("09\\d{9}")) return "Invalid cellphone";
        String email = f.get("email");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "Invalid email";
        return null;
    }

    /** The bill check digit: weights 2..7 from the right, mod 11; 0 or 1 give 0. */
    private static boolean checkDigit(String digits, char check) {
        int sum = 0;
        // The weights cycle 2, 3, 4, 5, 6, 7, 2, … from the rightmost digit. For 12345 the sum is
        // 5·2+4·3+3·4+2·5+1·6 = 50, and 50 % 11 = 6, so the check digit is 11 − 6 = 5.
        for (int i = digits.length() - 1, w = 2; i >= 0; i--, w = w == 7 ? 2 : w + 1) {
            sum += (digits.charAt(i) - '0') * w;
        }
        int r = sum % 11;
        return (r < 2 ? 0 : 11 - r) == check - '0';
    }

    private static boolean ofOperator(String phone, Map<?, ?> operator) {
        // The operator is matched by the number's first four digits, for example 0912.
        return phone != null && phone.matches("09\\d{9}") && ((List<?>) operator.get("prefixes")).contains(phone.substring(0, 4));
    }

    /** {operator, name, price} of a package id, or null. */
    private String[] findPackage(String id) {
        // Searches operator → category → list of packages and returns the first package whose id
        // matches.
        for (Map.Entry<?, ?> op : ((Map<?, ?>) data.get("internetPackage")).entrySet()) {
            for (Object category : ((Map<?, ?>) op.getValue()).values()) {
                for (Object p : (List<?>) category) {
                    Map<?, ?> pm = (Map<?, ?>) p;
                    if (pm.get("id").equals(id)) return new String[]{(String) op.getKey(), (String) pm.get("name"), (String) pm.get("price")};
                }
            }
        }
        return null;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }
}
