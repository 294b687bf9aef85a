/*
 * Adapter that shows scheduled TV shows as EPG cards sized by the caller. Each card is bound with
 * its show and with the channel found in the EPG cache by the show's channel id. Every card view
 * gets a fixed width and a height made up of the poster plus the meta area.
 */
package brarono.be.nebula.ui.mystuff;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import brarono.be.nebula.R;
import brarono.be.nebula.core.epg.EPGService;
import brarono.be.nebula.data.epg.ScheduleTVShow;
import brarono.be.nebula.data.epg.TVChannel;
import brarono.be.nebula.ui.epg.EPGCard;

import java.util.ArrayList;

public class RemindersAdapter extends RecyclerView.Adapter<EPGCard.ViewHolder> {

    private final ArrayList<ScheduleTVShow> mShows;

    private int mPosterHeight;

    private int mMetaHeight;

    private int mWidth;

    /**
     * The argument order is poster height, width, meta height, which differs from the order of the
     * fields.
     */
    public RemindersAdapter(ArrayList<ScheduleTVShow> shows, int posterHeight, int width, int metaHeight) {

        mShows = shows;

        mPosterHeight = posterHeight;

        mMetaHeight = metaHeight;

        mWidth = width;
    }

    @Override
    public int getItemCount() {

        return mShows.size();
    }

    @Override
    public void onBindViewHolder(EPGCard.ViewHolder holder, int position) {

        // The channel is looked up on every bind rather than stored with the shows.
        TVChannel channel = EPGService.getCachedChannel(mShows.get(position).getChannelID());

        EPGCard.bindView(holder, mShows.get(position), channel, position);
    }

    @Override
    public EPGCard.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_epg, parent, false);

        // For example, a 200 px poster and an 80 px meta area give a 280 px card, with the poster
        // frame kept at 200 px.
        int itemHeight = mPosterHeight + mMetaHeight;

        // This fixed size replaces the layout's own dimensions, so all cards are the same size
        // whatever their content.
        v.setLayoutParams(new RecyclerView.LayoutParams(mWidth, itemHeight));

        v.findViewById(R.id.card_posterframe).setLayoutParams(new LinearLayout.LayoutParams(mWidth, mPosterHeight));

        EPGCard.ViewHolder holder = new EPGCard.ViewHolder(v);

        return holder;
    }
}
