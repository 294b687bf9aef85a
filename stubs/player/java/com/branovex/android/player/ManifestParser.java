// Stand-in for the player SDK (no registry serves it): internal helper of the stand-in
// PlayerController, not SDK API.
package com.branovex.android.player;

import android.util.Xml;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrackQuality;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads a manifest and reads the parts the stand-in reports: duration, live or not, and the
 * audio, subtitle and video-quality lists. DASH (MPD) and HLS (master or media playlist).
 */
final class ManifestParser {

    private static final int MAX_MANIFEST_BYTES = 16 * 1024 * 1024;

    private ManifestParser() {
    }

    /** What the controller needs from a manifest. */
    static final class Result {
        boolean live = true;
        long durationUs = -1L;
        final List<AudioTrack> audio = new ArrayList<>();
        final List<SubtitleTrack> subtitles = new ArrayList<>();
        final List<VideoTrackQuality> video = new ArrayList<>();
        /** HLS master only: first variant playlist, read for the duration. */
        String hlsVariantUrl;
    }

    /** The server answered with a status outside 2xx. */
    static final class HttpStatusException extends IOException {
        private static final long serialVersionUID = 1L;

        HttpStatusException(int status, String url) {
            super("HTTP " + status + " for " + url);
        }
    }

    /** The body is not a manifest the stand-in understands. */
    static final class FormatException extends IOException {
        private static final long serialVersionUID = 1L;

        FormatException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    // ---- download ----

    static String fetch(String url, int connectTimeoutMs, int readTimeoutMs) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeoutMs);
        connection.setReadTimeout(readTimeoutMs);
        connection.setUseCaches(false);
        try {
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) connection;
                http.setInstanceFollowRedirects(true);
                int status = http.getResponseCode();
                if (status < 200 || status > 299) {
                    throw new HttpStatusException(status, url);
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    if (out.size() > MAX_MANIFEST_BYTES) {
                        throw new FormatException("Manifest larger than " + MAX_MANIFEST_BYTES + " bytes", null);
                    }
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    // ---- dispatch ----

    static Result parse(String body, String url) throws FormatException {
        String text = body.startsWith("\uFEFF") ? body.substring(1) : body;
        String trimmed = text.trim();
        if (trimmed.startsWith("#EXTM3U")) {
            return parseHls(trimmed, url);
        }
        if (trimmed.startsWith("<") && (trimmed.contains("<MPD") || trimmed.contains(":MPD"))) {
            return parseDash(trimmed);
        }
        throw new FormatException("Neither a DASH MPD nor an HLS playlist: " + url, null);
    }

    // ---- DASH ----

    private static final class AdaptationSet {
        String id;
        String contentType;
        String mimeType;
        String codecs;
        String lang;
        String label;
        int channels;
        final List<int[]> representations = new ArrayList<>(); // {bandwidth, height}
        String firstRepresentationMime;
        String firstRepresentationCodecs;
    }

    private static Result parseDash(String xml) throws FormatException {
        Result result = new Result();
        int audioIndex = 0;
        int textIndex = 0;
        int videoIndex = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            AdaptationSet set = null;
            boolean inLabel = false;
            StringBuilder labelText = new StringBuilder();
            boolean sawMpd = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = localName(parser.getName());
                    switch (name) {
                        case "MPD":
                            sawMpd = true;
                            result.live = "dynamic".equals(attr(parser, "type"));
                            String mpd = attr(parser, "mediaPresentationDuration");
                            if (mpd != null) {
                                result.durationUs = parseIsoDurationUs(mpd);
                            }
                            break;
                        case "AdaptationSet":
                            set = new AdaptationSet();
                            set.id = attr(parser, "id");
                            set.contentType = attr(parser, "contentType");
                            set.mimeType = attr(parser, "mimeType");
                            set.codecs = attr(parser, "codecs");
                            set.lang = attr(parser, "lang");
                            set.label = attr(parser, "label");
                            break;
                        case "ContentComponent":
                            if (set != null && set.contentType == null) {
                                set.contentType = attr(parser, "contentType");
                            }
                            break;
                        case "Representation":
                            if (set != null) {
                                set.representations.add(new int[]{
                                        parseInt(attr(parser, "bandwidth"), 0),
                                        parseInt(attr(parser, "height"), 0)});
                                if (set.firstRepresentationMime == null) {
                                    set.firstRepresentationMime = attr(parser, "mimeType");
                                }
                                if (set.firstRepresentationCodecs == null) {
                                    set.firstRepresentationCodecs = attr(parser, "codecs");
                                }
                            }
                            break;
                        case "AudioChannelConfiguration":
                            if (set != null && set.channels == 0) {
                                set.channels = parseInt(attr(parser, "value"), 0);
                            }
                            break;
                        case "Label":
                            inLabel = true;
                            labelText.setLength(0);
                            break;
                        default:
                            break;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if (inLabel) {
                        labelText.append(parser.getText());
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String name = localName(parser.getName());
                    if ("Label".equals(name)) {
                        inLabel = false;
                        if (set != null && set.label == null && labelText.toString().trim().length() > 0) {
                            set.label = labelText.toString().trim();
                        }
                    } else if ("AdaptationSet".equals(name) && set != null) {
                        switch (kind(set)) {
                            case "audio":
                                int bitrate = 0;
                                for (int[] r : set.representations) {
                                    bitrate = Math.max(bitrate, r[0]);
                                }
                                result.audio.add(new AudioTrack(audioIndex++, set.lang,
                                        labelOf(set.label, set.lang),
                                        set.channels > 0 ? set.channels : 2, bitrate));
                                break;
                            case "text":
                                String id = set.id != null ? set.id : "text" + textIndex;
                                textIndex++;
                                result.subtitles.add(new SubtitleTrack(id, set.lang,
                                        labelOf(set.label, set.lang)));
                                break;
                            case "video":
                                for (int[] r : set.representations) {
                                    result.video.add(new VideoTrackQuality(videoIndex++, r[1], r[0]));
                                }
                                break;
                            default:
                                break;
                        }
                        set = null;
                    }
                }
            }
            if (!sawMpd) {
                throw new FormatException("No MPD element", null);
            }
        } catch (XmlPullParserException | IOException e) {
            throw new FormatException("Malformed MPD: " + e.getMessage(), e);
        }
        if (result.live) {
            result.durationUs = -1L;
        } else if (result.durationUs < 0) {
            // A static MPD without mediaPresentationDuration: no duration to report, treated as live.
            result.live = true;
        }
        return result;
    }

    private static String kind(AdaptationSet set) {
        if (set.contentType != null) {
            return set.contentType.toLowerCase(Locale.ROOT);
        }
        String mime = set.mimeType != null ? set.mimeType : set.firstRepresentationMime;
        String codecs = set.codecs != null ? set.codecs : set.firstRepresentationCodecs;
        if (mime == null) {
            return "";
        }
        mime = mime.toLowerCase(Locale.ROOT);
        if (mime.startsWith("audio/")) {
            return "audio";
        }
        if (mime.startsWith("video/")) {
            return "video";
        }
        if (mime.startsWith("text/") || mime.contains("ttml") || mime.contains("vtt")) {
            return "text";
        }
        if (codecs != null && (codecs.startsWith("stpp") || codecs.startsWith("wvtt"))) {
            return "text";
        }
        return "";
    }

    private static String localName(String name) {
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    private static String attr(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(localName(parser.getAttributeName(i)))) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    private static final Pattern ISO_DURATION = Pattern.compile(
            "^P(?:(\\d+(?:\\.\\d+)?)Y)?(?:(\\d+(?:\\.\\d+)?)M)?(?:(\\d+(?:\\.\\d+)?)W)?(?:(\\d+(?:\\.\\d+)?)D)?"
                    + "(?:T(?:(\\d+(?:\\.\\d+)?)H)?(?:(\\d+(?:\\.\\d+)?)M)?(?:(\\d+(?:\\.\\d+)?)S)?)?$");

    /** ISO-8601 duration such as "PT1H2M3.5S" in microseconds, -1 if it cannot be read. */
    static long parseIsoDurationUs(String value) {
        Matcher m = ISO_DURATION.matcher(value.trim());
        if (!m.matches()) {
            return -1L;
        }
        double[] secondsPerUnit = {365 * 86400.0, 30 * 86400.0, 7 * 86400.0, 86400.0, 3600.0, 60.0, 1.0};
        double seconds = 0;
        for (int i = 0; i < secondsPerUnit.length; i++) {
            String group = m.group(i + 1);
            if (group != null) {
                seconds += Double.parseDouble(group) * secondsPerUnit[i];
            }
        }
        return Math.round(seconds * 1_000_000.0);
    }

    // ---- HLS ----

    private static Result parseHls(String playlist, String url) {
        Result result = new Result();
        String[] lines = playlist.split("\r?\n");
        int audioIndex = 0;
        int videoIndex = 0;
        boolean pendingStreamInf = false;
        int pendingBandwidth = 0;
        int pendingHeight = 0;
        boolean variantsCarryAudio = false;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> a = attributes(line.substring("#EXT-X-MEDIA:".length()));
                String type = a.get("TYPE");
                String language = a.get("LANGUAGE");
                String name = a.get("NAME");
                if ("AUDIO".equals(type)) {
                    result.audio.add(new AudioTrack(audioIndex++, language, labelOf(name, language),
                            parseInt(a.get("CHANNELS"), 2), 0));
                } else if ("SUBTITLES".equals(type)) {
                    String group = a.get("GROUP-ID");
                    String id = (group == null ? "" : group + "/") + (name == null ? result.subtitles.size() : name);
                    result.subtitles.add(new SubtitleTrack(id, language, labelOf(name, language)));
                }
            } else if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Map<String, String> a = attributes(line.substring("#EXT-X-STREAM-INF:".length()));
                pendingStreamInf = true;
                pendingBandwidth = parseInt(a.get("BANDWIDTH"), 0);
                pendingHeight = 0;
                String resolution = a.get("RESOLUTION");
                if (resolution != null) {
                    int x = resolution.toLowerCase(Locale.ROOT).indexOf('x');
                    if (x > 0) {
                        pendingHeight = parseInt(resolution.substring(x + 1), 0);
                    }
                }
                String codecs = a.get("CODECS");
                if (codecs != null) {
                    String c = codecs.toLowerCase(Locale.ROOT);
                    if (c.contains("mp4a") || c.contains("ac-3") || c.contains("ec-3") || c.contains("opus")) {
                        variantsCarryAudio = true;
                    }
                }
            } else if (!line.startsWith("#")) {
                if (pendingStreamInf) {
                    result.video.add(new VideoTrackQuality(videoIndex++, pendingHeight, pendingBandwidth));
                    if (result.hlsVariantUrl == null) {
                        result.hlsVariantUrl = resolve(url, line);
                    }
                    pendingStreamInf = false;
                }
            }
        }
        if (result.audio.isEmpty() && variantsCarryAudio) {
            // Audio muxed into the variant streams: one unnamed track.
            result.audio.add(new AudioTrack(0, "", "", 2, 0));
        }
        if (result.video.isEmpty()) {
            // A media playlist: its own segment list gives the duration.
            applyHlsMediaPlaylist(result, playlist);
        }
        return result;
    }

    /** Sets duration and liveness from a media playlist: the EXTINF total if it has EXT-X-ENDLIST. */
    static void applyHlsMediaPlaylist(Result result, String playlist) {
        double seconds = 0;
        boolean endList = false;
        for (String raw : playlist.split("\r?\n")) {
            String line = raw.trim();
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                if (comma >= 0) {
                    value = value.substring(0, comma);
                }
                try {
                    seconds += Double.parseDouble(value.trim());
                } catch (NumberFormatException ignored) {
                    // a segment without a readable duration adds nothing
                }
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                endList = true;
            } else if (line.startsWith("#EXT-X-PLAYLIST-TYPE:") && line.endsWith("VOD")) {
                endList = true;
            }
        }
        if (endList) {
            result.live = false;
            result.durationUs = Math.round(seconds * 1_000_000.0);
        } else {
            result.live = true;
            result.durationUs = -1L;
        }
    }

    private static Map<String, String> attributes(String list) {
        Map<String, String> map = new LinkedHashMap<>();
        int i = 0;
        int n = list.length();
        while (i < n) {
            int eq = list.indexOf('=', i);
            if (eq < 0) {
                break;
            }
            String key = list.substring(i, eq).trim();
            int j = eq + 1;
            String value;
            if (j < n && list.charAt(j) == '"') {
                int close = list.indexOf('"', j + 1);
                if (close < 0) {
                    close = n;
                }
                value = list.substring(j + 1, close);
                j = close + 1;
                int comma = list.indexOf(',', j);
                i = comma < 0 ? n : comma + 1;
            } else {
                int comma = list.indexOf(',', j);
                value = list.substring(j, comma < 0 ? n : comma).trim();
                i = comma < 0 ? n : comma + 1;
            }
            map.put(key, value);
        }
        return map;
    }

    private static String resolve(String base, String reference) {
        try {
            return URI.create(base).resolve(reference.trim()).toString();
        } catch (IllegalArgumentException e) {
            return reference.trim();
        }
    }

    // ---- shared ----

    private static String labelOf(String label, String language) {
        if (label != null && !label.isEmpty()) {
            return label;
        }
        return language == null ? "" : language;
    }

    /** Leading decimal integer of {@code value} ("16/JOC" gives 16), else {@code fallback}. */
    private static int parseInt(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        String v = value.trim();
        int end = 0;
        while (end < v.length() && Character.isDigit(v.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return fallback;
        }
        try {
            return Integer.parseInt(v.substring(0, end));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
