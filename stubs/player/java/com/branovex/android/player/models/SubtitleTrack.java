// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.player.models;

import java.util.Objects;

/** A subtitle track of the opened stream (DASH text AdaptationSet or HLS SUBTITLES rendition). */
public final class SubtitleTrack {

    private final String id;
    private final String language;
    private final String label;

    public SubtitleTrack(String id, String language, String label) {
        this.id = id == null ? "" : id;
        this.language = language == null ? "" : language;
        this.label = label == null ? "" : label;
    }

    /** Stable id within the manifest: the AdaptationSet id, or GROUP-ID/NAME for HLS. */
    public String getId() {
        return id;
    }

    /** Language code from the manifest, "" when it has none. */
    public String getLanguage() {
        return language;
    }

    /** Label from the manifest, else the language, else "". */
    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubtitleTrack)) {
            return false;
        }
        SubtitleTrack other = (SubtitleTrack) o;
        return id.equals(other.id) && language.equals(other.language) && label.equals(other.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, language, label);
    }
}
