// Local stand-in for the operator's TV backend (test/development use only): network recordings.
// Seeds each user's recordings and series/season/programme subscriptions from data/accounts.json
// (times relative to server start), expands subscriptions into planned recordings, and keeps
// edits and deletions in memory.
package stubs.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.backend.Json.*;

final class Recordings {
    private static final String[] KINDS = {"program", "season", "series"};

    private final LocalBackend b;
    private final Data d;
    private int next = 1;

    Recordings(LocalBackend b) {
        this.b = b;
        this.d = b.data;
        long start = b.nowMs();
        for (Accounts.Account a : b.accounts.users.values()) {
            for (Map<String, Object> spec : maps(a.user.get("recordings"))) {
                long at = start + num(spec, "atHours", 0) * Data.HOUR;
                for (Data.Slot s : d.slots(str(spec, "channel"), at, at + 1, Long.MIN_VALUE / 4, Long.MAX_VALUE / 4)) {
                    Map<String, Object> rec = create(a, str(spec, "device"), s, null,
                            num(spec, "beginBuffer", 0), num(spec, "endBuffer", 0), bool(spec, "deleteProtected", false));
                    if (rec != null && spec.containsKey("expiresInDays")) {
                        rec.put("_expires", start + num(spec, "expiresInDays", 30) * Data.DAY);
                    }
                }
            }
            for (Map<String, Object> spec : maps(a.user.get("subscriptions"))) {
                Map<String, Object> sub = obj("identifier", "sub-" + next++, "device", str(spec, "device"),
                        "channel", str(spec, "channel"), str(spec, "kind"), str(spec, "id"),
                        "beginBuffer", num(spec, "beginBuffer", 0), "endBuffer", num(spec, "endBuffer", 0),
                        "deleteProtected", bool(spec, "deleteProtected", false),
                        "excludedPrograms", new ArrayList<>(), "excludedSchedules", new ArrayList<>(),
                        "excludedSeasons", new ArrayList<>(), "version", 1L);
                a.subscriptions.computeIfAbsent(str(spec, "device"), k -> new ArrayList<>()).add(sub);
            }
            a.recordings.keySet().forEach(dev -> expand(a, dev));
        }
    }

    void register() {
        b.route("GET", "recording/v1/device/([^/]+)", this::list);
        b.route("PUT", "recording/v1/device/([^/]+)/recording/([^/]+)", this::edit);
        b.route("DELETE", "recording/v1/device/([^/]+)/recording/([^/]+)", this::deleteOne);
        b.route("DELETE", "recording/v1/device/([^/]+)/recording", this::deleteMany);
        b.route("POST", "recording/v1/device/([^/]+)/subscription/(program|season|series)/([^/]+)/channel/([^/]+)", this::subscribe);
        b.route("PUT", "recording/v1/device/([^/]+)/subscription/(program|season|series)/([^/]+)", this::editSubscription);
        b.route("DELETE", "recording/v1/device/([^/]+)/subscription/(program|season|series)/([^/]+)/channel/([^/]+)", this::unsubscribe);
    }

    // ---- model -----------------------------------------------------------------------------------

    private Map<String, Object> create(Accounts.Account a, String device, Data.Slot s, Map<String, Object> sub,
                                       long beginBuffer, long endBuffer, boolean protect) {
        List<Map<String, Object>> list = a.recordings.get(device);
        if (list == null || list.stream().anyMatch(r -> s.id().equals(str(r, "schedule")))) {
            return null;
        }
        Map<String, Object> p = d.programs.get(s.program());
        Map<String, Object> season = d.seasons.get(str(p, "season"));
        Map<String, Object> rec = obj("identifier", "rec-" + next++, "device", device, "channel", s.channel(),
                "schedule", s.id(), "program", s.program(), "season", str(p, "season"), "series", d.seriesOfProgram(p),
                "title", str(p, "title"), "beginBuffer", beginBuffer, "endBuffer", endBuffer, "deleteProtected", protect,
                "conflicts", new ArrayList<>(), "adult", bool(p, "adult", false),
                "programOrdinal", num(p, "episode", 0), "seasonOrdinal", season == null ? 0L : num(season, "season", 0),
                "version", 1L, "_start", s.start(), "_end", s.end());
        if (sub != null) {
            for (String k : KINDS) {
                if (sub.containsKey(k)) {
                    rec.put(k + "Subscription", str(sub, "identifier"));
                }
            }
        }
        list.add(rec);
        a.bumpRecordings(device);
        return rec;
    }

    private boolean covers(Map<String, Object> sub, String programId) {
        Map<String, Object> p = d.programs.get(programId);
        if (p == null || strings(sub.get("excludedPrograms")).contains(programId)
                || strings(sub.get("excludedSeasons")).contains(str(p, "season"))) {
            return false;
        }
        return programId.equals(str(sub, "program")) || (str(sub, "season") != null && str(sub, "season").equals(str(p, "season")))
                || (str(sub, "series") != null && str(sub, "series").equals(d.seriesOfProgram(p)));
    }

    /** Plans recordings for the subscriptions' broadcasts within the horizon. */
    private void expand(Accounts.Account a, String device) {
        long now = b.nowMs();
        long horizon = now + d.setting("subscriptionHorizonHours", 48) * Data.HOUR;
        for (Map<String, Object> sub : a.subscriptions.getOrDefault(device, List.of())) {
            if (sub.containsKey("program")) {
                continue; // a programme subscription records one broadcast, chosen when it is made
            }
            for (Data.Slot s : d.slots(str(sub, "channel"), now, horizon, b.epgMin(), b.epgMax())) {
                if (s.start() >= now && covers(sub, s.program()) && !strings(sub.get("excludedSchedules")).contains(s.id())) {
                    create(a, device, s, sub, num(sub, "beginBuffer", 0), num(sub, "endBuffer", 0), bool(sub, "deleteProtected", false));
                }
            }
        }
    }

    private Map<String, Object> json(Map<String, Object> rec) {
        Map<String, Object> out = new LinkedHashMap<>(rec);
        out.keySet().removeIf(k -> k.startsWith("_"));
        long now = b.nowMs();
        long ps = plannedStart(rec);
        long pe = plannedEnd(rec);
        out.put("plannedStart", date(ps));
        out.put("plannedEnd", date(pe));
        if (now >= ps) {
            out.put("effectiveStart", date(ps));
        }
        if (now >= pe) {
            out.put("effectiveEnd", date(pe));
        }
        long hours = num(d.channels.get(str(rec, "channel")), "npvrRecordHours", 720);
        out.put("expiration", date(rec.containsKey("_expires") ? num(rec, "_expires", 0) : pe + hours * Data.HOUR));
        return out;
    }

    // buffers in ms, as the app's options
    private static long plannedStart(Map<String, Object> rec) {
        return num(rec, "_start", 0) - num(rec, "beginBuffer", 0);
    }

    private static long plannedEnd(Map<String, Object> rec) {
        return num(rec, "_end", 0) + num(rec, "endBuffer", 0);
    }

    static String state(Map<String, Object> rec, long now) {
        return num(rec, "_end", 0) <= now ? "RECORDED" : num(rec, "_start", 0) <= now ? "RECORDING" : "PLANNED";
    }

    private Accounts.Account owner(Http.Req r) {
        Accounts.Account a = b.session(r).account;
        if (!a.recordings.containsKey(r.p(0))) {
            throw new ApiError(404, "REC_DEVICE_NOT_FOUND", "No recorder " + r.p(0) + " for this customer");
        }
        return a;
    }

    private Map<String, Object> recording(Accounts.Account a, String device, String id) {
        for (Map<String, Object> rec : a.recordings.get(device)) {
            if (id.equals(str(rec, "identifier"))) {
                return rec;
            }
        }
        throw new ApiError(404, "REC_RECORDING_NOT_FOUND", "Recording " + id + " not found");
    }

    /** The recording with this identifier on any recorder of the account, or null. */
    Map<String, Object> find(Accounts.Account a, String id) {
        for (List<Map<String, Object>> list : a.recordings.values()) {
            for (Map<String, Object> rec : list) {
                if (id.equals(str(rec, "identifier"))) {
                    return rec;
                }
            }
        }
        return null;
    }

    // ---- endpoints -------------------------------------------------------------------------------

    private Http.Resp list(Http.Req r) {
        Accounts.Account a = owner(r);
        String dev = r.p(0);
        expand(a, dev);
        List<Map<String, Object>> recs = new ArrayList<>();
        // a box records as many programmes at once as it has tuners: one that overlaps that many
        // others is in conflict with them
        long tuners = a.stbs().stream().filter(s -> dev.equals(str(s, "id"))).mapToLong(s -> num(s, "tuners", Long.MAX_VALUE))
                .findFirst().orElse(Long.MAX_VALUE);
        for (Map<String, Object> x : a.recordings.get(dev)) {
            List<String> others = new ArrayList<>();
            for (Map<String, Object> y : a.recordings.get(dev)) {
                if (x != y && plannedStart(x) < plannedEnd(y) && plannedStart(y) < plannedEnd(x)) {
                    others.add(str(y, "identifier"));
                }
            }
            Map<String, Object> out = json(x);
            if (others.size() >= tuners) {
                out.put("conflicts", others);
            }
            recs.add(out);
        }
        Map<String, List<Object>> subs = new LinkedHashMap<>();
        for (String k : KINDS) {
            subs.put(k + "Subscriptions", new ArrayList<>());
        }
        for (Map<String, Object> s : a.subscriptions.getOrDefault(dev, List.of())) {
            for (String k : KINDS) {
                if (s.containsKey(k)) {
                    subs.get(k + "Subscriptions").add(s);
                }
            }
        }
        // the recorder's space: hours recorded so far against the quota
        long now = b.nowMs();
        double used = a.recordings.get(dev).stream().filter(x -> num(x, "_start", 0) < now)
                .mapToLong(x -> Math.min(now, num(x, "_end", 0)) - num(x, "_start", 0)).sum() / (double) Data.HOUR;
        Map<String, Object> status = obj("maximumSize", (double) d.setting("npvrQuotaHours", 100), "usedSize", used);
        return Http.Resp.json(obj("recordings", recs, "subscriptions", subs, "groupedBySeries", false, "status", status))
                .header("ETag", "\"" + dev + "-" + a.recordingVersion.get(dev) + "\"");
    }

    private Http.Resp edit(Http.Req r) {
        Accounts.Account a = owner(r);
        Map<String, Object> rec = recording(a, r.p(0), r.p(1));
        Map<String, Object> body = r.json();
        for (String k : new String[]{"beginBuffer", "endBuffer"}) {
            if (body.containsKey(k)) {
                rec.put(k, num(body, k, 0));
            }
        }
        if (body.get("deleteProtected") != null) {
            rec.put("deleteProtected", bool(body, "deleteProtected", false));
        }
        rec.put("version", num(rec, "version", 1) + 1);
        a.bumpRecordings(r.p(0));
        return Http.Resp.noContent();
    }

    private void exclude(Accounts.Account a, String device, Map<String, Object> rec) {
        for (Map<String, Object> sub : a.subscriptions.getOrDefault(device, List.of())) {
            for (String k : KINDS) {
                if (str(sub, "identifier").equals(str(rec, k + "Subscription"))) {
                    Json.list(sub.get("excludedSchedules")).add(str(rec, "schedule"));
                }
            }
        }
    }

    private Http.Resp deleteOne(Http.Req r) {
        Accounts.Account a = owner(r);
        Map<String, Object> rec = recording(a, r.p(0), r.p(1));
        if (bool(rec, "deleteProtected", false)) {
            throw new ApiError(403, "REC_DELETE_PROTECTED", "The recording is protected against deletion");
        }
        exclude(a, r.p(0), rec);
        a.recordings.get(r.p(0)).remove(rec);
        a.bumpRecordings(r.p(0));
        return Http.Resp.noContent();
    }

    private Http.Resp deleteMany(Http.Req r) {
        Accounts.Account a = owner(r);
        List<String> states = r.qs("states");
        List<String> channels = r.qs("channels");
        String series = r.qv("series");
        long now = b.nowMs();
        Iterator<Map<String, Object>> it = a.recordings.get(r.p(0)).iterator();
        while (it.hasNext()) {
            Map<String, Object> rec = it.next();
            if ((series == null || series.equals(str(rec, "series")))
                    && (channels.isEmpty() || channels.contains(str(rec, "channel")))
                    && (states.isEmpty() || states.contains(state(rec, now)))
                    && !bool(rec, "deleteProtected", false)) {
                exclude(a, r.p(0), rec);
                it.remove();
            }
        }
        a.bumpRecordings(r.p(0));
        return Http.Resp.noContent();
    }

    private Http.Resp subscribe(Http.Req r) {
        Accounts.Account a = owner(r);
        String dev = r.p(0);
        String kind = r.p(1);
        String id = r.p(2);
        String channel = r.p(3);
        boolean exists = switch (kind) {
            case "program" -> d.programs.containsKey(id);
            case "season" -> d.seasons.containsKey(id);
            default -> d.series.containsKey(id);
        };
        Map<String, Object> ch = d.channels.get(channel);
        if (!exists || ch == null) {
            throw ApiError.notFound(kind + " " + id + " on channel " + channel);
        }
        if (!d.rights(ch, "ANDROID").contains("NPVR")) {
            throw new ApiError(403, "REC_NOT_ALLOWED", "Channel " + channel + " cannot be recorded");
        }
        Map<String, Object> body = r.json();
        List<Map<String, Object>> subs = a.subscriptions.computeIfAbsent(dev, k -> new ArrayList<>());
        if (subs.stream().noneMatch(s -> id.equals(str(s, kind)) && channel.equals(str(s, "channel")))) {
            subs.add(obj("identifier", "sub-" + next++, "device", dev, "channel", channel, kind, id,
                    "beginBuffer", num(body, "beginBuffer", 0), "endBuffer", num(body, "endBuffer", 0),
                    "deleteProtected", bool(body, "deleteProtected", false), "excludedPrograms", new ArrayList<>(),
                    "excludedSchedules", new ArrayList<>(), "excludedSeasons", new ArrayList<>(), "version", 1L));
        }
        Map<String, Object> sub = subs.stream().filter(s -> id.equals(str(s, kind)) && channel.equals(str(s, "channel")))
                .findFirst().orElseThrow();
        if (kind.equals("program")) {
            // a single programme: record its next broadcast on that channel even beyond the horizon
            long now = b.nowMs();
            d.slots(channel, now, b.epgMax(), b.epgMin(), b.epgMax()).stream()
                    .filter(s -> s.program().equals(id) && s.end() > now).findFirst()
                    .ifPresent(s -> create(a, dev, s, sub, num(body, "beginBuffer", 0),
                            num(body, "endBuffer", 0), bool(body, "deleteProtected", false)));
        }
        expand(a, dev);
        a.bumpRecordings(dev);
        return Http.Resp.noContent();
    }

    private Http.Resp editSubscription(Http.Req r) {
        Accounts.Account a = owner(r);
        String dev = r.p(0);
        Map<String, Object> sub = null;
        for (Map<String, Object> s : a.subscriptions.getOrDefault(dev, List.of())) {
            if (r.p(2).equals(str(s, "identifier"))) {
                sub = s;
            }
        }
        if (sub == null) {
            throw new ApiError(404, "REC_SUBSCRIPTION_NOT_FOUND", "Subscription " + r.p(2) + " not found");
        }
        Map<String, Object> body = r.json();
        for (String k : new String[]{"beginBuffer", "endBuffer"}) {
            if (body.get(k) != null) {
                sub.put(k, num(body, k, 0));
            }
        }
        if (body.get("deleteProtected") != null) {
            sub.put("deleteProtected", bool(body, "deleteProtected", false));
        }
        for (String k : new String[]{"excludedPrograms", "excludedSchedules", "excludedSeasons"}) {
            if (body.get(k) != null) {
                sub.put(k, new ArrayList<>(strings(body.get(k))));
            }
        }
        sub.put("version", num(sub, "version", 1) + 1);
        String newDev = str(body, "device");
        long now = b.nowMs();
        for (Map<String, Object> rec : new ArrayList<>(a.recordings.get(dev))) {
            boolean mine = false;
            for (String k : KINDS) {
                mine |= str(sub, "identifier").equals(str(rec, k + "Subscription"));
            }
            if (mine && "PLANNED".equals(state(rec, now))) {
                rec.put("beginBuffer", sub.get("beginBuffer"));
                rec.put("endBuffer", sub.get("endBuffer"));
                rec.put("deleteProtected", sub.get("deleteProtected"));
                if (newDev != null && !newDev.equals(dev) && a.recordings.containsKey(newDev)) {
                    a.recordings.get(dev).remove(rec);
                }
            }
        }
        if (newDev != null && !newDev.equals(dev) && a.recordings.containsKey(newDev)) {
            a.subscriptions.get(dev).remove(sub);
            sub.put("device", newDev);
            a.subscriptions.computeIfAbsent(newDev, k -> new ArrayList<>()).add(sub);
            expand(a, newDev);
            a.bumpRecordings(newDev);
        }
        expand(a, dev);
        a.bumpRecordings(dev);
        return Http.Resp.noContent();
    }

    private Http.Resp unsubscribe(Http.Req r) {
        Accounts.Account a = owner(r);
        String dev = r.p(0);
        String kind = r.p(1);
        Map<String, Object> sub = null;
        for (Map<String, Object> s : a.subscriptions.getOrDefault(dev, List.of())) {
            if (r.p(2).equals(str(s, kind)) && r.p(3).equals(str(s, "channel"))) {
                sub = s;
            }
        }
        long now = b.nowMs();
        if (sub == null && !kind.equals("series")) {
            // a programme or season cancelled out of a broader subscription on that channel: excluded from it
            String id = r.p(2);
            Map<String, Object> season = d.seasons.get(id);
            for (Map<String, Object> s : a.subscriptions.getOrDefault(dev, List.of())) {
                boolean wider = kind.equals("program") ? covers(s, id)
                        : season != null && str(s, "series") != null && str(s, "series").equals(str(season, "series"));
                if (wider && !s.containsKey(kind) && r.p(3).equals(str(s, "channel"))) {
                    Json.list(s.get(kind.equals("program") ? "excludedPrograms" : "excludedSeasons")).add(id);
                    s.put("version", num(s, "version", 1) + 1);
                    a.recordings.get(dev).removeIf(rec -> !covers(s, str(rec, "program")) && "PLANNED".equals(state(rec, now))
                            && Arrays.stream(KINDS).anyMatch(k -> str(s, "identifier").equals(str(rec, k + "Subscription"))));
                    a.bumpRecordings(dev);
                    return Http.Resp.noContent();
                }
            }
        }
        if (sub == null) {
            throw new ApiError(404, "REC_SUBSCRIPTION_NOT_FOUND", "No " + kind + " subscription for " + r.p(2));
        }
        a.subscriptions.get(dev).remove(sub);
        String subId = str(sub, "identifier");
        a.recordings.get(dev).removeIf(rec -> subId.equals(str(rec, kind + "Subscription")) && "PLANNED".equals(state(rec, now)));
        a.bumpRecordings(dev);
        return Http.Resp.noContent();
    }
}
