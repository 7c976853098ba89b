/*
 * Sends one blocking HTTP request with URL-encoded parameters and keeps the status code and body
 * text to read afterwards. Headers and parameters are collected first. Execute must run before
 * getResponse or getResponseCode return anything. Because Execute blocks, it has to run off the
 * main thread.
 */
package calrivo.hungkimminhcorp.LibRetrofit;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A blocking HTTP client: headers and parameters are added, Execute sends the request, and
 * getResponse returns the body text.
 */
public class RestClient {
    public enum RequestMethod {
        GET, POST
    }

    private final String url;
    private final List<String[]> headers = new ArrayList<>();
    private final List<String[]> params = new ArrayList<>();
    private String response;
    private int responseCode;

    public RestClient(String url) {
        this.url = url;
    }

    public void AddHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void AddParam(String name, String value) {
        params.add(new String[]{name, value});
    }

    public String getResponse() {
        return response;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void Execute(RequestMethod method) throws Exception {
        StringBuilder query = new StringBuilder();
        for (String[] param : params) {
            // Joins name=value pairs with '&', each side UTF-8 URL-encoded; for example, ("q","a
            // b") and ("n","1") give "q=a+b&n=1".
            query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param[0], "UTF-8"))
                    .append('=').append(URLEncoder.encode(param[1], "UTF-8"));
        }
        // GET appends the query after '?'; POST sends it as the form body below instead.
        String target = method == RequestMethod.GET && query.length() > 0 ? url + "?" + query : url;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setRequestMethod(method.name());
        for (String[] header : headers) {
            connection.setRequestProperty(header[0], header[1]);
        }
        if (method == RequestMethod.POST) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(query.toString().getBytes("UTF-8"));
            }
        }
        responseCode = connection.getResponseCode();
        // A status of 400 or above reads the error stream, so a failing request still yields its
        // body text.
        InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The error stream can be null when the server sent no body, which leaves the response as
        // an empty string.
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
        }
        // Decodes the body as UTF-8 whatever charset the server declared, then closes the
        // connection.
        response = body.toString("UTF-8");
        connection.disconnect();
    }
}
