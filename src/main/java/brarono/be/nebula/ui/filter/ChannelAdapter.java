/*
 * Shows channel logos in a list and marks the channel currently selected in MainActivity's filter
 * adapter. Tapping a logo makes that channel the selection. Selection state therefore lives in the
 * filter adapter, not in this adapter.
 */
package brarono.be.nebula.ui.filter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import brarono.be.nebula.R;
import brarono.be.nebula.data.epg.TVChannel;
import brarono.be.nebula.ui.MainActivity;
import brarono.be.nebula.ui.image.ImageManager;
import brarono.be.nebula.ui.image.Recipe;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View selection;

        public ViewHolder(View itemView){
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_channel);
            selection = itemView.findViewById(R.id.item_selection);
        }
    }

    /**
     * The adapter keeps the caller's list reference, so later changes to that list show up here
     * after a notify call.
     */
    private final ArrayList<TVChannel> mChannels;
    private final int mItemHeight;

    public ChannelAdapter(ArrayList<TVChannel> channels, int itemHeight) {
        mChannels = channels;
        mItemHeight = itemHeight;
    }

    @Override
    public int getItemCount() {
        return mChannels.size();
    }

    @Override
    public void onBindViewHolder(final ChannelAdapter.ViewHolder viewHolder, final int position) {
        // Loads the default logo and uses the square logo as the fallback image, both processed
        // with the CHANNEL recipe.
        ImageManager.createRequest().load(mChannels.get(position).getDefaultLogo()).fallback(mChannels.get(position).getSquareLogo()).recipe(Recipe.CHANNEL).into(viewHolder.imageView);
        // A row counts as selected when its channel id matches the selected channel's id, ignoring
        // case. When nothing is selected, every row hides its selection marker.
        if (MainActivity.getFilterAdapter().getSelectedChannel() != null && MainActivity.getFilterAdapter().getSelectedChannel().getId().equalsIgnoreCase(mChannels.get(position).getId())) {
            viewHolder.selection.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selection.setVisibility(View.GONE);
        }
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only updates the filter adapter's selection; any redraw of the selection markers
                // has to come from there.
                MainActivity.getFilterAdapter().setSelectedChannel(mChannels.get(position));
            }
        });
    }

    @Override
    public ChannelAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.filter_channel_adapter, viewGroup, false);
        // Every row spans the parent's width and uses the fixed height passed to the constructor.
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));

        ChannelAdapter.ViewHolder vh = new ChannelAdapter.ViewHolder(v);
        return vh;
    }

}
