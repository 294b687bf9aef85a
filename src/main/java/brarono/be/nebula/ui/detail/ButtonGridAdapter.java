/*
 * Supplies a grid with up to three action buttons for a detail card: watch, trailer and series.
 * Two sets drive it: the buttons shown, and the buttons whose spinner replaces them. Every add or
 * remove call refreshes the grid through notifyDataSetChanged. getCount is the number of shown
 * buttons, and getView maps each grid position back to a button by skipping absent ones in enum
 * order. Clicks call back into the owning DetailCard.
 */
package brarono.be.nebula.ui.detail;

import androidx.appcompat.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import brarono.be.nebula.R;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import brarono.be.nebula.core.util.TranslationManager;

import java.util.HashSet;

public class ButtonGridAdapter extends BaseAdapter {
    private final DetailCard mCard;
    /**
     * Holds the buttons to show. A set ignores duplicates, so adding a button twice leaves the
     * count unchanged.
     */
    HashSet<Button> mButtons = new HashSet<Button>();
    /**
     * Holds the buttons whose spinner replaces them. Only WATCH and TRAILER read this set.
     */
    HashSet<Button> mButtonsInProgress = new HashSet<Button>();

    public enum Button {
        /**
         * These values fix the display order that getView uses to map positions.
         */
        WATCH(0), TRAILER(1), SERIES(2);
        private final int mValue;

        Button(int value) {
            mValue = value;
        }

        public final int getValue() {
            return mValue;
        }
    }

    public ButtonGridAdapter(DetailCard card) {
        mCard = card;
    }

    /**
     * The order of adds does not affect placement, which comes from the enum values alone.
     */
    public void addButton(Button button) {
        mButtons.add(button);
        notifyDataSetChanged();
    }

    public void removeButton(Button button) {
        mButtons.remove(button);
        notifyDataSetChanged();
    }

    public void setInProgress(Button button) {
        mButtonsInProgress.add(button);
        notifyDataSetChanged();
    }

    public void removeInProgress(Button button) {
        mButtonsInProgress.remove(button);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mButtons.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Shifts the position past each missing button so it lines up with an enum value. With
        // only TRAILER and SERIES shown, position 0 becomes 1 (TRAILER) and position 1 becomes 2
        // (SERIES).
        if (!mButtons.contains(Button.WATCH)) {
            position++;
        }
        // This check runs after the WATCH shift, so it tests the shifted position. With only WATCH
        // and SERIES shown, position 1 passes TRAILER and becomes 2.
        if (position >= Button.TRAILER.getValue() && !mButtons.contains(Button.TRAILER)) {
            position++;
        }
        View view = convertView;
        // A recycled view is reused when the grid passes one. Otherwise the view is inflated with
        // the application context.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(ApplicationContextProvider.getContext());
            view = inflater.inflate(R.layout.detail_button, parent, false);
        }
        final AppCompatButton button = (AppCompatButton) view.findViewById(R.id.button);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.button_progress);
        if (position == Button.WATCH.getValue()) {
            button.setText(TranslationManager.getTranslation("detail_btn_watch_now"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCard.watch();
                }
            });
            button.setBackgroundResource(R.drawable.button_orange);
            // While the button is in progress it becomes INVISIBLE rather than GONE, so it keeps
            // its place and the spinner sits where it was.
            button.setVisibility(mButtonsInProgress.contains(Button.WATCH) ? View.INVISIBLE : View.VISIBLE);
            progressBar.setVisibility(mButtonsInProgress.contains(Button.WATCH) ? View.VISIBLE : View.INVISIBLE);
        } else if (position == Button.TRAILER.getValue()) {
            button.setText(TranslationManager.getTranslation("detail_btn_trailer"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCard.watchTrailer();
                }
            });
            button.setBackgroundResource(R.drawable.button_orange);
            button.setVisibility(mButtonsInProgress.contains(Button.TRAILER) ? View.INVISIBLE : View.VISIBLE);
            progressBar.setVisibility(mButtonsInProgress.contains(Button.TRAILER) ? View.VISIBLE : View.INVISIBLE);
        } else if (position == Button.SERIES.getValue()) {
            button.setText(TranslationManager.getTranslation("detail_btn_series"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCard.openSeries();
                }
            });
            // SERIES never shows progress. Both visibilities are set explicitly because a recycled
            // view may carry another button's hidden state.
            button.setBackgroundResource(R.drawable.button_grey);
            button.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        return view;
    }
}
