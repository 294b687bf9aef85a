/*
 * Holds a list of FilterActivityItem entries, each pairing a display text with an id, and keeps
 * the same list reference it was given. getItemCount returns 0 and onCreateViewHolder returns
 * null, so a RecyclerView using this adapter shows no rows and never binds a holder.
 */
package brarono.be.nebula.ui.filter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FilterActivityAdapter extends RecyclerView.Adapter<FilterActivityAdapter.ViewHolder> {
    private final ArrayList<FilterActivityItem> mItems;

    public FilterActivityAdapter(ArrayList<FilterActivityItem> items) {
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Pair of display text and id; both fields are package-private and set only by the
     * constructor.
     */
    public static class FilterActivityItem {
        String display;
        String id;

        public FilterActivityItem(String display, String id) {
            this.display = display;
            this.id = id;
        }
    }
}
