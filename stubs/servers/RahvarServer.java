// Stand-in for the traffic-fines enquiry site, http://estelam.rahvar120.ir/. Data: data/rahvar.json
// (fines per vehicle-card barcode).
//
// - GET includes/captcha.jpg?stsp=ID: a JPEG of a new five-digit code kept for that ID.
// - POST /?...pageid=2371666 (hashtraghami, capcha, cptchid): checks the code; a wrong or unknown one
//   answers the site's "wrong text in the image" page, a right one marks the ID checked.
// - POST index.jsp?...pageid=2542 (BAR_KD, capcha, cptchid): with a checked ID and its code, the
//   barcode's fines page (div#p1, div#p2, table#t1 with twelve td[data-value=78025368997] a row), or
//   the site's "not found in 120" page when the barcode has none; the ID is then used up.
// - GET /_control/captcha?stsp=ID (tests only): the code of that ID, as a person reads it.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RahvarServer implements HttpHandler {
    public static final String[] HOSTS = {"estelam.rahvar120.ir"};
    private static final String WRONG_CODE = "متن درون تصویر اشتباه وارد شده است";
    private static final String NOT_FOUND = "خلافی برای این کارت در سامانه 120 یافت نگردیده است";
    private static final String CELL = "<td data-value=\"78025368997\">";

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** Lit segments a-g (top, upper right, lower right, bottom, lower left, upper left, middle) of 0-9. */
    private static final int[] SEGMENTS = {0b1111110, 0b0110000, 0b1101101, 0b1111001, 0b0110011,
            0b1011011, 0b1011111, 0b1110000, 0b1111111, 0b1111011};

    private final Map<String, Object> data = Stand.data("rahvar.json");
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> checked = new HashSet<>();

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = Stand.query(ex);
        if (path.equals("/includes/captcha.jpg") && q.containsKey("stsp")) {
            String code = String.format("%05d", random.nextInt(100000));
            codes.put(q.get("stsp"), code);
            checked.remove(q.get("stsp"));
            Stand.send(ex, 200, "image/jpeg", image(code));
        } else if (path.equals("/_control/captcha")) {
            String code = codes.get(q.get("stsp"));
            if (code == null) Stand.notFound(ex);
            else Stand.send(ex, 200, "text/plain", code);
        } else if (ex.getRequestMethod().equals("POST") && "2371666".equals(q.get("pageid"))) {
            Map<String, String> f = Stand.form(Stand.body(ex));
            String id = f.get("cptchid");
            if (id == null || f.get("capcha") == null || !f.get("capcha").equals(codes.get(id))) {
                codes.remove(id);
                page(ex, "<p class=\"error\">" + WRONG_CODE + "</p>");
            } else {
                checked.add(id);
                page(ex, "<p>OK</p>");
            }
        } else if (ex.getRequestMethod().equals("POST") && "2542".equals(q.get("pageid"))) {
            Map<String, String> f = Stand.form(Stand.body(ex));
            String id = f.get("cptchid");
            if (id == null || !checked.contains(id) || !f.getOrDefault("capcha", "").equals(codes.get(id))) {
                page(ex, "<p class=\"error\">" + WRONG_CODE + "</p>");
                return;
            }
            checked.remove(id);
            codes.remove(id);
            fines(ex, f.getOrDefault("BAR_KD", ""));
        } else {
            Stand.notFound(ex);
        }
    }

    private void fines(HttpExchange ex, String barcode) throws IOException {
        Map<?, ?> vehicle = (Map<?, ?>) ((Map<?, ?>) data.get("vehicles")).get(barcode);
        List<?> fines = vehicle == null ? List.of() : (List<?>) vehicle.get("fines");
        if (fines.isEmpty()) {
            page(ex, "<p>" + NOT_FOUND + "</p>");
            return;
        }
        StringBuilder b = new StringBuilder();
        b.append("<div id=\"p1\">").append(vehicle.get("p1")).append("</div>");
        b.append("<div id=\"p2\">").append(vehicle.get("p2")).append("</div>");
        b.append("<table id=\"t1\"><tbody>");
        for (Object o : fines) {
            Map<?, ?> fine = (Map<?, ?>) o;
            b.append("<tr>");
            for (String key : new String[]{"type", "description", "code", "price", "place", "city", "date",
                    "serial", "by", "status", "paymentId", "billId"}) {
                b.append(CELL).append(Stand.str(fine.get(key))).append("</td>");
            }
            b.append("</tr>");
        }
        b.append("</tbody></table>");
        page(ex, b.toString());
    }

    private static void page(HttpExchange ex, String content) throws IOException {
        Stand.send(ex, 200, "text/html; charset=UTF-8",
                "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>" + content + "</body></html>");
    }

    /** The code drawn as seven-segment digits (no fonts needed), as a JPEG. */
    private static byte[] image(String code) throws IOException {
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            int x = 12 + i * 20, on = SEGMENTS[code.charAt(i) - '0'];
            int[][] rects = {{x, 6, 12, 3}, {x + 10, 6, 3, 14}, {x + 10, 19, 3, 14}, {x, 31, 12, 3},
                    {x - 1, 19, 3, 14}, {x - 1, 6, 3, 14}, {x, 18, 12, 3}};
            for (int seg = 0; seg < 7; seg++) {
                if ((on >> (6 - seg) & 1) == 1) g.fillRect(rects[seg][0], rects[seg][1], rects[seg][2], rects[seg][3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
