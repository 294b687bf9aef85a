/*
 * Chooses which tracks of one type (trackType) the DASH and SmoothStreaming chunk sources should
 * expose. An optional index list set through setTracks narrows the choice; otherwise every track
 * is taken (selectAll) or the video-format helper picks them. For each matching DASH adaptation
 * set or Smooth stream element, when more than one index is chosen for the video-style path, an
 * adaptive group with all of them is emitted first, followed by each index on its own. On the
 * other paths, tracks are emitted individually and may be filtered by codec support.
 */
package com.branovex.android.player;

import android.content.Context;

import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.chunk.VideoFormatSelectorUtil;
import com.google.android.exoplayer.dash.DashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingManifest;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingTrackSelector;

import java.util.Arrays;

public class TrackSelector implements DashTrackSelector,
        SmoothStreamingTrackSelector {
    private final boolean allowAdaptive;
    private final int trackType;
    private final boolean selectAll;
    /**
     * Null means no restriction. When set, the array is kept sorted so the binarySearch calls
     * below work.
     */
    private int[] selectedTracks;
    private final Context context;

    public TrackSelector(Context context, boolean allowAdaptiveTracks, boolean selectAllTracks, int trackType) {

        this.allowAdaptive = allowAdaptiveTracks;
        this.context = context;
        this.selectAll = selectAllTracks;
        this.trackType = trackType;
    }

    final void setTracks(int[] tracks) {
        selectedTracks = tracks;
        if(selectedTracks != null) {
            // Sorts the caller's array in place rather than a copy.
            Arrays.sort(selectedTracks);
        }
    }

    @Override
    public final void a(MediaPresentationDescription manifest, int periodIndex, DashTrackSelector.Output output) throws MediaCodecUtil.DecoderQueryException {
        if (selectAll) {
            //This will always allow adding of all tracks for the specified type
            final Period period = manifest.a(0);
            for (int i = 0; i < period.c.size(); i++) {
                AdaptationSet adaptationSet = period.c.get(i);
                if (adaptationSet.b == this.trackType) {
                    int[] selected;
                    // Sets of type 0 go through the group-then-individual output; all others are
                    // emitted track by track.
                    if (adaptationSet.b == 0) {
                        selected = new int[adaptationSet.c.size()];
                        if (selectedTracks != null) {
                            // An explicit list replaces the full range, and the preallocated array
                            // is discarded.
                            selected = selectedTracks;
                        } else {
                            for (int j = 0; j < selected.length; j++) {
                                selected[j] = j;
                            }
                        }

                        // For example, selected {0,2} produces one adaptive output for {0,2} and
                        // then separate outputs for 0 and 2, while a single index produces only
                        // its own output.
                        if (selected.length > 1) {
                            output.a(manifest, 0, i, selected);
                        }

                        for (int trackIndex : selected) {
                            output.a(manifest, 0, i, trackIndex);
                        }
                    } else {
                        //Directly add all tracks
                        for (int track = 0; track < adaptationSet.c.size(); ++track) {
                            // For example, with a list of {1,3} and a set of four tracks, only
                            // tracks 1 and 3 are added.
                            if(selectedTracks == null || Arrays.binarySearch(selectedTracks, track) >= 0) {
                                output.a(manifest, 0, i, track);
                            }
                        }
                    }
                }
            }
        } else {
            final Period period = manifest.a(0);
            for (int i = 0; i < period.c.size(); i++) {
                AdaptationSet adaptationSet = period.c.get(i);
                if (adaptationSet.b == this.trackType) {
                    int[] selected;
                    if (adaptationSet.b == 0) {
                        // An explicit list takes precedence over the helper's choice, and the
                        // adaptive flag is passed inverted.
                        selected = selectedTracks != null ? selectedTracks :
                                VideoFormatSelectorUtil.a(context, adaptationSet.c, !allowAdaptive);

                        if (selected.length > 1) {
                            output.a(manifest, 0, i, selected);
                        }

                        for (int trackIndex : selected) {
                            output.a(manifest, 0, i, trackIndex);
                        }
                    } else {
                        for (int track = 0; track < adaptationSet.c.size(); ++track) {
                            if((selectedTracks == null || Arrays.binarySearch(selectedTracks, track) >= 0)) {
                                // The codec check applies only when trackType is 1; other types
                                // pass every listed track.
                                if(trackType != 1 || PlayerController.isCodecSupported(adaptationSet.c.get(track).c.i)) {
                                    output.a(manifest, 0, i, track);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void a(SmoothStreamingManifest manifest, SmoothStreamingTrackSelector.Output output) throws MediaCodecUtil.DecoderQueryException {
        // Unlike the DASH path, selectAll matters here only when trackType is 1.
        for (int i = 0; i < manifest.f.length; i++) {
            SmoothStreamingManifest.StreamElement streamElement = manifest.f[i];
            if (streamElement.a == this.trackType) {
                // Despite its name, this holds the number of tracks in the element, not an index.
                int trackIndex = streamElement.k.length;
                int[] selected;
                if (this.trackType == 1) {
                    //Select the right videos
                    selected = selectedTracks;
                    // In both modes an explicit list from setTracks is used as is, and the
                    // fallback only applies when it is null.
                    if (!selectAll) {
                        if (selectedTracks == null) {
                            selected = VideoFormatSelectorUtil.a(this.context, Arrays.asList(streamElement.k), !this.allowAdaptive);
                        }
                    } else {
                        //Allows selecting all of them
                        if (selectedTracks == null) {
                            selected = new int[trackIndex];
                            for (int track = 0; track < trackIndex; ++track) {
                                selected[track] = track;
                            }
                        }
                    }
                    // Same order as DASH: an adaptive group only when more than one index is
                    // chosen, then each index individually.
                    if (selected.length > 1) {
                        output.a(manifest, i, selected);
                    }

                    for (int track = 0; track < selected.length; ++track) {
                        output.a(manifest, i, selected[track]);
                    }
                } else {
                    for (int track = 0; track < trackIndex; ++track) {
                        if((selectedTracks == null || Arrays.binarySearch(selectedTracks, track) >= 0)) {
                            // On this path the codec check applies when trackType is 0, unlike the
                            // DASH path, which checks type 1.
                            if(trackType != 0 || PlayerController.isCodecSupported(streamElement.k[track].a.i)) {
                                output.a(manifest, i, track);
                            }
                        }
                    }
                }
            }
        }
    }
}
