// Stand-in for the air-quality service of com/example/dessusdi/myfirstapp/tools/RequestBuilder,
// api.waqi.info (http and https). Data: data/waqi.json (stations with hourly PM2.5 and PM10).
// The air-quality index is worked out with the US EPA breakpoints: each pollutant's sub-index, the
// station's index the highest of them. A token is needed except on the station feed.
// - api/feed/@{uid}/obs.en.json: {"rxs": {"status": "ok", "obs": [{"status": "ok", "msg": {aqi,
//   idx, city, dominentpol, iaqi: [{p, v: [now, min, max]}], time, forecast: {aqi: [{t, v}]}}}]}}.
// - search/?token=&keyword=: the stations whose name holds the keyword, {"status": "ok", "data": [...]}.
// - feed/geo:LAT;LNG/?token=: the nearest station, {"status": "ok", "data": {...}}.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WaqiServer implements HttpHandler {
    public static final String[] HOSTS = {"api.waqi.info"};
    private static final double[][] PM25 = {{0, 12, 0, 50}, {12.1, 35.4, 51, 100}, {35.5, 55.4, 101, 150},
            {55.5, 150.4, 151, 200}, {150.5, 250.4, 201, 300}, {250.5, 500.4, 301, 500}};
    private static final double[][] PM10 = {{0, 54, 0, 50}, {55, 154, 51, 100}, {155, 254, 101, 150},
            {255, 354, 151, 200}, {355, 424, 201, 300}, {425, 604, 301, 500}};

    private final Map<String, Object> data = Stand.data("waqi.json");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = Stand.query(ex);
        if (path.matches("/api/feed/@\\d+/obs\\.en\\.json")) {
            Map<?, ?> st = byUid(Integer.parseInt(path.replaceAll("\\D", "")));
            Object obs = st == null ? Stand.obj("status", "error", "msg", "Unknown station")
                    : Stand.obj("status", "ok", "msg", message(st, true));
            List<Object> list = new ArrayList<>();
            list.add(obs);
            Stand.json(ex, 200, Stand.obj("rxs", Stand.obj("ver", "1", "status", "ok", "obs", list),
                    "dt", ZonedDateTime.now(ZoneOffset.UTC).toString()));
            return;
        }
        if (q.getOrDefault("token", "").isEmpty()) {
            Stand.json(ex, 200, Stand.obj("status", "error", "data", "Invalid key"));
            return;
        }
        if (path.equals("/search/")) {
            String keyword = q.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) data.get("stations")) {
                Map<?, ?> st = (Map<?, ?>) o;
                if (!keyword.isEmpty() && ((String) st.get("name")).toLowerCase(Locale.ROOT).contains(keyword)) {
                    out.add(Stand.obj("uid", st.get("uid"), "aqi", String.valueOf(aqi(st, 23)),
                            "time", Stand.obj("tz", st.get("tz"), "stime", now(st)),
                            "station", Stand.obj("name", st.get("name"), "geo", st.get("geo"), "url", url(st))));
                }
            }
            Stand.json(ex, 200, Stand.obj("status", "ok", "data", out));
        } else if (path.matches("/feed/geo:[-0-9.E]+;[-0-9.E]+/")) {
            String[] ll = path.substring("/feed/geo:".length(), path.length() - 1).split(";");
            double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
            Map<?, ?> best = null;
            double bestD = Double.MAX_VALUE;
            for (Object o : (List<?>) data.get("stations")) {
                Map<?, ?> st = (Map<?, ?>) o;
                List<?> geo = (List<?>) st.get("geo");
                // The nearest station is chosen by flat distance in degrees among the listed
                // stations only, so any coordinates, however far away, get one of them, while the
                // public service picks from its whole network.
                double d = Math.hypot(((Number) geo.get(0)).doubleValue() - lat, ((Number) geo.get(1)).doubleValue() - lng);
                if (d < bestD) {
                    bestD = d;
                    best = st;
                }
            }
            Stand.json(ex, 200, Stand.obj("status", "ok", "data", message(best, false)));
        } else {
            Stand.notFound(ex);
        }
    }

    private Map<?, ?> byUid(int uid) {
        for (Object o : (List<?>) data.get("stations")) {
            if (((Number) ((Map<?, ?>) o).get("uid")).intValue() == uid) return (Map<?, ?>) o;
        }
        return null;
    }

    /** The station's message: the obs feed lists iaqi as [{p, v: [now, min, max]}], the geo feed as {p: {v}}. */
    private static Map<String, Object> message(Map<?, ?> st, boolean obs) {
        int pm25 = sub(st, "pm25", PM25, 23), pm10 = sub(st, "pm10", PM10, 23);
        Map<String, Object> m = Stand.obj("aqi", Math.max(pm25, pm10), "idx", st.get("uid"),
                "city", Stand.obj("name", st.get("name"), "geo", st.get("geo"), "url", url(st)),
                "dominentpol", pm25 >= pm10 ? "pm25" : "pm10");
        if (obs) {
            List<Object> iaqi = new ArrayList<>();
            for (String p : new String[]{"pm25", "pm10"}) {
                double[][] table = p.equals("pm25") ? PM25 : PM10;
                int min = Integer.MAX_VALUE, max = 0;
                for (int h = 0; h < 24; h++) {
                    min = Math.min(min, sub(st, p, table, h));
                    max = Math.max(max, sub(st, p, table, h));
                }
                List<Object> v = new ArrayList<>(List.of(sub(st, p, table, 23), min, max));
                iaqi.add(Stand.obj("p", p, "v", v, "i", p.equals("pm25") ? "PM2.5" : "PM10"));
            }
            m.put("iaqi", iaqi);
            List<Object> days = new ArrayList<>();
            LocalDate day = LocalDate.now(ZoneOffset.of((String) st.get("tz")));
            for (Object f : (List<?>) st.get("forecast")) {
                List<?> mm = (List<?>) f;
                day = day.plusDays(1);
                days.add(Stand.obj("t", day + "T00:00:00", "v", new ArrayList<>(List.of(
                        index(((Number) mm.get(0)).doubleValue(), PM25), index(((Number) mm.get(1)).doubleValue(), PM25)))));
            }
            m.put("forecast", Stand.obj("aqi", days));
            m.put("time", Stand.obj("s", now(st), "tz", st.get("tz")));
        } else {
            // Unlike the public geo feed, whose data also carries attributions and a daily
            // forecast and whose time gives an epoch v beside s and tz, this answer holds only
            // aqi, idx, city, dominentpol, iaqi and time {s, tz}.
            m.put("iaqi", Stand.obj("pm25", Stand.obj("v", pm25), "pm10", Stand.obj("v", pm10)));
            m.put("time", Stand.obj("s", now(st), "tz", st.get("tz")));
        }
        return m;
    }

    private static int aqi(Map<?, ?> st, int hour) {
        return Math.max(sub(st, "pm25", PM25, hour), sub(st, "pm10", PM10, hour));
    }

    private static int sub(Map<?, ?> st, String p, double[][] table, int hour) {
        return index(((Number) ((List<?>) st.get(p)).get(hour)).doubleValue(), table);
    }

    /** The EPA index of a concentration: linear within its breakpoint row, 500 above the table. */
    private static int index(double c, double[][] table) {
        for (double[] row : table) {
            if (c <= row[1]) {
                return (int) Math.round((row[3] - row[2]) / (row[1] - row[0]) * (Math.max(c, row[0]) - row[0]) + row[2]);
            }
        }
        return 500;
    }

    /**
     * The time given is always the top of the current hour in the station's offset, whatever the
     * data, where the public feed reports when the station last measured.
     */
    private static String now(Map<?, ?> st) {
        return ZonedDateTime.now(ZoneOffset.of((String) st.get("tz"))).withMinute(0).withSecond(0)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String url(Map<?, ?> st) {
        return "iran/" + ((String) st.get("city")).toLowerCase(Locale.ROOT) + "/" + st.get("uid");
    }
}
