/*
 * Renders a horizontal list of episode cards in one of two fixed modes chosen by the constructor:
 * scheduled TV broadcasts (card_epg layout) or on-demand episodes (search_item layout).
 * onCreateViewHolder inflates the layout and sizes it from the dimensions given at construction.
 * onBindViewHolder fills the poster, labels and click handling, then calls getBookmark to fetch
 * watch positions asynchronously. Each progress bar is tagged with its adapter position, so a
 * bookmark reply that arrives after the row was recycled to another position is dropped. Clicks
 * post detail events on the default EventBus rather than navigating directly.
 */
package brarono.be.nebula.ui.detail;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import brarono.be.nebula.R;
import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.epg.EPGService;
import brarono.be.nebula.core.history.BookmarksRequest;
import brarono.be.nebula.core.util.TranslationManager;
import brarono.be.nebula.core.web.ErrorListener;
import brarono.be.nebula.data.detail.Episode;
import brarono.be.nebula.data.epg.ScheduleTVShow;
import brarono.be.nebula.data.epg.TVChannel;
import brarono.be.nebula.data.responses.history.BookmarkResponse;
import brarono.be.nebula.ui.events.OpenShowDetailEvent;
import brarono.be.nebula.ui.events.OpenVodDetailEvent;
import com.brarono.tv.androidlib.ui.images.ImageManager;
import com.brarono.tv.androidlib.ui.images.ImageRecipe;
import brarono.be.nebula.ui.util.NowoAdapter;

import com.android.volley.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SeriesAdapter extends NowoAdapter<SeriesAdapter.ViewHolder> {
	/**
	 * Mode values stored in mSelectedType; each constructor picks one of them, and binding casts
	 * holders to EpgViewHolder or VodViewHolder based on it.
	 */
	public static int TYPE_EPG = 1001;
	public static int TYPE_VOD = 1002;

	/**
	 * Extra height added below the poster for the text area; the VOD constructor leaves it at 0,
	 * so VOD rows are exactly mPosterHeight tall.
	 */
	private int mMetaHeight = 0;
	private int mWidth = 0;

	private int mSelectedType = 0;

	/**
	 * Each constructor sets exactly one of mShows and mVods; getItemCount counts whichever is
	 * non-null.
	 */
	private ArrayList<ScheduleTVShow> mShows = null;
	private ArrayList<Episode> mVods = null;
	private final int mPosterHeight;

	public SeriesAdapter(ArrayList<ScheduleTVShow> shows, int posterHeight, int metaHeight, int width) {
		mShows = shows;
		mVods = null;

		mSelectedType = TYPE_EPG;
		mPosterHeight = posterHeight;
		mMetaHeight = metaHeight;
		mWidth = width;
	}

	public SeriesAdapter(ArrayList<Episode> vods, int posterHeight, int width) {
		mShows = null;
		mVods = vods;

		mSelectedType = TYPE_VOD;
		mPosterHeight = posterHeight;
		mWidth = width;
	}

	@Override
	public int getItemCount() {
		if (mShows != null) return mShows.size();
		else if (mVods != null) return mVods.size();
		return 0;
	}

	@Override
	public void onBind() {

	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		if (mSelectedType == TYPE_EPG) {
			// The channel name comes from the EPG service cache only; if the channel is not
			// cached, the label keeps whatever text the recycled view had.
			TVChannel channel = EPGService.getCachedChannel(mShows.get(position).getChannelID());
			if (channel != null) {
				((EpgViewHolder) holder).channel.setText(channel.getChannelNumber() + " - " +
						channel.getName());
			}

			ImageManager.Companion.createRequest().load(mShows.get(position).getPosterImage()).
					recipe(ImageRecipe.EPGCARD).into(((EpgViewHolder) holder).poster);

			// An episode number of 0 or below gives an empty label; episode 7 gives the translated
			// word followed by " 7".
			String episode = "";
			if (mShows.get(position).getEpisode() > 0) {
				episode = TranslationManager.getTranslation("detail_episode") + " " + String.valueOf(mShows.get(position).
						getEpisode());
			}

			((EpgViewHolder) holder).meta.setText(episode);

			((EpgViewHolder) holder).progressBar.setTag(position);

			((EpgViewHolder) holder).time.setVisibility(View.GONE);

			final SimpleDateFormat dd = new SimpleDateFormat("dd/MM", Locale.getDefault());
			final SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.getDefault());

			if (mShows.get(position).getStartTime() != null &&
					mShows.get(position).getEndTime() != null) {
				((EpgViewHolder) holder).time.setVisibility(View.VISIBLE);
				((EpgViewHolder) holder).time.setText(dd.format(mShows.get(position).getStartTime().getTime()) + ", " + hhmm.format(mShows.get(position).getStartTime().getTime()) + " - " +
						hhmm.format(mShows.get(position).getEndTime().getTime()));

				// Live progress is in milliseconds: a 60-minute show has max 3,600,000, and 20
				// minutes in the progress is 1,200,000, a third of the bar.
				if (mShows.get(position).isCurrentlyPlaying()) {
					((EpgViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
					((EpgViewHolder) holder).progressBar.setMax((int) (mShows.get(position).getEndTime().getTime() - mShows.get(position).getStartTime().getTime()));
					((EpgViewHolder) holder).progressBar.setProgress((int) (System.currentTimeMillis() - mShows.get(position).getStartTime().getTime()));
				}
				else
					((EpgViewHolder) holder).progressBar.setVisibility(View.GONE);
			}
			else {
				((EpgViewHolder) holder).time.setText(null);
				((EpgViewHolder) holder).progressBar.setVisibility(View.GONE);
			}

			holder.itemView.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(
							new OpenShowDetailEvent(
									mShows.get(position).getId(),
									mShows.get(position).getScheduleId()
							)
					);
				}
			});

			// Computed from the wall clock here; when true, the bookmark lookup is skipped so the
			// time-based progress set above is not replaced.
			final boolean currentlyPlaying = mShows.get(position) != null &&
					mShows.get(position).getStartTime() != null &&
					mShows.get(position).getEndTime() != null &&
					mShows.get(position).getStartTime().getTime() < System.currentTimeMillis() &&
					mShows.get(position).getEndTime().getTime() > System.currentTimeMillis();

			getBookmark(((EpgViewHolder) holder).progressBar, currentlyPlaying, position, mShows.get(position).getId(), AssetType.PROGRAM.getValue());

		}
		else if (mSelectedType == TYPE_VOD) {
			((VodViewHolder) holder).progressBar.setTag(position);
			((VodViewHolder) holder).progressBar.setVisibility(View.GONE);

			ImageManager.Companion.createRequest().load(mVods.get(position).getPosterImage()).
					recipe(ImageRecipe.VODCARD).into(((VodViewHolder) holder).poster);

			// Unlike the EPG branch, the label is set even when the episode number is 0.
			String title = TranslationManager.getTranslation("detail_episode") + " " + String.valueOf(mVods.get(position).
					getEpisode());

			((VodViewHolder) holder).title.setText(title);

			holder.itemView.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(
							new OpenVodDetailEvent(
									mVods.get(position).getId()
							)
					);

				}
			});

			// VOD items are never treated as live, so a bookmark request is always issued.
			getBookmark(((VodViewHolder) holder).progressBar, false, position, mVods.get(position).getId(), AssetType.VOD.getValue());
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Stays null only for a mode other than TYPE_EPG or TYPE_VOD, which neither constructor
		// sets.
		ViewHolder holder = null;

		if (mSelectedType == TYPE_EPG) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_epg, viewGroup, false);
			holder = new EpgViewHolder(view);

			// The whole row is width by poster plus meta height; the poster frame is pinned to the
			// poster height, so the remainder goes to the text.
			holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(mWidth, mPosterHeight + mMetaHeight));

			holder.itemView.findViewById(R.id.card_posterframe).setLayoutParams(new LinearLayout.LayoutParams(mWidth, mPosterHeight));
		} else if (mSelectedType == TYPE_VOD) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_item, viewGroup, false);
			holder = new VodViewHolder(view);

			holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(mWidth, mPosterHeight + mMetaHeight));
		}

		return holder;
	}

	public class EpgViewHolder extends ViewHolder {
		ImageView poster;
		TextView channel;
		TextView meta;
		TextView time;

		ProgressBar progressBar;

		public EpgViewHolder(View itemView) {
			super(itemView);

			poster = (ImageView) itemView.findViewById(R.id.card_watchtv_poster);
			channel = (TextView) itemView.findViewById(R.id.card_watchtv_channel);
			meta = (TextView) itemView.findViewById(R.id.card_watchtv_title);
			time = (TextView) itemView.findViewById(R.id.card_watchtv_time);

			progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
		}
	}

	public class VodViewHolder extends ViewHolder {
		ImageView poster;
		TextView title;

		ProgressBar progressBar;

		public VodViewHolder(View itemView) {
			super(itemView);

			poster = (ImageView) itemView.findViewById(R.id.poster);
			title = (TextView) itemView.findViewById(R.id.title);

			progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
		}
	}

	/**
	 * Fetches the full bookmark list with a BookmarksRequest, then applies each entry whose id and
	 * type match case-insensitively. The tag check runs inside the callback, so if the bar has
	 * been rebound to another position by the time the response arrives, nothing changes. Failures
	 * go to an ErrorListener; for live items no request is made at all.
	 */
	public static void getBookmark(final ProgressBar progressBar, boolean currentlyPlaying, final int position, final String id, final String type) {
		// Update bookmark
		if (!currentlyPlaying) {
			new BookmarksRequest().onSuccess(new Response.Listener<List<BookmarkResponse>>() {
				@Override
				public void onResponse(List<BookmarkResponse> bookmarkResponses) {
					for (BookmarkResponse bookmark : bookmarkResponses) {
						if (progressBar.getTag() != null &&
								((Integer) progressBar.getTag()).intValue() == position &&
								bookmark.getId().equalsIgnoreCase(id) &&
								bookmark.getType().equalsIgnoreCase(type)) {

							SeriesAdapter.updateBookmark(progressBar, bookmark);
						}
					}
				}
			}).onFailure(new ErrorListener()).execute();
		}
	}

	/**
	 * Converts a bookmark into a percentage: position 1800 of size 3600 gives (100 × 1800) / 3600
	 * = 50. The multiplication is done in long so large positions do not overflow before dividing,
	 * and a size of 0 hides the bar instead of dividing by zero.
	 */
	private static void updateBookmark(ProgressBar progressBar, BookmarkResponse bookmark) {
		if (bookmark != null && bookmark.getSize() != 0) {
			progressBar.setMax(100);
			progressBar.setProgress((int) ((100L * bookmark.getPosition()) / bookmark.getSize()));
			progressBar.setVisibility(View.VISIBLE);
		}
		else
			progressBar.setVisibility(View.GONE);
	}

	/**
	 * Common base type so the adapter can be generic over both card holders; it adds nothing to
	 * RecyclerView.ViewHolder.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View itemView) {
			super(itemView);
		}

	}
}
