package common;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the connection for a server URL: plain http, or https trusted by the system's CAs.
 */
public class CustomCAHttpsProvider {
    public static HttpURLConnection getHttpURLConnection(String url, Context context) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }
}
