// Stand-in for the encyclopedia the air-quality screens ask about a city, https://fr.wikipedia.org/w/api.php.
// Data: data/wikipedia.json. action=query&titles=T with prop=extracts (a page's introduction) or
// prop=pageimages&piprop=original (its main image); T is matched by title or alias, ignoring case and
// with "_" for spaces. An unknown title gives the service's "missing" page under the key "-1".

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class WikipediaServer implements HttpHandler {
    public static final String[] HOSTS = {"fr.wikipedia.org"};

    private final Map<String, Object> data = Stand.data("wikipedia.json");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = Stand.query(ex);
        if (!ex.getRequestURI().getPath().equals("/w/api.php") || !"query".equals(q.get("action"))
                || !"json".equals(q.get("format"))) {
            Stand.notFound(ex);
            return;
        }
        String title = q.getOrDefault("titles", "").replace('_', ' ').trim();
        Map<?, ?> page = find(title);
        Map<String, Object> out;
        if (page == null) {
            out = Stand.obj("-1", Stand.obj("ns", 0, "title", title, "missing", ""));
        } else {
            Map<String, Object> p = Stand.obj("pageid", page.get("pageid"), "ns", 0, "title", page.get("title"));
            if ("extracts".equals(q.get("prop"))) p.put("extract", page.get("extract"));
            if ("pageimages".equals(q.get("prop")) && "original".equals(q.get("piprop"))) p.put("original", page.get("original"));
            out = Stand.obj(Stand.str(page.get("pageid")), p);
        }
        Stand.json(ex, 200, Stand.obj("batchcomplete", "", "query", Stand.obj("pages", out)));
    }

    private Map<?, ?> find(String title) {
        for (Object o : (List<?>) data.get("pages")) {
            Map<?, ?> page = (Map<?, ?>) o;
            if (((String) page.get("title")).equalsIgnoreCase(title)) return page;
            for (Object alias : (List<?>) page.get("aliases")) {
                if (((String) alias).equalsIgnoreCase(title)) return page;
            }
        }
        return null;
    }
}
