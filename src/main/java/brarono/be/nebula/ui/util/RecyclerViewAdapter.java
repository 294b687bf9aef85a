/*
 * Builds a vertical list in which each row hosts a child NowoAdapter in its own horizontal
 * RecyclerView, under a title and icon taken from the TitleItem at the same index. An optional
 * header row sits at position 0: the banner if one is set, otherwise the title string, and every
 * adapter row index is shifted by headerCount. The banner, title, error and favorites settings are
 * plain setters that do not notify, so callers follow them with refresh or refreshErrors. In
 * favorites mode the star toggles at once, a channel favorite request is sent, and the flag is
 * rolled back on failure.
 */
package brarono.be.nebula.ui.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import brarono.be.nebula.R;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.history.SetFavoriteRequest;
import brarono.be.nebula.core.web.ErrorListener;
import brarono.be.nebula.data.responses.page.Banner;
import brarono.be.nebula.ui.component.NowoViewHolder;
import com.brarono.tv.androidlib.ui.images.ImageManager;
import com.brarono.tv.androidlib.ui.images.ImageRecipe;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<NowoViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_ADAPTER = 3001;
    private static final int TYPE_BANNER = 3002;
    private static final int TYPE_TITLE = 3003;
    /**
     * Indexed in parallel with mTitles: adapter row i binds mAdapters.get(i) and mTitles.get(i),
     * so both lists must have matching sizes and order.
     */
    ArrayList<NowoAdapter> mAdapters;
    ArrayList<TitleItem> mTitles;
    /**
     * When set, it holds one listener per adapter row, at the same index as mAdapters.
     */
    private ArrayList<RecyclerView.OnScrollListener> mScrollListeners;
    /**
     * Pixel height given to every nested horizontal RecyclerView when its holder is created.
     */
    private final int mRecyclerViewHeight;
    private Banner mBanner;
    private boolean mDisplayErrors = false;
    /**
     * Ids of TitleItems whose favorite request is still pending; updateFavorite ignores taps on
     * these so that a row never has two requests in flight.
     */
    private ArrayList<String> mRequestIds = new ArrayList<>();
    private boolean mFavorites = false;
    private String mTitle = null;

    /**
     * The lists are stored as given, so later changes the caller makes to them show up on the next
     * bind.
     */
    public RecyclerViewAdapter(ArrayList<NowoAdapter> adapters, ArrayList<TitleItem> titles, int recyclerViewHeight) {
        mAdapters = adapters;
        mTitles = titles;
        mRecyclerViewHeight = recyclerViewHeight;
    }

    public ArrayList<NowoAdapter> getAdapters() {
        return mAdapters;
    }

    @Override
    public int getItemCount() {
        // A null adapter list yields only the header row, if there is one; for example, three
        // adapters plus a banner give 4.
        int result = 0;
        if (mAdapters != null) {
            result += mAdapters.size();
        }
        return result + headerCount();
    }

    /** One header row, the banner or else the title, comes before the adapter rows. */
    private int headerCount() {
        return mBanner != null || mTitle != null ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The banner takes precedence: when both a banner and a title are set, position 0 is the
        // banner and the title is never shown.
        if (mBanner != null && position == 0) {
            return TYPE_BANNER;
        } else if (mTitle != null && position == 0) {
            return TYPE_TITLE;
        } else {
            return TYPE_ADAPTER;
        }
    }

    @Override
    public void onBindViewHolder(final NowoViewHolder holder, final int position) {
        if (mBanner != null && position == 0) {
            BannerViewHolder h = (BannerViewHolder) holder;
            // Banner rows are bound again on each rebind, so the image load and the click listener
            // are replaced each time.
            ImageManager.Companion.createRequest().load(mBanner.getBannerImage()).recipe(ImageRecipe.BANNER).into(h.imageView);
            h.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Action types are compared without regard to case; any type other than
                    // program, series or VOD leaves intent null, and the click does nothing.
                    if (mBanner.getActionType().equalsIgnoreCase(AssetType.PROGRAM.getValue())) {
                        intent = IntentResolver.getIntentForTVShow(mBanner.getActionId(), null, false, null);
                    } else if (mBanner.getActionType().equalsIgnoreCase(AssetType.SERIES.getValue())) {
                        intent = IntentResolver.getIntentForTVSeries(mBanner.getActionId());
                    } else if (mBanner.getActionType().equalsIgnoreCase(AssetType.VOD.getValue())) {
                        intent = IntentResolver.getIntentForVod(mBanner.getActionId());
                    }
                    if (intent != null) {
                        v.getContext().startActivity(intent);
                    }
                }
            });
        } else if (mTitle != null && position == 0) {
            TitleViewHolder h = (TitleViewHolder) holder;
            h.titleView.setText(mTitle);
        } else {
            // Converts the list position to an index into mAdapters and mTitles; with a header,
            // position 2 maps to index 1.
            int newPosition = position - headerCount();
            final AdapterViewHolder h = (AdapterViewHolder) holder;
            h.titleView.setText(mTitles.get(newPosition).title);

            h.iconView.setVisibility(View.VISIBLE);
            // Holders are recycled, so the icon left from a previous row is cleared before this
            // row fills it.
            h.iconView.setImageDrawable(null);

            // The error text replaces the nested list only when errors are enabled and the child
            // adapter is empty; otherwise the list is shown even if it is empty.
            if (mAdapters.get(newPosition).getItemCount() <= 0 && mDisplayErrors) {
                h.errorView.setVisibility(View.VISIBLE);
                h.recyclerView.setVisibility(View.GONE);
                h.errorView.setText(mTitles.get(newPosition).errorMessage);
            } else {
                // Lets the child adapter ask for its own list to jump to its last item, through
                // this holder's RecyclerView.
                mAdapters.get(newPosition).setListener(new AdapterListener() {
                    @Override
                    public void scrollToEnd() {
                        h.recyclerView.scrollToPosition(h.recyclerView.getAdapter().getItemCount() - 1);
                    }
                });
                h.errorView.setVisibility(View.GONE);
                h.recyclerView.setVisibility(View.VISIBLE);
                // onBind runs before setAdapter, as NowoAdapter requires for calls made before
                // attachment.
                mAdapters.get(newPosition).onBind();
                h.recyclerView.setAdapter(mAdapters.get(newPosition));
                if (mScrollListeners != null) {
                    // Listeners from the row this recycled holder showed before are removed, so
                    // each nested list only reports to its own row's listener.
                    h.recyclerView.clearOnScrollListeners();
                    h.recyclerView.addOnScrollListener(mScrollListeners.get(newPosition));
                }
            }

            if (mFavorites) {
                // A null isFavorite hides the star and removes its click handlers, so
                // updateFavorite is only reached for rows with a non-null flag.
                if (mTitles.get(newPosition).isFavorite != null) {
                    h.iconView.setVisibility(View.VISIBLE);
                    h.iconView.setImageResource(mTitles.get(newPosition).isFavorite ?
                            R.drawable.nowo_star_laranja : R.drawable.nowo_star_unselected);
                    // The row index is captured for the click handlers; they toggle that title
                    // item and redraw the star through this holder.
                    final int location = newPosition;
                    h.iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateFavorite(location, holder);
                        }
                    });
                    h.titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateFavorite(location, holder);
                        }
                    });
                } else {
                    h.iconView.setOnClickListener(null);
                    h.titleView.setOnClickListener(null);
                    h.iconView.setVisibility(View.GONE);
                }
            } else {
                // Outside favorites mode the icon comes from the title item's image instead of a
                // star.
                ImageManager.Companion.createRequest().load(mTitles.get(newPosition).iconImage).recipe(ImageRecipe.RIBBONICON).into(h.iconView);
            }
        }
    }

    private void updateFavorite(final int position, NowoViewHolder holder) {
        // Taps on a row whose request is still pending are ignored until that request succeeds or
        // fails.
        if (!mRequestIds.contains(mTitles.get(position).id)) {
            mRequestIds.add(mTitles.get(position).id);
            SetFavoriteRequest setFavoriteRequest = new SetFavoriteRequest().type(AssetType.CHANNEL).id(mTitles.get(position).id);
            // A row that is currently a favorite sends a delete request, and any other row sends
            // an add request.
            if (mTitles.get(position).isFavorite) {
                setFavoriteRequest = setFavoriteRequest.delete();
            }
            // The flag and star are flipped before the request completes, so the UI responds at
            // once and the failure handler undoes the flip.
            mTitles.get(position).isFavorite = !mTitles.get(position).isFavorite;
            AdapterViewHolder h = (AdapterViewHolder) holder;
            try {
                h.iconView.setImageResource(mTitles.get(position).isFavorite ?
                        R.drawable.nowo_star_laranja : R.drawable.nowo_star_unselected);
            } catch (Exception e) {

            }
            setFavoriteRequest.ignoreEventBus().onSuccess(new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // On success the id is released so that the row can be toggled again.
                    if (mRequestIds.contains(mTitles.get(position).id)) {
                        mRequestIds.remove(mTitles.get(position).id);
                    }
                }
            }).onFailure(new ErrorListener() {
                @Override
                public void onError(VolleyError error) {
                    // Flips the flag back to the state it had before the tap and rebinds the row
                    // at its list position, which is the index plus the header offset.
                    mTitles.get(position).isFavorite = !mTitles.get(position).isFavorite;
                    // Rollback of item
                    notifyItemChanged(position + headerCount());
                    if (mRequestIds.contains(mTitles.get(position).id)) {
                        mRequestIds.remove(mTitles.get(position).id);
                    }
                }
            }).execute();
        }
    }

    @Override
    public NowoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NowoViewHolder vh;
        // Adapter rows get a horizontal LinearLayoutManager and the fixed height passed to the
        // constructor.
        if (viewType == TYPE_ADAPTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_adapter_item, parent, false);
            vh = new AdapterViewHolder(view);
            ((AdapterViewHolder) vh).recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            ((AdapterViewHolder) vh).recyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mRecyclerViewHeight));
        } else if (viewType == TYPE_TITLE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_adapter_title, parent, false);
            vh = new TitleViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner, parent, false);

            WindowManager windowManager = (WindowManager) ApplicationContextProvider.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            ViewGroup.LayoutParams params = v.getLayoutParams();
            // The banner height is one seventh of the screen width, so a 1920 px wide display
            // gives 274 px.
            params.height = (int) ((float) width * (1.0f / 7.0f));
            v.setLayoutParams(params);

            vh = new BannerViewHolder(v);
        }
        return vh;
    }

    /**
     * Rebinds every row in place without adding or removing rows.
     */
    public void refresh() {
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Re-binds the row of each empty child adapter, so its error view can appear after
     * setErrorsEnabled.
     */
    public void refreshErrors() {
        if (mAdapters != null) {
            for (int i = 0; i < mAdapters.size(); i++) {
                if (mAdapters.get(i).getItemCount() == 0) {
                    notifyItemChanged(i + headerCount());
                }
            }
        }
    }

    /**
     * Stores the banner without notifying; the header row and the counts change only from the next
     * layout pass.
     */
    public void setBanner(Banner banner) {
        mBanner = banner;
    }

    /**
     * Takes effect for empty rows once they are rebound, for example through refreshErrors.
     */
    public void setErrorsEnabled(boolean errorsEnabled) {
        mDisplayErrors = errorsEnabled;
    }

    /**
     * Switches every adapter row between a favorite star and an icon image, starting from the next
     * bind.
     */
    public void setFavoritesEnabled(boolean favoriteEnabled) {
        mFavorites = favoriteEnabled;
    }

    /**
     * The list must have one entry per adapter row, because onBindViewHolder looks each listener
     * up by row index.
     */
    public void setScrollListeners(ArrayList<RecyclerView.OnScrollListener> scrollListeners) {
        mScrollListeners = scrollListeners;
    }

    /**
     * Used as the header only when no banner is set.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Row holder for one child adapter; it finds its views by id in the recyclerview_adapter_item
     * layout.
     */
    public class AdapterViewHolder extends NowoViewHolder {

        RecyclerView recyclerView;
        TextView titleView;
        TextView errorView;
        ImageView iconView;

        public AdapterViewHolder(View v) {
            super(v);
            recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
            titleView = (TextView) v.findViewById(R.id.title);
            errorView = (TextView) v.findViewById(R.id.error);
            iconView = (ImageView) v.findViewById(R.id.icon);
        }
    }

    public class TitleViewHolder extends NowoViewHolder {

        @Bind(R.id.title)
        public TextView titleView;

        public TitleViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    public class BannerViewHolder extends NowoViewHolder {

        @Bind(R.id.image)
        public ImageView imageView;

        public BannerViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Data for one adapter row. A null isFavorite means the row shows no star in favorites mode,
     * and id is the channel used for favorite requests.
     */
    public static class TitleItem {
        String title;
        String iconImage;
        Boolean isFavorite;
        String errorMessage;
        private String id = null;

        public TitleItem(String title, Boolean isFavorite, String errorMessage, String id, String iconImage) {
            this.title = title;
            this.isFavorite = isFavorite;
            this.errorMessage = errorMessage;
            this.id = id;
            this.iconImage = iconImage;
        }

        /**
         * Leaves id, errorMessage and iconImage null, so rows built this way have no error text or
         * icon image, and have no id to send with a favorite request.
         */
        public TitleItem(String title, boolean isFavorite) {
            this.title = title;
            this.isFavorite = isFavorite;
        }
    }

}
