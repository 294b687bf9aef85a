// Local stand-in for the operator's TV backend (test/development use only): the read-only data set.
// Loads the JSON files of stubs/backend/data once per server and derives the EPG from each
// channel's repeating line-up, tiled on the epoch, so schedules always exist around "now".
package stubs.backend;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.backend.Json.*;

final class Data {
    static final long MIN = 60_000L;
    static final long HOUR = 60 * MIN;
    static final long DAY = 24 * HOUR;

    final Path dir;
    final Map<String, Object> server, bootstrap, translations, epg, vod, cms, accounts, media;
    final byte[] placeholderImage;

    final Map<String, Map<String, Object>> channels = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> programs = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> seasons = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> series = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> vods = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> vodSeasons = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> bundles = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> pages = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> ribbons = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> articles = new LinkedHashMap<>();

    Data(Path dir) {
        this.dir = dir;
        server = load("server.json");
        bootstrap = load("bootstrap.json");
        translations = load("translations.json");
        epg = load("epg.json");
        vod = load("vod.json");
        cms = load("cms.json");
        accounts = load("accounts.json");
        media = load("media.json");
        placeholderImage = bytes("placeholder.png");
        index(epg.get("channels"), channels);
        index(epg.get("programs"), programs);
        index(epg.get("seasons"), seasons);
        index(epg.get("series"), series);
        index(vod.get("vods"), vods);
        index(vod.get("seasons"), vodSeasons);
        index(vod.get("bundles"), bundles);
        index(cms.get("pages"), pages);
        index(cms.get("ribbons"), ribbons);
        index(cms.get("articles"), articles);
    }

    private static void index(Object list, Map<String, Map<String, Object>> into) {
        for (Map<String, Object> m : maps(list)) {
            into.put(str(m, "id"), m);
        }
    }

    /**
     * The data folder: system property "stubs.backend.data", env STUBS_BACKEND_DATA, then
     * stubs/backend/data relative to the working directory or a parent of it.
     */
    static Path locate() {
        List<String> candidates = new ArrayList<>();
        String prop = System.getProperty("stubs.backend.data");
        if (prop != null) {
            candidates.add(prop);
        }
        String env = System.getenv("STUBS_BACKEND_DATA");
        if (env != null) {
            candidates.add(env);
        }
        Path cwd = Paths.get("").toAbsolutePath();
        for (Path p = cwd; p != null; p = p.getParent()) {
            candidates.add(p.resolve("stubs/backend/data").toString());
            candidates.add(p.resolve("main/stubs/backend/data").toString());
        }
        for (String c : candidates) {
            if (Files.isRegularFile(Paths.get(c, "server.json"))) {
                return Paths.get(c);
            }
        }
        return null; // fall back to the class path: /stubs/backend/data/<name>
    }

    private byte[] bytes(String name) {
        try {
            if (dir != null) {
                return Files.readAllBytes(dir.resolve(name));
            }
            try (InputStream in = Data.class.getResourceAsStream("/stubs/backend/data/" + name)) {
                if (in == null) {
                    throw new IllegalStateException("stub backend data file not found: " + name
                            + " (set -Dstubs.backend.data=<dir>)");
                }
                return in.readAllBytes();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stub backend data file " + name, e);
        }
    }

    private Map<String, Object> load(String name) {
        return map(Json.parse(new String(bytes(name), StandardCharsets.UTF_8)));
    }

    long setting(String key, long def) {
        return num(server, key, def);
    }

    // ---- EPG ------------------------------------------------------------------------------------

    /** One broadcast: a slot of a channel's line-up. The id encodes channel and start minute. */
    record Slot(String id, String channel, String program, long start, long end) {
    }

    static String slotId(String channel, long startMs) {
        return "sch-" + channel + "-" + (startMs / MIN);
    }

    /** Broadcasts of one channel overlapping [from, until), limited to [min, max]. */
    List<Slot> slots(String channelId, long from, long until, long min, long max) {
        List<Slot> out = new ArrayList<>();
        Map<String, Object> ch = channels.get(channelId);
        if (ch == null) {
            return out;
        }
        from = Math.max(from, min);
        until = Math.min(until, max);
        List<Map<String, Object>> lineup = maps(ch.get("lineup"));
        long cycle = 0;
        for (Map<String, Object> e : lineup) {
            cycle += num(e, "minutes", 30) * MIN;
        }
        if (cycle <= 0 || from >= until) {
            return out;
        }
        long offset = num(ch, "offsetMinutes", 0) * MIN;
        long n = Math.floorDiv(from - offset, cycle);
        for (; ; n++) {
            long t = offset + n * cycle;
            if (t >= until) {
                break;
            }
            for (Map<String, Object> e : lineup) {
                long len = num(e, "minutes", 30) * MIN;
                if (t < until && t + len > from && t >= min - DAY) {
                    List<String> progs = strings(e.get("programs"));
                    String program = progs.get(Math.floorMod(n, progs.size()));
                    out.add(new Slot(slotId(channelId, t), channelId, program, t, t + len));
                }
                t += len;
            }
        }
        return out;
    }

    /** The broadcast with this id, or null when the id is malformed or names no slot start. */
    Slot slot(String id, long min, long max) {
        if (id == null || !id.startsWith("sch-")) {
            return null;
        }
        int dash = id.lastIndexOf('-');
        try {
            String channel = id.substring(4, dash);
            long start = Long.parseLong(id.substring(dash + 1)) * MIN;
            for (Slot s : slots(channel, start, start + 1, min, max)) {
                if (s.id().equals(id)) {
                    return s;
                }
            }
        } catch (RuntimeException ignored) {
            // malformed id
        }
        return null;
    }

    /** Channel ids of a catalog (all channels when catalogId is null), in channel-number order. */
    List<String> channelIds(String catalogId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> ch : channels.values()) {
            if (catalogId == null || channelNumber(ch, catalogId) != null) {
                list.add(ch);
            }
        }
        list.sort((a, b) -> Long.compare(num(first(a), "channelNumber", 999), num(first(b), "channelNumber", 999)));
        List<String> out = new ArrayList<>();
        list.forEach(c -> out.add(str(c, "id")));
        return out;
    }

    private static Map<String, Object> first(Map<String, Object> ch) {
        List<Map<String, Object>> c = maps(ch.get("catalogs"));
        return c.isEmpty() ? null : c.get(0);
    }

    static Long channelNumber(Map<String, Object> ch, String catalogId) {
        for (Map<String, Object> c : maps(ch.get("catalogs"))) {
            if (catalogId.equals(str(c, "id"))) {
                return num(c, "channelNumber", 0);
            }
        }
        return null;
    }

    /** Rights of a channel for a platform (ANDROID when unknown). */
    List<String> rights(Map<String, Object> ch, String platform) {
        Map<String, Object> r = map(ch.get("rights"));
        String key = platform == null ? "ANDROID" : platform.toUpperCase(Locale.ROOT);
        return strings(r.containsKey(key) ? r.get(key) : r.get("ANDROID"));
    }

    static boolean entitled(Map<String, Object> ch, String entitlementId) {
        return entitlementId != null && strings(ch.get("entitlements")).contains(entitlementId);
    }

    /** Products an entitlement includes (for SVOD). */
    List<String> products(String entitlementId) {
        return strings(map(vod.get("entitlements")).get(entitlementId == null ? "" : entitlementId));
    }

    String seriesOfProgram(Map<String, Object> program) {
        Map<String, Object> season = seasons.get(str(program, "season"));
        return season == null ? null : str(season, "series");
    }
}
