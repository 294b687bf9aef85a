/*
 * Offers the three scaling modes 0, 1 and 2 in a single-choice dialog without a disable row,
 * preselects the player view's current mode and sets the picked one on the view.
 */
package com.branovex.android.views;

import android.app.Activity;
import android.os.Bundle;

import com.branovex.android.player.PlayerView;
import com.branovex.sdk.R;
import com.branovex.utils.Converter;

import java.util.Arrays;
import java.util.List;

public class ScalingModeSelectionDialogFragment extends AbstractSelectionDialog<Integer> {
    /**
     * Indexed by the mode value, so position n in getChoices shows modeNames[n].
     */
    private static final String[] modeNames = new String[]{"Fit", "Crop", "Stretch"};

    public static ScalingModeSelectionDialogFragment newInstance(Activity activity) {
        final String title = activity.getString(R.string.scaling_mode_selection_dialog_title_sdk);
        final ScalingModeConverter toStringConverter = new ScalingModeConverter();
        final ScalingModeSelectionDialogFragment selectionDialogFragment = new ScalingModeSelectionDialogFragment();
        final PlayerView pv = ((PlayerViewProvider) activity).a();
        final List<Integer> choices = selectionDialogFragment.getChoices(pv);
        // buildItems matches with ==; boxed values this small come from Integer's cache, so a
        // current mode autoboxed to an equal value is found, otherwise no row is preselected.
        final Items items = selectionDialogFragment.buildItems(pv.getScalingMode(), choices, toStringConverter, false);
        final Bundle args = new Bundle();
        args.putString("title", title);
        // Without a disable row, onClick maps the tapped position straight to a choice, and the
        // converter is never given null, which would fail on unboxing.
        args.putBoolean("allowDisable", false);
        args.putStringArray("items", items.labels);
        args.putInt("selected", items.selectedIndex);

        selectionDialogFragment.setArguments(args);
        return selectionDialogFragment;
    }

    @Override
    protected final List<Integer> getChoices(PlayerView pv) {
        return Arrays.asList(0, 1, 2);
    }

    @Override
    protected final void applySelection(PlayerView playerView, Integer choice) {
        playerView.setScalingMode(choice);
    }


    /**
     * Only 0 to 2 are valid; other values throw ArrayIndexOutOfBoundsException.
     */
    static class ScalingModeConverter implements Converter<Integer, String> {
        @Override
        public final String a(Integer value) {
            return modeNames[value];
        }
    }
}
