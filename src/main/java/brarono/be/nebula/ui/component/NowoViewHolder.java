/*
 * Plain RecyclerView view holder that only passes the item view to its superclass and adds no
 * state.
 */
package brarono.be.nebula.ui.component;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class NowoViewHolder extends RecyclerView.ViewHolder {
    /**
     * Constructor
     *
     * @param view item view
     */
    public NowoViewHolder(View view) {
        super(view);
    }
}
