/*
 * Shared binding logic for EPG cards, used by EPGHorizontalAdapter. ViewHolder gets its views from
 * ButterKnife. bindView fills the channel, season/episode, title, air time, live progress, poster
 * and click action for one ScheduleTVShow. It then calls getBookmark, which asynchronously
 * replaces the progress with the saved watch position for shows not airing now. The holder's title
 * view carries the adapter position as its tag, so late network replies for a recycled holder are
 * ignored; clearView undoes part of the binding.
 */
package brarono.be.nebula.ui.epg;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.history.BookmarksRequest;
import brarono.be.nebula.core.util.TranslationManager;
import brarono.be.nebula.core.web.ErrorListener;
import brarono.be.nebula.data.epg.ScheduleTVShow;
import brarono.be.nebula.data.epg.TVChannel;
import brarono.be.nebula.data.responses.history.BookmarkResponse;
import brarono.be.nebula.ui.component.NowoViewHolder;
import brarono.be.nebula.ui.events.OpenShowDetailEvent;
import com.brarono.tv.androidlib.ui.images.ImageManager;
import com.brarono.tv.androidlib.ui.images.ImageRecipe;
import brarono.be.nebula.ui.util.IntentResolver;

import butterknife.ButterKnife;

import com.android.volley.Response;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class EPGCard {
	public static class ViewHolder extends NowoViewHolder {
		public View parent;

		public TextView episode;
		public TextView series;
		public ImageView poster;
		public TextView title;
		public TextView channel;
		public TextView time;
		public ProgressBar progressBar;

		public ViewHolder(View view) {
			super(view);

			ButterKnife.bind(this, view);
		}
	}

	/**
	 * The default overload opens details in a new activity rather than posting an inline event.
	 */
	public static void bindView(final ViewHolder holder, final ScheduleTVShow show, final TVChannel channel, final int position) {
		bindView(holder, show, channel, position, false);
	}

	public static void bindView(final ViewHolder holder, final ScheduleTVShow show, final TVChannel channel, final int position, final boolean openInline) {
		// The holder has been rebound to another position in the meantime
		if (holder.title.getTag() != null &&
				((Integer) holder.title.getTag()).intValue() != position) {
			return;
		}

		if (holder != null && holder.title != null && holder.time != null && holder.poster != null) {
			if (holder.channel != null) {
				if (channel != null) {
					if (channel != null) {
						holder.channel.setText(channel.getChannelNumber() + " - " +
								channel.getName());
					}
				}
				else {
					// Cleared so a recycled card does not show a previous channel.
					holder.channel.setText("");
				}
			}

			if (show != null) {
				if (holder.episode != null) {
					String episode = "";
					// Builds text such as "<season> 2 <episode> 5" from the short translations;
					// either part is omitted when its number is 0 or below.
					if (show.getSeasonNumber() > 0)
						episode += TranslationManager.getTranslation("lists_season_short") + " " + show.getSeasonNumber() + " ";

					if (show.getEpisode() > 0)
						episode += TranslationManager.getTranslation("detail_episode_short") + " " + show.getEpisode();

					if (!episode.isEmpty()) {
						holder.episode.setVisibility(View.VISIBLE);
						holder.episode.setText(episode);
					} else
						holder.episode.setVisibility(View.INVISIBLE);
				}

				holder.title.setText(show.getTitle());
				// This binder always blanks the series label.
				holder.series.setText(null);

				final SimpleDateFormat dd = new SimpleDateFormat("dd/MM", Locale.getDefault());
				final SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.getDefault());

				if (show.getStartTime() != null && show.getEndTime() != null) {
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText(dd.format(show.getStartTime().getTime()) + ", " + hhmm.format(show.getStartTime().getTime()) + " - " + hhmm.format(show.getEndTime().getTime()));

					if (show.isCurrentlyPlaying()) {
						holder.progressBar.setVisibility(View.VISIBLE);
						// Same millisecond scale as in the detail adapter: max is the show length,
						// and progress is the time elapsed since the start.
						holder.progressBar.setMax((int) (show.getEndTime().getTime() - show.getStartTime().getTime()));
						holder.progressBar.setProgress((int) (System.currentTimeMillis() - show.getStartTime().getTime()));
					}
					else
						holder.progressBar.setVisibility(View.GONE);
				}
				else
				{
					holder.time.setText(null);
					holder.time.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
				}

				ImageManager.Companion.createRequest().
					load(show.getPosterImage()).
					recipe(ImageRecipe.EPGCARD).
					into(holder.poster);

				holder.parent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (show != null) {
							// Inline mode lets an on-screen detail view react to the event;
							// otherwise a detail activity is launched.
							if (openInline) {
								EventBus.getDefault().post(
										new OpenShowDetailEvent(
												show.getId(),
												show.getScheduleId()
										)
								);
							}
							else {
								Intent intent = IntentResolver.getIntentForTVShow(show.getId(), show.getScheduleId(), false, null);
								if (intent != null) {
									// The activity is started from the application context, which
									// is not an Activity, so Android requires
									// FLAG_ACTIVITY_NEW_TASK.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									ApplicationContextProvider.getContext().startActivity(intent);
								}
							}
						}
					}
				});

				getBookmark(holder, show, position);
			}
		}
	}

	/**
	 * Resets the text, image and click handler; episode, series and the progress bar keep their
	 * current state.
	 */
	public static void clearView(ViewHolder holder) {
		holder.channel.setText(null);
		holder.poster.setImageDrawable(null);
		holder.title.setText(null);
		holder.time.setText(null);

		holder.parent.setOnClickListener(null);
	}

	public static void getBookmark(final ViewHolder holder, final ScheduleTVShow show, final int position) {
		// A show is live when the current time is strictly between start and end; live shows keep
		// the elapsed-time progress and no request is sent.
		final boolean currentlyPlaying = show != null &&
				show.getStartTime() != null &&
				show.getEndTime() != null &&
				show.getStartTime().getTime() < System.currentTimeMillis() &&
				show.getEndTime().getTime() > System.currentTimeMillis();

		// Update bookmark
		if (!currentlyPlaying) {
			new BookmarksRequest().onSuccess(new Response.Listener<List<BookmarkResponse>>() {
				@Override
				public void onResponse(List<BookmarkResponse> bookmarkResponses) {
					for (BookmarkResponse bookmark : bookmarkResponses) {
						// Applies only bookmarks of type PROGRAM with the show's id, and only
						// while the title tag still equals the requested position.
						if (holder.title.getTag() != null &&
								((Integer) holder.title.getTag()).intValue() == position &&
								bookmark.getId().equalsIgnoreCase(show.getId()) &&
								bookmark.getType().equalsIgnoreCase(AssetType.PROGRAM.getValue())) {

							EPGCard.updateBookmark(holder, bookmark);
						}
					}
				}
			}).onFailure(new ErrorListener())
			  .execute();
		}
	}

	private static void updateBookmark(ViewHolder holder, BookmarkResponse bookmark) {
		if (bookmark != null && bookmark.getSize() != 0) {
			holder.progressBar.setMax(100);
			// Percent of the saved position over the size: 900 of 3600 gives 25. Long arithmetic
			// avoids overflow, and a zero size hides the bar.
			holder.progressBar.setProgress((int) ((100L * bookmark.getPosition()) / bookmark.getSize()));
			holder.progressBar.setVisibility(View.VISIBLE);
		}
		else
			holder.progressBar.setVisibility(View.GONE);
	}
}
