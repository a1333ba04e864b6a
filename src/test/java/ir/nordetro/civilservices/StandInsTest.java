package ir.nordetro.civilservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The JVM's own networking reaches the stand-ins: https by host name, http to the fixed IP by proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StandInsTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toString("UTF-8");
        }
    }

    @Test
    public void appServerAnswersOverHttps() throws Exception {
        assertTrue(get("https://civil.example/service2/data/20180601").contains("\"time\":\"20190315\""));
    }

    @Test
    public void fixedIpIsServedThroughTheProxySetting() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://80.191.79.116:9090/MobileServer/PersonServlet").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write("nid=0012345679&pass=secret1&mob=09121234567".getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            assertTrue(out.toString("UTF-8").contains("\"idNumber\":\"0012345679\""));
        }
    }
}
