// Stand-in for the social-security service at the fixed IP, http://80.191.79.116:9090/MobileServer/
// (reached only through the JVM's http proxy setting). Data: data/tamin.json.
// Every servlet takes a form (nid, pass, mob): the national code must pass its check digit and
// match the password and mobile of the data, else it answers the "identity not verified" text.
// - PersonServlet: [{fname, lname, dname, idNumber, insuranceId, days, wage, workshopId}], with days
//   the insured days of the whole history and wage that of its latest year.
// - HistoryServlet: {"list": [{year, workShopName, branchname, historyTypeName, month1..month12}]}.
// - PrescriptionServlet (also year): the prescriptions of that Persian year, each with a price of
//   the insured's share; "errorCode" for a year that isn't a number.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class TaminServer implements HttpHandler {
    public static final String[] HOSTS = {"80.191.79.116"};
    private static final String NOT_VERIFIED = "{\"message\":\"احراز هویت انجام نشد\"}";

    private final Map<String, Object> data = Stand.data("tamin.json");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!ex.getRequestMethod().equals("POST") || !path.startsWith("/MobileServer/")) {
            Stand.notFound(ex);
            return;
        }
        Map<String, String> f = Stand.form(Stand.body(ex));
        String nid = f.getOrDefault("nid", "");
        Map<?, ?> who = (Map<?, ?>) ((Map<?, ?>) data.get("people")).get(nid);
        if (!validCode(nid) || who == null || !who.get("pass").equals(f.get("pass")) || !who.get("mob").equals(f.get("mob"))) {
            Stand.send(ex, 200, "application/json; charset=utf-8", NOT_VERIFIED);
            return;
        }
        List<?> history = (List<?>) who.get("history");
        switch (path.substring("/MobileServer/".length())) {
            case "PersonServlet": {
                Map<String, Object> person = new HashMap<>((Map<String, Object>) who.get("person"));
                long days = 0;
                Object wage = 0;
                for (Object o : history) {
                    for (Object d : (List<?>) ((Map<?, ?>) o).get("days")) days += ((Number) d).longValue();
                    wage = ((Map<?, ?>) o).get("wage");
                }
                person.put("idNumber", nid);
                person.put("days", String.valueOf(days));
                person.put("wage", Stand.str(wage));
                List<Object> out = new ArrayList<>();
                out.add(person);
                Stand.json(ex, 200, out);
                break;
            }
            case "HistoryServlet": {
                List<Object> list = new ArrayList<>();
                for (Object o : history) {
                    Map<?, ?> h = (Map<?, ?>) o;
                    Map<String, Object> row = Stand.obj("year", Stand.str(h.get("year")), "workShopName", h.get("workShopName"),
                            "branchname", h.get("branchname"), "historyTypeName", h.get("historyTypeName"));
                    List<?> days = (List<?>) h.get("days");
                    for (int m = 0; m < 12; m++) row.put("month" + (m + 1), Stand.str(days.get(m)));
                    list.add(row);
                }
                Stand.json(ex, 200, Stand.obj("list", list));
                break;
            }
            case "PrescriptionServlet": {
                String year = f.getOrDefault("year", "");
                if (!year.matches("\\d{4}")) {
                    Stand.send(ex, 200, "text/plain", "errorCode");
                    return;
                }
                List<Object> out = new ArrayList<>();
                for (Object o : (List<?>) who.get("prescriptions")) {
                    Map<?, ?> p = (Map<?, ?>) o;
                    if (!((String) p.get("date")).startsWith(year + "/")) continue;
                    List<Object> items = new ArrayList<>();
                    for (Object i : (List<?>) p.get("items")) {
                        Map<?, ?> item = (Map<?, ?>) i;
                        long price = ((Number) item.get("price")).longValue();
                        long share = ((Number) item.get("share")).longValue();
                        items.add(Stand.obj("name", item.get("name"), "qty", Stand.str(item.get("qty")),
                                "share", String.valueOf(price * share / 100), "price", String.valueOf(price)));
                    }
                    out.add(Stand.obj("date", p.get("date"), "type", p.get("type"), "physician", p.get("physician"),
                            "province", p.get("province"), "items", items));
                }
                Stand.json(ex, 200, out);
                break;
            }
            default:
                Stand.notFound(ex);
        }
    }

    /** The national code's check digit: the first nine digits weighted 10..2, mod 11. */
    private static boolean validCode(String nid) {
        if (!nid.matches("\\d{10}")) return false;
        int sum = 0;
        for (int i = 0; i < 9; i++) sum += (nid.charAt(i) - '0') * (10 - i);
        int r = sum % 11;
        return (r < 2 ? r : 11 - r) == nid.charAt(9) - '0';
    }
}
