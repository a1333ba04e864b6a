// Stand-in for the weather service GenericRequestTask calls, https://api.openweathermap.org/data/2.5/.
// Data: data/weather.json (cities, and each one's day as eight three-hour readings).
// - weather?q=City[,CC] or ?lat=&lon= (the nearest city), with appid: the reading of the city's
//   current local three-hour slot, in the service's shape (coord, weather[], main, wind, rain, sys,
//   id, name, cod 200); units=metric|imperial, else kelvin.
// - forecast (same query): {"cod": "200", "cnt": 40, "list": [...], "city": {...}}, the next 40 slots.
// No appid answers 401; an unknown city {"cod": "404", "message": "city not found"}.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeatherServer implements HttpHandler {
    public static final String[] HOSTS = {"api.openweathermap.org"};

    private final Map<String, Object> data = Stand.data("weather.json");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = Stand.query(ex);
        if (!path.equals("/data/2.5/weather") && !path.equals("/data/2.5/forecast")) {
            Stand.notFound(ex);
            return;
        }
        if (q.getOrDefault("appid", "").isEmpty()) {
            Stand.json(ex, 401, Stand.obj("cod", 401, "message", "Invalid API key."));
            return;
        }
        Map<?, ?> city = city(q);
        if (city == null) {
            Stand.json(ex, 404, Stand.obj("cod", "404", "message", "city not found"));
            return;
        }
        String units = q.getOrDefault("units", "standard");
        ZoneOffset zone = ZoneOffset.ofTotalSeconds(((Number) city.get("timezone")).intValue());
        long now = Instant.now().getEpochSecond();
        long slotStart = now - (now + zone.getTotalSeconds()) % (3 * 3600);
        if (path.endsWith("weather")) {
            Map<String, Object> out = reading(city, slotStart, zone, units);
            out.put("sys", Stand.obj("country", city.get("country"),
                    "sunrise", at(city.get("sunrise"), zone), "sunset", at(city.get("sunset"), zone)));
            out.put("id", city.get("id"));
            out.put("name", city.get("name"));
            out.put("timezone", city.get("timezone"));
            out.put("cod", 200);
            Stand.json(ex, 200, out);
        } else {
            List<Object> list = new ArrayList<>();
            for (int i = 1; i <= 40; i++) list.add(reading(city, slotStart + i * 3 * 3600L, zone, units));
            Stand.json(ex, 200, Stand.obj("cod", "200", "message", 0, "cnt", 40, "list", list,
                    "city", Stand.obj("id", city.get("id"), "name", city.get("name"), "country", city.get("country"),
                            "coord", Stand.obj("lat", city.get("lat"), "lon", city.get("lon")))));
        }
    }

    private Map<?, ?> city(Map<String, String> q) {
        List<?> cities = (List<?>) data.get("cities");
        if (q.containsKey("q")) {
            String[] parts = q.get("q").split(",");
            for (Object o : cities) {
                Map<?, ?> c = (Map<?, ?>) o;
                if (((String) c.get("name")).equalsIgnoreCase(parts[0].trim())
                        && (parts.length < 2 || ((String) c.get("country")).equalsIgnoreCase(parts[1].trim()))) return c;
            }
            return null;
        }
        double lat, lon;
        // With neither q nor a parsable lat and lon, this answers 404 city not found, where the
        // public service rejects such a request with 400.
        try {
            lat = Double.parseDouble(q.get("lat"));
            lon = Double.parseDouble(q.get("lon"));
        } catch (RuntimeException e) {
            return null;
        }
        Map<?, ?> best = null;
        double bestD = Double.MAX_VALUE;
        for (Object o : cities) {
            Map<?, ?> c = (Map<?, ?>) o;
            double d = Math.hypot(((Number) c.get("lat")).doubleValue() - lat, ((Number) c.get("lon")).doubleValue() - lon);
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return best;
    }

    /** The city's reading for the three-hour slot starting at epoch second t. */
    private static Map<String, Object> reading(Map<?, ?> city, long t, ZoneOffset zone, String units) {
        int slot = (int) (((t + zone.getTotalSeconds()) % 86400) / (3 * 3600));
        Map<?, ?> r = (Map<?, ?>) ((List<?>) city.get("day")).get(slot);
        double c = ((Number) r.get("temp")).doubleValue();
        double temp = units.equals("metric") ? c : units.equals("imperial") ? c * 9 / 5 + 32 : c + 273.15;
        double wind = ((Number) r.get("wind")).doubleValue() * (units.equals("imperial") ? 2.23694 : 1);
        List<Object> weather = new ArrayList<>();
        // The icon is always empty here, unlike the public service, which gives an icon code for
        // each weather condition.
        weather.add(Stand.obj("id", r.get("id"), "main", r.get("main"), "description", r.get("description"), "icon", ""));
        // The reading has no base, visibility or clouds fields, which the public current-weather
        // answer includes, and its dt is the start of the city's three-hour slot, not the time the
        // data were calculated.
        Map<String, Object> out = Stand.obj("coord", Stand.obj("lon", city.get("lon"), "lat", city.get("lat")),
                "weather", weather,
                "main", Stand.obj("temp", round(temp), "pressure", r.get("pressure"), "humidity", r.get("humidity")),
                "wind", Stand.obj("speed", round(wind), "deg", r.get("deg")), "dt", t);
        if (r.get("rain") != null) out.put("rain", Stand.obj("3h", r.get("rain")));
        return out;
    }

    /** Today's epoch second of a local "HH:mm". */
    private static long at(Object hhmm, ZoneOffset zone) {
        return LocalDate.now(zone).atTime(LocalTime.parse((String) hhmm)).toEpochSecond(zone);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
