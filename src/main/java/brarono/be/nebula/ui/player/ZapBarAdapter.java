/*
 * Shows TV channels as fixed-height logo rows in a RecyclerView, highlighting one selected row and
 * tinting a favorite icon for channels found in the current favorites list. The constructor picks
 * the initial selection by case-insensitive id match. A click moves the selection, requests
 * playback info for that channel, and starts playback on a response or posts a failure event on
 * error. mQueuedZappingChannel is shared between the click handler and both callbacks, and it
 * blocks new clicks until one callback clears it. Favorite updates replace the list and redraw
 * every row on the main thread.
 */
package brarono.be.nebula.ui.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import brarono.be.nebula.R;
import brarono.be.nebula.ui.events.PlaybackInfoRequestFailureEvent;

import com.brarono.andrometv.view.common.resources.ResourceHelper;
import com.brarono.tv.androidlib.business.playback.PlaybackHelper;
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfoRequest;
import com.brarono.tv.androidlib.core.net.ErrorListener;
import com.brarono.tv.androidlib.core.util.ErrorResponse;
import com.brarono.tv.androidlib.data.asset.AssetType;
import com.brarono.tv.androidlib.data.epg.TVChannel;
import com.brarono.tv.androidlib.data.history.Bookmark;
import com.brarono.tv.androidlib.data.history.Favorite;
import com.brarono.tv.androidlib.data.history.HistoryListener;
import com.brarono.tv.androidlib.ui.images.ImageManager;
import com.brarono.tv.androidlib.ui.images.ImageRecipe;
import com.brarono.tv.androidlib.util.thread.ThreadHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ZapBarAdapter extends RecyclerView.Adapter<ZapBarAdapter.ViewHolder> implements HistoryListener {

    /**
     * Stored as passed; each adapter position indexes into it for logos, favorite checks and
     * clicks.
     */
    private final List<TVChannel> mChannels;
    private final int mItemHeight;
    /**
     * Adapter position of the highlighted row; stays 0 when selectedChannelId is null or no id
     * matches.
     */
    private int mSelection = 0;
    /**
     * Non-null only while a playback info request is pending.
     */
    private TVChannel mQueuedZappingChannel = null;
    private List<Favorite> favorites = null;

    public ZapBarAdapter(List<TVChannel> channels, int itemHeight, String selectedChannelId, List<Favorite> favorites) {
        this.mChannels = channels;
        this.mItemHeight = itemHeight;
        // The loop never breaks, so with duplicate matching ids the last one wins; ids "a", "A"
        // and selected "a" give selection 1.
        if (selectedChannelId != null)
            for (int i = 0; i < mChannels.size(); i++) {
                if (channels.get(i).getId().equalsIgnoreCase(selectedChannelId))
                    mSelection = i;
            }
        this.favorites = favorites;
    }

    public int getSelection() {
        return mSelection;
    }

    @NonNull
    @Override
    public ZapBarAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zap_bar_item, parent, false);
        // Replaces the inflated params so each row has the constructor's height and full parent
        // width.
        view.setLayoutParams(
                new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        mItemHeight));

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ZapBarAdapter.ViewHolder holder, int position) {
        // Final copy captured by the click lambda; the listener is reassigned on every bind, so it
        // uses the position of the latest bind.
        final int pos = position;
        ImageManager.Companion.createRequest().
                load(mChannels.get(position).getDefaultLogo()).
                fallback(mChannels.get(position).getSquareLogo()).
                recipe(ImageRecipe.CHANNEL).into(holder.imageView);

        // Both branches are needed because holders are recycled; a reused row would otherwise keep
        // a stale marker.
        if (position == mSelection) {
            holder.selection.setVisibility(View.VISIBLE);
        } else {
            holder.selection.setVisibility(View.GONE);
        }

        if (Favorite.Companion.isFavorite(AssetType.CHANNEL, mChannels.get(position).getId(), this.favorites)) {
            ResourceHelper.INSTANCE.setColorFilter(holder.favorite, R.color.icon_selected);
        } else {
            ResourceHelper.INSTANCE.setColorFilter(holder.favorite, R.color.icon_normal);
        }

        holder.imageView.setOnClickListener(view -> {
            // ignore clicks while a zap request is still pending
            if (mQueuedZappingChannel == null) {
                // The old index is kept so both rows rebind; moving from 2 to 5 notifies rows 5
                // and 2.
                int old = mSelection;
                mSelection = pos;
                notifyItemChanged(pos);
                notifyItemChanged(old);
                // Set before the request is sent, so further clicks are ignored until a callback
                // clears it.
                mQueuedZappingChannel = mChannels.get(pos);
                new PlaybackInfoRequest().channel(mChannels.get(pos)).responseListener(orchestration -> {
                    // A null response starts nothing but still clears the pending flag below.
                    if (orchestration != null) {
                        PlaybackHelper.INSTANCE.startPlayback(orchestration);
                    }
                    mQueuedZappingChannel = null;
                }).failureListener(new ErrorListener() {
                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        // Clearing first lets the next click zap again, even after the failure
                        // event is posted.
                        mQueuedZappingChannel = null;
                        EventBus.getDefault().post(new PlaybackInfoRequestFailureEvent(errorResponse));
                    }
                }).get();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mChannels.size();
    }

    @Override
    public void updateFavorites(List<Favorite> favorites) {
        this.favorites = favorites;
        ThreadHelper.INSTANCE.postOnMainThread(this::notifyDataSetChanged);
    }

    @Override
    public void updateBookmarks(List<Bookmark> bookmarks) {

    }


    /**
     * Looks up the three child views once per inflated row so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView favorite;
        View selection;

        public ViewHolder(View itemView) {
            super(itemView);
            favorite = itemView.findViewById(R.id.item_favorite);
            imageView = itemView.findViewById(R.id.item_channel);
            selection = itemView.findViewById(R.id.item_selection);
        }
    }
}
