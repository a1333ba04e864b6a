// Stand-in for the car-toll service, https://func.backend.example/function/. Data: data/tolls.json.
// - POST get-token {apiKey}: a token (an apiKey is needed).
// - POST get-debt-amount {apiKey, token, mobile, plate}: with a token it issued and a mobile number,
//   the plate's tolls, {"items": [{id, plate, amount, date: "yyyy-MM-ddT00:00:00", isDone}],
//   "totalCount": n} (none for a plate it doesn't know); a wrong token or mobile answers that the
//   identity was not verified.
// - POST pay and pay-log are named by the app but not called; they answer 404.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class TollServer implements HttpHandler {
    public static final String[] HOSTS = {"func.backend.example"};

    private final Map<String, Object> data = Stand.data("tolls.json");
    private final Set<String> tokens = new HashSet<>();

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!ex.getRequestMethod().equals("POST")) {
            Stand.notFound(ex);
            return;
        }
        Map<String, Object> body = Stand.jsonBody(ex);
        String apiKey = Stand.str(body.get("apiKey"));
        if (apiKey == null || apiKey.isEmpty()) {
            Stand.json(ex, 401, Stand.obj("message", "apiKey is missing"));
            return;
        }
        if (path.equals("/function/get-token")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            Stand.json(ex, 200, Stand.obj("access_token", token, "expires_in", 3600));
        } else if (path.equals("/function/get-debt-amount")) {
            if (!tokens.contains(Stand.str(body.get("token")))) {
                Stand.json(ex, 401, Stand.obj("message", "invalid token"));
                return;
            }
            String mobile = Stand.str(body.get("mobile"));
            if (mobile == null || !mobile.matches("09\\d{9}")) {
                Stand.json(ex, 200, Stand.obj("message", "احراز هویت انجام نشد"));
                return;
            }
            String plateNumber = Stand.str(body.get("plate"));
            Map<?, ?> plate = (Map<?, ?>) ((Map<?, ?>) data.get("plates")).get(plateNumber);
            List<Object> items = new ArrayList<>();
            if (plate != null) {
                for (Object o : (List<?>) plate.get("tolls")) {
                    Map<?, ?> toll = (Map<?, ?>) o;
                    items.add(Stand.obj("id", items.size() + 1, "plate", Long.parseLong(plateNumber),
                            "amount", toll.get("amount"), "date", ((String) toll.get("date")).replace('/', '-') + "T00:00:00",
                            "isDone", Boolean.TRUE.equals(toll.get("paid"))));
                }
            }
            Stand.json(ex, 200, Stand.obj("items", items, "totalCount", items.size()));
        } else {
            Stand.notFound(ex);
        }
    }
}
