package com.branovex.android.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.branovex.android.player.PlayerView;
import com.branovex.utils.Converter;

import java.util.List;

/**
 * Single-choice dialog configured through its arguments: "title", "items", "selected" and
 * "allowDisable". When "allowDisable" is true, index 0 is the disable entry, and every choice sits
 * one position later.
 */
public abstract class AbstractSelectionDialog<T> extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    /**
     * Called if an entry in the dialog was selected by the user
     * @param dialog The dialog which hosted the selection menu
     * @param which Index of the selected item
     */
    public void onClick(DialogInterface dialog, int which) {
        // The host activity must implement PlayerViewProvider, or this cast throws
        // ClassCastException.
        final PlayerView pv = ((PlayerViewProvider) this.getActivity()).a();
        // This flag must match the one passed to buildItems for the labels. Otherwise every click
        // maps to the neighbouring choice.
        final boolean allowDisableOption = this.getArguments().getBoolean("allowDisable", true);
        if (allowDisableOption && which == 0) {
            applySelection(pv, null);
        } else {
            // Choices are fetched again at click time. They must have the same order and length as
            // when the labels were built, or the wrong item is applied or get throws.
            final List<T> choices = getChoices(pv);
            int actualIndice = which;
            if (allowDisableOption) {
                // Skips the disable entry. For example, a click on item 3 selects choices.get(2).
                actualIndice = actualIndice - 1;
            }
            final T selectedChoice = choices.get(actualIndice);
            applySelection(pv, selectedChoice);
        }
        // close dialog
        this.getDialog().dismiss();
    }

    /**
     * Returns a list of choices representing the user selectable options.
     *
     * @param pv PlayerView
     * @return List of user selectable options
     */
    protected abstract List<T> getChoices(PlayerView pv);

    /**
     * Applies the user selected option.
     *
     * @param pv     PlayerView
     * @param choice User selected option
     */
    protected abstract void applySelection(PlayerView pv, T choice);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String dialogTitle = this.getArguments().getString("title", "Select");
        String[] items = this.getArguments().getStringArray("items");
        int selectedIndex = this.getArguments().getInt("selected", -1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(dialogTitle).setSingleChoiceItems(items, selectedIndex, this);
        return builder.create();
    }

    /**
     * Builds one label per choice, plus a leading disable label when allowed. For example, 3
     * choices with disable give 4 labels.
     */
    protected final Items buildItems(T selected, List<T> choices, Converter<T, String> converterFromChoiceToString, boolean disableOptionAllowed) {
        int offset = disableOptionAllowed ? 1 : 0; // offset is 1 if disable option exists
        Items items = new Items();
        items.labels = new String[choices.size() + offset];
        // A null selection preselects the disable entry if it exists. Otherwise nothing is
        // preselected (-1) unless a choice matches below.
        items.selectedIndex = selected == null && disableOptionAllowed ? 0 : -1; // per default is "disable" selected if available
        if (disableOptionAllowed) {
            items.labels[0] = converterFromChoiceToString.a(null);
        }
        for (int i = 0; i < items.labels.length - offset; i++) {
            final T choice = choices.get(i);
            items.labels[i + offset] = converterFromChoiceToString.a(choice);
            // This compares by identity, not equals, so selected must be the very instance held in
            // choices.
            if (selected == choice) {
                items.selectedIndex = i + offset;
            }
        }
        return items;
    }

    class Items {
        String[] labels;
        int selectedIndex;
    }

    /**
     * Convertes an object to a string by simply calling its .toString() method.
     * @param <T> Type of the element you want to convert.
     */
    protected static class ToStringConverter<T> implements Converter<T, String> {

        private String disableText;

        private ToStringConverter(String disableText) {
            this.disableText = disableText;
        }

        /**
         * Uses "Disable" as the label for the null choice.
         */
        public ToStringConverter() {
            this("Disable");
        }

        @Override
        public final String a(T t) {
            // A null choice stands for the disable entry.
            if (t == null) {
                return disableText;
            } else {
                return t.toString();
            }
        }
    }
}
