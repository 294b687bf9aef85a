// Local stand-in for the operator's TV backend (test/development use only): the customer side.
// OAuth sign-in (HTML form + token grants), session, profiles, PIN, history (bookmarks, favourites,
// reminders, watch list, settings), quotes/rentals, shop products and swipe-to-STB.
// Everything written is kept in memory (Accounts) for the life of one server.
package stubs.backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubs.backend.Json.*;

final class UserApi {
    private final LocalBackend b;
    private final Data d;
    private final Accounts acc;
    private final Map<String, Map<String, Object>> swipes = new LinkedHashMap<>();

    UserApi(LocalBackend b) {
        this.b = b;
        this.d = b.data;
        this.acc = b.accounts;
    }

    void register() {
        b.route("GET", "oauth/v1/auth/authorize", this::authorizePage);
        b.route("POST", "oauth/v1/auth/authorize", this::authorizeSubmit);
        b.route("POST", "oauth/v1/auth/token", this::token);
        b.route("GET", "api/v3/session", this::session);
        b.route("DELETE", "api/v3/session", this::logout);
        b.route("GET", "aa/v1/profile", r -> Http.Resp.json(profiles(b.session(r).account)));
        b.route("POST", "aa/v1/profile", this::createProfile);
        b.route("GET", "aa/v1/profile/([^/]+)", r -> Http.Resp.json(profileJson(profile(b.session(r).account, r.p(0)))));
        b.route("PUT", "aa/v1/profile/([^/]+)", this::updateProfile);
        b.route("DELETE", "aa/v1/profile/([^/]+)", this::deleteProfile);
        b.route("GET", "aa/v1/catalog", r -> {
            b.session(r);
            return Http.Resp.json(d.accounts.get("catalogs"));
        });
        b.route("GET", "aa/v1/avatar", r -> Http.Resp.json(d.accounts.get("avatars")));
        b.route("GET", "aa/v1/device/(?:([^/]*)/)?profile", this::deviceProfile);
        b.route("PUT", "aa/v1/device/(?:([^/]*)/)?profile/([^/]+)", this::switchProfile);
        b.route("POST", "aa/v1/cast-device", r -> {
            b.session(r);
            String id = str(r.json(), "id");
            return Http.Resp.json(obj("id", id != null ? id : "cast-" + UUID.randomUUID()));
        });
        b.route("POST", "v1/pincode", this::checkPin);
        b.route("PUT", "v1/pincode", this::changePin);
        // history
        b.route("GET", "history/v1/bookmark", r -> list(r, a -> a.bookmarks));
        b.route("GET", "history/v1/bookmark/([^/]+)/([^/]+)", this::getBookmark);
        b.route("PUT", "history/v1/bookmark/([^/]+)/([^/]+)", this::putBookmark);
        b.route("DELETE", "history/v1/bookmark/([^/]+)/([^/]+)", r -> remove(r, a -> a.bookmarks));
        b.route("GET", "history/v1/customer/settings/([^/]+)", this::getCustomerSetting);
        b.route("PUT", "history/v1/customer/settings/([^/]+)", this::putCustomerSetting);
        b.route("GET", "history/v1/favorite", r -> list(r, a -> a.favorites));
        b.route("PUT", "history/v1/favorite/([^/]+)/([^/]+)", this::putFavorite);
        b.route("DELETE", "history/v1/favorite/([^/]+)/([^/]+)", r -> remove(r, a -> a.favorites));
        b.route("PUT", "history/v1/settings/([^/]+)/([^/]+)", this::putDeviceSetting);
        b.route("GET", "history/v1/settings/([^/]+)", this::getDeviceSettings);
        b.route("PUT", "history/v1/watchlist/([^/]+)/([^/]+)", this::putWatchlist);
        b.route("GET", "history/v1/reminder", this::reminders);
        b.route("PUT", "history/v1/reminder/([^/]+)/([^/]+)", this::putReminder);
        b.route("DELETE", "history/v1/reminder/([^/]+)/([^/]+)", r -> remove(r, a -> a.reminders));
        // pricing
        b.route("GET", "price/v3/quote", this::quotes);
        b.route("POST", "price/v3/vod/([^/]+)", this::createVodQuote);
        b.route("POST", "price/v3/bundle/([^/]+)", this::createBundleQuote);
        b.route("PUT", "price/v3/quote/([^/]+)/commit", this::commitQuote);
        b.route("PUT", "price/v3/quote/([^/]+)/update", this::updateQuote);
        b.route("DELETE", "price/v3/quote/([^/]+)", r -> {
            b.session(r).account.quotes.remove(r.p(0));
            return Http.Resp.noContent();
        });
        // shop
        b.route("GET", "shop/v1/product", r -> Http.Resp.json(obj("products", products(b.session(r).account, null))));
        b.route("GET", "shop/v1/channel/([^/]+)/product", r -> Http.Resp.json(obj("products", products(b.session(r).account, r.p(0)))));
        b.route("POST", "shop/v1/subscribe", this::subscribe);
        // swipe to another device
        b.route("POST", "v1/swipe/action/([^/]+)", this::swipe);
        b.route("GET", "v1/swipe/response/([^/]+)", this::swipeResponse);
    }

    // ---- OAuth -----------------------------------------------------------------------------------

    private Map<String, Object> client(String id) {
        for (Map<String, Object> c : maps(d.server.get("clients"))) {
            if (str(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Http.Resp form(int status, String clientId, String redirectUri, String state, String username, String error) {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Sign in</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>\n"
                + "<h1>Sign in</h1>\n"
                + (error == null ? "" : "<p id=\"error\" class=\"error\">" + esc(error) + "</p>\n")
                + "<form id=\"login\" method=\"post\" action=\"authorize\">\n"
                + "<input type=\"hidden\" name=\"client_id\" value=\"" + esc(clientId) + "\">\n"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + esc(redirectUri) + "\">\n"
                + "<input type=\"hidden\" name=\"state\" value=\"" + esc(state) + "\">\n"
                + "<input type=\"hidden\" name=\"response_type\" value=\"code\">\n"
                + "<label>User name <input type=\"text\" name=\"username\" value=\"" + esc(username) + "\"></label>\n"
                + "<label>Password <input type=\"password\" name=\"password\"></label>\n"
                + "<button type=\"submit\">Sign in</button>\n</form>\n</body></html>\n";
        return Http.Resp.text(status, "text/html; charset=utf-8", html);
    }

    private void checkClient(String clientId, String redirectUri) {
        Map<String, Object> c = client(clientId);
        if (c == null) {
            throw new ApiError(400, "invalid_client", "Unknown client_id " + clientId, true);
        }
        if (redirectUri == null || !strings(c.get("redirectUris")).contains(redirectUri)) {
            throw new ApiError(400, "invalid_request", "redirect_uri not registered for " + clientId, true);
        }
    }

    private Http.Resp authorizePage(Http.Req r) {
        checkClient(r.qv("client_id"), r.qv("redirect_uri"));
        return form(200, r.qv("client_id"), r.qv("redirect_uri"), r.q("state"), null, null);
    }

    private Http.Resp authorizeSubmit(Http.Req r) {
        Map<String, String> f = new LinkedHashMap<>(r.form());
        r.query.forEach((k, v) -> f.putIfAbsent(k, v.isEmpty() ? "" : v.get(0))); // action may carry the query
        String clientId = f.get("client_id");
        String redirectUri = f.get("redirect_uri");
        checkClient(clientId, redirectUri);
        Accounts.Account a = acc.login(f.get("username"), f.get("password"));
        if (a == null) {
            return form(401, clientId, redirectUri, f.get("state"), f.get("username"), "Wrong user name or password.");
        }
        String code = Accounts.newToken("code-");
        acc.authCodes.put(code, new Object[]{a, clientId, redirectUri, b.nowMs() + d.setting("authCodeSeconds", 300) * 1000});
        String sep = redirectUri.contains("?") ? "&" : "?";
        String state = f.get("state");
        return Http.Resp.redirect(redirectUri + sep + "code=" + enc(code)
                + (state == null ? "" : "&state=" + enc(state)));
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String nonEmpty(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private Http.Resp token(Http.Req r) {
        String[] basic = r.basic();
        Map<String, Object> client = basic == null ? null : client(basic[0]);
        if (client == null || !basic[1].equals(str(client, "secret"))) {
            throw new ApiError(401, "invalid_client", "Client authentication failed", true);
        }
        Map<String, String> f = r.form();
        String grant = String.valueOf(nonEmpty(f.get("grant_type"))).toLowerCase();
        String code = nonEmpty(f.get("code"));
        String refresh = nonEmpty(f.get("refresh_token"));
        String user = nonEmpty(f.get("username"));
        String kind = switch (grant) {
            case "authorization_code", "auth_code", "code" -> "code";
            case "refresh_token", "refresh" -> "refresh";
            case "password" -> "password";
            default -> code != null ? "code" : refresh != null ? "refresh" : user != null ? "password" : "none";
        };
        long now = b.nowMs();
        Accounts.Account account;
        String refreshToken;
        switch (kind) {
            case "code" -> {
                Object[] c = code == null ? null : acc.authCodes.remove(code);
                if (c == null || (long) c[3] < now || !basic[0].equals(c[1])) {
                    throw new ApiError(400, "invalid_grant", "Unknown, used or expired authorization code", true);
                }
                account = (Accounts.Account) c[0];
                refreshToken = null;
            }
            case "refresh" -> {
                Accounts.Token t = refresh == null ? null : acc.refreshTokens.get(refresh);
                if (t == null || t.expires < now) {
                    throw new ApiError(400, "invalid_grant", "Unknown or expired refresh token", true);
                }
                account = t.account;
                refreshToken = refresh;
            }
            case "password" -> {
                account = acc.login(user, f.get("password"));
                if (account == null) {
                    throw new ApiError(400, "invalid_grant", "Wrong user name or password", true);
                }
                refreshToken = null;
            }
            default -> throw new ApiError(400, "unsupported_grant_type", "grant_type " + grant + " is not supported", true);
        }
        long accessSeconds = d.setting("accessTokenSeconds", 3600);
        long refreshSeconds = d.setting("refreshTokenSeconds", 2592000);
        if (refreshToken == null) {
            refreshToken = Accounts.newToken("rt-");
            acc.refreshTokens.put(refreshToken, new Accounts.Token(account, account.deviceId(), now + refreshSeconds * 1000));
        }
        long refreshLeft = Math.min(refreshSeconds, Math.max(0, (acc.refreshTokens.get(refreshToken).expires - now) / 1000));
        String access = Accounts.newToken("at-");
        acc.accessTokens.put(access, new Accounts.Token(account, account.deviceId(), now + accessSeconds * 1000));
        return Http.Resp.json(obj("access_token", access, "refresh_token", refreshToken, "expires_in", accessSeconds,
                "refresh_token_expires_in", refreshLeft, "token_type", "Bearer"));
    }

    // ---- session & profiles ----------------------------------------------------------------------

    private Http.Resp session(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        List<Map<String, Object>> stbs = new ArrayList<>();
        for (Map<String, Object> s : a.stbs()) {
            stbs.add(obj("id", str(s, "id"), "serial", str(s, "serial"), "entitlementId", str(s, "entitlementId"),
                    "type", str(s, "type")));
        }
        return Http.Resp.json(obj("customer", a.user.get("customer"), "device", a.device(),
                "npvr", a.npvrId() == null ? null : obj("id", a.npvrId()), "stbs", stbs,
                "analytics", new ArrayList<>(), "pushTopics", new ArrayList<>()));
    }

    private Http.Resp logout(Http.Req r) {
        b.session(r);
        acc.accessTokens.remove(r.bearer());
        return Http.Resp.noContent();
    }

    private String avatarImage(String avatarId) {
        for (Map<String, Object> av : maps(d.accounts.get("avatars"))) {
            if (str(av, "id").equals(avatarId)) {
                return str(av, "image");
            }
        }
        return null;
    }

    Map<String, Object> profileJson(Map<String, Object> p) {
        Map<String, Object> out = map(copy(p));
        out.put("image", avatarImage(str(map(p.get("profile")), "avatar")));
        out.putIfAbsent("master", false);
        return out;
    }

    private List<Map<String, Object>> profiles(Accounts.Account a) {
        List<Map<String, Object>> out = new ArrayList<>();
        a.profiles.forEach(p -> out.add(profileJson(p)));
        return out;
    }

    private static Map<String, Object> profile(Accounts.Account a, String id) {
        Map<String, Object> p = a.profile(id);
        if (p == null) {
            throw new ApiError(404, "AA_PROFILE_NOT_FOUND", "Profile " + id + " not found");
        }
        return p;
    }

    private void applyProfileInfo(Map<String, Object> info, Map<String, Object> body, boolean create) {
        String name = str(body, "name");
        if (create || body.containsKey("name")) {
            if (name == null || name.isBlank()) {
                throw new ApiError(400, "profile_error_name", "A profile needs a name");
            }
            info.put("name", name.trim());
        }
        for (String k : new String[]{"avatar", "catalog"}) {
            if (body.get(k) != null) {
                info.put(k, str(body, k));
            }
        }
        if (info.get("catalog") == null) {
            info.put("catalog", b.catalog.defaultCatalog());
        }
    }

    private Http.Resp createProfile(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        Map<String, Object> info = new LinkedHashMap<>();
        applyProfileInfo(info, r.json(), true);
        Map<String, Object> p = obj("id", "prof-" + UUID.randomUUID().toString().substring(0, 8), "master", false, "profile", info);
        a.profiles.add(p);
        return Http.Resp.json(profileJson(p));
    }

    private Http.Resp updateProfile(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        Map<String, Object> p = profile(a, r.p(0));
        applyProfileInfo(map(p.get("profile")), r.json(), false);
        return Http.Resp.json(profileJson(p));
    }

    private Http.Resp deleteProfile(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        Map<String, Object> p = profile(a, r.p(0));
        if (bool(p, "master", false)) {
            throw new ApiError(403, "AA_PROFILE_MASTER", "The main profile cannot be deleted");
        }
        a.profiles.remove(p);
        a.selectedProfile.values().removeIf(r.p(0)::equals);
        return Http.Resp.noContent();
    }

    private String device(Accounts.Token t, String id) {
        String dev = id == null || id.isEmpty() ? t.deviceId : id;
        if (!t.account.devices().contains(dev)) {
            throw new ApiError(404, "AA_DEVICE_NOT_FOUND", "Device " + dev + " not found");
        }
        return dev;
    }

    private Http.Resp deviceProfile(Http.Req r) {
        Accounts.Token t = b.session(r);
        return Http.Resp.json(profileJson(t.account.selected(device(t, r.p(0)))));
    }

    private Http.Resp switchProfile(Http.Req r) {
        Accounts.Token t = b.session(r);
        String dev = device(t, r.p(0));
        Map<String, Object> p = profile(t.account, r.p(1));
        t.account.selectedProfile.put(dev, r.p(1));
        return Http.Resp.json(profileJson(p));
    }

    private void checkPin(Accounts.Account a, String pin) {
        if (pin == null || !pin.equals(a.pinCode)) {
            throw new ApiError(403, "AA_INVALID_PINCODE", "Wrong PIN code");
        }
    }

    private Http.Resp checkPin(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        Map<String, Object> body = r.json();
        checkPin(a, str(body, "pinCode"));
        return Http.Resp.json(obj("pinCode", str(body, "pinCode"), "type", str(body, "type")));
    }

    private Http.Resp changePin(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        Map<String, Object> body = r.json();
        checkPin(a, str(body, "oldPincode"));
        String pin = str(body, "newPincode");
        if (pin == null || !pin.matches("\\d{4}")) {
            throw new ApiError(400, "AA_INVALID_PINCODE_FORMAT", "A PIN code has four digits");
        }
        a.pinCode = pin;
        return Http.Resp.noContent();
    }

    // ---- history ---------------------------------------------------------------------------------

    interface Store {
        Map<String, Map<String, Map<String, Object>>> of(Accounts.Account a);
    }

    private Map<String, Map<String, Object>> store(Http.Req r, Accounts.Token t, Store s) {
        return Accounts.Account.of(s.of(t.account), t.account.profileKey(r.qv("profileId"), t.deviceId));
    }

    private static Map<String, Object> visible(Map<String, Object> m) {
        Map<String, Object> out = new LinkedHashMap<>(m);
        out.keySet().removeIf(k -> k.startsWith("_"));
        return out;
    }

    private Http.Resp list(Http.Req r, Store s) {
        Accounts.Token t = b.session(r);
        List<Map<String, Object>> out = new ArrayList<>();
        store(r, t, s).values().forEach(m -> out.add(visible(m)));
        return Http.Resp.json(out);
    }

    private Http.Resp remove(Http.Req r, Store s) {
        Accounts.Token t = b.session(r);
        store(r, t, s).remove(r.p(0) + "/" + r.p(1));
        return Http.Resp.noContent();
    }

    private Map<String, Object> entry(String type, String id) {
        return obj("type", type, "id", id, "lastUpdate", date(b.nowMs()), "_updated", b.nowMs());
    }

    private Http.Resp getBookmark(Http.Req r) {
        Accounts.Token t = b.session(r);
        Map<String, Object> bm = store(r, t, a -> a.bookmarks).get(r.p(0) + "/" + r.p(1));
        if (bm == null) {
            throw ApiError.gone("HISTORY_BOOKMARK_NOT_FOUND", "No bookmark for " + r.p(0) + "/" + r.p(1));
        }
        return Http.Resp.json(visible(bm));
    }

    private Http.Resp putBookmark(Http.Req r) {
        Accounts.Token t = b.session(r);
        Map<String, Object> body = r.json();
        Map<String, Object> bm = entry(r.p(0), r.p(1));
        bm.put("position", num(body, "position", 0));
        bm.put("size", num(body, "size", 0));
        if (str(body, "series") != null) {
            bm.put("series", str(body, "series"));
        }
        store(r, t, a -> a.bookmarks).put(r.p(0) + "/" + r.p(1), bm);
        return Http.Resp.json(visible(bm));
    }

    private Http.Resp getCustomerSetting(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        String v = a.customerSettings.get(r.p(0));
        if (v == null) {
            throw new ApiError(404, "HISTORY_SETTING_NOT_FOUND", "No setting " + r.p(0));
        }
        return Http.Resp.json(obj("name", r.p(0), "value", v));
    }

    private Http.Resp putCustomerSetting(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        a.customerSettings.put(r.p(0), str(r.json(), "value"));
        return Http.Resp.noContent();
    }

    private boolean assetExists(String type, String id) {
        return switch (type) {
            case "CHANNEL" -> d.channels.containsKey(id);
            case "VOD" -> d.vods.containsKey(id);
            case "PROGRAM" -> d.programs.containsKey(id);
            case "SERIES" -> d.series.containsKey(id) || d.vods.containsKey(id);
            case "BUNDLE" -> d.bundles.containsKey(id);
            case "SCHEDULE" -> d.slot(id, b.epgMin(), b.epgMax()) != null;
            default -> false;
        };
    }

    private Http.Resp putFavorite(Http.Req r) {
        Accounts.Token t = b.session(r);
        String type = r.p(0);
        String id = r.p(1);
        if (!assetExists(type, id)) {
            throw ApiError.notFound(type + " " + id);
        }
        Map<String, Object> fav = entry(type, id);
        fav.put("adult", false);
        store(r, t, a -> a.favorites).put(type + "/" + id, fav);
        List<Map<String, Object>> schedules = new ArrayList<>();
        if (type.equals("PROGRAM") || type.equals("SERIES")) {
            long now = b.nowMs();
            b.catalog.slotsWhere(now, now + 7 * Data.DAY, p -> p.equals(id) || id.equals(d.seriesOfProgram(d.programs.get(p))))
                    .forEach(s -> schedules.add(obj("start", date(s.start()), "end", date(s.end()))));
        }
        Map<String, Object> out = visible(fav);
        out.put("schedules", schedules);
        return Http.Resp.json(out);
    }

    private Http.Resp putDeviceSetting(Http.Req r) {
        Accounts.Token t = b.session(r);
        String dev = device(t, r.p(0));
        t.account.deviceSettings.computeIfAbsent(dev, k -> new LinkedHashMap<>()).put(r.p(1), str(r.json(), "value"));
        return Http.Resp.noContent();
    }

    private Http.Resp getDeviceSettings(Http.Req r) {
        Accounts.Token t = b.session(r);
        List<Map<String, Object>> out = new ArrayList<>();
        t.account.deviceSettings.getOrDefault(r.p(0), Map.of())
                .forEach((k, v) -> out.add(obj("device", r.p(0), "name", k, "value", v)));
        return Http.Resp.json(out);
    }

    private Http.Resp putWatchlist(Http.Req r) {
        Accounts.Token t = b.session(r);
        store(r, t, a -> a.watchlist).put(r.p(0) + "/" + r.p(1), entry(r.p(0), r.p(1)));
        return Http.Resp.noContent();
    }

    private Http.Resp reminders(Http.Req r) {
        Accounts.Token t = b.session(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : store(r, t, a -> a.reminders).values()) {
            Data.Slot s = d.slot(str(m, "id"), b.epgMin(), b.epgMax());
            if (s == null) {
                continue;
            }
            long minutes = num(m, "minutes", 0);
            out.add(obj("type", str(m, "type"), "id", str(m, "id"), "minutes", minutes,
                    "time", s.start() - minutes * Data.MIN, "content", str(d.programs.get(s.program()), "title")));
        }
        return Http.Resp.json(out);
    }

    private Http.Resp putReminder(Http.Req r) {
        Accounts.Token t = b.session(r);
        if (!"SCHEDULE".equals(r.p(0))) {
            throw ApiError.badRequest("Reminders are set on schedules");
        }
        Data.Slot s = d.slot(r.p(1), b.epgMin(), b.epgMax());
        if (s == null) {
            throw ApiError.gone("EPG_SCHEDULE_GONE", "Schedule " + r.p(1) + " is not available");
        }
        if (s.start() <= b.nowMs()) {
            throw new ApiError(400, "error_in_future", "The broadcast has already started");
        }
        Map<String, Object> m = entry(r.p(0), r.p(1));
        m.put("minutes", num(r.json(), "minutes", 0));
        store(r, t, a -> a.reminders).put(r.p(0) + "/" + r.p(1), m);
        return Http.Resp.noContent();
    }

    // ---- quotes ----------------------------------------------------------------------------------

    private Http.Resp quotes(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> q : a.quotes.values()) {
            if (bool(q, "purchased", false) && num(q, "_end", 0) > b.nowMs()) {
                out.add(visible(q));
            }
        }
        return Http.Resp.json(out);
    }

    private Map<String, Object> newQuote(Accounts.Account a, String type, String assetId, List<Map<String, Object>> assets, long validityHours) {
        if (strings(map(a.user.get("customer")).get("features")).contains("NO_RENT")) {
            throw new ApiError(403, "AA_RENT_NOT_ALLOWED", "Renting is switched off for this customer");
        }
        long now = b.nowMs();
        String id = "q-" + UUID.randomUUID().toString().substring(0, 8);
        Map<String, Object> q = obj("quoteId", id, "assetId", assetId, "entryId", assetId, "quoteType", type,
                "purchased", false, "startTime", date(now), "endTime", date(now + validityHours * Data.HOUR),
                "assets", assets, "_validity", validityHours, "_end", now + validityHours * Data.HOUR);
        a.quotes.put(id, q);
        return q;
    }

    private Http.Resp createVodQuote(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        Map<String, Object> v = b.catalog.vod(r.p(0));
        for (Map<String, Object> p : maps(v.get("prices"))) {
            if ("TVOD".equals(str(p, "type"))) {
                long validity = num(p, "validity", 48);
                List<Map<String, Object>> assets = List.of(obj("assetId", str(v, "id") + "-hd",
                        "price", CatalogApi.price(p), "type", "TVOD", "validity", validity));
                Map<String, Object> q = newQuote(a, "TVOD", str(v, "id"), assets, validity);
                q.put("assetId", str(v, "id") + "-hd"); // the rented stream; entryId names the VOD
                return Http.Resp.json(visible(q));
            }
        }
        throw new ApiError(400, "PRICE_NOT_FOR_RENT", "VOD " + r.p(0) + " cannot be rented");
    }

    private Http.Resp createBundleQuote(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        Map<String, Object> bd = b.catalog.bundle(r.p(0));
        List<Map<String, Object>> assets = new ArrayList<>();
        long validity = 48;
        for (Map<String, Object> x : maps(bd.get("resolutions"))) {
            validity = num(x, "validity", validity);
            assets.add(obj("assetId", str(x, "id"), "price", CatalogApi.price(x), "type", "BUNDLE", "validity", validity));
        }
        return Http.Resp.json(visible(newQuote(a, "BUNDLE", str(bd, "id"), assets, validity)));
    }

    private Map<String, Object> quote(Accounts.Account a, String id) {
        Map<String, Object> q = a.quotes.get(id);
        if (q == null) {
            throw new ApiError(404, "PRICE_QUOTE_NOT_FOUND", "Quote " + id + " not found");
        }
        return q;
    }

    private Http.Resp commitQuote(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        Map<String, Object> q = quote(a, r.p(0));
        checkPin(a, str(map(r.json().get("pinRequest")), "pinCode"));
        long now = b.nowMs();
        long end = now + num(q, "_validity", 48) * Data.HOUR;
        q.put("purchased", true);
        q.put("startTime", date(now));
        q.put("endTime", date(end));
        q.put("_end", end);
        return Http.Resp.json(visible(q));
    }

    private Http.Resp updateQuote(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        Map<String, Object> q = quote(a, r.p(0));
        q.put("_code", str(r.json(), "code"));
        return Http.Resp.json(visible(q));
    }

    /** True when the account has a live purchase covering this VOD (directly or via a bundle). */
    boolean purchased(Accounts.Account a, String vodId) {
        for (Map<String, Object> q : a.quotes.values()) {
            if (!bool(q, "purchased", false) || num(q, "_end", 0) <= b.nowMs()) {
                continue;
            }
            String asset = str(q, "entryId");
            if (vodId.equals(asset) || strings(map(d.bundles.get(asset)).get("assets")).contains(vodId)) {
                return true;
            }
        }
        return false;
    }

    // ---- shop ------------------------------------------------------------------------------------

    private List<Map<String, Object>> products(Accounts.Account a, String channel) {
        List<String> owned = d.products(a.entitlementId());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : maps(d.vod.get("products"))) {
            if (channel != null && !strings(p.get("channels")).contains(channel)) {
                continue;
            }
            Map<String, Object> m = without(p, "channels");
            String id = str(p, "id");
            m.put("status", owned.contains(id) ? "SUBSCRIBED" : a.pendingProducts.contains(id) ? "PENDING" : "AVAILABLE");
            out.add(m);
        }
        return out;
    }

    private Http.Resp subscribe(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        Map<String, Object> body = r.json();
        checkPin(a, str(body, "pinCode"));
        if (!a.pendingProducts.isEmpty()) {
            throw new ApiError(403, "NOWO_OTHER_SUBSCRIBE_PENDING", "Another subscription is pending");
        }
        a.pendingProducts.addAll(strings(body.get("products")));
        return Http.Resp.noContent();
    }

    // ---- swipe -----------------------------------------------------------------------------------

    private Http.Resp swipe(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        for (Map<String, Object> stb : a.stbs()) {
            if (str(stb, "id").equals(r.p(0))) {
                String id = "sw-" + UUID.randomUUID().toString().substring(0, 8);
                swipes.put(id, obj("account", a.username, "device", r.p(0), "polls", 0L,
                        "result", str(stb, "swipeResult") == null ? "SUCCESS" : str(stb, "swipeResult"),
                        "action", r.json()));
                return Http.Resp.json(obj("id", id));
            }
        }
        throw new ApiError(404, "AA_DEVICE_NOT_FOUND", "No box " + r.p(0) + " for this customer");
    }

    private Http.Resp swipeResponse(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        Map<String, Object> s = swipes.get(r.p(0));
        if (s == null || !a.username.equals(str(s, "account"))) {
            throw new ApiError(404, "STUN_COMMAND_NOT_FOUND", "Swipe " + r.p(0) + " not found");
        }
        long polls = num(s, "polls", 0) + 1;
        s.put("polls", polls);
        if (polls <= d.setting("swipePendingPolls", 1)) {
            return Http.Resp.json(obj("status", "PENDING"));
        }
        String result = str(s, "result");
        return Http.Resp.json(obj("status", result, "errorCode", "SUCCESS".equals(result) ? null : "STUN_" + result));
    }
}
