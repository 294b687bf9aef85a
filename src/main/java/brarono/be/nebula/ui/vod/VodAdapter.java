/*
 * Holds a growing list of VOD results for a RecyclerView, inflating one card per item at a fixed
 * height and binding each through VodCard. Callers append pages with addResults and empty the list
 * with clear, and each call tells the view the exact range it changed.
 */
package brarono.be.nebula.ui.vod;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brarono.be.nebula.R;
import brarono.be.nebula.data.responses.vod.VodResponse;
import brarono.be.nebula.ui.util.NowoAdapter;

import java.util.ArrayList;

public class VodAdapter extends NowoAdapter<VodCard.ViewHolder> {

    private int mItemHeight = 0;
    /**
     * -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so cards fill the available width until
     * setItemWidth gives a fixed size.
     */
    private int mItemWidth = -1;
    ArrayList<VodResponse> mVods = new ArrayList<>();

    public VodAdapter(int mItemHeight) {
        this.mItemHeight = mItemHeight;
    }

    public void addResults(ArrayList<VodResponse> vods) {
        mVods.addAll(vods);
        // The start index is the size after appending minus the number added. For example, 20
        // items plus 10 new ones notifies a range starting at 20 with a count of 10.
        notifyItemRangeInserted(mVods.size() - vods.size(), vods.size());
    }

    public void clear() {
        // The removal is reported before the list is emptied, because the count is read from the
        // list's size.
        notifyItemRangeRemoved(0, mVods.size());
        mVods.clear();
    }

    public VodResponse getItem(int position) {
        return mVods.get(position);
    }

    @Override
    public int getItemCount() {
        return mVods.size();
    }

    @Override
    public void onBind() {

    }

    @Override
    public void onBindViewHolder(VodCard.ViewHolder holder, int position) {
        VodCard.bindView(holder, mVods.get(position));
    }

    @Override
    public VodCard.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_vod, parent, false);
        // Width and height are set here, when the holder is created, so setItemWidth only affects
        // holders created after it is called.
        view.setLayoutParams(new RecyclerView.LayoutParams(mItemWidth, mItemHeight));
        return new VodCard.ViewHolder(view);
    }

    public void setItemWidth(int w) {
        mItemWidth = w;
    }
}
