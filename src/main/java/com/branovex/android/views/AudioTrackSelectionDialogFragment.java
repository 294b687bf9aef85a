/*
 * Offers the player's audio tracks in a single-choice dialog without a disable row and hands the
 * picked track to the player controller. newInstance computes the labels and the preselected index
 * up front and stores them in the arguments, while onClick in the base class calls getChoices
 * again to map the tapped position back to a track, so both calls must return the same list in the
 * same order. getSupportedTracks narrows the list to tracks with unknown, passthrough, native
 * decoder or listed support, but only when the show_selected argument is true.
 */
package com.branovex.android.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.branovex.android.player.AudioCapabilitiesManager;
import com.branovex.android.player.PlayerView;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.sdk.R;
import com.branovex.utils.Codecs;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.util.MimeTypes;

import java.util.ArrayList;
import java.util.List;

public class AudioTrackSelectionDialogFragment extends AbstractSelectionDialog<AudioTrack> {
    public static AudioTrackSelectionDialogFragment newInstance(Activity activity) {
        final String title = activity.getString(R.string.audio_track_selection_dialog_title_sdk);
        final AbstractSelectionDialog.ToStringConverter<AudioTrack> toStringConverter = new AbstractSelectionDialog.ToStringConverter<AudioTrack>();
        final PlayerView pv = ((PlayerViewProvider) activity).a();
        final AudioTrackSelectionDialogFragment helper = new AudioTrackSelectionDialogFragment();
        // getChoices reads getArguments(), which is null on a fragment that never had arguments
        // set, so this throwaway helper gets an empty Bundle before its choices are read.
        helper.setArguments(new Bundle());
        final List<AudioTrack> choices = helper.getChoices(pv);
        final AudioTrackSelectionDialogFragment selectionDialogFragment = new AudioTrackSelectionDialogFragment();
        // buildItems matches the current track with ==, so it is preselected only if the
        // controller's t is the same instance found in the list; otherwise the index stays -1.
        final Items items = selectionDialogFragment.buildItems(((PlayerViewProvider) activity).a().getPlayerController().t, choices, toStringConverter, false);
        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("allowDisable", false);
        args.putStringArray("items", items.labels);
        args.putInt("selected", items.selectedIndex);
        // Keeps getChoices returning the unfiltered list, the same one the labels were built from,
        // so the position onClick receives indexes the right track.
        args.putBoolean("show_selected", false);

        selectionDialogFragment.setArguments(args);
        return selectionDialogFragment;
    }

    /**
     * Passes show_selected as onlySupported, so filtering happens only when that argument is true.
     */
    @Override
    protected final List<AudioTrack> getChoices(PlayerView pv) {
        return getSupportedTracks(pv, getArguments().getBoolean("show_selected", false));
    }

    private List<AudioTrack> getSupportedTracks(PlayerView pv, boolean onlySupported) {
        List<AudioTrack> allTracks = pv.getPlayerController().e();
        if (!onlySupported && !this.getArguments().getBoolean("show_selected", false)) {
            return allTracks;
        }
        List<AudioTrack> supportedTracks = new ArrayList<AudioTrack>();
        for (AudioTrack t : allTracks) {
            try {
                // The mime type used for every check below is derived from the track's a field.
                String realMimeType = AudioTrack.a(t.a);
                boolean addToSupported = false;
                // special case for audio/x-unknown is always supported
                if (MimeTypes.a(realMimeType) && MimeTypes.AUDIO_UNKNOWN.equals(realMimeType)) {
                    addToSupported = true;
                } else {
                    // check first if we have pass through capabilities
                    AudioCapabilities cap = AudioCapabilitiesManager.a((Context) null).a;
                    if (cap != null && cap.a(Codecs.b(AudioTrack.a(t.a)))) {
                        addToSupported = true;
                    } else  {
                        // or if this is native supported
                        boolean supported = MediaCodecUtil.a(realMimeType, false) != null;
                        supported = supported || Codecs.c.contains(realMimeType);
                        if (supported) {
                            addToSupported = true;
                        }
                    }
                }
                if (addToSupported) {
                    supportedTracks.add(t);
                }
            } catch (MediaCodecUtil.DecoderQueryException e) {

            }
        }
        return supportedTracks;
    }

    /**
     * With no disable row, onClick never passes null here.
     */
    @Override
    protected final void applySelection(PlayerView playerView, AudioTrack choice) {
        playerView.getPlayerController().a(choice);
    }
}
