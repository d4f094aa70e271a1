/*
 * Sends a JSON body by POST and returns the reply as UTF-8 text, blocking the caller until the
 * reply ends or a timeout fires. The connection is always disconnected, whether the call succeeds
 * or throws.
 */
package com.bralatia.moreapp.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A blocking JSON POST, sent like VolleyHelper's: for use off the main thread.
 */
public class DoPost {

    /**
     * Used for both connecting and reading, so a stalled server throws SocketTimeoutException
     * after 10 seconds.
     */
    private static final int TIMEOUT_MS = 10000;

    /** Posts json to url and returns the reply body; throws on a network or HTTP error. */
    public static String doPost(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Must be set before getOutputStream can send a body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            // This waits for the reply. Any status outside 200..299 throws, so an error page is
            // never returned as a body.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on every exception.
            connection.disconnect();
        }
    }
}
