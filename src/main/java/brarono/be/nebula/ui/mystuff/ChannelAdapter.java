/*
 * RecyclerView adapter that shows a list of TV channels, each as a card with its logo and a
 * "number - name" label. Binding loads the default logo through the library ImageManager with the
 * channel recipe and falls back to the square logo. Cards are inflated from the channel card
 * layout and held by EPGCard's view holder.
 */
package brarono.be.nebula.ui.mystuff;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brarono.be.nebula.R;
import brarono.be.nebula.data.epg.TVChannel;
import brarono.be.nebula.ui.epg.EPGCard;
import com.brarono.tv.androidlib.ui.images.ImageManager;
import com.brarono.tv.androidlib.ui.images.ImageRecipe;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<EPGCard.ViewHolder> {

    private final ArrayList<TVChannel> mChannels;

    private final int mItemHeight;

    public ChannelAdapter(ArrayList<TVChannel> programs, int itemHeight) {

        mChannels = programs;

        mItemHeight = itemHeight;
    }

    @Override
    public int getItemCount() {

        return mChannels.size();
    }

    @Override
    public void onBindViewHolder(EPGCard.ViewHolder holder, int position) {

        // The square logo is used when the default logo URL is missing or empty.
        ImageManager
                .Companion.createRequest()
                .load(mChannels.get(position).getDefaultLogo())
                .fallback(mChannels.get(position).getSquareLogo())
                .recipe(ImageRecipe.CHANNEL)
                .into(holder.poster);

        // For example, channel 5 named "News" is shown as "5 - News".
        holder.channel.setText(mChannels.get(position).getChannelNumber() + " - " + mChannels.get(position).getName());
    }

    @Override
    public EPGCard.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_channel, parent, false);

        EPGCard.ViewHolder holder = new EPGCard.ViewHolder(v);

        return holder;
    }
}
