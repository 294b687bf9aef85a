// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.player.models;

import java.util.Objects;

/** An audio track of the opened stream (one DASH audio AdaptationSet or HLS AUDIO rendition). */
public final class AudioTrack {

    private final int index;
    private final String language;
    private final String label;
    private final int audioChannels;
    private final int bitrate;

    /**
     * @param index position in the controller's audio track list
     */
    public AudioTrack(int index, String language, String label, int audioChannels, int bitrate) {
        this.index = index;
        this.language = language == null ? "" : language;
        this.label = label == null ? "" : label;
        this.audioChannels = audioChannels;
        this.bitrate = bitrate;
    }

    /** Language code from the manifest, "" when it has none. */
    public String getLanguage() {
        return language;
    }

    /** Label from the manifest, else the language, else "". */
    public String getLabel() {
        return label;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    /** Bits per second, 0 when unknown. */
    public int getBitrate() {
        return bitrate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioTrack)) {
            return false;
        }
        AudioTrack other = (AudioTrack) o;
        return index == other.index && audioChannels == other.audioChannels
                && bitrate == other.bitrate && language.equals(other.language)
                && label.equals(other.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(index, language, label, audioChannels, bitrate);
    }
}
