package cn.fj.ty.daixe.server;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.fj.ty.daixe.utils.DESCoder;

/** One request to the API server stand-in: the decrypted filter, the plain parameters and the uploaded files. */
public class Call {
    /** The first `filter` parameter, DES-decrypted and parsed; empty when none was sent. */
    public final JSONObject in;
    /** Plain query and form parameters (the first value of each name). */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files by form name, and their file names. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> fileNames = new LinkedHashMap<>();
    public final HttpExchange exchange;
    /** The reply's msg when the call succeeds (e.g. a count beside a page of records). */
    public String msg = "";
    /** The request body as sent (a plain file upload sends the file itself). */
    public final byte[] body;

    Call(HttpExchange ex, byte[] body) throws Exception {
        exchange = ex;
        this.body = body;
        ApiServer.parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded"))
            ApiServer.parseForm(new String(body, StandardCharsets.UTF_8), params);
        else if (type.startsWith("multipart/form-data"))
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        String filter = params.get("filter");
        String json = filter == null ? "" : DESCoder.GetInstant().decrypt(filter).trim();
        in = new JSONObject(json.isEmpty() ? "{}" : json);
    }

    private void multipart(byte[] body, String boundary) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length + 2;
            int next = indexOf(body, mark, start);
            if (next < 0) break;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, split + 4, next - 2);
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                files.putIfAbsent(name, data);
                fileNames.putIfAbsent(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else params.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++)
                if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A value of the filter, else of the plain parameters; "" when absent. */
    public String str(String key) {
        if (in.has(key) && !in.isNull(key)) return in.optString(key);
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public int num(String key) {
        try {
            return (int) Double.parseDouble(str(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** Ends the call with result false and this message: throw c.fail("..."). */
    public ApiServer.Fail fail(String msg) {
        return new ApiServer.Fail(msg);
    }
}
