package com.branovex.android.player;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.Track;
import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.DashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.dash.mpd.Representation;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingManifest;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingTrackSelector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The dash utils provides useful function to handle the manifest
 */
public class DashUtils {

    /**
     * One DASH representation with its position: representationIndex within its adaptation set,
     * adaptationSetIndex within the period.
     */
    public static final class Element {

        public final int representationIndex;
        public final int adaptationSetIndex;
        public final Representation representation;

        private Element(int representationIndex, int adaptationSetIndex, Representation representation) {
            this.representationIndex = representationIndex;
            this.adaptationSetIndex = adaptationSetIndex;
            this.representation = representation;
        }
    }

    /**
     * Smooth Streaming counterpart of Element: trackIndex within the stream element, streamIndex
     * within the manifest's stream array.
     */
    private static final class SmoothStreamingElement {
        public final int trackIndex;
        public final int streamIndex;
        public final SmoothStreamingManifest.TrackElement trackElement;
        public final SmoothStreamingManifest.StreamElement streamElement;

        private SmoothStreamingElement(int trackIndex, int streamIndex, SmoothStreamingManifest.StreamElement streamElement, SmoothStreamingManifest.TrackElement trackElement) {
            this.trackIndex = trackIndex;
            this.streamIndex = streamIndex;
            this.trackElement = trackElement;
            this.streamElement = streamElement;
        }
    }

    /**
     * Passes period index 0 to manifest.b. A result of -1 gives -1; any other result is multiplied
     * by 1000, so 12 becomes 12000.
     */
    public static long getDurationMillis(MediaPresentationDescription manifest) {
        long duration = -1;
        int periodIndex = 0;
        long periodDuration = manifest.b(periodIndex);
        // -1 marks an unknown period duration
        if (periodDuration != -1) {
            duration = periodDuration * 1000;
        }
        return duration;
    }

    /**
     * Collects all dash tracks which are of the given type and match the given
     * trackSelector. In case trackSelector is null all tracks of the
     * requested type will be returned.
     * <p/>
     *
     * @param manifest      The manifest
     * @param type          Type of the adaptation set (0 video, 1 audio, 2 text)
     * @param trackSelector The track selector used to filter the tracks
     * @return A list of all tracks matching the type and track selector.
     */
    private static List<Element> collectDashElements(MediaPresentationDescription manifest, int type, DashTrackSelector trackSelector) {
        // Only period index 0 is used, so adaptation sets come from a single period.
        int periodIndex = 0;
        Period period = manifest.a(periodIndex);
        ArrayList<Element> representations = new ArrayList<Element>();
        for (int adaptationIndex = 0; adaptationIndex < period.c.size(); adaptationIndex++) {
            // Iterate throuh adaptions and find the matching type
            AdaptationSet adaptation = period.c.get(adaptationIndex);
            // Adaptation sets that do not match the requested type are skipped without running the
            // selector.
            if (adaptation.b == type) {

                // Apply the tracks filter if there is one
                DashTrackSelectorOutput trackSelection = selectDashTracks(manifest, adaptationIndex, trackSelector);

                for (int representationIndex = 0; representationIndex < adaptation.c.size(); ++representationIndex) {
                    // Iterate through the representation and check if the
                    // representation is selected
                    Representation representation = adaptation.c.get(representationIndex);

                    // Add the element to the list of matching elements if there
                    // is no track filter or if the track filter selected the
                    // representation otherwise skip the representation
                    if (trackSelection == null || trackSelection.selectedTracks.contains(representationIndex)) {
                        representations.add(new Element(representationIndex, adaptationIndex, representation));
                    } else if (type == 0 && representation != null && representation.c != null) {
                        com.google.android.exoplayer.chunk.Format format = representation.c;
                        new StringBuilder("Removed video representation: ").append(format.d).append("x").append(format.e).append("@").append(format.c / 1000).append("kbps");
                    }

                }

            }
        }

        return representations;
    }

    /**
     * Returns a list of all video tracks except the once which don't belong to the given filter
     *
     * @return List of {@link com.branovex.android.player.models.VideoTrackQuality}
     */
    public static List<VideoTrackQuality> getDashVideoQualities(MediaPresentationDescription manifest, DashTrackSelector filter) {
        ArrayList<VideoTrackQuality> tracks = new ArrayList<>();
        int index = 0;
        // trackIndex is the position within its own adaptation set, so qualities from different
        // sets can share a trackIndex.
        for (Element element : collectDashElements(manifest, 0, filter)) {
            Format format = element.representation.c;
            VideoTrackQuality track = new VideoTrackQuality(format);
            track.trackIndex = element.representationIndex;
            tracks.add(track);
        }
        // Sort tracks
        Collections.sort(tracks);
        // Assign indices in sorted order
        for (VideoTrackQuality track : tracks) {
            // index is set after sorting, so it is the position in the returned list, starting at
            // 0. trackIndex still points into the manifest.
            track.index = index++;
        }
        return tracks;
    }

    /**
     * Collects all smooth tracks which are of the given type and match the given
     * trackSelector. In case trackSelector is null all tracks of the
     * requested type will be returned.
     * <p/>
     *
     * @param manifest      The manifest
     * @param type          Type of the stream element (0 audio, 1 video, 2 text)
     * @param trackSelector The track filter which
     * @return a list of track descriptors for the given track type
     */
    private static List<SmoothStreamingElement> collectSmoothElements(SmoothStreamingManifest manifest, int type, SmoothStreamingTrackSelector trackSelector) {
        ArrayList<SmoothStreamingElement> tracks = new ArrayList<SmoothStreamingElement>();
        // The type codes here differ from the DASH ones, so a number must not be carried from one
        // collector to the other.
        for (int streamIndex = 0; streamIndex < manifest.f.length; ++streamIndex) {
            // Select the stream
            SmoothStreamingManifest.StreamElement stream = manifest.f[streamIndex];
            if (stream.a == type) {
                // A null selection, from no filter or an IOException, keeps every track of this
                // stream.
                SmoothStreamingTrackSelectorOutput selectedTrackSelection = selectSmoothTracks(manifest, streamIndex, trackSelector);

                for (int trackIndex = 0; trackIndex < stream.k.length; ++trackIndex) {
                    // Filter tracks
                    SmoothStreamingManifest.TrackElement element = stream.k[trackIndex];
                    if (selectedTrackSelection == null || selectedTrackSelection.selectedTracks.contains(trackIndex)) {
                        tracks.add(new SmoothStreamingElement(trackIndex, streamIndex, stream, element));
                    }
                }
            }
        }
        return tracks;
    }

    /**
     * Return a list of video qualties for the given track selector
     *
     * @return List of {@link com.branovex.android.player.models.VideoTrackQuality}
     */
    public static List<VideoTrackQuality> getSmoothVideoQualities(final SmoothStreamingManifest manifest, SmoothStreamingTrackSelector filter) {
        // Type 1 selects video here, while the DASH collector uses 0 for video.
        List<SmoothStreamingElement> videoTracks = collectSmoothElements(manifest, 1, filter);
        ArrayList<VideoTrackQuality> videoQualities = new ArrayList<VideoTrackQuality>();
        for (SmoothStreamingElement streamElement : videoTracks) {
            Format format = streamElement.trackElement.a;
            VideoTrackQuality quality = new VideoTrackQuality(format);
            // trackIndex is the position within the stream element; index below is the sorted
            // position.
            quality.trackIndex = streamElement.trackIndex;
            videoQualities.add(quality);
        }
        // Sort qualities
        Collections.sort(videoQualities);
        // Update index
        int index = 0;
        for (VideoTrackQuality q : videoQualities) {
            q.index = index++;
        }
        return videoQualities;
    }

    /**
     * Return a track selector selection for the given manifest an track selector
     *
     * @param manifest        The manifest
     * @param adaptationIndex The index of the {@link com.google.android.exoplayer.dash.mpd.AdaptationSet}
     * @param trackSelector   The TrackSelector which should select the tracks
     * @return a track selection contains a list of all selected tracks for the given adaption index
     */
    private static DashTrackSelectorOutput selectDashTracks(MediaPresentationDescription manifest, int adaptationIndex, DashTrackSelector trackSelector) {
        // A null selector returns null, meaning no filtering. An IOException from the selector
        // also returns null, so every track passes.
        if (trackSelector != null) {
            try {
                // Period index 0 matches collectDashElements. The output records only calls naming
                // that period and this adaptation set.
                DashTrackSelectorOutput selection = new DashTrackSelectorOutput(0, adaptationIndex);
                trackSelector.a(manifest, 0, selection);
                return selection;
            } catch (IOException e) {
                new StringBuilder("Error while filtering elements: ").append(e.getMessage());
            }
        }
        return null;
    }

    /**
     * Return a track selectors selection for the given manifest an track selector
     *
     * @param manifest    The manifest
     * @param index       The index of the stream element
     * @param trackFilter The SmoothStreamingTrackSelector which should select the tracks
     * @return a track selection contains a list of all selected tracks for the given index
     */
    private static SmoothStreamingTrackSelectorOutput selectSmoothTracks(SmoothStreamingManifest manifest, int index, SmoothStreamingTrackSelector trackFilter) {
        // Same null rules as selectDashTracks: no filter or an IOException means no filtering.
        if (trackFilter != null) {
            try {
                SmoothStreamingTrackSelectorOutput output = new SmoothStreamingTrackSelectorOutput(index);
                trackFilter.a(manifest, output);
                return output;
            } catch (IOException e) {
                new StringBuilder("Error while filtering elements: ").append(e.getMessage());
            }
        }
        return null;
    }

    /**
     * Return a list of all audio tracks matching to the track selector
     *
     * @return List of {@link com.branovex.android.player.models.AudioTrack}
     */
    public static List<AudioTrack> getDashAudioTracks(MediaPresentationDescription manifest, DashTrackSelector trackSelector) {
        ArrayList<AudioTrack> audios = new ArrayList<>();
        // Every audio track gets the same duration, which is -1 when getDurationMillis cannot
        // determine it.
        long duration = getDurationMillis(manifest);

        // index runs across all audio adaptation sets, so it is unique in the list, while
        // groupIndex names the adaptation set.
        int index = 0;
        for (Element element : collectDashElements(manifest, 1, trackSelector)) {

            Format format = element.representation.c;
            AudioTrack audioTrack = new AudioTrack(duration, format);
            audioTrack.index = index++;
            audioTrack.groupIndex = element.adaptationSetIndex;
            audios.add(audioTrack);
        }
        return audios;
    }

    /**
     * Return a list of all audio tracks matching to the track selector
     *
     * @return List of {@link com.branovex.android.player.models.AudioTrack}
     */
    public static List<AudioTrack> getSmoothAudioTracks(SmoothStreamingManifest manifest, SmoothStreamingTrackSelector trackSelector) {
        ArrayList<AudioTrack> audios = new ArrayList<AudioTrack>();
        int index = 0;
        for (SmoothStreamingElement streamElement : collectSmoothElements(manifest, 0, trackSelector)) {
            Format format = streamElement.trackElement.a;
            AudioTrack audio = new AudioTrack(manifest.g, format);
            audio.groupIndex = streamElement.streamIndex;
            audio.index = index++;
            audio.name = streamElement.streamElement.d;
            // audio.language is taken from the stream element only when format.j is null;
            // otherwise it is not assigned here.
            if (format.j == null) {
                audio.language = streamElement.streamElement.j;
            }

            audios.add(audio);
        }

        return audios;
    }

    /**
     * Return a list of {@link com.branovex.android.player.models.SubtitleTrack} found in the manifest and
     * matching to the track selector
     *
     * @return List of subtitles which match to the track selector
     */
    public static List<SubtitleTrack> getDashSubtitleTracks(MediaPresentationDescription manifest, DashTrackSelector trackSelector) {
        ArrayList<SubtitleTrack> subtitles = new ArrayList<>();
        int index = 0;

        for (Element element : collectDashElements(manifest, 2, trackSelector)) {
            // groupIndex is the adaptation set; index runs across all text sets.
            Track subtitleTrack = new SubtitleTrack(element.representation.c);
            subtitleTrack.groupIndex = element.adaptationSetIndex;
            subtitleTrack.index = index++;
            // The cast cannot fail, because subtitleTrack was just created as a SubtitleTrack.
            subtitles.add((SubtitleTrack) subtitleTrack);
        }
        return subtitles;
    }

    /**
     * Return a list of {@link com.branovex.android.player.models.SubtitleTrack} found in the manifest and
     * matching to the track selector
     *
     * @return List of subtitles which match to the track selector
     */
    public static List<SubtitleTrack> getSmoothSubtitleTracks(SmoothStreamingManifest manifest, SmoothStreamingTrackSelector trackSelector) {
        int index = 0;
        ArrayList<SubtitleTrack> subtitles = new ArrayList<SubtitleTrack>();
        for (SmoothStreamingElement streamElement : collectSmoothElements(manifest, 2, trackSelector)) {
            Format format = streamElement.trackElement.a;
            SubtitleTrack subtitle = new SubtitleTrack(format);
            subtitle.groupIndex = streamElement.streamIndex;
            subtitle.index = index++;
            // Same fallback as for audio: the stream element's language is used only when format.j
            // is null.
            if (format.j == null) {
                subtitle.language = streamElement.streamElement.j;
            }
            subtitle.name = streamElement.streamElement.d;
            subtitles.add(subtitle);
        }

        return subtitles;
    }

    /**
     * DashTrackSelection represents a selection of tracks from the available adaptions to
     * be played by the player.
     */
    private final static class DashTrackSelectorOutput implements DashTrackSelector.Output {

        /**
         * Always 0 after construction, so only selections for period 0 are recorded.
         */
        private final int periodIndex;
        private final int adaptationSetIndex;
        /**
         * TreeSet drops duplicates, so a representation selected twice is stored once.
         */
        final Set<Integer> selectedTracks;

        public DashTrackSelectorOutput(int periodIndex, int adaptationSetIndex) {
            this.periodIndex = 0;
            this.adaptationSetIndex = adaptationSetIndex;
            this.selectedTracks = new TreeSet<>();
        }

        @Override
        public final void a(MediaPresentationDescription manifest, int adaptionIndex, int periodAdaptationSetIndex, int representationIndex) {
            // Calls for any other period or adaptation set are ignored.
            if (adaptionIndex == this.periodIndex && periodAdaptationSetIndex == this.adaptationSetIndex) {
                this.selectedTracks.add(representationIndex);
            }
        }

        @Override
        public final void a(MediaPresentationDescription manifest, int adaptationIndex, int periodIndex, int[] representationIndex) {
            // Same filter for the array form; every listed representation index is added.
            if (adaptationIndex == this.periodIndex && periodIndex == this.adaptationSetIndex) {
                for (int t : representationIndex) {
                    this.selectedTracks.add(t);
                }
            }
        }
    }


    /**
     * SmoothStreamingTrackSelectorSelection represents a list of tracks for a specific stream element specified by its index
     */
    private static class SmoothStreamingTrackSelectorOutput implements SmoothStreamingTrackSelector.Output {
        /**
         * Notifications for other stream indices are ignored, so one output serves a single stream
         * element.
         */
        private final int streamIndex;
        final Set<Integer> selectedTracks;

        public SmoothStreamingTrackSelectorOutput(int streamIndex) {
            this.streamIndex = streamIndex;
            this.selectedTracks = new TreeSet<Integer>();
        }

        @Override
        public final void a(SmoothStreamingManifest manifest, int streamIndex, int trackIndex) {
            if (streamIndex == this.streamIndex) {
                this.selectedTracks.add(trackIndex);
            }
        }

        @Override
        public final void a(SmoothStreamingManifest manifest, int streamIndex, int[] trackIndices) {
            if (streamIndex == this.streamIndex) {
                for (int trackIndex : trackIndices) {
                    this.selectedTracks.add(trackIndex);
                }
            }
        }
    }
}
