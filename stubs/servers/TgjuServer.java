// Stand-in for the price service, http://call.tgju.org/ajax.json. Data: data/tgju.json, per key
// yesterday's close and today's quotes by Tehran time. GET ajax.json answers
// {"current": {key: {p, l, h, d, dp, dt, t, t_en, ts}}}: the last quote up to now (p), the day's low
// and high so far (l, h), the change from the close (d, dp in percent, dt "high"/"low"/""), and its
// time. Like the service, it names no charset (the app decodes the body as UTF-8 itself).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

public class TgjuServer implements HttpHandler {
    public static final String[] HOSTS = {"call.tgju.org"};
    private static final ZoneId TEHRAN = ZoneId.of("Asia/Tehran");

    private final Map<String, Object> data = Stand.data("tgju.json");

    @Override
    @SuppressWarnings("unchecked")
    public void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/ajax.json")) {
            Stand.notFound(ex);
            return;
        }
        ZonedDateTime now = ZonedDateTime.now(TEHRAN);
        Map<String, Object> current = Stand.obj();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) data.get("prices")).entrySet()) {
            Map<String, Object> item = (Map<String, Object>) e.getValue();
            double close = ((Number) item.get("close")).doubleValue();
            double p = close, low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
            LocalTime at = LocalTime.MIDNIGHT;
            for (Object o : (List<Object>) item.get("quotes")) {
                List<Object> q = (List<Object>) o;
                LocalTime t = LocalTime.parse((String) q.get(0));
                if (t.isAfter(now.toLocalTime())) break;
                p = ((Number) q.get(1)).doubleValue();
                at = t;
                low = Math.min(low, p);
                high = Math.max(high, p);
            }
            if (low > high) low = high = p;
            boolean dollars = item.get("close") instanceof Double;
            double d = p - close;
            ZonedDateTime ts = now.with(at);
            current.put(e.getKey(), Stand.obj(
                    "p", money(p, dollars), "l", money(low, dollars), "h", money(high, dollars),
                    "d", money(Math.abs(d), dollars),
                    "dp", String.format("%.2f", close == 0 ? 0 : Math.abs(d) * 100 / close),
                    "dt", d > 0 ? "high" : d < 0 ? "low" : "",
                    "t", at.format(DateTimeFormatter.ofPattern("HH:mm:ss")),
                    "t_en", at.format(DateTimeFormatter.ofPattern("HH:mm:ss")),
                    "ts", ts.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        }
        Stand.send(ex, 200, "application/json", Stand.write(Stand.obj("current", current)));
    }

    /** "1,234,560" for rials, "82.10" for dollars. */
    private static String money(double v, boolean dollars) {
        return dollars ? String.format("%.2f", v) : String.format("%,d", Math.round(v));
    }
}
