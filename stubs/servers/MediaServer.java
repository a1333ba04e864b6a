// Stand-in for the media host of the gadgets' header images, http://media.example/media/image/.
// - GET media/image/{name}.jpg: the placeholder of {name} in data/images.json, 720 x 240.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class MediaServer implements HttpHandler {
    public static final String[] HOSTS = {"media.example"};
    private static final String PREFIX = "/media/image/";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith(PREFIX)) Stand.image(ex, path.substring(PREFIX.length()), 720, 240);
        else Stand.notFound(ex);
    }
}
