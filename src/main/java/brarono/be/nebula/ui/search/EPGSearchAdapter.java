/*
 * Shows search results as program guide cards. Each SearchResult is turned into a ScheduleTVShow
 * holding its title, its poster, and the times and channel from its first schedule. The show is
 * then bound to an EPGCard with the cached channel. Results can only be appended. Sizes fixed at
 * construction set the card and poster frame dimensions of every holder.
 */
package brarono.be.nebula.ui.search;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import brarono.be.nebula.R;
import brarono.be.nebula.core.epg.EPGService;
import brarono.be.nebula.data.epg.ScheduleTVShow;
import brarono.be.nebula.data.responses.search.SearchResult;
import brarono.be.nebula.ui.epg.EPGCard;
import brarono.be.nebula.ui.util.NowoAdapter;

import java.util.ArrayList;

public class EPGSearchAdapter extends NowoAdapter<EPGCard.ViewHolder>
{

    ArrayList<SearchResult> mResults = new ArrayList<>();

    /**
     * Card height is mPosterHeight plus mMetaHeight; the poster frame gets mPosterHeight alone.
     */
    private final int mPosterHeight;
    private final int mMetaHeight;
    private final int mWidth;

    public EPGSearchAdapter(int inPosterHeight, int inMetaHeight, int inWidth)
    {
        mPosterHeight = inPosterHeight;
        mMetaHeight = inMetaHeight;
        mWidth = inWidth;
    }

    /**
     * Results are appended, and only the new range is reported. For example, 5 existing and 3 new
     * results give size 8 and an insert notice at position 5 for 3 items.
     */
    public void addResults(ArrayList<SearchResult> inResults)
    {
        mResults.addAll(inResults);
        notifyItemRangeInserted(mResults.size() - inResults.size(), inResults.size());
    }

    @Override
    public int getItemCount()
    {
        return mResults.size();
    }

    @Override
    public void onBind()
    {
    
    }

    @Override
    public void onBindViewHolder(EPGCard.ViewHolder holder, int position)
    {
        ScheduleTVShow tvshow;
        String channelId = null;
        holder.title.setTag(position);

        // A "program" result, matched in any case, uses its own id. Any other type takes its id
        // from the first schedule's program and keeps no id when it has no schedules.
        if(mResults.get(position).getType().equalsIgnoreCase("program"))
        {
            //is program
            tvshow = new ScheduleTVShow();
            // Only the first schedule is used. With no schedules, no times are set and channelId
            // stays null for the channel lookup.
            if(mResults.get(position).getSchedules() != null && mResults.get(position).getSchedules().size()>0)
            {
                tvshow.setStartTime(mResults.get(position).getSchedules().get(0).getPublishedTime().getStart());
                tvshow.setEndTime(mResults.get(position).getSchedules().get(0).getPublishedTime().getEnd());
                channelId = mResults.get(position).getSchedules().get(0).getChannel();
            }

            tvshow.setId(mResults.get(position).getId());

        }
        else
        {
            tvshow = new ScheduleTVShow();

            if(mResults.get(position).getSchedules() != null && mResults.get(position).getSchedules().size()>0)
            {
                tvshow.setStartTime(mResults.get(position).getSchedules().get(0).getPublishedTime().getStart());
                tvshow.setEndTime(mResults.get(position).getSchedules().get(0).getPublishedTime().getEnd());
                tvshow.setId(mResults.get(position).getSchedules().get(0).getProgram());
                channelId = mResults.get(position).getSchedules().get(0).getChannel();
            }
        }

        tvshow.setPosterImage(mResults.get(position).getPosterImage());
        tvshow.setTitle(mResults.get(position).getTitle());

        // The channel comes from the service's cache, so binding makes no request.
        EPGCard.bindView(holder,tvshow, EPGService.getCachedChannel(channelId),position);
        
    }

    @Override
    public EPGCard.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.card_epg, parent, false);

        // For example, a poster height of 200 and a meta height of 60 give a card 260 tall, with
        // the poster frame 200 of that.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(mWidth,mPosterHeight + mMetaHeight);
        view.setLayoutParams(params);

        LinearLayout.LayoutParams localParams = new LinearLayout.LayoutParams(mWidth,mPosterHeight);
        View localView = view.findViewById(R.id.card_posterframe);
        localView.setLayoutParams(localParams);

        EPGCard.ViewHolder holder = new EPGCard.ViewHolder(view);
        return holder;
    }

}
