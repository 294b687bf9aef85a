/*
 * Offers the player's subtitle tracks in a single-choice dialog whose first row turns subtitles
 * off, passing the choice, or null for that row, to the player controller. newInstance works out
 * which track is active, builds labels with the disable row in front and stores them in the
 * arguments; onClick in the base class then subtracts one from the tapped position to index the
 * list from getChoices.
 */
package com.branovex.android.views;

import android.app.Activity;
import android.os.Bundle;

import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerView;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.sdk.R;

import java.util.List;

public class SubtitleSelectionDialogFragment extends AbstractSelectionDialog<SubtitleTrack> {
    public static SubtitleSelectionDialogFragment newInstance(Activity activity) {
        final String title = activity.getString(R.string.subtitle_track_selection_dialog_title_sdk);
        final AbstractSelectionDialog.ToStringConverter<SubtitleTrack> toStringConverter = new AbstractSelectionDialog.ToStringConverter<SubtitleTrack>();
        final SubtitleSelectionDialogFragment selectionDialogFragment = new SubtitleSelectionDialogFragment();

        final PlayerView pv = ((PlayerViewProvider) activity).a();
        final PlayerController pc = pv.getPlayerController();
        SubtitleTrack selected = null;

        // With no pc.c, or an index that is negative or not below the size of model.b, selected
        // stays null and the disable row is preselected.
        if (pc.c != null) {
            final int rendererIndex = pc.c.a(2);
            if (rendererIndex >= 0) {
                final PlayerModel model = pc.j;
                if (rendererIndex < model.b.size()) {
                    selected = model.b.get(rendererIndex);
                }
            }

        }

        // Labels gain a Disable row at position 0 and shift every track down by one: tracks [A, B]
        // with B active give labels [Disable, A, B] and index 2.
        final Items items = selectionDialogFragment.buildItems(selected, pc.d(), toStringConverter, true);
        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("allowDisable", true);
        args.putStringArray("items", items.labels);
        args.putInt("selected", items.selectedIndex);

        selectionDialogFragment.setArguments(args);

        return selectionDialogFragment;
    }

    @Override
    protected final List<SubtitleTrack> getChoices(PlayerView pv) {
        return pv.getPlayerController().d();
    }

    /**
     * choice is null when the user tapped the disable row.
     */
    @Override
    protected final void applySelection(PlayerView playerView, SubtitleTrack choice) {
        playerView.getPlayerController().a(choice);
    }
}
