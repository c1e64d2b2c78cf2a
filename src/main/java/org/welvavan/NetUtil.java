/*
 * Performs a blocking HTTP GET and reads the whole body into memory as a string. Every failure
 * ends in null: a non-200 status, a timeout or any other IOException. The connection is always
 * disconnected in the finally block.
 */
package org.welvavan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {
    /**
     * Applies to the connect phase and to each read separately, so a slow body can take longer
     * than 5 s in total.
     */
    private static final int TIMEOUT_MS = 5000;

    /**
     * HTTP GET; returns the response body, or null when the request fails or the answer is not 200.
     */
    public static String loginByGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // getResponseCode sends the request and waits for the status line; redirects and other
            // non-200 codes give null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Copies 1 KB at a time until the stream reports end of data (-1).
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Also runs on the early null returns, so no connection is left open.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
