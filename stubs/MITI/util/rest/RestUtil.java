// Plain stand-in for the host framework that loads bridges: plain HTTP calls with java.net.
package MITI.util.rest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.StringJoiner;

public class RestUtil {
    public static class Parameter {
        private String name;
        private String value;

        public Parameter() { }
        public Parameter(String name, String value) { this.name = name; this.value = value; }
    }

    public static HttpURLConnection openConnection(URL url) throws IOException, GeneralSecurityException {
        return (HttpURLConnection) url.openConnection();
    }

    /** Sends the body, or else the named parameters as a form, as given; answers the response body. */
    public static InputStream callRestApi(HttpURLConnection conn, String method, String contentType, String body,
                                          List<Parameter> parameters) throws IOException {
        if (body == null && parameters != null) {
            StringJoiner form = new StringJoiner("&");
            for (Parameter parameter : parameters) {
                if (parameter.name != null) form.add(parameter.name + "=" + parameter.value);
            }
            body = form.toString();
        }
        conn.setRequestMethod(method);
        conn.setRequestProperty("Content-Type", contentType);
        if (body != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (conn.getResponseCode() >= 400) {
            throw new IOException("HTTP " + conn.getResponseCode() + " from " + conn.getURL());
        }
        return conn.getInputStream();
    }

    public static String readStream(InputStream in, String charset) throws IOException {
        try (in) {
            return new String(in.readAllBytes(), charset);
        }
    }
}
