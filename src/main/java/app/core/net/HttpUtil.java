/*
 * Sends a string body by HTTP POST and collects the whole response body as bytes, with null
 * standing for any failure.
 */
package app.core.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Plain HTTP POST for the pay flows. */
public class HttpUtil {

    /** Posts entity to url and returns the answer's bytes, or null when the request fails. */
    public static byte[] post(String url, String entity) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 5 s to connect and 10 s per read, so a stalled server ends in a timeout
            // exception, which the catch below turns into null.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(entity.getBytes(StandardCharsets.UTF_8));
            }
            // Only status 200 counts. Any other code, including other 2xx codes, returns null
            // without reading the body.
            if (connection.getResponseCode() != 200) return null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream. A count of 0 would also end the loop.
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
