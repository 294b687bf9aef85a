// Local stand-in for the operator's TV backend (test/development use only): stream sessions.
// Checks rights, opens a session per stream request (keep-alive, zapping, commit, delete), answers
// manifest requests with a clear URL it serves itself: a small DASH (.mpd) or HLS (.m3u8)
// manifest listing the audio, subtitle and video tracks of data/media.json. Also serves
// advertisements ("breakvertisements") for assets marked with ads.
package stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.backend.Json.*;

final class Streams {
    private final LocalBackend b;
    private final Data d;
    /** sid -> {account, package, assets: mid -> asset} */
    final Map<String, Map<String, Object>> sessions = new LinkedHashMap<>();
    private int next = 1;

    Streams(LocalBackend b) {
        this.b = b;
        this.d = b.data;
    }

    void register() {
        b.route("POST", "stream/v2/stream", this::start);
        b.route("POST", "stream/v2/stream/([^/]+)/asset", this::zap);
        b.route("PUT", "stream/v2/stream/([^/]+)/asset/([^/]+)/commit", this::commit);
        b.route("PUT", "stream/v2/stream/([^/]+)/keepalive", this::keepalive);
        b.route("GET", "stream/v2/stream/([^/]+)/asset/([^/]+)/manifest", this::manifest);
        b.route("GET", "stream/v2/stream/([^/]+)/asset/([^/]+)/break", this::breaks);
        b.route("DELETE", "stream/v2/stream/([^/]+)", r -> {
            sessions.remove(r.p(0));
            return Http.Resp.noContent();
        });
    }

    private Map<String, Object> session(String sid) {
        Map<String, Object> s = sessions.get(sid);
        if (s == null) {
            throw new ApiError(404, "SS_STREAM_GONE", "Stream " + sid + " does not exist (any more)");
        }
        return s;
    }

    private Map<String, Object> asset(Map<String, Object> s, String mid) {
        Map<String, Object> a = map(map(s.get("assets")).get(mid));
        if (a.isEmpty()) {
            throw new ApiError(404, "SS_ASSET_NOT_FOUND", "No asset " + mid + " in this stream");
        }
        return a;
    }

    private String entitlement(Accounts.Token t) {
        return t != null ? t.account.entitlementId()
                : str(map(d.bootstrap.get("anonymousConfig")), "defaultEntitlementId");
    }

    private static ApiError notEntitled(String what) {
        return new ApiError(403, "error_subscription_needed", "Not entitled to " + what);
    }

    /** Checks the rights for one asset request and returns the stored asset (with a new mid). */
    private Map<String, Object> open(Map<String, Object> session, Accounts.Token t, Map<String, Object> req) {
        String type = String.valueOf(str(req, "type")).toUpperCase(Locale.ROOT);
        String resource = str(req, "resource");
        if (t == null && !strings(map(d.server.get("stream")).get("anonymousTypes")).contains(type)) {
            throw new ApiError(403, "error_anonymous_stream_not_allowed", "Sign in to watch " + type);
        }
        long now = b.nowMs();
        boolean ads = false;
        boolean reserved = false;
        Map<String, Object> event = null;
        Long seconds = null;
        switch (type) {
            case "LINEAR" -> {
                Map<String, Object> ch = d.channels.get(resource);
                if (ch == null) {
                    throw ApiError.notFound("Channel " + resource);
                }
                if (!Data.entitled(ch, entitlement(t)) || !d.rights(ch, "ANDROID").contains("LINEAR")) {
                    throw notEntitled("channel " + resource);
                }
            }
            case "REPLAY" -> {
                Data.Slot s = d.slot(resource, b.epgMin(), b.epgMax());
                if (s == null) {
                    throw ApiError.gone("EPG_SCHEDULE_GONE", "Schedule " + resource + " is not available");
                }
                Map<String, Object> ch = d.channels.get(s.channel());
                if (!Data.entitled(ch, entitlement(t)) || !d.rights(ch, "ANDROID").contains("REPLAY")) {
                    throw notEntitled("replay on " + s.channel());
                }
                if (s.start() > now || s.start() < now - num(ch, "replayHours", 0) * Data.HOUR) {
                    throw new ApiError(403, "SS_REPLAY_NOT_AVAILABLE", "Schedule " + resource + " cannot be replayed now");
                }
                event = obj("start", date(s.start()), "end", date(s.end()));
                seconds = (s.end() - s.start()) / 1000; // the replay's media lasts the programme
            }
            case "NPVR", "RECORDING" -> {
                Map<String, Object> rec = t == null ? null : b.recordings.find(t.account, resource);
                if (rec == null) {
                    throw new ApiError(404, "REC_RECORDING_NOT_FOUND", "Recording " + resource + " not found");
                }
                if ("PLANNED".equals(Recordings.state(rec, now))) {
                    throw new ApiError(403, "SS_RECORDING_NOT_STARTED", "Recording " + resource + " has not started");
                }
            }
            case "FVOD", "SVOD", "TVOD", "VOD" -> {
                Map<String, Object> v = null;
                Map<String, Object> price = null;
                for (Map<String, Object> x : d.vods.values()) {
                    for (Map<String, Object> p : maps(x.get("prices"))) {
                        String streamId = str(x, "id") + ("TRAILER".equals(str(p, "stream")) ? "-trailer" : "-hd");
                        if (streamId.equals(resource)) {
                            v = x;
                            price = p;
                        }
                    }
                }
                if (v == null) {
                    throw ApiError.notFound("VOD stream " + resource);
                }
                String priceType = str(price, "type");
                if ("SVOD".equals(priceType) && (t == null
                        || strings(price.get("products")).stream().noneMatch(d.products(entitlement(t))::contains))) {
                    throw notEntitled("VOD " + str(v, "id"));
                }
                if ("TVOD".equals(priceType)) {
                    reserved = bool(req, "reserve", false) && str(req, "quoteId") != null;
                    if (!reserved && (t == null || !b.users.purchased(t.account, str(v, "id")))) {
                        throw notEntitled("VOD " + str(v, "id") + " (rent it first)");
                    }
                }
                ads = bool(v, "ads", false) && !"TRAILER".equals(str(price, "stream"));
            }
            default -> throw ApiError.badRequest("Unsupported stream type " + type);
        }
        String mid = "m" + next++;
        Map<String, Object> stored = obj("mid", mid, "type", type, "resource", resource, "ads", ads,
                "reserved", reserved, "quoteId", str(req, "quoteId"), "seconds", seconds);
        map(session.get("assets")).put(mid, stored);
        Map<String, Object> out = obj("mid", mid, "bookmarkOffset", 0L, "event", event);
        if (ads) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> ad : maps(d.media.get("advertisements"))) {
                if (!"BREAK".equals(str(ad, "type"))) {
                    list.add(ad(session, ad));
                }
            }
            out.put("advertisements", list);
        }
        return out;
    }

    /** Registers an advertisement as its own playable asset of the session. */
    private Map<String, Object> ad(Map<String, Object> session, Map<String, Object> ad) {
        String mid = "m" + next++;
        map(session.get("assets")).put(mid, obj("mid", mid, "type", "AD", "resource", str(ad, "advertisementId"),
                "seconds", ad.get("seconds")));
        Map<String, Object> out = without(ad, "seconds");
        out.put("mid", mid);
        out.put("advertisementReportingId", str(ad, "advertisementId"));
        out.put("campaignReportingId", str(ad, "campaignId"));
        return out;
    }

    private Http.Resp start(Http.Req r) {
        Accounts.Token t = b.optionalSession(r);
        Map<String, Object> body = r.json();
        Map<String, Object> cfg = map(d.server.get("stream"));
        String sid = "sid-" + java.util.UUID.randomUUID().toString().substring(0, 12);
        Map<String, Object> session = obj("sid", sid, "account", t == null ? null : t.account.username,
                "package", str(body, "packageType") == null ? "DASH" : str(body, "packageType"),
                "assets", new LinkedHashMap<String, Object>(), "status", "PLAYING", "lastKeepalive", b.nowMs());
        Map<String, Object> asset = null;
        if (body.get("asset") != null) {
            asset = open(session, t, map(body.get("asset")));
        } else if (!"CHROMECAST".equals(str(body, "deviceType"))) {
            throw ApiError.badRequest("asset is required");
        }
        sessions.put(sid, session);
        return Http.Resp.json(obj("sid", sid, "lifetime", num(cfg, "lifetimeMs", 0), "keepalive", num(cfg, "keepaliveMs", 60000),
                "asset", asset));
    }

    private Accounts.Token owner(Http.Req r, Map<String, Object> s) {
        Accounts.Token t = b.optionalSession(r);
        String owner = str(s, "account");
        if (owner != null && (t == null || !owner.equals(t.account.username))) {
            throw new ApiError(403, "SS_NOT_OWNER", "This stream belongs to another session");
        }
        return t;
    }

    private Http.Resp zap(Http.Req r) {
        Map<String, Object> s = session(r.p(0));
        Accounts.Token t = owner(r, s);
        return Http.Resp.json(open(s, t, r.json()));
    }

    private Http.Resp commit(Http.Req r) {
        Map<String, Object> a = asset(session(r.p(0)), r.p(1));
        Accounts.Account owner = b.accounts.find(str(session(r.p(0)), "account"));
        String quoteId = str(r.json(), "quoteId");
        Map<String, Object> q = owner == null || quoteId == null ? null : owner.quotes.get(quoteId);
        if (q == null || !bool(q, "purchased", false)) {
            throw new ApiError(403, "PRICE_QUOTE_NOT_COMMITTED", "Quote " + quoteId + " is not paid");
        }
        a.put("reserved", false);
        return Http.Resp.noContent();
    }

    private Http.Resp keepalive(Http.Req r) {
        Map<String, Object> s = session(r.p(0));
        String status = str(r.json(), "status");
        s.put("status", status == null ? "PLAYING" : status);
        s.put("lastKeepalive", b.nowMs());
        return Http.Resp.noContent();
    }

    private Http.Resp manifest(Http.Req r) {
        Map<String, Object> s = session(r.p(0));
        Map<String, Object> a = asset(s, r.p(1));
        if (bool(a, "reserved", false)) {
            throw new ApiError(403, "SS_STREAM_NOT_COMMITTED", "Commit the rented stream first");
        }
        String ext = "HLS".equalsIgnoreCase(str(s, "package")) ? "m3u8" : "mpd";
        return Http.Resp.json(obj("url", b.mediaUrl(r) + r.p(0) + "/" + r.p(1) + "/manifest." + ext,
                "drm", false, "assetId", str(a, "resource")));
    }

    private Http.Resp breaks(Http.Req r) {
        Map<String, Object> s = session(r.p(0));
        owner(r, s);
        Map<String, Object> a = asset(s, r.p(1));
        List<Map<String, Object>> out = new ArrayList<>();
        if (bool(a, "ads", false)) {
            for (Map<String, Object> ad : maps(d.media.get("advertisements"))) {
                if ("BREAK".equals(str(ad, "type"))) {
                    out.add(ad(s, ad));
                }
            }
        }
        return Http.Resp.json(out);
    }

    // ---- media files -----------------------------------------------------------------------------

    /** Paths below the media root: {sid}/{mid}/manifest.(mpd|m3u8), .../t/{id}.vtt, banner/... */
    Http.Resp media(Http.Req r) {
        String[] p = r.path.split("/");
        boolean banner = p.length > 0 && p[0].equals("banner");
        Map<String, Object> asset = null;
        if (!banner) {
            if (p.length < 3) {
                throw ApiError.notFound("Media " + r.path);
            }
            asset = asset(session(p[0]), p[1]);
        }
        String file = String.join("/", java.util.Arrays.copyOfRange(p, 2, p.length));
        boolean live = asset != null && "LINEAR".equals(str(asset, "type"));
        long seconds = asset != null && asset.get("seconds") != null ? num(asset, "seconds", 15)
                : num(d.media, live ? "liveWindowSeconds" : "vodSeconds", 600);
        if (file.endsWith("manifest.mpd")) {
            return Http.Resp.text(200, "application/dash+xml", dash(live, seconds));
        }
        if (file.equals("manifest.m3u8")) {
            return Http.Resp.text(200, "application/vnd.apple.mpegurl", hlsMaster());
        }
        if (file.matches("[vat]/[^/]+\\.m3u8")) {
            return Http.Resp.text(200, "application/vnd.apple.mpegurl", hlsMedia(file, live, seconds));
        }
        if (file.matches("t/[^/]+\\.vtt")) {
            String id = file.substring(2, file.length() - 4);
            for (Map<String, Object> t : maps(d.media.get("subtitles"))) {
                if (id.equals(str(t, "id"))) {
                    return Http.Resp.text(200, "text/vtt; charset=utf-8",
                            "WEBVTT\n\n00:00:00.000 --> 00:00:05.000\n" + str(t, "text") + "\n");
                }
            }
        }
        if (file.startsWith("seg/")) {
            return new Http.Resp(200, "video/mp4", new byte[0]); // no media samples in the stand-in
        }
        throw ApiError.notFound("Media " + r.path);
    }

    private String dash(boolean live, long seconds) {
        long seg = num(d.media, "segmentSeconds", 4);
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        x.append("<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\" ");
        if (live) {
            x.append("type=\"dynamic\" availabilityStartTime=\"").append(date(b.nowMs() - seconds * 1000).replace("+0000", "Z"))
                    .append("\" timeShiftBufferDepth=\"PT").append(seconds).append("S\" minimumUpdatePeriod=\"PT").append(seg)
                    .append("S\" ");
        } else {
            x.append("type=\"static\" mediaPresentationDuration=\"PT").append(seconds).append("S\" ");
        }
        x.append("minBufferTime=\"PT2S\">\n <Period id=\"p0\" start=\"PT0S\">\n");
        String template = "   <SegmentTemplate timescale=\"1\" duration=\"" + seg + "\" startNumber=\"1\" "
                + "initialization=\"seg/$RepresentationID$/init.mp4\" media=\"seg/$RepresentationID$/$Number$.m4s\"/>\n";
        int set = 1;
        x.append("  <AdaptationSet id=\"").append(set++).append("\" contentType=\"video\" mimeType=\"video/mp4\" segmentAlignment=\"true\">\n")
                .append(template);
        for (Map<String, Object> v : maps(d.media.get("video"))) {
            x.append("   <Representation id=\"").append(str(v, "id")).append("\" width=\"").append(num(v, "width", 0))
                    .append("\" height=\"").append(num(v, "height", 0)).append("\" bandwidth=\"").append(num(v, "bandwidth", 0))
                    .append("\" codecs=\"").append(str(v, "codecs")).append("\" frameRate=\"25\"/>\n");
        }
        x.append("  </AdaptationSet>\n");
        for (Map<String, Object> a : maps(d.media.get("audio"))) {
            x.append("  <AdaptationSet id=\"").append(set++).append("\" contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"")
                    .append(str(a, "lang")).append("\">\n   <Label>").append(str(a, "label")).append("</Label>\n")
                    .append("   <Role schemeIdUri=\"urn:mpeg:dash:role:2011\" value=\"main\"/>\n")
                    .append("   <AudioChannelConfiguration schemeIdUri=\"urn:mpeg:dash:23003:3:audio_channel_configuration:2011\" value=\"")
                    .append(num(a, "channels", 2)).append("\"/>\n").append(template)
                    .append("   <Representation id=\"").append(str(a, "id")).append("\" bandwidth=\"").append(num(a, "bandwidth", 0))
                    .append("\" codecs=\"").append(str(a, "codecs")).append("\" audioSamplingRate=\"48000\"/>\n  </AdaptationSet>\n");
        }
        for (Map<String, Object> t : maps(d.media.get("subtitles"))) {
            x.append("  <AdaptationSet id=\"").append(set++).append("\" contentType=\"text\" mimeType=\"text/vtt\" lang=\"")
                    .append(str(t, "lang")).append("\">\n   <Label>").append(str(t, "label")).append("</Label>\n")
                    .append("   <Role schemeIdUri=\"urn:mpeg:dash:role:2011\" value=\"subtitle\"/>\n")
                    .append("   <Representation id=\"").append(str(t, "id")).append("\" bandwidth=\"256\">\n    <BaseURL>t/")
                    .append(str(t, "id")).append(".vtt</BaseURL>\n   </Representation>\n  </AdaptationSet>\n");
        }
        return x.append(" </Period>\n</MPD>\n").toString();
    }

    private String hlsMaster() {
        StringBuilder x = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:6\n#EXT-X-INDEPENDENT-SEGMENTS\n");
        boolean first = true;
        for (Map<String, Object> a : maps(d.media.get("audio"))) {
            x.append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",LANGUAGE=\"").append(str(a, "lang")).append("\",NAME=\"")
                    .append(str(a, "label")).append("\",DEFAULT=").append(first ? "YES" : "NO").append(",AUTOSELECT=YES,CHANNELS=\"")
                    .append(num(a, "channels", 2)).append("\",URI=\"a/").append(str(a, "id")).append(".m3u8\"\n");
            first = false;
        }
        for (Map<String, Object> t : maps(d.media.get("subtitles"))) {
            x.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",LANGUAGE=\"").append(str(t, "lang")).append("\",NAME=\"")
                    .append(str(t, "label")).append("\",DEFAULT=NO,AUTOSELECT=YES,URI=\"t/").append(str(t, "id")).append(".m3u8\"\n");
        }
        String audioCodec = maps(d.media.get("audio")).isEmpty() ? "mp4a.40.2" : str(maps(d.media.get("audio")).get(0), "codecs");
        for (Map<String, Object> v : maps(d.media.get("video"))) {
            x.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(num(v, "bandwidth", 0)).append(",RESOLUTION=")
                    .append(num(v, "width", 0)).append("x").append(num(v, "height", 0)).append(",CODECS=\"")
                    .append(str(v, "codecs")).append(",").append(audioCodec).append("\",AUDIO=\"aud\",SUBTITLES=\"subs\"\n")
                    .append("v/").append(str(v, "id")).append(".m3u8\n");
        }
        return x.toString();
    }

    private String hlsMedia(String file, boolean live, long seconds) {
        long seg = num(d.media, "segmentSeconds", 4);
        String id = file.substring(2, file.length() - 5);
        StringBuilder x = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:6\n");
        if (file.startsWith("t/")) {
            x.append("#EXT-X-TARGETDURATION:").append(seconds).append("\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:")
                    .append(seconds).append(".0,\n").append(id).append(".vtt\n#EXT-X-ENDLIST\n");
            return x.toString();
        }
        x.append("#EXT-X-TARGETDURATION:").append(seg).append("\n");
        long count = Math.max(1, seconds / seg);
        long first = live ? b.nowMs() / 1000 / seg - count : 1;
        x.append(live ? "" : "#EXT-X-PLAYLIST-TYPE:VOD\n").append("#EXT-X-MEDIA-SEQUENCE:").append(first).append("\n")
                .append("#EXT-X-MAP:URI=\"../seg/").append(id).append("/init.mp4\"\n");
        for (long n = first; n < first + count; n++) {
            x.append("#EXTINF:").append(seg).append(".0,\n../seg/").append(id).append("/").append(n).append(".m4s\n");
        }
        if (!live) {
            x.append("#EXT-X-ENDLIST\n");
        }
        return x.toString();
    }
}
