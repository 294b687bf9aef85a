/*
 * Bridges a PlayerController to a Zenmetor streaming session. The constructor registers a player
 * listener, a format listener, a controller listener and a request modifier, and onDestroy removes
 * the same four. A session is created on the Preparing state or on the first request of type 0,
 * whichever comes first, and that request asks the session for a URL that may replace the
 * request's URI. Player state changes become notify calls, and the GenericPlayerApi getters report
 * duration, position and bitrate. A critical error, the Finished state or a release stops the
 * session and resets the per-session flags.
 */
package com.branovex.sdk.zenmetor;

import android.net.Uri;
import android.os.Bundle;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.android.network.Request;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.player.AbstractPlayerControllerListener;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.FormatChangeListener;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.sdk.BuildConfig;
import com.branovex.utils.Log;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.Format;

import java.util.HashMap;
import java.util.Map;

import tv.zenmetor.smartlib.SmartLib;
import tv.zenmetor.smartlib.player.GenericPlayerApi;
import tv.zenmetor.smartlib.session.SessionReport;
import tv.zenmetor.smartlib.session.streaming.StreamingSession;
import tv.zenmetor.smartlib.session.streaming.StreamingSessionOptions;
import tv.zenmetor.smartlib.session.streaming.StreamingSessionResult;

/**
 * Feeds player state, position and bitrate to a Zenmetor streaming session through
 * GenericPlayerApi. It also swaps the first manifest request of each session for the URL the
 * session returns.
 */
class ZenmetorControllerExtension extends GenericPlayerApi implements PlayerControllerPlugin.Component {
    private static final String TAG = "ZenmetorExtension";
    private final PlayerListener playerListener;
    private final FormatListener formatListener;
    private final PlayerControllerListener playerControllerListener;
    private final ZenmetorManifestModifier manifestModifier;
    private final PlayerController playerController;
    /**
     * True until the session has answered one successful getURL call; while it is true, each
     * request of type 0 goes through the session. It is set back to true by reset and by the
     * Finished state.
     */
    private boolean firstManifest;
    /**
     * Last bitrates seen by the format listener; each is Format.NO_VALUE until a format arrives
     * and again after every reset.
     */
    private int currentAudioBitrate;
    private int currentVideoBitrate;
    /**
     * Volatile so the unlocked null check in createSessionAndAttach sees a session published under
     * sessionLock; stopSession clears it.
     */
    private volatile StreamingSession streamingSession;
    private final Object sessionLock = new Object();
    /**
     * paused, buffering and started record which notify calls are still owed on the next Playing
     * or Pausing state.
     */
    private boolean paused;
    private boolean buffering;
    private boolean started;

    // These two flags defer notifyStallStart until the streaming session has been asked for
    // the manifest URL. A stall seen before that is remembered and reported afterwards.
    private boolean sessionStarted;
    private boolean pendingStallStart;
    /**
     * Set by onOpenState and read only when a session is created, so it affects a session only if
     * it arrives before Preparing or the first request; reset clears it.
     */
    private AnalyticsMetaData analyticsMetadata;

    ZenmetorControllerExtension(PlayerController player) {
        // reset runs first so every flag and both bitrates start from their per-session defaults.
        reset();
        this.playerController = player;
        formatListener = new FormatListener();
        playerListener = new PlayerListener();
        playerControllerListener = new PlayerControllerListener();
        // Each listener added here is removed in onDestroy; the request modifier is what lets
        // onRequest rewrite the first request.
        playerController.addPlayerControllerListener(playerControllerListener);
        playerController.addPlayerListener(playerListener);
        playerController.addFormatChangeListener(formatListener);
        manifestModifier = new ZenmetorManifestModifier();
        playerController.addRequestModifier(manifestModifier);
    }

    @Override
    public Class id() {
        return ZenmetorControllerExtension.class;
    }

    @Override
    public void onOpenState(PlayerController player, PlayerConfig config) {
        analyticsMetadata = config.analyticsMetaData;
    }

    @Override
    public void onOpenBundle(PlayerController player, Bundle config) {

    }

    @Override
    public void onDestroy(PlayerController player) {
        player.removePlayerListener(playerListener);
        player.removeFormatChangeListener(formatListener);
        player.removeRequestModifier(manifestModifier);
        player.removePlayerControllerListener(playerControllerListener);
    }

    @Override
    public long getTotalDuration() {
        // Live streams report 0 as the total; otherwise the player duration is passed through
        // TimeUtils.us2ms, as the position is below.
        return playerController.isLive() ? 0 : TimeUtils.us2ms(playerController.getDuration());
    }

    @Override
    public long getCurrentPosition() {
        return TimeUtils.us2ms(playerController.getPosition());
    }

    @Override
    public int getCurrentBitrate() {
        // Prefers video, falls back to audio, then to 0, and divides by 1000 with integer
        // division: a video bitrate of 2,500,000 gives 2500, and with no video format an audio
        // bitrate of 128,000 gives 128.
        int bitrate = currentVideoBitrate;
        if (bitrate == Format.NO_VALUE) {
            bitrate = currentAudioBitrate;
            if (bitrate == Format.NO_VALUE) {
                bitrate = 0;
            }
        }
        return bitrate / 1000;
    }

    @Override
    public void notifyStallStart() {
        Log.d(TAG, "notifyStallStart");
        super.notifyStallStart();
    }

    private void createSessionAndAttach() {
        // Double-checked creation: the unlocked check skips the lock once a session exists, and
        // the second check under sessionLock keeps the Preparing state and the request modifier
        // from both creating one.
        if (streamingSession == null) {
            synchronized (sessionLock) {
                if (streamingSession == null) {
                    StreamingSessionOptions options = StreamingSessionOptions.create();
                    options.option(1, true);
                    streamingSession = SmartLib.getInstance().createStreamingSession(options);
                    // Custom parameters and options come from the extras that
                    // ZenmetorPlugin.createMetadata fills; either may be absent, and each is
                    // applied only when present.
                    if (analyticsMetadata != null) {
                        final Bundle customParameters = analyticsMetadata.extra.getBundle(ZenmetorPlugin.EXTRA_ZENMETOR_CUSTOM_PARAMETERS);
                        if (customParameters != null) {
                            for (String key : customParameters.keySet()) {
                                streamingSession.setCustomParameter(key, customParameters.getString(key));
                            }
                        }
                        final Object extra = analyticsMetadata.extra.getSerializable(ZenmetorPlugin.EXTRA_ZENMETOR_OPTIONS);
                        // The map is the one ZenmetorPlugin.createMetadata builds from the
                        // options SparseArray. Values other than Integer, Boolean or String are
                        // logged and skipped.
                        if (extra instanceof HashMap) {
                            HashMap<Integer, Object> bpOptions = (HashMap<Integer, Object>) extra;
                            for (Map.Entry<Integer, Object> entry : bpOptions.entrySet()) {
                                Integer option = entry.getKey();
                                Object value = entry.getValue();
                                if (value instanceof Integer) {
                                    streamingSession.setOption(option, (Integer)value);
                                } else if (value instanceof Boolean) {
                                    streamingSession.setOption(option, (Boolean)value);
                                } else if (value instanceof String) {
                                    streamingSession.setOption(option, (String)value);
                                } else {
                                    Log.w(TAG, "Can't set option " + option + " with value " + value);
                                }
                            }
                        }
                    }
                    // Attached last, after all parameters and options have been set on the new
                    // session.
                    streamingSession.attachPlayer(this);
                }
            }
        }
    }

    private SessionReport stopSession(Integer statusCode) {
        SessionReport report = null;
        // With no session this does nothing and returns null, so the flags are not reset; a null
        // statusCode uses the stop call without a code.
        if (streamingSession != null) {
            report = statusCode == null
                    ? streamingSession.stopStreamingSession()
                    : streamingSession.stopStreamingSession(statusCode);
            // Clearing the field lets the next Preparing state or request create a fresh session.
            streamingSession = null;
            reset();
        }
        return report;
    }

    @Override
    public String getPlayerName() {
        return "BranovexPlayer";
    }

    @Override
    public String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    private void reset() {
        firstManifest = true;
        paused = false;
        buffering = false;
        started = false;
        sessionStarted = false;
        pendingStallStart = false;
        currentAudioBitrate = Format.NO_VALUE;
        currentVideoBitrate = Format.NO_VALUE;
        // Because the metadata is cleared, a later session gets custom parameters and options only
        // if onOpenState runs again.
        analyticsMetadata = null;
    }

    private class FormatListener implements FormatChangeListener {
        @Override
        public void onVideoFormatChange(Format format, int trackId, long time, VideoTrackQuality quality) {
            // Video changes are reported at once through notifyLayerSwitch, using the divided
            // value from getCurrentBitrate.
            currentVideoBitrate = format.bitrate;
            notifyLayerSwitch(getCurrentBitrate());
        }

        @Override
        public void onAudioFormatChange(Format format, int trackId, long time) {
            // Audio changes are not reported on their own; they only change later
            // getCurrentBitrate results, and only while the video bitrate is NO_VALUE.
            currentAudioBitrate = format.bitrate;
        }

        @Override
        public void onSubtitleFormatChange(Format format, int trackId, long time) {

        }
    }

    class ZenmetorManifestModifier implements RequestModifier {

        @Override
        public Request onRequest(Request request) {
            // Only a request of type 0 seen while firstManifest is true is handled; all other
            // requests pass through unchanged.
            if (request.type == 0 && firstManifest) {
                final String manifestUrl = request.getUri().toString();

                // Create a streaming session
                createSessionAndAttach();
                // Read into a local once, so the calls below use one session even if stopSession
                // clears the field meanwhile.
                final StreamingSession session = streamingSession;
                if (session == null) {
                    return request;
                }
                final StreamingSessionResult result = session.getURL(manifestUrl);
                // Marks that getURL has been called, so later Buffering states send
                // notifyStallStart at once instead of deferring it.
                sessionStarted = true;
                if (!result.isError()) {
                    final String bpUri = result.getURL();
                    // A stall seen before getURL is reported only now, and only on success; on
                    // error the reset inside stopSession clears the pending flag.
                    if (pendingStallStart) {
                        notifyStallStart();
                        pendingStallStart = false;
                    }
                    // A null or empty URL keeps the request unchanged but still clears
                    // firstManifest, so getURL is not asked again in this session.
                    if (bpUri != null && !bpUri.isEmpty()) {
                        Log.i(TAG, "Replacing with zenmetor url: " + bpUri);
                        request.setUri(Uri.parse(bpUri));
                    } else {
                        Log.i(TAG, "Zenmetor redirect returned null or empty url. Ignoring.");
                    }
                    firstManifest = false;
                } else {
                    // no URL could be obtained, release player
                    stopSession(3005);
                    final BranovexPlayerException bpErrorException = new BranovexPlayerException(
                            2,
                            7,
                            "Failed to get URL from Zenmetor",
                            null,
                            result.getDetailedErrorMessage() + " - " + result.getErrorCode() + " (" + result.getDetailedErrorCode() + ")"
                    );
                    playerController.releaseWithException(bpErrorException);
                }
            }
            return request;
        }
    }

    private class PlayerListener extends AbstractPlayerListener {

        @Override
        public void onError(BranovexPlayerException bpError) {
            if (bpError.getSeverity() != 2) {
                // Only critical errors stop the session
                return;
            }
            Log.e(TAG, "onPlayerError: " + bpError.getMessage());

            // Maps groups of error types to a status code for stopStreamingSession, with 3005 for
            // any unlisted type: type 7 gives 3003, while type 8 is not listed and falls to 3005.
            int statusCode;
            switch (bpError.getType()) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 11:
                case 17:
                case 22:
                    statusCode = 3002;
                    break;
                case 4:
                case 6:
                case 13:
                case 15:
                case 18:
                case 19:
                case 23:
                case 25:
                case 29:
                case 32:
                case 33:
                    statusCode = 3004;
                    break;
                case 7:
                case 16:
                case 20:
                case 24:
                case 34:
                    statusCode = 3003;
                    break;
                case 9:
                case 10:
                case 26:
                case 27:
                case 28:
                    statusCode = 3001;
                    break;
                default:
                    statusCode = 3005;
                    break;
            }
            Log.d(TAG, "onError:stopStreamingSession, statusCode: " + statusCode);
            stopSession(statusCode);
        }

        @Override
        public void onStateChanged(PlayerController.State newState) {

            switch (newState) {
                case Preparing:
                    Log.d(TAG, "preparing, path: " + playerController.getPath());
                    // Creation is skipped here if the request modifier has already made the
                    // session.
                    createSessionAndAttach();
                    break;
                case Playing:
                    // The branches are exclusive and checked in order: the first Playing only
                    // sends notifyFirstImage, a later one ends a stall with true if buffering, and
                    // otherwise resumes if paused.
                    if (!started) {
                        notifyFirstImage();
                        started = true;
                    } else if (buffering) {
                        notifyStallEnd(true);
                        buffering = false;
                    } else if (paused) {
                        notifyResume();
                        paused = false;
                    }
                    break;
                case Pausing:
                    Log.d(TAG, "onSessionPause");
                    // A pause before any Playing still counts as the first image, and an open
                    // stall is ended with false before notifyPause.
                    if (!started) {
                        notifyFirstImage();
                        started = true;
                    }
                    if (buffering) {
                        notifyStallEnd(false);
                        buffering = false;
                    }
                    notifyPause();
                    paused = true;
                    break;
                case Buffering:
                    // Before getURL has run, the stall is held in pendingStallStart and sent later
                    // from onRequest.
                    if (sessionStarted) {
                        notifyStallStart();
                    } else {
                        pendingStallStart = true;
                    }
                    buffering = true;
                    break;
                case Finished:
                    Log.d(TAG, "onStateChanged(Finished):stopSession");
                    // stopSession resets firstManifest only when a session existed; setting it
                    // here also covers the case with no session, so the next request of type 0 is
                    // handled again.
                    stopSession(200);
                    firstManifest = true;
                    break;
            }
        }

        @Override
        public void onSeekTo(long seekTimeUs) {
            Log.d(TAG, "onSeek: " + seekTimeUs);
            // Reports the current player position and the seek target, both passed through
            // TimeUtils.us2ms.
            notifySeek(getCurrentPosition(), TimeUtils.us2ms(seekTimeUs));
        }
    }

    private class PlayerControllerListener extends AbstractPlayerControllerListener {
        @Override
        public void onRelease(PlayerController controller) {
            Log.d(TAG, "onRelease:stopStreamingSession");
            // A release stops any session with status 200, as Finished does; with no session it
            // does nothing.
            stopSession(200);
        }
    }
}
