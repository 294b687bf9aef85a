// Local stand-in for the operator's TV backend (test/development use only): JSON helpers.
// Generic Map/List JSON through Moshi, number normalisation and the one date format the stub emits.
package stubs.backend;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private Json() {
    }

    /** ISO-8601 UTC with seconds and a numeric offset, e.g. 2024-05-01T14:00:00+0000. */
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx").withZone(ZoneOffset.UTC);

    private static final JsonAdapter<Object> ADAPTER = new Moshi.Builder().build().adapter(Object.class);

    static Object parse(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        try {
            return normalize(ADAPTER.fromJson(text));
        } catch (IOException | RuntimeException e) {
            throw new ApiError(400, "API_INVALID_JSON", "Request body is not valid JSON: " + e.getMessage());
        }
    }

    static String write(Object value) {
        return ADAPTER.toJson(value);
    }

    static String date(long epochMs) {
        return DATE.format(Instant.ofEpochMilli(epochMs));
    }

    /** Integral doubles (Moshi's generic number type) become Long, so ints are written without ".0". */
    @SuppressWarnings("unchecked")
    static Object normalize(Object v) {
        if (v instanceof Double d) {
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9e15) {
                return d.longValue();
            }
            return d;
        }
        if (v instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : m.entrySet()) {
                out.put(String.valueOf(e.getKey()), normalize(e.getValue()));
            }
            return out;
        }
        if (v instanceof Collection<?> c) {
            List<Object> out = new ArrayList<>();
            for (Object o : c) {
                out.add(normalize(o));
            }
            return out;
        }
        return v;
    }

    /** Deep copy of a parsed JSON tree, so data read at start is never changed by a request. */
    static Object copy(Object v) {
        return normalize(v);
    }

    // ---- typed accessors on generic JSON ------------------------------------------------------

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object v) {
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object v) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(v)) {
            if (o instanceof Map) {
                out.add((Map<String, Object>) o);
            }
        }
        return out;
    }

    static List<String> strings(Object v) {
        List<String> out = new ArrayList<>();
        for (Object o : list(v)) {
            if (o != null) {
                out.add(String.valueOf(o));
            }
        }
        return out;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? null : String.valueOf(v);
    }

    static long num(Map<String, Object> m, String key, long def) {
        Object v = m == null ? null : m.get(key);
        if (v instanceof Number n) {
            return n.longValue();
        }
        if (v instanceof String s) {
            try {
                return Long.parseLong(s.trim());
            } catch (NumberFormatException ignored) {
                return def;
            }
        }
        return def;
    }

    static boolean bool(Map<String, Object> m, String key, boolean def) {
        Object v = m == null ? null : m.get(key);
        if (v instanceof Boolean b) {
            return b;
        }
        if (v instanceof String s) {
            return Boolean.parseBoolean(s);
        }
        return def;
    }

    /** Small builder for response objects: obj("a", 1, "b", 2); null values are left out. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    /** Copy of m without the given keys (data-only keys that the app does not know). */
    static Map<String, Object> without(Map<String, Object> m, String... keys) {
        Map<String, Object> out = map(copy(m));
        for (String k : keys) {
            out.remove(k);
        }
        return out;
    }
}
