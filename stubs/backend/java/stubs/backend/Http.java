// Local stand-in for the operator's TV backend (test/development use only): request/response
// values passed between the JDK HttpServer plumbing in LocalBackend and the endpoint handlers.
package stubs.backend;

import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {
    private Http() {
    }

    static String decode(String s) {
        return s == null ? null : URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static Map<String, List<String>> parseQuery(String raw, boolean plusIsSpace) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            if (plusIsSpace) {
                k = k.replace('+', ' ');
                v = v.replace('+', ' ');
            }
            out.computeIfAbsent(decode(k), x -> new ArrayList<>()).add(decode(v));
        }
        return out;
    }

    /** One incoming request; path is relative to the API root, without leading '/'. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, List<String>> query;
        final Headers headers;
        final byte[] body;
        final String host;
        List<String> params = new ArrayList<>();

        Req(String method, String path, Map<String, List<String>> query, Headers headers, byte[] body, String host) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.host = host;
        }

        /** Decoded value of the i-th path group of the matched route. */
        String p(int i) {
            return params.get(i);
        }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** Query value, with "" and the literal "null" counted as absent. */
        String qv(String name) {
            String v = q(name);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        List<String> qs(String name) {
            List<String> out = new ArrayList<>();
            for (String v : query.getOrDefault(name, List.of())) {
                for (String s : v.split(",")) {
                    if (!s.isBlank()) {
                        out.add(s.trim());
                    }
                }
            }
            return out;
        }

        int qi(String name, int def) {
            try {
                String v = qv(name);
                return v == null ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        Map<String, Object> json() {
            return Json.map(Json.parse(text()));
        }

        Map<String, String> form() {
            Map<String, String> out = new LinkedHashMap<>();
            parseQuery(text(), true).forEach((k, v) -> out.put(k, v.isEmpty() ? "" : v.get(0)));
            return out;
        }

        String bearer() {
            String a = header("Authorization");
            if (a == null || a.isBlank()) {
                return null;
            }
            a = a.trim();
            return a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : a;
        }

        /** {id, secret} from a Basic header, or null. */
        String[] basic() {
            String a = header("Authorization");
            if (a == null || !a.regionMatches(true, 0, "Basic ", 0, 6)) {
                return null;
            }
            try {
                String s = new String(Base64.getDecoder().decode(a.substring(6).trim()), StandardCharsets.UTF_8);
                int c = s.indexOf(':');
                return c < 0 ? new String[]{s, ""} : new String[]{s.substring(0, c), s.substring(c + 1)};
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    /** One answer. */
    static final class Resp {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Resp json(Object value) {
            return json(200, value);
        }

        static Resp json(int status, Object value) {
            return new Resp(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Resp noContent() {
            return new Resp(204, null, new byte[0]);
        }

        static Resp text(int status, String contentType, String text) {
            return new Resp(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        static Resp redirect(String location) {
            Resp r = new Resp(302, null, new byte[0]);
            r.headers.put("Location", location);
            return r;
        }

        Resp header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
