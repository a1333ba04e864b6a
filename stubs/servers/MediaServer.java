// Stand-in for the media host of the gadgets' header images, http://media.example/media/image/.
// - GET media/image/{name}.jpg: a placeholder from data/media/.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class MediaServer implements HttpHandler {
    public static final String[] HOSTS = {"media.example"};
    private static final String PREFIX = "/media/image/";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith(PREFIX)) Stand.file(ex, "media", path.substring(PREFIX.length()));
        else Stand.notFound(ex);
    }
}
