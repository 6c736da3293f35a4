package kelime.club;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/** Sends form fields to a server and returns its reply. */
public class PostClass {

    /**
     * Sends params form-encoded in UTF-8 with the given method; the URL's non-ASCII characters go
     * out percent-encoded as UTF-8. Returns the body read as ISO-8859-1, each line followed by
     * "\n", or null when the request fails.
     */
    public String httpPost(String url, String method, List<NameValuePair> params, int timeoutMs) {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair param : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getName(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();

            StringBuilder cevap = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "ISO-8859-1"));
            String satir;
            while ((satir = reader.readLine()) != null) {
                cevap.append(satir).append("\n");
            }
            reader.close();
            return cevap.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
