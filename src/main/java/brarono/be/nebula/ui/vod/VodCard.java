/*
 * Static helpers that fill a VOD card view holder from a detail or a summary response: poster
 * image, an optional season/episode label, an optional watch-progress bar and a click action. A
 * click either posts an event on the default EventBus so the current screen opens the item inline,
 * or starts an activity from the application context. Progress comes from a bookmarks request. Its
 * answer is matched back to the bar through the bar's tag, which bindView sets to the VOD id
 * before sending the request.
 */
package brarono.be.nebula.ui.vod;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brarono.be.nebula.R;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.history.BookmarksRequest;
import brarono.be.nebula.core.util.TranslationManager;
import brarono.be.nebula.core.web.ErrorListener;
import brarono.be.nebula.data.responses.history.BookmarkResponse;
import brarono.be.nebula.data.responses.vod.VodDetailResponse;
import brarono.be.nebula.data.responses.vod.VodResponse;
import brarono.be.nebula.ui.component.NowoViewHolder;
import brarono.be.nebula.ui.events.OpenVodDetailEvent;
import brarono.be.nebula.ui.events.OpenVodSeriesEvent;
import com.brarono.tv.androidlib.ui.images.ImageManager;
import com.brarono.tv.androidlib.ui.images.ImageRecipe;
import brarono.be.nebula.ui.util.IntentResolver;

import com.android.volley.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VodCard {

    /**
     * The shorter overloads default openInline and bookmarkEnabled to false.
     */
    public static void bindView(final ViewHolder holder, final VodDetailResponse vod) {
        bindView(holder, vod, false);
    }

    public static void bindView(final ViewHolder holder, final VodDetailResponse vod, final boolean openInline) {
        bindView(holder, vod, openInline, false);
    }

    public static void bindView(final ViewHolder holder, final VodDetailResponse vod, boolean openInline, boolean bookmarkEnabled) {
        if (vod != null) {
            // The label is only built for a non-series item that belongs to a series. A season or
            // episode of 0 or less leaves its part out: season 0 with episode 3 gives only the
            // episode part, and season 2 with episode 0 gives the season part followed by a space.
            if (!vod.getType().equalsIgnoreCase("SERIES") && vod.getSeriesId() != null) {
                String title = "";
                if (vod.getSeason() > 0) {
                    title = TranslationManager.getTranslation("detail_season_short") + " " + vod.getSeason() + " ";
                }
                if (vod.getEpisode() > 0) {
                    title += TranslationManager.getTranslation("detail_episode_short") + " " + vod.getEpisode();
                }
                // If neither part was added, the title view is hidden rather than left showing an
                // empty string.
                if (!title.isEmpty()) {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(title);
                } else {
                    holder.title.setVisibility(View.GONE);
                }
            } else {
                holder.title.setVisibility(View.GONE);
            }
            if (bookmarkEnabled) {
                // The tag ties the bar to this VOD before the asynchronous request starts. The bar
                // is reset to 0 and hidden, so a recycled card shows no progress from its previous
                // item while it waits.
                holder.progressbar.setTag(vod.getId());
                holder.progressbar.setProgress(0);
                holder.progressbar.setVisibility(View.GONE);
                getBookmark(holder.progressbar, vod.getId(), AssetType.VOD.getValue());
            }

            ImageManager.Companion.createRequest().load(vod.getPosterImage()).recipe(ImageRecipe.VODCARD).into(holder.poster);
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inline opening picks a series or detail event from the item type, compared
                    // case-insensitively. Otherwise the intent comes from IntentResolver for the
                    // item id.
                    if (openInline) {
                        if (vod.getType().equalsIgnoreCase("SERIES")) {
                            EventBus.getDefault().post(new OpenVodSeriesEvent(vod.getId()));
                        } else {
                            EventBus.getDefault().post(new OpenVodDetailEvent(vod.getId()));
                        }
                    } else {
                        Intent intent = IntentResolver.getIntentForVod(vod.getId());
                        // The intent is started from the application context, not an activity, and
                        // Android requires FLAG_ACTIVITY_NEW_TASK for that.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationContextProvider.getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * This overload only sets the poster and the click action; it leaves the title and progress
     * bar as they are.
     */
    public static void bindView(final ViewHolder holder, final VodResponse vod) {
        bindView(holder, vod, false);
    }

    public static void bindView(final ViewHolder holder, final VodResponse vod, final boolean openInline) {
        if (vod != null) {
            ImageManager.Companion.createRequest().load(vod.getPosterImage()).recipe(ImageRecipe.VODCARD).into(holder.poster);

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openInline) {
                        if (vod.getType().equalsIgnoreCase("SERIES")) {
                            EventBus.getDefault().post(new OpenVodSeriesEvent(vod.getId()));
                        } else {
                            EventBus.getDefault().post(new OpenVodDetailEvent(vod.getId()));
                        }
                    } else {
                        Intent intent = IntentResolver.getIntentForVod(vod.getId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationContextProvider.getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Clears the poster and removes the click listener, so the card no longer holds the image or a
     * reference to its item.
     */
    public static void clearView(ViewHolder h) {
        h.poster.setImageDrawable(null);
        h.card.setOnClickListener(null);
    }

    public static void getBookmark(final ProgressBar progressBar, final String id, final String type) {
        new BookmarksRequest().onSuccess(new Response.Listener<List<BookmarkResponse>>() {
            @Override
            public void onResponse(List<BookmarkResponse> response) {
                for (BookmarkResponse b : response) {
                    // Only entries whose id and type match are applied, and only while the bar's
                    // tag still equals the requested id, so a bar rebound to another VOD in the
                    // meantime is not updated.
                    if (progressBar.getTag() != null && ((String) progressBar.getTag()).equalsIgnoreCase(id) && b.getId().equalsIgnoreCase(id) && b.getType().equalsIgnoreCase(type)) {
                        updateBookmark(progressBar, b);
                    }
                }
            }
        }).onFailure(new ErrorListener()).execute();
    }

    private static void updateBookmark(ProgressBar progressBar, BookmarkResponse bookmark) {
        if (bookmark != null && bookmark.getSize() != 0) {
            // The long literal makes the product long arithmetic before dividing. For example,
            // position 300 with size 1200 gives 25 percent; a size of 0 hides the bar instead of
            // dividing by zero.
            progressBar.setProgress(((int) ((bookmark.getPosition() * 100L) / bookmark.getSize())));
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the card's poster, title, progress bar and clickable container once when the holder
     * is created.
     */
    public static class ViewHolder extends NowoViewHolder {
        ImageView poster;
        TextView title;
        ProgressBar progressbar;
        View card;

        public ViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.poster);
            title = (TextView) itemView.findViewById(R.id.title);
            progressbar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            card = itemView.findViewById(R.id.card_view);
        }
    }
}
