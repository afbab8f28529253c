package com.syrizo.ads.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Minimal HTTP GET client. The body of the last successful request is kept in mResponse.
 */
public class HttpToolkit {
    /**
     * The connect and read limits apply separately, so one call can wait longer than 10 s in
     * total.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * Response body, or null when the request failed.
     */
    public String mResponse;

    /**
     * Blocking GET. Any IOException, including an error status, leaves mResponse unchanged.
     */
    public void get(String url) {
        // Blocking network work: it must not run on the Android main thread.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // HttpURLConnection throws IOException here for an error status, so the body is read
            // only on success.
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                // The body is always decoded as UTF-8, whatever charset the server names.
                mResponse = bos.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Slog.w("http get failed " + url, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
