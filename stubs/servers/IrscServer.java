// Stand-in for the earthquake list, http://irsc.ut.ac.ir/events_list_fa.xml. Data: data/irsc.json.
// It lists the events newest first, each with its three nearest places (reg1-3) and their
// great-circle distances in km (dis1-3), with no whitespace between elements. Like the service, it
// names no charset (the app decodes the body as UTF-8 itself).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class IrscServer implements HttpHandler {
    public static final String[] HOSTS = {"irsc.ut.ac.ir"};

    private final Map<String, Object> data = Stand.data("irsc.json");

    @Override
    @SuppressWarnings("unchecked")
    public void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/events_list_fa.xml")) {
            Stand.notFound(ex);
            return;
        }
        List<Map<String, Object>> events = new ArrayList<>((List<Map<String, Object>>) (List<?>) data.get("events"));
        events.sort(Comparator.comparing((Map<String, Object> e) -> (String) e.get("date")).reversed());
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><items>");
        for (Map<String, Object> e : events) {
            double lat = ((Number) e.get("lat")).doubleValue(), lon = ((Number) e.get("long")).doubleValue();
            List<Map<String, Object>> places = new ArrayList<>((List<Map<String, Object>>) (List<?>) data.get("places"));
            places.sort(Comparator.comparingDouble(p -> km(lat, lon, p)));
            b.append("<item><id>").append(e.get("id")).append("</id><date>").append(e.get("date"))
                    .append("</date><lat>").append(e.get("lat")).append("</lat><long>").append(e.get("long"))
                    .append("</long><dep>").append(e.get("dep")).append("</dep><mag>").append(e.get("mag")).append("</mag>");
            for (int i = 0; i < 3 && i < places.size(); i++) {
                b.append("<reg").append(i + 1).append('>').append(places.get(i).get("name")).append("</reg").append(i + 1).append('>');
            }
            for (int i = 0; i < 3 && i < places.size(); i++) {
                b.append("<dis").append(i + 1).append('>').append(Math.round(km(lat, lon, places.get(i))))
                        .append("</dis").append(i + 1).append('>');
            }
            b.append("</item>");
        }
        b.append("</items>");
        Stand.send(ex, 200, "text/xml", b.toString());
    }

    /** Great-circle distance in km from (lat, lon) to a place. */
    private static double km(double lat, double lon, Map<String, Object> place) {
        double pLat = Math.toRadians(((Number) place.get("lat")).doubleValue());
        double pLon = Math.toRadians(((Number) place.get("long")).doubleValue());
        double a = Math.toRadians(lat), o = Math.toRadians(lon);
        double h = Math.pow(Math.sin((pLat - a) / 2), 2) + Math.cos(a) * Math.cos(pLat) * Math.pow(Math.sin((pLon - o) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
