// Local stand-in for the operator's TV backend (test/development use only): the catalogue side.
// discover, bootstrap, time, CMS (menu, custom pages, ribbons, article, URL mapping), EPG, VOD,
// VOD prices, search, recommendations and log posts. Answers are computed from the data files.
package stubs.backend;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.backend.Json.*;

final class CatalogApi {
    private final LocalBackend b;
    private final Data d;

    CatalogApi(LocalBackend b) {
        this.b = b;
        this.d = b.data;
    }

    void register() {
        b.route("GET", "v1/bootstrap/discover", this::discover);
        b.route("GET", "v1/bootstrap/config/([^/]+)", this::bootstrap);
        b.route("GET", "v1/time", r -> Http.Resp.json(obj("time", date(b.nowMs()))));
        b.route("GET", "cms/v1/menu", this::menu);
        b.route("GET", "cms/v2/custom-page/([^/]+)", this::customPage);
        b.route("GET", "cms/v1/ribbon/([^/]+)", this::ribbon);
        b.route("GET", "cms/v1/article/([^/]+)", this::article);
        b.route("GET", "cms/v1/urlmapping/open", this::urlMapping);
        b.route("GET", "epg/v3/channel", r -> Http.Resp.json(channels()));
        b.route("GET", "epg/v3/channel-right", this::channelRights);
        b.route("GET", "epg/v2/program/([^/]+)", this::programDetail);
        b.route("GET", "epg/v2/series/([^/]+)", this::seriesDetail);
        b.route("GET", "epg/v1/category", r -> Http.Resp.json(categories(maps(d.epg.get("categories")), this::epgTagCount)));
        b.route("GET", "epg/v1/schedule/channel/([^/]+)/from/([^/]+)/until/([^/]+)", this::channelSchedule);
        b.route("GET", "epg/v1/schedule/([^/]+)", this::schedule);
        b.route("GET", "epg/v1/category/from/([^/]+)/until/([^/]+)", this::categoryChannels);
        b.route("GET", "vod/v1/vod/productionyears", this::productionYears);
        b.route("GET", "vod/v1/vod/([^/]+)", r -> Http.Resp.json(vodJson(vod(r.p(0)))));
        b.route("GET", "vod/v2/cms/vod", this::vodFilter);
        b.route("GET", "vod/v1/category", r -> Http.Resp.json(categories(maps(d.vod.get("categories")), this::vodTagCount)));
        b.route("GET", "vod/v1/bundle/([^/]+)", r -> Http.Resp.json(bundleJson(bundle(r.p(0)))));
        b.route("GET", "price/v4/vod/([^/]+)", this::vodPrice);
        b.route("GET", "price/v4/bundle/([^/]+)", this::bundlePrice);
        b.route("GET", "search/v3/search", this::search);
        b.route("GET", "srs/v2/recommendations/(epg|vod)/(similar|othersliked)/([^/]+)/([^/]+)", this::recommendations);
        b.route("POST", "v1/log", this::log);
        b.route("POST", "v1/log/debug", this::log);
    }

    // ---- boot ------------------------------------------------------------------------------------

    private Http.Resp discover(Http.Req r) {
        String min = b.minimumAppVersion();
        String app = r.qv("appVersion");
        if (min != null && app != null && compareVersions(app, min) < 0) {
            throw new ApiError(400, "API_UNSUPPORTED_APP_VERSION", "App version " + app + " is older than " + min);
        }
        String os = r.qv("osVersion");
        if (os != null && os.matches("\\d+") && Integer.parseInt(os) < b.minimumOsVersion()) {
            throw new ApiError(400, "API_UNSUPPORTED_OS_VERSION", "OS version " + os + " is not supported");
        }
        return Http.Resp.json(obj("location", b.apiUrl(r), "enviroment", "LOCAL",
                "imageLocation", b.imageUrl(r), "thumbnailLocation", b.imageUrl(r)));
    }

    static int compareVersions(String a, String c) {
        String[] x = a.split("[^0-9]+");
        String[] y = c.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static List<Map<String, Object>> pairs(Map<String, Object> m) {
        List<Map<String, Object>> out = new ArrayList<>();
        m.forEach((k, v) -> out.add(obj("name", k, "value", String.valueOf(v))));
        return out;
    }

    private Http.Resp bootstrap(Http.Req r) {
        String platform = r.p(0).toUpperCase(Locale.ROOT);
        if (!strings(d.bootstrap.get("platforms")).contains(platform)) {
            throw ApiError.notFound("Bootstrap for platform " + platform);
        }
        return Http.Resp.json(obj(
                "locale", str(d.translations, "locale"),
                "appTranslations", pairs(map(d.translations.get("translations"))),
                "genreTranslations", pairs(map(d.bootstrap.get("genreTranslations"))),
                "globalSettings", pairs(map(d.bootstrap.get("globalSettings"))),
                "anonymousConfig", d.bootstrap.get("anonymousConfig")));
    }

    private Http.Resp log(Http.Req r) {
        Map<String, Object> body = r.json();
        body.put("_path", r.path);
        b.postedLogs.add(body);
        return Http.Resp.noContent();
    }

    // ---- CMS -------------------------------------------------------------------------------------

    String defaultCatalog() {
        return str(map(d.bootstrap.get("anonymousConfig")), "defaultCatalogId");
    }

    private Http.Resp menu(Http.Req r) {
        String catalog = r.qv("catalogId") != null ? r.qv("catalogId") : defaultCatalog();
        List<Map<String, Object>> items = menuItems(maps(d.cms.get("menu")), catalog);
        String json = Json.write(obj("items", items));
        return Http.Resp.json(obj("items", items)).header("ETag", "\"" + Integer.toHexString(json.hashCode()) + "\"");
    }

    private List<Map<String, Object>> menuItems(List<Map<String, Object>> src, String catalog) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> it : src) {
            List<String> cats = strings(it.get("catalogs"));
            if (!cats.isEmpty() && !cats.contains(catalog)) {
                continue;
            }
            Map<String, Object> m = without(it, "catalogs", "items");
            boolean def = bool(it, "isDefault", false);
            m.put("isDefault", def);
            m.put("default", def);
            m.putIfAbsent("properties", new ArrayList<>());
            m.put("items", menuItems(maps(it.get("items")), catalog));
            out.add(m);
        }
        return out;
    }

    private Http.Resp customPage(Http.Req r) {
        Map<String, Object> page = d.pages.get(r.p(0));
        if (page == null) {
            throw ApiError.notFound("Page " + r.p(0));
        }
        Map<String, Object> out = obj("type", str(page, "type"), "title", str(page, "title"),
                "backgroundImage", str(page, "backgroundImage"));
        if ("SEARCH_PAGE".equals(str(page, "type"))) {
            out.put("searchPage", obj("properties", page.getOrDefault("properties", List.of()), "rows", page.get("rows")));
            return Http.Resp.json(out);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : maps(page.get("rows"))) {
            String type = str(row, "type");
            Map<String, Object> o = obj("type", type);
            if ("BANNER".equals(type)) {
                List<Map<String, Object>> banners = new ArrayList<>();
                for (Map<String, Object> bn : maps(row.get("banners"))) {
                    Map<String, Object> c = map(copy(bn));
                    for (Map<String, Object> mf : maps(map(c.get("video")).get("manifests"))) {
                        String u = str(mf, "manifest");
                        if (u != null && !u.contains("://")) {
                            mf.put("manifest", b.origin(r) + "/" + u);
                        }
                    }
                    banners.add(c);
                }
                o.put("banners", banners);
            } else {
                String key = "GRID".equals(type) ? "grid" : "ribbon";
                Map<String, Object> rb = map(row.get(key));
                Map<String, Object> c = without(rb, "id");
                c.put("url", rb.containsKey("url") ? str(rb, "url") : ribbonUrl(str(rb, "id")));
                c.putIfAbsent("properties", new ArrayList<>());
                if ("ribbon".equals(key)) {
                    c.putIfAbsent("cardSize", "NORMAL");
                }
                o.put(key, c);
            }
            rows.add(o);
        }
        out.put("cmsPage", obj("properties", page.getOrDefault("properties", List.of()),
                "categoryTags", page.getOrDefault("categoryTags", List.of()), "rows", rows));
        return Http.Resp.json(out);
    }

    /** Relative to the API root (no leading '/'); the app fills in the ${...} placeholders. */
    static String ribbonUrl(String id) {
        return "cms/v1/ribbon/" + id + "?page=${page}&catalogId=${catalogId}&entitlementId=${entitlementId}"
                + "&profileId=${profileId}&adult=${adult}&focus=${focusType}&now=${now:M5}";
    }

    private Http.Resp ribbon(Http.Req r) {
        Map<String, Object> rb = d.ribbons.get(r.p(0));
        if (rb == null) {
            throw ApiError.notFound("Ribbon " + r.p(0));
        }
        Accounts.Token t = b.optionalSession(r);
        String style = str(rb, "style");
        String method = str(rb, "method");
        String catalog = r.qv("catalogId");
        List<String> only = strings(rb.get("channels"));
        List<Map<String, Object>> items = new ArrayList<>();
        switch (String.valueOf(str(rb, "source"))) {
            case "live" -> {
                long now = b.nowMs();
                for (String ch : d.channelIds(catalog)) {
                    if (!only.isEmpty() && !only.contains(ch)) {
                        continue;
                    }
                    for (Data.Slot s : d.slots(ch, now, now + 1, b.epgMin(), b.epgMax())) {
                        items.add(programItem(s.program(), method, List.of(s), style));
                    }
                }
            }
            case "replay" -> items.addAll(replayItems(catalog, only, null, method, style));
            case "bookmarks" -> {
                if (t != null) {
                    String key = t.account.profileKey(r.qv("profileId"), t.deviceId);
                    List<Map<String, Object>> bms = new ArrayList<>(Accounts.Account.of(t.account.bookmarks, key).values());
                    bms.sort(Comparator.comparing(m -> -num(m, "_updated", 0)));
                    for (Map<String, Object> bm : bms) {
                        Map<String, Object> it = item(str(bm, "type"), str(bm, "id"), method, style);
                        if (it != null) {
                            items.add(it);
                        }
                    }
                }
            }
            case "vod" -> {
                List<String> tags = strings(rb.get("tags"));
                List<String> types = strings(rb.get("types"));
                for (Map<String, Object> v : d.vods.values()) {
                    if (str(v, "seriesId") != null) {
                        continue;
                    }
                    if (!types.isEmpty() && !types.contains(str(v, "type"))) {
                        continue;
                    }
                    if (!tags.isEmpty() && strings(v.get("tags")).stream().noneMatch(tags::contains)) {
                        continue;
                    }
                    items.add(vodItem(v, method, style));
                }
            }
            default -> {
                for (Map<String, Object> ref : maps(rb.get("items"))) {
                    Map<String, Object> it = item(str(ref, "type"), str(ref, "id"), str(ref, "method"), style);
                    if (it != null) {
                        items.add(it);
                    }
                }
            }
        }
        return Http.Resp.json(page(items, style, r.qi("page", 0)));
    }

    Map<String, Object> page(List<Map<String, Object>> items, String style, int page) {
        int size = (int) d.setting("ribbonPageSize", 10);
        int from = Math.min(items.size(), Math.max(0, page) * size);
        int to = Math.min(items.size(), from + size);
        return obj("type", style, "nextPage", to < items.size(), "items", new ArrayList<>(items.subList(from, to)));
    }

    private Http.Resp article(Http.Req r) {
        Map<String, Object> a = d.articles.get(r.p(0));
        if (a == null) {
            throw ApiError.notFound("Article " + r.p(0));
        }
        return Http.Resp.json(a);
    }

    private Http.Resp urlMapping(Http.Req r) {
        String url = r.qv("url");
        if (url == null) {
            throw ApiError.badRequest("url is required");
        }
        String rest = url.contains("://") ? url.substring(url.indexOf("://") + 2) : url;
        for (Map<String, Object> m : maps(d.cms.get("urlMappings"))) {
            String pattern = str(m, "pattern");
            String rx = "(?:^|.*/)" + Pattern.quote(pattern.replaceFirst("^/", "")).replace("{id}", "\\E([^/?#]+)\\Q") + "/?(?:[?#].*)?$";
            Matcher mt = Pattern.compile(rx).matcher(rest);
            if (mt.matches()) {
                Map<String, Object> action = map(copy(m.get("action")));
                action.put("id", mt.group(1));
                return Http.Resp.json(obj("url", url, "action", action));
            }
        }
        throw ApiError.notFound("URL mapping for " + url);
    }

    // ---- EPG -------------------------------------------------------------------------------------

    List<Map<String, Object>> channels() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> ch : d.channels.values()) {
            Map<String, Object> c = without(ch, "lineup", "offsetMinutes", "rights");
            List<Map<String, Object>> rights = new ArrayList<>();
            map(ch.get("rights")).forEach((dev, rs) -> rights.add(obj("deviceType", dev, "rights", rs)));
            c.put("rights", rights);
            out.add(c);
        }
        return out;
    }

    private Http.Resp channelRights(Http.Req r) {
        String ent = r.qv("entitlementId");
        if (ent == null) {
            ent = str(map(d.bootstrap.get("anonymousConfig")), "defaultEntitlementId");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> ch : d.channels.values()) {
            if (Data.entitled(ch, ent)) {
                out.add(obj("id", str(ch, "id"), "rights", d.rights(ch, r.qv("type"))));
            }
        }
        return Http.Resp.json(out);
    }

    static long parseTime(String s) {
        if (s == null) {
            throw ApiError.badRequest("time missing");
        }
        s = s.trim();
        if (s.matches("-?\\d{9,}")) {
            return Long.parseLong(s);
        }
        try {
            return Instant.parse(s).toEpochMilli();
        } catch (RuntimeException ignored) {
            // try with an offset
        }
        try {
            return OffsetDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm[:ss][.SSS][XXX][XX][X]"))
                    .toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw ApiError.badRequest("Bad time " + s);
        }
    }

    /** from/until query values, defaulting to the app's ±7 days. */
    private long[] window(Http.Req r) {
        long from = r.qv("from") == null ? b.nowMs() - 7 * Data.DAY : parseTime(r.qv("from"));
        long until = r.qv("until") == null ? b.nowMs() + 7 * Data.DAY : parseTime(r.qv("until"));
        return new long[]{from, until};
    }

    Map<String, Object> program(String id) {
        Map<String, Object> p = d.programs.get(id);
        if (p == null) {
            throw ApiError.notFound("Program " + id);
        }
        return p;
    }

    static Map<String, Object> broadcast(Data.Slot s) {
        return obj("id", s.id(), "program", s.program(), "channel", s.channel(),
                "published", obj("start", date(s.start()), "end", date(s.end())),
                "blackouts", new ArrayList<>(), "accessibilityOptions", new ArrayList<>());
    }

    Map<String, Object> seriesDetailJson(String seriesId) {
        Map<String, Object> s = d.series.get(seriesId);
        if (s == null) {
            return null;
        }
        Map<String, Object> out = map(copy(s));
        out.put("seasons", seasonsOf(seriesId));
        return out;
    }

    List<Map<String, Object>> seasonsOf(String seriesId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> se : d.seasons.values()) {
            if (seriesId.equals(str(se, "series"))) {
                out.add(se);
            }
        }
        out.sort(Comparator.comparingLong(m -> num(m, "season", 0)));
        return out;
    }

    /** All broadcasts in [from, until) on all channels whose programme passes the filter. */
    List<Data.Slot> slotsWhere(long from, long until, java.util.function.Predicate<String> programFilter) {
        List<Data.Slot> out = new ArrayList<>();
        for (String ch : d.channels.keySet()) {
            for (Data.Slot s : d.slots(ch, from, until, b.epgMin(), b.epgMax())) {
                if (programFilter.test(s.program())) {
                    out.add(s);
                }
            }
        }
        out.sort(Comparator.comparingLong(Data.Slot::start));
        return out;
    }

    private Http.Resp programDetail(Http.Req r) {
        Map<String, Object> p = program(r.p(0));
        long[] w = window(r);
        List<Map<String, Object>> schedules = new ArrayList<>();
        slotsWhere(w[0], w[1], id -> id.equals(r.p(0))).forEach(s -> schedules.add(broadcast(s)));
        String season = str(p, "season");
        return Http.Resp.json(obj("program", p, "schedules", schedules,
                "season", season == null ? null : d.seasons.get(season),
                "series", seriesDetailJson(d.seriesOfProgram(p))));
    }

    private Http.Resp seriesDetail(Http.Req r) {
        String sid = r.p(0);
        Map<String, Object> s = seriesDetailJson(sid);
        if (s == null) {
            throw ApiError.notFound("Series " + sid);
        }
        long[] w = window(r);
        List<Map<String, Object>> programs = new ArrayList<>();
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, Object> p : d.programs.values()) {
            if (sid.equals(d.seriesOfProgram(p))) {
                programs.add(p);
                ids.add(str(p, "id"));
            }
        }
        List<Map<String, Object>> schedules = new ArrayList<>();
        slotsWhere(w[0], w[1], ids::contains).forEach(x -> schedules.add(broadcast(x)));
        return Http.Resp.json(obj("series", s, "seasons", seasonsOf(sid), "programs", programs, "schedules", schedules));
    }

    private Http.Resp schedule(Http.Req r) {
        Data.Slot s = d.slot(r.p(0), b.epgMin(), b.epgMax());
        if (s == null) {
            throw ApiError.gone("EPG_SCHEDULE_GONE", "Schedule " + r.p(0) + " is not available");
        }
        Map<String, Object> p = program(s.program());
        String season = str(p, "season");
        return Http.Resp.json(obj("schedule", broadcast(s), "program", p,
                "season", season == null ? null : d.seasons.get(season),
                "series", seriesDetailJson(d.seriesOfProgram(p))));
    }

    private boolean tagged(String programId, List<String> tags) {
        return tags.isEmpty() || strings(map(d.programs.get(programId)).get("tags")).stream().anyMatch(tags::contains);
    }

    private Http.Resp channelSchedule(Http.Req r) {
        String ch = r.p(0);
        if (!d.channels.containsKey(ch)) {
            throw ApiError.notFound("Channel " + ch);
        }
        long from = parseTime(r.p(1));
        long until = parseTime(r.p(2));
        List<String> tags = r.qs("tag");
        List<Map<String, Object>> schedules = new ArrayList<>();
        Map<String, Map<String, Object>> programs = new LinkedHashMap<>();
        Map<String, Object> seasons = new LinkedHashMap<>();
        Map<String, Object> series = new LinkedHashMap<>();
        for (Data.Slot s : d.slots(ch, from, until, b.epgMin(), b.epgMax())) {
            if (!tagged(s.program(), tags)) {
                continue;
            }
            schedules.add(broadcast(s));
            Map<String, Object> p = program(s.program());
            programs.put(s.program(), p);
            Map<String, Object> se = d.seasons.get(str(p, "season"));
            if (se != null) {
                seasons.put(str(se, "id"), se);
                Map<String, Object> sr = d.series.get(str(se, "series"));
                if (sr != null) {
                    series.put(str(sr, "id"), obj("id", str(sr, "id"), "title", str(sr, "title"), "adult", sr.get("adult")));
                }
            }
        }
        return Http.Resp.json(obj("schedules", schedules, "programs", new ArrayList<>(programs.values()),
                "seasons", new ArrayList<>(seasons.values()), "series", new ArrayList<>(series.values()),
                "from", from, "until", until));
    }

    private Http.Resp categoryChannels(Http.Req r) {
        long from = parseTime(r.p(0));
        long until = parseTime(r.p(1));
        List<String> tags = r.qs("tag");
        List<String> out = new ArrayList<>();
        for (String ch : d.channelIds(r.qv("catalogId"))) {
            if (d.slots(ch, from, until, b.epgMin(), b.epgMax()).stream().anyMatch(s -> tagged(s.program(), tags))) {
                out.add(ch);
            }
        }
        return Http.Resp.json(out);
    }

    private long epgTagCount(String tag) {
        return d.programs.values().stream().filter(p -> strings(p.get("tags")).contains(tag)).count();
    }

    private long vodTagCount(String tag) {
        return d.vods.values().stream().filter(v -> str(v, "seriesId") == null && strings(v.get("tags")).contains(tag)).count();
    }

    private List<Map<String, Object>> categories(List<Map<String, Object>> src, java.util.function.ToLongFunction<String> count) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : src) {
            Map<String, Object> m = without(c, "subcategories");
            m.put("count", count.applyAsLong(str(c, "tag")));
            m.putIfAbsent("adult", false);
            m.put("subcategories", categories(maps(c.get("subcategories")), count));
            out.add(m);
        }
        return out;
    }

    // ---- VOD -------------------------------------------------------------------------------------

    Map<String, Object> vod(String id) {
        Map<String, Object> v = d.vods.get(id);
        if (v == null) {
            throw ApiError.notFound("VOD " + id);
        }
        return v;
    }

    Map<String, Object> bundle(String id) {
        Map<String, Object> v = d.bundles.get(id);
        if (v == null) {
            throw ApiError.notFound("Bundle " + id);
        }
        return v;
    }

    private void validity(Map<String, Object> src, Map<String, Object> out) {
        out.put("validFrom", date(b.nowMs() + num(src, "validFromDays", -30) * Data.DAY));
        out.put("validUntil", date(b.nowMs() + num(src, "validUntilDays", 365) * Data.DAY));
    }

    Map<String, Object> vodJson(Map<String, Object> v) {
        Map<String, Object> out = without(v, "prices", "ads", "validFromDays", "validUntilDays");
        validity(v, out);
        if ("SERIES".equals(str(v, "type"))) {
            List<Map<String, Object>> seasons = new ArrayList<>();
            for (Map<String, Object> s : d.vodSeasons.values()) {
                if (str(v, "id").equals(str(s, "series"))) {
                    seasons.add(s);
                }
            }
            List<Map<String, Object>> episodes = new ArrayList<>();
            for (Map<String, Object> e : d.vods.values()) {
                if (str(v, "id").equals(str(e, "seriesId"))) {
                    episodes.add(obj("id", str(e, "id"), "title", str(e, "title"), "season", e.get("season"),
                            "episode", e.get("episode"), "seasonId", str(e, "seasonId"),
                            "posterImage", str(e, "posterImage"), "type", str(e, "type")));
                }
            }
            out.put("seasons", seasons);
            out.put("episodes", episodes);
        }
        return out;
    }

    private Map<String, Object> bundleJson(Map<String, Object> bd) {
        Map<String, Object> out = without(bd, "validFromDays", "validUntilDays", "resolutions", "assets");
        validity(bd, out);
        List<Map<String, Object>> assets = new ArrayList<>();
        for (String id : strings(bd.get("assets"))) {
            Map<String, Object> v = vod(id);
            assets.add(obj("type", "VOD", "id", id, "title", str(v, "title"), "image", str(v, "posterImage"),
                    "adult", v.get("adult"), "subType", "ASSET"));
        }
        out.put("assets", assets);
        List<Map<String, Object>> res = new ArrayList<>();
        maps(bd.get("resolutions")).forEach(x -> res.add(obj("id", str(x, "id"), "resolution", str(x, "resolution"))));
        out.put("resolutions", res);
        return out;
    }

    private List<Map<String, Object>> filteredVods(Http.Req r) {
        List<String> tags = r.qs("tag");
        String year = r.qv("productionYear");
        int minScore = r.qi("minOperatorScore", Integer.MIN_VALUE);
        int maxScore = r.qi("maxOperatorScore", Integer.MAX_VALUE);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : d.vods.values()) {
            if (str(v, "seriesId") != null) {
                continue;
            }
            if (!tags.isEmpty() && strings(v.get("tags")).stream().noneMatch(tags::contains)) {
                continue;
            }
            if (year != null && !year.equals(str(v, "productionYear"))) {
                continue;
            }
            long score = num(v, "operatorScore", 0);
            if (score < minScore || score > maxScore) {
                continue;
            }
            out.add(v);
        }
        return out;
    }

    private Http.Resp productionYears(Http.Req r) {
        Set<Long> years = new TreeSet<>(Comparator.reverseOrder());
        filteredVods(r).forEach(v -> years.add(num(v, "productionYear", 0)));
        return Http.Resp.json(new ArrayList<>(years));
    }

    private Http.Resp vodFilter(Http.Req r) {
        b.optionalSession(r);
        List<Map<String, Object>> items = new ArrayList<>();
        filteredVods(r).forEach(v -> items.add(vodItem(v, "DETAIL", "PORTRAIT")));
        return Http.Resp.json(page(items, "PORTRAIT", r.qi("page", 0)));
    }

    static Map<String, Object> price(Map<String, Object> p) {
        return p.containsKey("customerPrice") ? obj("customerPrice", num(p, "customerPrice", 0),
                "originalPrice", num(p, "originalPrice", num(p, "customerPrice", 0))) : null;
    }

    private Http.Resp vodPrice(Http.Req r) {
        Map<String, Object> v = vod(r.p(0));
        String ent = r.qv("entitlementId");
        if (ent == null) {
            throw ApiError.badRequest("entitlementId is required");
        }
        List<String> products = d.products(ent);
        List<Map<String, Object>> streams = new ArrayList<>();
        List<Map<String, Object>> subscriptions = new ArrayList<>();
        for (Map<String, Object> p : maps(v.get("prices"))) {
            String kind = str(p, "stream");
            String streamId = str(v, "id") + ("TRAILER".equals(kind) ? "-trailer" : "-hd");
            String type = str(p, "type");
            List<String> needs = strings(p.get("products"));
            if ("SVOD".equals(type) && needs.stream().noneMatch(products::contains)) {
                subscriptions.add(obj("streamId", streamId, "type", type, "products", needs));
                continue;
            }
            streams.add(obj("streamId", streamId, "type", type, "streamType", kind, "resolution", "HD",
                    "price", price(p), "validity", p.get("validity")));
        }
        List<Map<String, Object>> bundles = new ArrayList<>();
        for (Map<String, Object> bd : d.bundles.values()) {
            if (strings(bd.get("assets")).contains(str(v, "id"))) {
                List<Map<String, Object>> res = new ArrayList<>();
                maps(bd.get("resolutions")).forEach(x -> res.add(obj("id", str(x, "id"), "resolution", str(x, "resolution"))));
                bundles.add(obj("bundleId", str(bd, "id"), "title", str(bd, "title"), "image", str(bd, "image"), "resolutions", res));
            }
        }
        return Http.Resp.json(obj("streams", streams, "bundles", bundles, "subscriptions", subscriptions));
    }

    private Http.Resp bundlePrice(Http.Req r) {
        Map<String, Object> bd = bundle(r.p(0));
        if (r.qv("entitlementId") == null) {
            throw ApiError.badRequest("entitlementId is required");
        }
        List<Map<String, Object>> res = new ArrayList<>();
        for (Map<String, Object> x : maps(bd.get("resolutions"))) {
            res.add(obj("resolutionId", str(x, "id"), "resolution", str(x, "resolution"), "type", str(x, "type"),
                    "price", price(x), "validity", x.get("validity")));
        }
        return Http.Resp.json(obj("resolutions", res));
    }

    // ---- ribbon items ----------------------------------------------------------------------------

    private static String image(Map<String, Object> m, String style) {
        String land = str(m, "wallpaperImage");
        String port = str(m, "posterImage");
        return "LANDSCAPE".equals(style) ? (land != null ? land : port) : (port != null ? port : land);
    }

    Map<String, Object> vodItem(Map<String, Object> v, String method, String style) {
        boolean series = "SERIES".equals(str(v, "type"));
        Map<String, Object> asset = obj("id", str(v, "id"), "type", "VOD", "subType", series ? "SERIES" : "ASSET",
                "title", str(v, "title"), "image", image(v, style), "detailImage", str(v, "wallpaperImage"),
                "synopsis", str(v, "shortSynopsis"), "genres", v.get("genres"), "duration", v.get("duration"),
                "productionYear", v.get("productionYear"), "minimumAge", v.get("minimumAge"),
                "operatorScore", v.get("operatorScore"), "score", v.get("score"), "resolution", "HD",
                "seriesId", str(v, "seriesId"), "season", v.get("season"), "episode", v.get("episode"),
                "adult", v.get("adult"));
        return obj("method", method == null ? "DETAIL" : method, "asset", asset);
    }

    Map<String, Object> programAsset(Map<String, Object> p, String style) {
        Map<String, Object> season = d.seasons.get(str(p, "season"));
        return obj("id", str(p, "id"), "type", "PROGRAM", "title", str(p, "title"), "episodeTitle", str(p, "episodeTitle"),
                "season", season == null ? null : season.get("season"), "episode", season == null ? null : p.get("episode"),
                "seriesId", d.seriesOfProgram(p), "image", image(p, style), "detailImage", str(p, "wallpaperImage"),
                "synopsis", str(p, "shortSynopsis"), "genres", p.get("genres"), "adult", p.get("adult"),
                "minimumAge", p.get("minimumAge"), "productionYear", p.get("productionYear"));
    }

    Map<String, Object> programItem(String programId, String method, List<Data.Slot> slots, String style) {
        Map<String, Object> asset = programAsset(program(programId), style);
        Map<String, List<Map<String, Object>>> byChannel = new LinkedHashMap<>();
        for (Data.Slot s : slots) {
            byChannel.computeIfAbsent(s.channel(), k -> new ArrayList<>()).add(obj("id", s.id(), "programId", s.program(),
                    "published", obj("start", date(s.start()), "end", date(s.end())), "blackouts", new ArrayList<>(),
                    "accessibilityOptions", new ArrayList<>()));
        }
        List<Map<String, Object>> channels = new ArrayList<>();
        byChannel.forEach((ch, list) -> channels.add(obj("id", ch, "schedules", list)));
        return obj("method", method == null ? "DETAIL" : method, "asset", asset, "channels", channels, "resources", List.of(asset));
    }

    /** A ribbon card for any asset reference; null when the asset does not exist. */
    Map<String, Object> item(String type, String id, String method, String style) {
        String m = method == null ? "DETAIL" : method;
        switch (String.valueOf(type)) {
            case "VOD" -> {
                Map<String, Object> v = d.vods.get(id);
                return v == null ? null : vodItem(v, m, style);
            }
            case "PROGRAM" -> {
                if (!d.programs.containsKey(id)) {
                    return null;
                }
                long now = b.nowMs();
                List<Data.Slot> next = slotsWhere(now - 3 * Data.HOUR, now + 2 * Data.DAY, id::equals);
                return programItem(id, m, next.subList(0, Math.min(3, next.size())), style);
            }
            case "SCHEDULE" -> {
                Data.Slot s = d.slot(id, b.epgMin(), b.epgMax());
                if (s == null) {
                    return null;
                }
                Map<String, Object> it = programItem(s.program(), m, List.of(s), style);
                Map<String, Object> asset = map(copy(it.get("asset")));
                asset.put("id", s.id());
                asset.put("type", "SCHEDULE");
                it.put("asset", asset);
                return it;
            }
            case "SERIES" -> {
                Map<String, Object> s = d.series.get(id);
                return s == null ? null : obj("method", m, "asset", obj("id", id, "type", "SERIES", "subType", "SERIES",
                        "title", str(s, "title"), "image", image(s, style), "detailImage", str(s, "wallpaperImage"),
                        "synopsis", str(s, "shortSynopsis"), "adult", s.get("adult")));
            }
            case "CHANNEL" -> {
                Map<String, Object> c = d.channels.get(id);
                return c == null ? null : obj("method", m, "asset", obj("id", id, "type", "CHANNEL", "title", str(c, "name"),
                        "image", str(c, "defaultLogo"), "detailImage", str(c, "posterLogo"), "adult", c.get("adult")));
            }
            case "BUNDLE" -> {
                Map<String, Object> bd = d.bundles.get(id);
                return bd == null ? null : obj("method", m, "asset", obj("id", id, "type", "BUNDLE", "title", str(bd, "title"),
                        "image", str(bd, "image"), "detailImage", str(bd, "image"), "synopsis", str(bd, "synopsis"),
                        "adult", bd.get("adult")));
            }
            case "ARTICLE" -> {
                Map<String, Object> a = d.articles.get(id);
                return a == null ? null : obj("method", m, "asset", obj("id", id, "type", "ARTICLE", "title", str(a, "title"),
                        "image", str(a, "poster"), "detailImage", str(a, "poster"), "adult", a.get("adult")));
            }
            case "PAGE" -> {
                // a page's card carries what the app needs to open it: its type and properties
                Map<String, Object> p = d.pages.get(id);
                return p == null ? null : obj("method", m, "asset", obj("id", id, "type", "PAGE", "title", str(p, "title"),
                        "image", str(p, "backgroundImage"), "actionExtra", obj("pageType", str(p, "type"),
                        "properties", p.getOrDefault("properties", List.of()))));
            }
            default -> {
                return null;
            }
        }
    }

    Map<String, Object> recordingItem(Map<String, Object> rec, String style) {
        Data.Slot s = d.slot(str(rec, "schedule"), Long.MIN_VALUE / 4, Long.MAX_VALUE / 4);
        Map<String, Object> it = s == null ? obj("method", "DETAIL", "asset", obj()) : programItem(s.program(), "DETAIL", List.of(s), style);
        Map<String, Object> asset = map(copy(it.get("asset")));
        asset.put("id", str(rec, "identifier"));
        asset.put("type", "RECORDING");
        asset.put("title", str(rec, "title"));
        it.put("asset", asset);
        return it;
    }

    /** Replayable past broadcasts, newest first, one per programme. */
    List<Map<String, Object>> replayItems(String catalog, List<String> only, String term, String method, String style) {
        long now = b.nowMs();
        List<Data.Slot> slots = new ArrayList<>();
        for (String ch : d.channelIds(catalog)) {
            Map<String, Object> c = d.channels.get(ch);
            long hours = num(c, "replayHours", 0);
            if ((!only.isEmpty() && !only.contains(ch)) || hours <= 0 || !d.rights(c, "ANDROID").contains("REPLAY")) {
                continue;
            }
            for (Data.Slot s : d.slots(ch, now - hours * Data.HOUR, now, b.epgMin(), b.epgMax())) {
                if (s.end() <= now && s.start() >= now - hours * Data.HOUR && matches(program(s.program()), term)) {
                    slots.add(s);
                }
            }
        }
        slots.sort(Comparator.comparingLong(s -> -s.end()));
        Set<String> seen = new LinkedHashSet<>();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Data.Slot s : slots) {
            if (seen.add(s.program()) && out.size() < 40) {
                out.add(programItem(s.program(), method, List.of(s), style));
            }
        }
        return out;
    }

    static boolean matches(Map<String, Object> m, String term) {
        if (term == null) {
            return true;
        }
        String t = term.toLowerCase(Locale.ROOT);
        for (String k : new String[]{"title", "name", "episodeTitle", "shortSynopsis", "synopsis"}) {
            String v = str(m, k);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(t)) {
                return true;
            }
        }
        return false;
    }

    // ---- search & recommendations ----------------------------------------------------------------

    private Http.Resp search(Http.Req r) {
        Accounts.Token t = b.optionalSession(r);
        String term = r.qv("term");
        String catalog = r.qv("catalogId");
        List<String> types = r.qs("type");
        int page = r.qi("page", 0);
        List<Map<String, Object>> results = new ArrayList<>();
        Set<String> completions = new LinkedHashSet<>();
        for (String type : types) {
            List<Map<String, Object>> items = new ArrayList<>();
            String style = "VOD".equals(type) || "BUNDLE".equals(type) ? "PORTRAIT" : "LANDSCAPE";
            if (term != null) {
                switch (type) {
                    case "VOD" -> d.vods.values().stream().filter(v -> str(v, "seriesId") == null && matches(v, term))
                            .forEach(v -> items.add(vodItem(v, "DETAIL", style)));
                    case "LINEAR" -> {
                        long now = b.nowMs();
                        Set<String> seen = new LinkedHashSet<>();
                        for (String ch : d.channelIds(catalog)) {
                            if (matches(d.channels.get(ch), term)) {
                                items.add(item("CHANNEL", ch, "PLAY", style));
                            }
                        }
                        for (String ch : d.channelIds(catalog)) {
                            for (Data.Slot s : d.slots(ch, now, now + Data.DAY, b.epgMin(), b.epgMax())) {
                                if (matches(program(s.program()), term) && seen.add(s.program())) {
                                    items.add(programItem(s.program(), "DETAIL", List.of(s), style));
                                }
                            }
                        }
                    }
                    case "REPLAY" -> items.addAll(replayItems(catalog, List.of(), term, "DETAIL", style));
                    case "BUNDLE" -> d.bundles.values().stream().filter(x -> matches(x, term))
                            .forEach(x -> items.add(item("BUNDLE", str(x, "id"), "DETAIL", style)));
                    case "ARTICLE" -> d.articles.values().stream().filter(x -> matches(x, term))
                            .forEach(x -> items.add(item("ARTICLE", str(x, "id"), "DETAIL", style)));
                    case "RECORDING" -> {
                        if (t != null) {
                            t.account.recordings.values().forEach(list -> list.stream().filter(x -> matches(x, term))
                                    .forEach(x -> items.add(recordingItem(x, style))));
                        }
                    }
                    default -> {
                        // unknown type: no results
                    }
                }
                for (Map<String, Object> it : items) {
                    String title = str(map(it.get("asset")), "title");
                    if (title != null) {
                        completions.add(title);
                    }
                }
            }
            results.add(obj("type", type, "elements", page(items, style, page)));
        }
        Map<String, Object> out = obj("results", results, "completions", new ArrayList<>(completions));
        if (results.size() == 1) {
            out.putAll(map(results.get(0).get("elements"))); // also readable as a Ribbon2Container ("more" page)
        }
        return Http.Resp.json(out);
    }

    private Http.Resp recommendations(Http.Req r) {
        b.optionalSession(r);
        boolean epg = r.p(0).equals("epg");
        String id = r.p(3);
        List<Map<String, Object>> items = new ArrayList<>();
        if (epg) {
            Map<String, Object> base = d.programs.get(id);
            if (base == null && d.series.containsKey(id)) {
                base = d.programs.values().stream().filter(p -> id.equals(d.seriesOfProgram(p))).findFirst().orElse(null);
            }
            if (base == null) {
                Data.Slot s = d.slot(id, b.epgMin(), b.epgMax());
                base = s == null ? null : d.programs.get(s.program());
            }
            List<String> genres = base == null ? List.of() : strings(base.get("genres"));
            Set<String> seenTitles = new LinkedHashSet<>();
            seenTitles.add(base == null ? null : str(base, "title"));
            for (Map<String, Object> p : d.programs.values()) {
                if (strings(p.get("genres")).stream().anyMatch(genres::contains) && seenTitles.add(str(p, "title"))) {
                    Map<String, Object> it = item("PROGRAM", str(p, "id"), "DETAIL", "LANDSCAPE");
                    if (it != null) {
                        items.add(it);
                    }
                }
            }
        } else {
            Map<String, Object> base = d.vods.get(id);
            List<String> tags = base == null ? List.of() : strings(base.get("tags"));
            for (Map<String, Object> v : d.vods.values()) {
                if (!str(v, "id").equals(id) && str(v, "seriesId") == null
                        && strings(v.get("tags")).stream().anyMatch(tags::contains)) {
                    items.add(vodItem(v, "DETAIL", "PORTRAIT"));
                }
            }
        }
        return Http.Resp.json(page(items, epg ? "LANDSCAPE" : "PORTRAIT", r.qi("page", 0)));
    }
}
