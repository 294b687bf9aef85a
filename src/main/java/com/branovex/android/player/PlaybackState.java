/*
 * Holds the immutable settings for one playback request: the URL, start position, track indexes,
 * volume, initial quality, DRM configuration, preferred language and download folder. Callers
 * build it directly or through fromBundle, which reads typed extras, applies a default for each
 * missing one and passes everything to the full constructor. That constructor validates the URL
 * and position and, when contentType is -1, works out the content type from the URL's last path
 * segment. If no type can be found, construction fails, so any instance that exists carries a
 * resolved content type.
 */
package com.branovex.android.player;

import android.net.Uri;
import android.os.Bundle;

import com.branovex.android.SdkConsts;
import com.branovex.android.drm.DrmConfiguration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaybackState {
    public final String url;
    public final String preferredLanguage;
    public final String downloadFolder;
    /**
     * Never negative, because the constructor rejects values below zero.
     */
    public final long position;
    public final int subtitlesTrackIndex;
    public final int audioTrackIndex;
    public final boolean playing;
    public final boolean waitForAdsToLoad;
    public final DrmConfiguration drmConfiguration;
    /**
     * Never -1 once constructed: either the caller's value or the one inferred from the URL.
     */
    public final int contentType;
    public final float audioVolume;
    public final int initialVideoQuality;
    public final boolean initialVideoQualityKeep;

    public PlaybackState(String url, long position, boolean playing, DrmConfiguration drmConfiguration, final String downloadFolder) {
        // Defaults are audio track 0, subtitles -1, waiting for ads, contentType -1 (infer from
        // URL), volume 1.0, quality -1 without keep, and no preferred language.
        this(url, position, 0, -1, playing, true, drmConfiguration, -1, 1.0f, -1, false, null, downloadFolder);
    }

    private static final Pattern formatPattern = Pattern.compile(".*manifest\\(format=([a-zA-z0-9-]+)\\)");

    public PlaybackState(String url, long position, int audioTrackIndex, int subtitlesTrackIndex, boolean playing,
                         boolean waitForAdsToLoad, DrmConfiguration drmConfiguration, int contentType, float audioVolume,
                         int initialVideoQuality, boolean initialVideoQualityKeep, String preferredLanguage, final String downloadFolder) {
        if (url == null) {
            throw new NullPointerException("NULL url is not permitted");
        } else if (url.trim().isEmpty()) {
            throw new IllegalArgumentException("empty url is not permitted");
        } else {
            if(position < 0) {
                throw new IllegalArgumentException("Position " + position + " must be >= 0");
            }
            // The trimmed URL is the one stored and used by inference, equals and hashCode, so "
            // a.mpd " and "a.mpd" compare equal.
            this.url = url.trim();
            this.position = position;
            this.audioTrackIndex = audioTrackIndex;
            this.subtitlesTrackIndex = subtitlesTrackIndex;
            this.playing = playing;
            this.waitForAdsToLoad = waitForAdsToLoad;
            this.audioVolume = audioVolume;
            this.initialVideoQuality = initialVideoQuality;
            this.initialVideoQualityKeep = initialVideoQualityKeep;

            // An explicit value other than -1 is stored unchecked; only -1 triggers inference.
            int format = contentType;
            //Resolve the content type if not explicitly specified
            if (format == -1) {
                if(null == this.url) {
                    throw new NullPointerException("NULL url not permitted!");
                }
                String temp = Uri.parse(this.url).getLastPathSegment();
                String path = temp==null?this.url:temp;
                path = path.toLowerCase();
                // Suffix checks run in this order and the first match wins; the mp4, ismv and piff
                // checks include the dot, while the first three do not.
                if (path.endsWith("m3u8")) {
                    //Can use .m3u8 without specified type
                    format = 1;
                } else if (path.endsWith("mpd")) {
                    //Can use .mpd without specified type
                    format = 0;
                } else if (path.endsWith("manifest")) {
                    //Can use .manifest
                    format = 2;
                } else if (path.endsWith(".mp4") || path.endsWith(".ismv") || path.endsWith(".piff")) {
                    //Can use .mp4, .ismv and .piff without specified type
                    format = 3;
                } else {
                    // The pattern must match the whole segment. For example
                    // "manifest(format=mpd-time-csf)" does not end with "manifest" but matches
                    // here, and its match contains "mpd", giving 0.
                    Matcher m = formatPattern.matcher(path);
                    if (m.matches()) {
                        // Group 0 is the entire matched text rather than the captured format, so
                        // the contains checks look at the whole segment.
                        String group = m.group(0);
                        format = -1;
                        if (group.contains("mpd")) {
                            format = 0;
                        } else if (group.contains("m3u8")) {
                            format = 1;
                        }
                    }
                }
            }

            // Failure leaves no instance, and the message includes the trimmed URL.
            if (format == -1) {
                //Unable to determine the type from the url so we only fail to construct the
                //PlaybackState which marks the playback as impossible
                throw new IllegalArgumentException("Unable to determine the content format from '" + this.url + "'. Please specify the format explicitly");
            } else {
                this.contentType = format;
            }

            this.drmConfiguration = drmConfiguration;

            this.preferredLanguage = preferredLanguage;

            this.downloadFolder = downloadFolder;
        }
    }

    /**
     * Used as the fallback when a bundle carries no DRM configuration, so such states hold null.
     */
    static final DrmConfiguration defaultDrmConfiguration = null;

    /**
     * Missing keys fall back to the defaults below, and a value of the wrong type throws
     * IllegalArgumentException with the given message. The casts and unboxing cannot fail, because
     * each default is of the expected type and non-null except for the reference-typed fields.
     */
    public static PlaybackState fromBundle(Bundle bundle) {
        if (null != bundle) {
            String url = (String) valueOrDefault(bundle.get("INTENT_URL"), String.class, null, "Expected a String for the value of INTENT_URL");
            // The URL has no default, so it is the only required extra.
            if(null == url) {
                throw new NullPointerException("No URL specified. Use SdkConsts.INTENT_URL to inject the playback URL");
            }
            boolean startPlaying = (Boolean) valueOrDefault(bundle.get("INTENT_START_PLAYING"), Boolean.class, true, "Expected a Boolean for the value of INTENT_START_PLAYING");
            boolean waitForAdsToLoad = (Boolean) valueOrDefault(bundle.get("INTENT_WAIT_FOR_ADS_TO_LOAD"), Boolean.class, true, "Expected a Boolean for the value of INTENT_WAIT_FOR_ADS_TO_LOAD");
            DrmConfiguration config = (DrmConfiguration) valueOrDefault(bundle.get("INTENT_DRM_CONFIGURATION"), DrmConfiguration.class, defaultDrmConfiguration, "Expected a DrmConfiguration for the value of INTENT_DRM_CONFIGURATION");
            long position = (Long) valueOrDefault(bundle.get("INTENT_POSITION_TO_PLAY"), Long.class, 0L, "Expected a Long for the value of INTENT_POSITION_TO_PLAY");
            int audioTrack = (Integer) valueOrDefault(bundle.get("INTENT_AUDIO_TRACK_IDX"), Integer.class, 0, "Expected a int for the value of INTENT_AUDIO_TRACK_IDX");
            int subTrack = (Integer) valueOrDefault(bundle.get("INTENT_SUBTITLE_TRACK_IDX"), Integer.class, -1, "Expected a int for the value of INTENT_SUBTITLE_TRACK_IDX");
            float volume = (Float) valueOrDefault(bundle.get("INTENT_AUDIO_VOLUME"), Float.class, 1.0f, "Expected a float for the value of INTENT_AUDIO_VOLUME");
            int initialVideoQuality = (Integer) valueOrDefault(bundle.get("INTENT_INITIAL_VIDEO_QUALITY"), Integer.class, -1, "Expected a int for the value of INTENT_INITIAL_VIDEO_QUALITY");
            boolean initialVideoQualityKeep = (Boolean) valueOrDefault(bundle.get("INTENT_INITIAL_VIDEO_QUALITY_KEEP"), Boolean.class, false, "Expected a boolean for the value of INTENT_INITIAL_VIDEO_QUALITY");
            // The default of -1 lets the constructor infer the type from the URL.
            int contentType = (Integer) valueOrDefault(bundle.get("INTENT_CONTENT_TYPE"), Integer.class, -1, "Expected a int for the value of INTENT_CONTENT_TYPE");
            // Runs before construction, so it sees the raw value, -1 included.
            SdkConsts.validateContentType(contentType);
            String preferredLanguage = (String)valueOrDefault(bundle.get("INTENT_PREFERRED_LANGUAGE"), String.class, null, "Expected a String for the value of INTENT_PREFERRED_LANGUAGE");
            final String downloadFolder = (String)valueOrDefault(bundle.get("INTENT_DOWNLOAD_FOLDER"), String.class, null, "Expected a String for the value of INTENT_DOWNLOAD_FOLDER");
            return new PlaybackState(url, position, audioTrack, subTrack, startPlaying, waitForAdsToLoad, config, contentType, volume, initialVideoQuality, initialVideoQualityKeep, preferredLanguage, downloadFolder);
        } else {
            throw new NullPointerException("NULL bundle not permitted!");
        }
    }

    /**
     * A value is accepted when its class equals or extends clazz. For example, an Integer stored
     * under INTENT_POSITION_TO_PLAY is not a Long and throws, while a missing key returns
     * defaultValue.
     */
    private static Object valueOrDefault(Object value, Class<?> clazz, Object defaultValue, final String exceptionMessageOnWrongClass) {
        if (null != value) {
            if (clazz.isAssignableFrom(value.getClass())) {
                return value;
            } else {
                throw new IllegalArgumentException(exceptionMessageOnWrongClass);
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Compares only url, subtitlesTrackIndex, audioTrackIndex and position!
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Comparing exact classes means a subclass instance never equals a PlaybackState.
        if (o == null || getClass() != o.getClass()) return false;

        PlaybackState state = (PlaybackState) o;

        return this.audioTrackIndex == state.audioTrackIndex && this.position == state.position && this.subtitlesTrackIndex == state.subtitlesTrackIndex && this.url.equals(state.url);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal states hash alike.
        int result = this.url.hashCode();
        // Folds the high 32 bits of the long into the low ones before narrowing to int.
        result = 31 * result + (int) (this.position ^ this.position >>> 32);
        result = 31 * result + this.subtitlesTrackIndex;
        result = 31 * result + this.audioTrackIndex;
        return result;
    }

    @Override
    public String toString() {
        return "PlaybackState{url=\'" + this.url + '\'' + ", position=" + this.position + ", subtitlesTrackIndex=" + this.subtitlesTrackIndex + ", audioTrackIndex=" + this.audioTrackIndex + ", playing=" + this.playing + '}';
    }
}
