package brarono.be.nebula.ui.util;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerViewAdapter replaces the listener and calls onBind each time a row hosting this adapter
 * is bound.
 */
public abstract class NowoAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The listener for the adapter
     */
    protected AdapterListener listener;

    /**
     * Called before the adapter is attached to its view
     */
    public abstract void onBind();

    /**
     * Sets the listener
     *
     * @param listener the listener
     */
    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

}
