// Stand-in for the app's own server, https://civil.example/service2/. Data: data/civil.json.
//
// - GET data/{time}: the categories, menus, items and gadgets changed after {time} (yyyyMMdd, the
//   rows' "updated"), in the shape of the bundled data, with "time" = the newest change served.
// - POST notifications {appVersion}: the notifications whose version bounds (newerThan < appVersion
//   < olderThan, 0 = open) hold, as {"notifications": [...]}.
// - GET cards[?paid=true]: the cards for paid or unpaid users, as {"cards": [...]}.
// - What RequestsController calls: GET rupee ({"rupee": n}); GET mobile/makes (first "noMake", the
//   entry that stands for no choice); GET mobile/models?make=; GET
//   mobile/price?make=&model=&storage=&age=(months)&faults=(count)&condition=(good|fair), the used
//   price in rupees from the new price, less 2% a month (at most 60%) and 10% a faulty part, a
//   "fair" condition counted as one.
// - GET icons/{name}.svg or .png: the icon the data names, a placeholder from data/icons/ (categories
//   and menus: SVG, drawn by the app in one colour; gadgets: PNG).
// - GET video/{name}.mp4: a video of the content (a cover module's "video"), from data/video/.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CivilServer implements HttpHandler {
    public static final String[] HOSTS = {"civil.example"};
    private static final String PREFIX = "/service2/";

    private final Map<String, Object> data = Stand.data("civil.json");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith(PREFIX)) {
            Stand.notFound(ex);
            return;
        }
        String[] p = path.substring(PREFIX.length()).split("/");
        Map<String, String> q = Stand.query(ex);
        switch (p[0]) {
            case "data":
                if (p.length == 2 && p[1].matches("\\d{8}")) delta(ex, p[1]);
                else Stand.json(ex, 400, Stand.obj("error", "time must be yyyyMMdd"));
                break;
            case "notifications":
                notifications(ex);
                break;
            case "cards":
                cards(ex, "true".equals(q.get("paid")));
                break;
            case "rupee":
                Stand.json(ex, 200, Stand.obj("rupee", data.get("rupee")));
                break;
            case "mobile":
                mobile(ex, p.length > 1 ? p[1] : "", q);
                break;
            case "icons":
            case "video":
                Stand.file(ex, p[0], p.length == 2 ? p[1] : "");
                break;
            default:
                Stand.notFound(ex);
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) (List<?>) data.get(key);
    }

    private void delta(HttpExchange ex, String since) throws IOException {
        String newest = since;
        Map<String, Object> out = Stand.obj();
        for (String key : new String[]{"categories", "menus", "items", "gadgets"}) {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> row : list(key)) {
                String updated = (String) row.get("updated");
                if (updated.compareTo(since) > 0) {
                    rows.add(row);
                    if (updated.compareTo(newest) > 0) newest = updated;
                }
            }
            out.put(key, rows);
        }
        out.put("time", newest);
        Stand.json(ex, 200, out);
    }

    private void notifications(HttpExchange ex) throws IOException {
        Object v = Stand.jsonBody(ex).get("appVersion");
        long version = v instanceof Number ? ((Number) v).longValue() : 0;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : list("notifications")) {
            long newer = ((Number) n.get("newerThan")).longValue();
            long older = ((Number) n.get("olderThan")).longValue();
            if ((newer == 0 || version > newer) && (older == 0 || version < older)) out.add(n);
        }
        Stand.json(ex, 200, Stand.obj("notifications", out));
    }

    private void cards(HttpExchange ex, boolean paid) throws IOException {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : list("cards")) {
            if (Boolean.valueOf(paid).equals(c.get("paid"))) out.add(c);
        }
        Stand.json(ex, 200, Stand.obj("cards", out));
    }

    private void mobile(HttpExchange ex, String what, Map<String, String> q) throws IOException {
        if (what.equals("makes")) {
            Set<String> makes = new LinkedHashSet<>();
            makes.add((String) data.get("noMake"));
            for (Map<String, Object> ph : list("phones")) makes.add((String) ph.get("make"));
            List<Object> out = new ArrayList<>();
            for (String m : makes) out.add(Stand.obj("name", m));
            Stand.json(ex, 200, Stand.obj("data", Stand.obj("makes", out)));
        } else if (what.equals("models")) {
            Set<String> models = new LinkedHashSet<>();
            for (Map<String, Object> ph : list("phones")) {
                if (ph.get("make").equals(q.get("make"))) models.add((String) ph.get("model"));
            }
            Stand.json(ex, 200, Stand.obj("data", Stand.obj("models", new ArrayList<>(models))));
        } else if (what.equals("price")) {
            for (Map<String, Object> ph : list("phones")) {
                if (ph.get("make").equals(q.get("make")) && ph.get("model").equals(q.get("model"))
                        && (q.get("storage") == null || ph.get("storage").equals(q.get("storage")))) {
                    int months = parse(q.get("age"));
                    int faults = parse(q.get("faults")) + ("fair".equals(q.get("condition")) ? 1 : 0);
                    double price = ((Number) ph.get("price")).doubleValue()
                            * (1 - Math.min(0.6, 0.02 * months)) * Math.max(0, 1 - 0.1 * faults);
                    Stand.json(ex, 200, Stand.obj("data", Stand.obj("price", Math.round(price))));
                    return;
                }
            }
            Stand.json(ex, 404, Stand.obj("error", "unknown device"));
        } else {
            Stand.notFound(ex);
        }
    }

    private static int parse(String s) {
        try {
            return s == null ? 0 : Math.max(0, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
