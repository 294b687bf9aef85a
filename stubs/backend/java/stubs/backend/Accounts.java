// Local stand-in for the operator's TV backend (test/development use only): the in-memory user
// state. Users, profiles and seeds come from data/accounts.json; tokens, favourites, bookmarks,
// reminders, settings, recordings, subscriptions and quotes written by requests stay in memory
// for the life of one server.
package stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubs.backend.Json.*;

final class Accounts {

    /** One signed-up customer and everything the server keeps for it. */
    static final class Account {
        final Map<String, Object> user;
        final String username;
        String password;
        String pinCode;
        final List<Map<String, Object>> profiles = new ArrayList<>();
        final Map<String, String> selectedProfile = new LinkedHashMap<>(); // device id -> profile id
        /** profile id -> ("TYPE/id" -> entry) */
        final Map<String, Map<String, Map<String, Object>>> favorites = new LinkedHashMap<>();
        final Map<String, Map<String, Map<String, Object>>> bookmarks = new LinkedHashMap<>();
        final Map<String, Map<String, Map<String, Object>>> reminders = new LinkedHashMap<>();
        final Map<String, Map<String, Map<String, Object>>> watchlist = new LinkedHashMap<>();
        final Map<String, String> customerSettings = new LinkedHashMap<>();
        final Map<String, Map<String, String>> deviceSettings = new LinkedHashMap<>();
        final Map<String, List<Map<String, Object>>> recordings = new LinkedHashMap<>();
        final Map<String, List<Map<String, Object>>> subscriptions = new LinkedHashMap<>();
        final Map<String, Long> recordingVersion = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> quotes = new LinkedHashMap<>();
        final List<String> pendingProducts = new ArrayList<>();

        Account(Map<String, Object> user, long now) {
            this.user = user;
            this.username = str(user, "username");
            this.password = str(user, "password");
            this.pinCode = str(user, "pinCode");
            profiles.addAll(maps(copy(user.get("profiles"))));
            map(user.get("customerSettings")).forEach((k, v) -> customerSettings.put(k, String.valueOf(v)));
            map(user.get("deviceSettings")).forEach((dev, s) -> {
                Map<String, String> m = new LinkedHashMap<>();
                map(s).forEach((k, v) -> m.put(k, String.valueOf(v)));
                deviceSettings.put(dev, m);
            });
            seed(favorites, user.get("favorites"), now);
            seed(bookmarks, user.get("bookmarks"), now);
            for (String dev : recordingDevices()) {
                recordings.put(dev, new ArrayList<>());
                subscriptions.put(dev, new ArrayList<>());
                recordingVersion.put(dev, 1L);
            }
        }

        /** History entries of data/accounts.json: profile id -> [{type, id, ...}]. */
        private static void seed(Map<String, Map<String, Map<String, Object>>> store, Object src, long now) {
            map(src).forEach((profile, list) -> {
                for (Map<String, Object> e : maps(list)) {
                    Map<String, Object> m = map(copy(e));
                    m.put("lastUpdate", Json.date(now));
                    m.put("_updated", now);
                    m.putIfAbsent("adult", false);
                    of(store, profile).put(str(e, "type") + "/" + str(e, "id"), m);
                }
            });
        }

        Map<String, Object> device() {
            return map(user.get("device"));
        }

        String deviceId() {
            return str(device(), "id");
        }

        String entitlementId() {
            return str(device(), "entitlementId");
        }

        String npvrId() {
            return str(map(user.get("npvr")), "id");
        }

        List<Map<String, Object>> stbs() {
            return maps(user.get("stbs"));
        }

        List<String> recordingDevices() {
            List<String> out = new ArrayList<>();
            if (npvrId() != null) {
                out.add(npvrId());
            }
            for (Map<String, Object> stb : stbs()) {
                if ("LOCAL".equals(deviceSettings.getOrDefault(str(stb, "id"), Map.of()).get("stb_recording"))) {
                    out.add(str(stb, "id"));
                }
            }
            return out;
        }

        /** All device ids of this customer (phone, STBs, network PVR). */
        List<String> devices() {
            List<String> out = new ArrayList<>();
            out.add(deviceId());
            stbs().forEach(s -> out.add(str(s, "id")));
            if (npvrId() != null) {
                out.add(npvrId());
            }
            return out;
        }

        Map<String, Object> profile(String id) {
            for (Map<String, Object> p : profiles) {
                if (str(p, "id").equals(id)) {
                    return p;
                }
            }
            return null;
        }

        Map<String, Object> masterProfile() {
            for (Map<String, Object> p : profiles) {
                if (bool(p, "master", false)) {
                    return p;
                }
            }
            return profiles.isEmpty() ? null : profiles.get(0);
        }

        /** The profile a device has selected (the master one until switched). */
        Map<String, Object> selected(String deviceId) {
            Map<String, Object> p = profile(selectedProfile.getOrDefault(deviceId, ""));
            return p != null ? p : masterProfile();
        }

        /** profileId from the query when it is one of ours, else the device's selected profile. */
        String profileKey(String profileIdParam, String deviceId) {
            if (profileIdParam != null && profile(profileIdParam) != null) {
                return profileIdParam;
            }
            Map<String, Object> p = selected(deviceId);
            return p == null ? "default" : str(p, "id");
        }

        static Map<String, Map<String, Object>> of(Map<String, Map<String, Map<String, Object>>> store, String key) {
            return store.computeIfAbsent(key, k -> new LinkedHashMap<>());
        }

        void bumpRecordings(String device) {
            recordingVersion.merge(device, 1L, Long::sum);
        }
    }

    /** A token the server handed out. */
    static final class Token {
        final Account account;
        final String deviceId;
        long expires;

        Token(Account account, String deviceId, long expires) {
            this.account = account;
            this.deviceId = deviceId;
            this.expires = expires;
        }
    }

    final Map<String, Account> users = new LinkedHashMap<>();
    final Map<String, Token> accessTokens = new LinkedHashMap<>();
    final Map<String, Token> refreshTokens = new LinkedHashMap<>();
    /** code -> {account, clientId, redirectUri, expires} */
    final Map<String, Object[]> authCodes = new LinkedHashMap<>();

    Accounts(Data data, long now) {
        for (Map<String, Object> u : maps(data.accounts.get("users"))) {
            Account a = new Account(map(copy(u)), now);
            users.put(a.username, a);
            String seed = str(u, "refreshToken");
            if (seed != null) {
                refreshTokens.put(seed, new Token(a, a.deviceId(), Long.MAX_VALUE));
            }
        }
    }

    Account find(String username) {
        return username == null ? null : users.get(username.trim());
    }

    Account login(String username, String password) {
        Account a = find(username);
        return a != null && a.password != null && a.password.equals(password) ? a : null;
    }

    static String newToken(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }

    /** Access token → its live token, or null when unknown or expired. */
    Token access(String token, long now) {
        Token t = token == null ? null : accessTokens.get(token);
        return t != null && t.expires > now ? t : null;
    }

    Account ownerOfDevice(String deviceId) {
        for (Account a : users.values()) {
            if (a.devices().contains(deviceId)) {
                return a;
            }
        }
        return null;
    }
}
