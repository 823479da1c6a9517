// Stand-in for the LiteHttp client: sends a request with HttpURLConnection and returns the answer as text.
package com.litesuits.http;

import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.multi.MultipartBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LiteHttp {
    private final HttpConfig config;

    private LiteHttp(HttpConfig config) {
        this.config = config;
    }

    public static LiteHttp newApacheHttpClient(HttpConfig config) {
        return new LiteHttp(config);
    }

    /** Returns the answer's body, or null when the request fails. */
    public String perform(StringRequest request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setRequestMethod((request.getMethod() != null ? request.getMethod() : config.defaultHttpMethod)
                    .name().toUpperCase());
            for (NameValuePair header : config.commonHeaders) {
                conn.setRequestProperty(header.getName(), header.getValue());
            }
            MultipartBody body = request.getHttpBody();
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", body.getContentType());
                OutputStream out = conn.getOutputStream();
                body.writeTo(out);
                out.close();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            String type = conn.getContentType();
            int i = type == null ? -1 : type.toLowerCase().indexOf("charset=");
            return bytes.toString(i < 0 ? config.defaultCharSet : type.substring(i + 8).trim());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
