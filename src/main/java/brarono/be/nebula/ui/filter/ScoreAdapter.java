/*
 * Shows four rating choices, one to four stars, each with a radio button, inside FilterActivity.
 * Tapping a row or its radio button passes that star count to setSelectedScore on the
 * FilterAdapter from MainActivity.getFilterAdapter, then finishes the activity.
 */
package brarono.be.nebula.ui.filter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import brarono.be.nebula.R;
import brarono.be.nebula.core.ApplicationContextProvider;
import brarono.be.nebula.ui.MainActivity;

public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.ScoreViewHolder> {

    /**
     * Finished as soon as a score is picked.
     */
    private final FilterActivity mActivity;
    /**
     * A score from 1 to 4, or -1 for none; row p is checked when p equals mSelected - 1, so -1 or
     * 0 checks no row.
     */
    private int mSelected = -1;

    public class ScoreViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;
        LinearLayout ratingLayout;

        public ScoreViewHolder(View itemView) {
            super(itemView);

            this.radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
            this.ratingLayout = (LinearLayout) itemView.findViewById(R.id.ratingLayout);
        }

    }

    public ScoreAdapter(FilterActivity activity, int selected) {

        mSelected = selected;
        mActivity = activity;
    }

    @Override
    public int getItemCount() {
        return 4;
    }

    @Override
    public void onBindViewHolder(ScoreViewHolder holder, int position) {

        // Example: mSelected 3 checks the row at position 2, the three-star row.
        holder.radioButton.setChecked(position == mSelected - 1);

        // Row p offers p + 1 stars: position 0 is one star and position 3 is four.
        final int fullStars = position + 1;

        // Recycled holders may still hold stars from an earlier bind, so the layout is cleared
        // first.
        holder.ratingLayout.removeAllViews();

        for (int i = 0; i < fullStars; i++) {

            if (i < 4) {
                ImageView star = new ImageView(holder.ratingLayout.getContext());
                star.setImageResource(R.drawable.nowo_star_laranja);
                holder.ratingLayout.addView(star);
            }
        }

        // Unselected stars pad each row to four in total.
        for (int i = fullStars; i < 4; i++) {
            ImageView star = new ImageView(holder.ratingLayout.getContext());
            star.setImageResource(R.drawable.nowo_star_unselected);
            holder.ratingLayout.addView(star);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FilterAdapter adapter = MainActivity.getFilterAdapter();
                adapter.setSelectedScore(fullStars);
                mActivity.finish();
            }

        });

        // The radio button handles its own clicks, so it repeats the row's action to give the same
        // result.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FilterAdapter adapter = MainActivity.getFilterAdapter();
                adapter.setSelectedScore(fullStars);
                mActivity.finish();
            }

        });
    }

    @Override
    public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated from the application context rather than from parent's context.
        View contact = LayoutInflater.from(ApplicationContextProvider.getContext()).inflate(R.layout.adapter_score, parent, false);
        return new ScoreViewHolder(contact);
    }

}
