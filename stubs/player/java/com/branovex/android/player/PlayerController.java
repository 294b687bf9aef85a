// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;

import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.subtitles.SubtitlesStyle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Playback session of a {@link PlayerView}. The stand-in renders nothing: {@link #open} downloads
 * the manifest named by INTENT_URL on a background thread, reads its duration and tracks, and
 * then runs a clock. Call every method on the main thread; listeners are called there too.
 *
 * <p>Units: {@link #getPosition()}, {@link #getDuration()}, {@link #getLiveStartTime()} and
 * {@link #getSeekRangeEndUs()} in microseconds; {@link #getLiveEdgeLatency()} in milliseconds.
 * The duration is -1 for live streams and while nothing is loaded.
 *
 * <p>Open-bundle keys read: INTENT_URL (required), INTENT_POSITION_TO_PLAY (microseconds),
 * INTENT_START_PLAYING (default true), INTENT_PREFERRED_AUDIO_LANGUAGE,
 * INTENT_PREFERRED_TEXT_LANGUAGE, INTENT_LIVE_CONFIGURATION, INTENT_TRICKPLAY_CONFIGURATION.
 * DRM, network, buffer and video-filter entries are accepted and not applied.
 */
public class PlayerController {

    public enum State {
        Idle, Preparing, Buffering, Playing, Pausing, Finished
    }

    private static final String KEY_URL = "INTENT_URL";
    private static final String KEY_POSITION = "INTENT_POSITION_TO_PLAY";
    private static final String KEY_START_PLAYING = "INTENT_START_PLAYING";
    private static final String KEY_AUDIO_LANGUAGE = "INTENT_PREFERRED_AUDIO_LANGUAGE";
    private static final String KEY_TEXT_LANGUAGE = "INTENT_PREFERRED_TEXT_LANGUAGE";
    private static final String KEY_LIVE = "INTENT_LIVE_CONFIGURATION";
    private static final String KEY_TRICKPLAY = "INTENT_TRICKPLAY_CONFIGURATION";

    private static final int CONNECT_TIMEOUT_MS = 8000;
    private static final int READ_TIMEOUT_MS = 8000;

    private static final int SEVERITY_ERROR = 2;
    private static final int TYPE_NETWORK = 1;
    private static final int TYPE_HTTP = 2;
    private static final int TYPE_PARSE = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable finishCheck = this::checkFinished;

    /** Set by the owning view so that opening a stream restores a removed surface. */
    PlayerView view;

    private State state = State.Idle;
    /** Incremented by every open and release; a manifest result of an older session is dropped. */
    private int session;

    // open parameters
    private Bundle openBundle;
    private boolean startPlaying = true;
    private long startPositionUs;
    private String preferredAudioLanguage;
    private String preferredTextLanguage;
    private long liveEdgeLatencyMs = LiveConfiguration.DEFAULT_LIVE_EDGE_LATENCY_MS;

    // stream model
    private boolean loaded;
    private boolean live;
    private long durationUs = -1L;
    private long liveStartTimeUs;
    private long loadedAtMs;
    private List<AudioTrack> audioTracks = Collections.emptyList();
    private List<SubtitleTrack> subtitleTracks = Collections.emptyList();
    private List<VideoTrackQuality> videoQualities = Collections.emptyList();
    private AudioTrack audioTrack;
    private SubtitleTrack subtitleTrack;
    private VideoTrackQuality videoQuality;

    // clock: position = basePositionUs + (now - baseClockMs) * speed, while advancing
    private long basePositionUs;
    private long baseClockMs;
    private boolean advancing;
    private float speed = 1f;

    // settings
    private boolean trickplayMode;
    private TrickplayConfiguration trickplayConfiguration = new TrickplayConfiguration.Builder().get();
    private AbrConfiguration abrConfiguration = new AbrConfiguration.Builder().get();
    private SubtitlesStyle subtitlesStyle;
    private boolean backgrounded;
    private float volume = 1f;

    PlayerController() {
    }

    // ---------------------------------------------------------------- session

    /**
     * Starts a session for the stream in {@code bundle}. An already open session is released
     * first. Throws IllegalArgumentException when INTENT_URL is missing; download and manifest
     * failures arrive later as {@link PlayerListener#onError}.
     */
    @SuppressWarnings("deprecation")
    public void open(Bundle bundle) {
        if (bundle == null) {
            throw new IllegalArgumentException("open() needs a bundle");
        }
        bundle.setClassLoader(PlayerController.class.getClassLoader());
        final String url = bundle.getString(KEY_URL);
        if (url == null || url.trim().isEmpty()) {
            throw new IllegalArgumentException("No URL in the open bundle (INTENT_URL)");
        }
        if (state != State.Idle) {
            release();
        }
        clearModel();
        openBundle = new Bundle(bundle);
        startPlaying = bundle.getBoolean(KEY_START_PLAYING, true);
        startPositionUs = Math.max(0L, bundle.getLong(KEY_POSITION, 0L));
        preferredAudioLanguage = bundle.getString(KEY_AUDIO_LANGUAGE);
        preferredTextLanguage = bundle.getString(KEY_TEXT_LANGUAGE);
        Parcelable liveConfig = bundle.getParcelable(KEY_LIVE);
        liveEdgeLatencyMs = liveConfig instanceof LiveConfiguration
                ? Math.max(0, ((LiveConfiguration) liveConfig).liveEdgeLatencyMs)
                : LiveConfiguration.DEFAULT_LIVE_EDGE_LATENCY_MS;
        Parcelable trickplay = bundle.getParcelable(KEY_TRICKPLAY);
        if (trickplay instanceof TrickplayConfiguration) {
            trickplayConfiguration = (TrickplayConfiguration) trickplay;
        }
        if (view != null) {
            view.restoreSurface();
        }

        final int openedSession = ++session;
        setState(State.Preparing);
        Thread loader = new Thread(() -> load(openedSession, url.trim()), "manifest-loader");
        loader.setDaemon(true);
        loader.start();
    }

    /** Ends the session: the clock stops, tracks are cleared, the state returns to Idle. */
    public void release() {
        session++;
        mainHandler.removeCallbacks(finishCheck);
        openBundle = null;
        clearModel();
        setState(State.Idle);
    }

    private void clearModel() {
        advancing = false;
        basePositionUs = 0L;
        baseClockMs = SystemClock.elapsedRealtime();
        loaded = false;
        live = false;
        durationUs = -1L;
        liveStartTimeUs = 0L;
        audioTracks = Collections.emptyList();
        subtitleTracks = Collections.emptyList();
        videoQualities = Collections.emptyList();
        audioTrack = null;
        subtitleTrack = null;
        videoQuality = null;
    }

    /** Background thread: download and parse, then hand over to the main thread. */
    private void load(int openedSession, String url) {
        ManifestParser.Result result;
        try {
            result = ManifestParser.parse(ManifestParser.fetch(url, CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS), url);
            if (result.hlsVariantUrl != null) {
                try {
                    ManifestParser.applyHlsMediaPlaylist(result,
                            ManifestParser.fetch(result.hlsVariantUrl, CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS));
                } catch (IOException | RuntimeException e) {
                    // Variant playlist unavailable: no duration, reported as live.
                }
            }
        } catch (ManifestParser.HttpStatusException e) {
            postError(openedSession, TYPE_HTTP, e.getMessage(), e);
            return;
        } catch (ManifestParser.FormatException e) {
            postError(openedSession, TYPE_PARSE, e.getMessage(), e);
            return;
        } catch (IOException | RuntimeException e) {
            postError(openedSession, TYPE_NETWORK, "Manifest unreachable: " + url + " (" + e + ")", e);
            return;
        }
        final ManifestParser.Result loaded = result;
        mainHandler.post(() -> onManifestLoaded(openedSession, loaded));
    }

    private void postError(int openedSession, int type, String message, Throwable cause) {
        mainHandler.post(() -> {
            if (openedSession != session) {
                return;
            }
            BranovexPlayerException error = new BranovexPlayerException(SEVERITY_ERROR, type, message, cause);
            release();
            dispatch(l -> l.onFatalErrorOccurred(error));
            dispatch(l -> l.onError(error));
        });
    }

    private void onManifestLoaded(int openedSession, ManifestParser.Result result) {
        if (openedSession != session || state != State.Preparing) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        loaded = true;
        live = result.live;
        durationUs = live ? -1L : result.durationUs;
        loadedAtMs = now;
        // Position 0 of a live stream is the live edge minus the latency at load time.
        liveStartTimeUs = live ? (System.currentTimeMillis() - liveEdgeLatencyMs) * 1000L : 0L;
        audioTracks = Collections.unmodifiableList(new ArrayList<>(result.audio));
        subtitleTracks = Collections.unmodifiableList(new ArrayList<>(result.subtitles));
        videoQualities = Collections.unmodifiableList(new ArrayList<>(result.video));
        audioTrack = pickAudio();
        subtitleTrack = pickSubtitle();
        videoQuality = null;
        applyAbrSelection();

        advancing = false;
        basePositionUs = clamp(startPositionUs);
        baseClockMs = now;

        if (!live) {
            final long duration = durationUs;
            dispatch(l -> l.onDurationChanged(duration));
        }
        final long rangeEndMs = getSeekRangeEndUs() / 1000L;
        dispatch(l -> l.onSeekRangeChanged(0L, rangeEndMs));
        setState(State.Buffering);
        dispatch(PlayerListener::onPlayerModelChanged);
        if (startPlaying) {
            setAdvancing(true);
            setState(State.Playing);
        } else {
            setState(State.Pausing);
        }
        final long positionMs = getPosition() / 1000L;
        dispatch(l -> l.onPlaybackPositionChanged(positionMs));
    }

    private AudioTrack pickAudio() {
        if (audioTracks.isEmpty()) {
            return null;
        }
        for (AudioTrack t : audioTracks) {
            if (languageMatches(preferredAudioLanguage, t.getLanguage(), t.getLabel())) {
                return t;
            }
        }
        return audioTracks.get(0);
    }

    private SubtitleTrack pickSubtitle() {
        for (SubtitleTrack t : subtitleTracks) {
            if (languageMatches(preferredTextLanguage, t.getLanguage(), t.getLabel())) {
                return t;
            }
        }
        return null;
    }

    /** A preference matches a code ("nl"), a label, or the code's language name ("Dutch"). */
    private static boolean languageMatches(String preference, String language, String label) {
        if (preference == null || preference.trim().isEmpty()) {
            return false;
        }
        String p = preference.trim();
        if (p.equalsIgnoreCase(language) || p.equalsIgnoreCase(label)) {
            return true;
        }
        if (language == null || language.isEmpty()) {
            return false;
        }
        Locale locale = Locale.forLanguageTag(language);
        return p.equalsIgnoreCase(locale.getDisplayLanguage())
                || p.equalsIgnoreCase(locale.getDisplayLanguage(Locale.ENGLISH))
                || p.equalsIgnoreCase(locale.getDisplayLanguage(locale));
    }

    /** Bundle that reopens the current session where it is now, or null if nothing is open. */
    Bundle resumeBundle() {
        if (openBundle == null) {
            return null;
        }
        Bundle b = new Bundle(openBundle);
        if (state == State.Preparing) {
            b.putLong(KEY_POSITION, startPositionUs);
            b.putBoolean(KEY_START_PLAYING, startPlaying);
        } else {
            b.putLong(KEY_POSITION, getPosition());
            b.putBoolean(KEY_START_PLAYING, state == State.Playing);
        }
        return b;
    }

    // ---------------------------------------------------------------- transport

    public void play() {
        switch (state) {
            case Preparing:
                startPlaying = true;
                break;
            case Finished:
                basePositionUs = 0L;
                baseClockMs = SystemClock.elapsedRealtime();
                setAdvancing(true);
                setState(State.Playing);
                break;
            case Pausing:
            case Buffering:
                setAdvancing(true);
                setState(State.Playing);
                break;
            default:
                break;
        }
    }

    public void pause() {
        switch (state) {
            case Preparing:
                startPlaying = false;
                break;
            case Playing:
            case Buffering:
                setAdvancing(false);
                setState(State.Pausing);
                break;
            default:
                break;
        }
    }

    public boolean isPlaying() {
        return state == State.Playing;
    }

    public State getPlayerState() {
        return state;
    }

    /** Current position in microseconds, computed from the clock on every read. */
    public long getPosition() {
        if (!advancing) {
            return basePositionUs;
        }
        long elapsedMs = SystemClock.elapsedRealtime() - baseClockMs;
        return clamp(basePositionUs + (long) (elapsedMs * 1000.0 * speed));
    }

    /**
     * Seeks to {@code positionUs}, clamped to the seekable range. Before the manifest is loaded
     * it changes the start position; without a session it does nothing.
     */
    public void setPosition(long positionUs) {
        if (state == State.Idle) {
            return;
        }
        if (state == State.Preparing) {
            startPositionUs = Math.max(0L, positionUs);
            return;
        }
        final long target = clamp(positionUs);
        basePositionUs = target;
        baseClockMs = SystemClock.elapsedRealtime();
        if (state == State.Finished && (live || target < durationUs)) {
            setState(State.Pausing);
        }
        scheduleFinish();
        dispatch(l -> l.onSeekTo(target));
        dispatch(PlayerListener::onSeekCompleted);
        dispatch(l -> l.onPlaybackPositionChanged(target / 1000L));
    }

    /** Microseconds; -1 for live streams and while nothing is loaded. */
    public long getDuration() {
        return durationUs;
    }

    /** Wall-clock time (epoch microseconds) of position 0 of a live stream; 0 otherwise. */
    public long getLiveStartTime() {
        return liveStartTimeUs;
    }

    /** Milliseconds between the live edge and the start position of a live stream. */
    public long getLiveEdgeLatency() {
        return liveEdgeLatencyMs;
    }

    /** End of the seekable range in microseconds: the duration, or the moving live edge. */
    public long getSeekRangeEndUs() {
        if (!loaded) {
            return 0L;
        }
        if (!live) {
            return Math.max(0L, durationUs);
        }
        return (liveEdgeLatencyMs + (SystemClock.elapsedRealtime() - loadedAtMs)) * 1000L;
    }

    private long clamp(long positionUs) {
        long p = Math.max(0L, positionUs);
        if (live) {
            long end = getSeekRangeEndUs();
            return end > 0 ? Math.min(p, end) : p;
        }
        return durationUs >= 0 ? Math.min(p, durationUs) : p;
    }

    private void setAdvancing(boolean advance) {
        basePositionUs = getPosition();
        baseClockMs = SystemClock.elapsedRealtime();
        advancing = advance;
        scheduleFinish();
    }

    /** One delayed check at the expected end of a VOD stream; nothing runs periodically. */
    private void scheduleFinish() {
        mainHandler.removeCallbacks(finishCheck);
        if (!advancing || live || durationUs < 0 || speed <= 0f || state == State.Idle) {
            return;
        }
        long remainingUs = durationUs - getPosition();
        long delayMs = (long) Math.ceil(Math.max(0L, remainingUs) / 1000.0 / speed);
        mainHandler.postDelayed(finishCheck, delayMs);
    }

    private void checkFinished() {
        if (!advancing || live || state != State.Playing) {
            return;
        }
        if (getPosition() >= durationUs) {
            advancing = false;
            basePositionUs = durationUs;
            baseClockMs = SystemClock.elapsedRealtime();
            setState(State.Finished);
        } else {
            scheduleFinish();
        }
    }

    // ---------------------------------------------------------------- trick play, volume

    public void setSpeed(float newSpeed) {
        if (newSpeed == speed) {
            return;
        }
        basePositionUs = getPosition();
        baseClockMs = SystemClock.elapsedRealtime();
        speed = newSpeed;
        scheduleFinish();
        dispatch(l -> l.onSpeedChanged(newSpeed));
    }

    /** Turning trick play off also returns to normal speed. */
    public void enableTrickplayMode(boolean enable) {
        trickplayMode = enable;
        if (!enable) {
            setSpeed(1f);
        }
    }

    public boolean isTrickplayMode() {
        return trickplayMode;
    }

    public TrickplayConfiguration getTrickplayConfiguration() {
        return trickplayConfiguration;
    }

    public void setTrickplayConfiguration(TrickplayConfiguration configuration) {
        trickplayConfiguration = configuration != null ? configuration : new TrickplayConfiguration.Builder().get();
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    /** Marks the session as running in the background (the stand-in renders nothing anyway). */
    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
    }

    // ---------------------------------------------------------------- configuration

    public PlayerConfig getPlayerConfig() {
        return new PlayerConfig(abrConfiguration);
    }

    /** A kept initial track (initialTrackSelection(index, true)) becomes the current quality. */
    public void setAbrConfiguration(AbrConfiguration configuration) {
        abrConfiguration = configuration != null ? configuration : new AbrConfiguration.Builder().get();
        applyAbrSelection();
    }

    private void applyAbrSelection() {
        if (abrConfiguration.keepInitialTrack() && abrConfiguration.initialTrackIndex() >= 0) {
            for (VideoTrackQuality q : videoQualities) {
                if (q.getTrackIndex() == abrConfiguration.initialTrackIndex()) {
                    videoQuality = q;
                    return;
                }
            }
        }
    }

    public void setSubtitlesStyle(SubtitlesStyle style) {
        subtitlesStyle = style;
    }

    public void addPlayerListener(PlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // ---------------------------------------------------------------- tracks

    public List<AudioTrack> getAudioTracks() {
        return audioTracks;
    }

    public List<SubtitleTrack> getSubtitleTracks() {
        return subtitleTracks;
    }

    public List<VideoTrackQuality> getVideoQualities() {
        return videoQualities;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    /** Selects one of {@link #getAudioTracks()}; null selects none; other tracks are ignored. */
    public void setAudioTrack(AudioTrack track) {
        if (track == null) {
            audioTrack = null;
            return;
        }
        int i = audioTracks.indexOf(track);
        if (i >= 0) {
            audioTrack = audioTracks.get(i);
        }
    }

    public SubtitleTrack getSubtitleTrack() {
        return subtitleTrack;
    }

    /** Selects one of {@link #getSubtitleTracks()}; null turns subtitles off. */
    public void setSubtitleTrack(SubtitleTrack track) {
        if (track == null) {
            subtitleTrack = null;
            return;
        }
        int i = subtitleTracks.indexOf(track);
        if (i >= 0) {
            subtitleTrack = subtitleTracks.get(i);
        }
    }

    /** The fixed quality, or null while the adaptive choice is on. */
    public VideoTrackQuality getVideoQuality() {
        return videoQuality;
    }

    /** Fixes one of {@link #getVideoQualities()}; null returns to the adaptive choice. */
    public void setVideoQuality(VideoTrackQuality quality) {
        if (quality == null) {
            videoQuality = null;
            return;
        }
        int i = videoQualities.indexOf(quality);
        if (i >= 0) {
            videoQuality = videoQualities.get(i);
        }
    }

    // ---------------------------------------------------------------- listeners

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        dispatch(l -> l.onStateChanged(newState));
    }

    /** Calls every listener on the main thread, after whatever was posted before. */
    private void dispatch(Consumer<PlayerListener> call) {
        mainHandler.post(() -> {
            for (PlayerListener listener : listeners) {
                call.accept(listener);
            }
        });
    }
}
