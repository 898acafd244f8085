/*
 * Performs a blocking HTTP GET and returns the whole response body as UTF-8 text. Query parameters
 * come from a Bundle and are appended after any the URL already has.
 */
package com.tortadex.net;

import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * An HTTP GET of url with the bundle's entries as query parameters. Returns the body, and
     * throws when the connection fails or the server answers with an error status.
     */
    public static String request(String url, Bundle params) throws IOException {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            // Each value goes through String.valueOf, so a number becomes its decimal text and
            // null becomes the text null.
            builder.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        // Each timeout is ten seconds; a connect or read that stalls longer ends in an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            // Any status of 400 or above throws before the body is read, so callers never get an
            // error page back as text.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            // This runs on every path, including the throw above.
            connection.disconnect();
        }
    }
}
