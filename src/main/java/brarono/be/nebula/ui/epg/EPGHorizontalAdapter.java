/*
 * Feeds a horizontal ribbon of EPG cards from RibbonItems whose content is loaded over the network
 * for each row. Each bind tags the holder's title with its position. Depending on the item's asset
 * type, it then requests either the channel's schedule for today or a show's details. The reply is
 * turned into a ScheduleTVShow and handed to EPGCard.bindView, which drops it if the tag has moved
 * on; items of any other type are left unbound.
 */
package brarono.be.nebula.ui.epg;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import brarono.be.nebula.R;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.epg.EPGService;
import brarono.be.nebula.core.epg.ScheduleRequest;
import brarono.be.nebula.core.epg.ShowDetailRequest;
import brarono.be.nebula.data.epg.ScheduleTVShow;
import brarono.be.nebula.data.epg.TVChannel;
import brarono.be.nebula.data.epg.TVSchedule;
import brarono.be.nebula.data.epg.TVShowDetail;
import brarono.be.nebula.data.responses.TVScheduleResponse;
import brarono.be.nebula.data.responses.page.RibbonItem;
import brarono.be.nebula.ui.util.NowoAdapter;

import com.android.volley.Response;

import java.util.ArrayList;

public class EPGHorizontalAdapter extends NowoAdapter<EPGCard.ViewHolder> {
	private ArrayList<RibbonItem> mAssets = null;
	private final int mPosterHeight;
	private final int mMetaHeight;
	private final int mWidth;

	public EPGHorizontalAdapter(ArrayList<RibbonItem> assets, int posterHeight, int metaHeight, int width) {
		mAssets = assets;
		mPosterHeight = posterHeight;
		mMetaHeight = metaHeight;
		mWidth = width;
	}

	@Override
	public int getItemCount() {
		return mAssets == null ? 0 : mAssets.size();
	}

	@Override
	public void onBind() {

	}

	@Override
	public void onBindViewHolder(final EPGCard.ViewHolder holder, final int position) {
		// Must be set before the requests start so EPGCard can recognise replies for a recycled
		// holder.
		holder.title.setTag(position);

		if (mAssets.get(position).getType() == AssetType.CHANNEL) {
			new ScheduleRequest().date(System.currentTimeMillis()).
					channel(mAssets.get(position).getId()).
					onSuccess(new Response.Listener<TVScheduleResponse>() {
						@Override
						public void onResponse(TVScheduleResponse schedule) {
							if (schedule != null) {
								TVSchedule tvSchedule = new TVSchedule();
								tvSchedule.setShows(schedule.programs);

								// Only the show airing now is used; if none is live, the card is
								// not bound and keeps its previous content.
								ScheduleTVShow show = tvSchedule.getLiveShow();

								if (show != null) {
									TVChannel channel = EPGService.getCachedChannel(mAssets.get(position).getId());
									EPGCard.bindView(holder, show, channel == null ? null : channel, position);
								}
							}
						}
					}).execute();
		}
		else if (mAssets.get(position).getType() == AssetType.SCHEDULE) {
			new ShowDetailRequest().id(mAssets.get(position).getId()).
					onSuccess(new Response.Listener<TVShowDetail>() {
						@Override
						public void onResponse(TVShowDetail showDetail) {
							if (showDetail != null) {
								// Built with id, title and poster only. With no start or end time,
								// EPGCard hides the time and, since the show is not treated as
								// live, runs a bookmark lookup. No channel is passed, so the
								// channel label is cleared.
								ScheduleTVShow show = new ScheduleTVShow();
								show.setId(showDetail.getProgram().getId());
								show.setTitle(showDetail.getProgram().getTitle());
								show.setPosterImage(showDetail.getProgram().getPosterImage());

								EPGCard.bindView(holder, show, null, position);
							}
						}
					}).execute();
		}
	}

	@Override
	public EPGCard.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// The row is sized from the constructor parameters, with the poster frame fixed to the
		// poster height inside it.
		View view = LayoutInflater.from(ApplicationContextProvider.getContext()).inflate(R.layout.card_epg, viewGroup, false);

		view.setLayoutParams(new RecyclerView.LayoutParams(mWidth, mPosterHeight + mMetaHeight));

		view.findViewById(R.id.card_posterframe).setLayoutParams(new LinearLayout.LayoutParams(mWidth, mPosterHeight));

		return new EPGCard.ViewHolder(view);
	}
}
