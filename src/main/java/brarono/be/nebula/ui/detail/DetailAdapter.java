/*
 * Drives a detail screen as one vertical RecyclerView: row 0 is a header card for a TV show, a
 * series or a VOD item, and each further row is a titled horizontal ribbon with its own nested
 * adapter. setSeries, setShow or setVod stores one kind of content and nulls the other kinds.
 * Through resetSelectedTab, they then select the episodes tab when the content belongs to a series
 * and the related tab otherwise. Selecting a tab bumps a generation counter, swaps the ribbons for
 * two empty placeholders and starts the season or recommendation requests. Their callbacks drop
 * out if the generation has moved on; otherwise they replace the placeholders with real ribbons
 * held in two parallel lists, where index i maps to row i + 1.
 */
package brarono.be.nebula.ui.detail;

import android.app.Activity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import brarono.be.nebula.R;
import brarono.be.nebula.core.ApplicationContextProvider;
import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.epg.SeriesRequest;
import brarono.be.nebula.core.recommendations.EPGOthersLikedRequest;
import brarono.be.nebula.core.recommendations.EPGSimilarRequest;
import brarono.be.nebula.core.recommendations.VODOthersLikedRequest;
import brarono.be.nebula.core.recommendations.VODSimilarRequest;
import brarono.be.nebula.core.util.TranslationManager;
import brarono.be.nebula.core.vod.VodDetailRequest;
import brarono.be.nebula.core.web.ErrorListener;
import brarono.be.nebula.data.detail.Episode;
import brarono.be.nebula.data.detail.Season;
import brarono.be.nebula.data.epg.SeriesDetail;
import brarono.be.nebula.data.epg.TVShowBroadcast;
import brarono.be.nebula.data.epg.TVShowDetail;
import brarono.be.nebula.data.responses.page.RibbonItem;
import brarono.be.nebula.data.responses.vod.VodDetailResponse;
import brarono.be.nebula.ui.page.RibbonAdapter;
import brarono.be.nebula.ui.util.CardSizeManager;
import brarono.be.nebula.ui.util.NowoAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ViewHolder>
{
    private final Activity mActivity;
    private SeriesDetail mSeries;
    /**
     * Set once in the constructor and read only when inflating header rows, to pick the phone
     * layouts.
     */
    private boolean mSmallLayout = false;
    private int mCardHeight = 0;

    /**
     * View type ids returned by getItemViewType; only position 0 gets a header type, every other
     * position is TYPE_LIST.
     */
    int TYPE_HEADER_EPG = 1001;
    int TYPE_HEADER_VOD = 1002;
    int TYPE_LIST = 1003;

    private TVShowDetail mShow = null;
    private TVShowBroadcast mBroadcast = null;
    private VodDetailResponse mVod = null;

    /**
     * Parallel lists that must stay the same length: entry i of each feeds adapter row i + 1,
     * since row 0 is the header.
     */
    ArrayList<String> mTitles = new ArrayList<>();
    ArrayList<NowoAdapter> mAdapters = new ArrayList<>();

    private String mSelectedTab;
    /**
     * Series id whose seasons were last requested or built; getSeries skips a reload when the id
     * matches case-insensitively.
     */
    private String mCurrentSeriesId = null;
    /**
     * Incremented on each effective tab change; callbacks compare it with the value captured at
     * request time to ignore stale responses.
     */
    private int mRequestGeneration = 0;
    /**
     * Seasons handed to the VOD header card on bind; null until a season load has finished.
     */
    private ArrayList<Season> mSeasons = null;
    /**
     * When true, setSelectedTab, getRelated and getSeries all do nothing, so only the header row
     * is shown.
     */
    private boolean mFromPlayer = false;
    private int mCardWidth;

    /**
     * Header card created by the last bind of row 0; updateCachedData forwards to it.
     */
    private DetailCard mCard;

    public DetailAdapter(int cardHeight, int cardWidth, Activity activity)
    {
        super();
        mCardHeight = cardHeight;
        mCardWidth = cardWidth;
        mActivity = activity;

        // With no activity the metrics are not read and the full-size layouts are used.
        if (mActivity != null) {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // Pixels divided by density give dp; e.g. 1080 x 1920 px at density 3.0 is 360 x 640
            // dp.
            int screenWidthInDpi = (int)(displayMetrics.widthPixels / displayMetrics.density);
            int screenHeightInDpi = (int)(displayMetrics.heightPixels / displayMetrics.density);

            // Either side under 600 dp selects the phone layouts, so the 360 x 640 dp example
            // counts as small.
            if (screenWidthInDpi < 600 || screenHeightInDpi < 600)
            {
                mSmallLayout = true;
            }
        }

    }

    /**
     * Removes the two placeholder rows inserted by setSelectedTab before real ribbons are added.
     */
    private void clearAdapterHolders()
    {
        // Acts only when exactly two ribbons are held, the count setSelectedTab leaves. If
        // others-liked arrives first, the placeholders are cleared and one ribbon added (size 1),
        // so the later similar response skips the clear and appends (size 2).
        if (mAdapters.size() == 2 && mSelectedTab != null)
        {
            int adapterCount = mAdapters.size();

            mAdapters.clear();
            mTitles.clear();

            if (adapterCount > 0)
                notifyItemRangeRemoved(1, adapterCount);
        }
    }

    private void getRelated()
    {
        // Captured before the requests start so each callback can tell whether a newer tab
        // selection has happened since.
        final int generation = mRequestGeneration;
        if (!mFromPlayer)
        {
            // EPG content: the id comes from the series, else the show's series, else the show's
            // program with type PROGRAM; if none exists, the id stays null with type SERIES.
            if (mShow != null || mSeries != null)
            {
                String id = null;
                AssetType type = AssetType.SERIES;
                if (mSeries != null)
                {
                    id = mSeries.getId();
                }
                else if (mShow.getSeries() != null)
                {
                    id = mShow.getSeries().getId();
                }
                else if (mShow.getProgram() != null)
                {
                    id = mShow.getProgram().getId();
                    type = AssetType.PROGRAM;
                }

                // The two recommendation requests run independently and may answer in either
                // order.
                new EPGOthersLikedRequest()
                        .type(type)
                        .id(id)
                        .onSuccess(new Response.Listener<ArrayList<RibbonItem>>() {
                            @Override
                            public void onResponse(ArrayList<RibbonItem> ribbonItems) {

                                // A mismatch means setSelectedTab ran after this request was sent,
                                // so the result belongs to an older selection and must not add
                                // rows.
                                if (generation != mRequestGeneration) return;
                                clearAdapterHolders();

                                if (ribbonItems.size() > 0)
                                {

                                    RibbonAdapter adapter = new RibbonAdapter(true);
                                    int cardHeight = CardSizeManager.getEpgCardPosterHeight(mActivity);
                                    int cardWidth = CardSizeManager.getEpgCardPosterWidth(mActivity);
                                    adapter.setData(ribbonItems, cardHeight, CardSizeManager.getEpgCardMetaHeight(), cardWidth);

                                    // Others-liked is always inserted at the front and similar
                                    // appended at the end, so the ribbons end up in that order
                                    // whichever response arrives first.
                                    mAdapters.add(0, adapter);
                                    mTitles.add(0, TranslationManager.getTranslation("detail_recommended_others_watched"));
                                    // List index 0 is adapter row 1, because row 0 is the header.
                                    notifyItemRangeInserted(1, 1);
                                }
                            }
                        })
                        .onFailure(new ErrorListener() {
                            @Override
                            public void onError(VolleyError error) {
                                if (generation != mRequestGeneration) return;
                                clearAdapterHolders();
                            }
                        })
                        .execute();

                new EPGSimilarRequest()
                        .type(type)
                        .id(id)
                        .onSuccess(new Response.Listener<ArrayList<RibbonItem>>() {
                            @Override
                            public void onResponse(ArrayList<RibbonItem> ribbonItems) {

                                if (generation != mRequestGeneration) return;
                                clearAdapterHolders();

                                if (ribbonItems.size() > 0)
                                {

                                    RibbonAdapter adapter = new RibbonAdapter(true);
                                    int cardHeight = CardSizeManager.getEpgCardPosterHeight(mActivity);
                                    int cardWidth = CardSizeManager.getEpgCardPosterWidth(mActivity);
                                    adapter.setData(ribbonItems, cardHeight, CardSizeManager.getEpgCardMetaHeight(), cardWidth);

                                    // The similar ribbon is appended after whatever is already
                                    // held.
                                    mAdapters.add(mAdapters.size(), adapter);
                                    mTitles.add(mTitles.size(), TranslationManager.getTranslation("detail_recommended_more_like_this"));
                                    // After the append the new list index is size - 1, which is
                                    // row size; e.g. with others-liked present, size becomes 2 and
                                    // row 2 is inserted.
                                    notifyItemRangeInserted(mAdapters.size(), 1);
                                }
                            }
                        })
                        .onFailure(new ErrorListener() {
                            @Override
                            public void onError(VolleyError error) {
                                if (generation != mRequestGeneration) return;
                                clearAdapterHolders();
                            }
                        })
                        .execute();
            }
            else
            {
                // VOD content uses the item's own id and type unless it belongs to a series, in
                // which case the series id is queried as SERIES.
                if (mVod != null)
                {
                    String id = mVod.getId();
                    String type = mVod.getType();
                    if (mVod.getSeriesId() != null)
                    {
                        id = mVod.getSeriesId();
                        type = AssetType.SERIES.toString();
                    }

                    new VODOthersLikedRequest()
                            .id(type, id)
                            .onSuccess(new Response.Listener<ArrayList<RibbonItem>>() {
                                @Override
                                public void onResponse(ArrayList<RibbonItem> ribbonItems) {

                                    if (generation != mRequestGeneration) return;
                                    clearAdapterHolders();

                                    if (ribbonItems.size() > 0)
                                    {

                                        RibbonAdapter adapter = new RibbonAdapter(true);
                                        // VOD ribbons use the VOD card width and height, while the
                                        // meta height still comes from the EPG card sizes.
                                        int cardHeight = CardSizeManager.getVodCardHeight(mActivity);
                                        int cardWidth = CardSizeManager.getVodCardWidth(mActivity);
                                        adapter.setData(ribbonItems, cardHeight, CardSizeManager.getEpgCardMetaHeight(), cardWidth);

                                        // The title is inserted at index 0 together with its
                                        // adapter, keeping both lists aligned.
                                        mTitles.add(0, TranslationManager.getTranslation("detail_recommended_others_watched"));
                                        mAdapters.add(0, adapter);
                                        notifyItemRangeInserted(1, 1);
                                    }
                                }
                            })
                            .onFailure(new ErrorListener() {
                                @Override
                                public void onError(VolleyError error) {
                                    if (generation != mRequestGeneration) return;
                                    clearAdapterHolders();
                                }
                            })
                            .execute();

                    // Appends to the end of the list like the EPG similar request, so row
                    // numbering follows the same size-based rule.
                    new VODSimilarRequest()
                            .id(type, id)
                            .onSuccess(new Response.Listener<ArrayList<RibbonItem>>() {
                                @Override
                                public void onResponse(ArrayList<RibbonItem> ribbonItems) {

                                    if (generation != mRequestGeneration) return;
                                    clearAdapterHolders();

                                    if (ribbonItems.size() > 0)
                                    {

                                        RibbonAdapter adapter = new RibbonAdapter(true);
                                        int cardHeight = CardSizeManager.getVodCardHeight(mActivity);
                                        int cardWidth = CardSizeManager.getVodCardWidth(mActivity);
                                        adapter.setData(ribbonItems, cardHeight, CardSizeManager.getEpgCardMetaHeight(), cardWidth);

                                        mAdapters.add(mAdapters.size(), adapter);
                                        mTitles.add(mTitles.size(), TranslationManager.getTranslation("detail_recommended_more_like_this"));
                                        notifyItemRangeInserted(mAdapters.size(), 1);
                                    }
                                }
                            })
                            .onFailure(new ErrorListener() {
                                @Override
                                public void onError(VolleyError error) {
                                    if (generation != mRequestGeneration) return;
                                    clearAdapterHolders();
                                }
                            })
                            .execute();
                }
            }
        }
    }

    /**
     * Fills the ribbons with one row per season, from a series request, from the VOD item itself,
     * or from a detail request for the VOD's series.
     */
    private void getSeries()
    {
        final int generation = mRequestGeneration;
        if (!mFromPlayer)
        {
            if ((mShow != null && mShow.getSeries() != null) || mSeries != null)
            {
                String id;

                if (mSeries != null)
                {
                    id = mSeries.getId();
                }
                else
                {
                    id = mShow.getSeries().getId();
                }

                // A series already loaded is not fetched again; setSelectedTab nulls
                // mCurrentSeriesId first, so a tab change always passes this check.
                if (mCurrentSeriesId == null || !mCurrentSeriesId.equalsIgnoreCase(id))
                {
                    mCurrentSeriesId = id;
                    // Cleared until the response arrives, so a header bound in between gets no
                    // seasons.
                    mSeasons = null;

                    new SeriesRequest().id(id)
                            .onSuccess(new Response.Listener<SeriesDetail>() {
                                @Override
                                public void onResponse(SeriesDetail seriesDetail) {

                                    if (generation != mRequestGeneration) return;
                                    clearAdapterHolders();

                                    // Seasons are kept for VOD header binds and then walked to
                                    // build one ribbon per season.
                                    mSeasons = seriesDetail.getSeasons();

                                    for (Season season : seriesDetail.getSeasons())
                                    {
                                        // The first size passed is mCardHeight less the
                                        // epg_card_meta_height dimension and the second is that
                                        // dimension itself, so the two add up to mCardHeight.
                                        SeriesAdapter adapter = new SeriesAdapter(seriesDetail.getShows(season), mCardHeight - ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.epg_card_meta_height), ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.epg_card_meta_height), mCardWidth);
                                        mAdapters.add(adapter);
                                        mTitles.add(TranslationManager.getTranslation("detail_season") + " " + season.getSeason());
                                    }

                                    // Inserts every ribbon row after the header: getItemCount
                                    // minus one, e.g. three seasons give rows 1 to 3.
                                    notifyItemRangeInserted(1, getItemCount() - 1);

                                }
                            })
                            .execute();
                }
            }
            else if (mVod != null)
            {
                // For VOD content the placeholders are removed right away. The direct branch fills
                // the list synchronously, and the VodDetailRequest callback appends without
                // clearing.
                clearAdapterHolders();

                // A VOD that is itself a series (type compared case-insensitively) and already
                // carries its seasons needs no request.
                if (mVod.getType().equalsIgnoreCase("SERIES") && mVod.getSeasons() != null)
                {
                    if (mCurrentSeriesId == null || !mCurrentSeriesId.equalsIgnoreCase(mVod.getId()))
                    {
                        mCurrentSeriesId = mVod.getId();
                        mSeasons = mVod.getSeasons();

                        for (Season season : mVod.getSeasons())
                        {
                            ArrayList<Episode> episodes = mVod.getEpisodes(season);

                            // Seasons with a null or empty episode list get no ribbon, so there
                            // can be fewer rows than seasons.
                            if (episodes != null && episodes.size() > 0)
                            {
                                SeriesAdapter adapter = new SeriesAdapter(episodes, mCardHeight, mCardWidth);
                                mAdapters.add(adapter);
                                mTitles.add(TranslationManager.getTranslation("detail_season") + " " + season.getSeason());
                            }
                        }

                        notifyItemRangeInserted(1, getItemCount() - 1);
                    }
                }
                else
                {
                    // Otherwise the VOD is treated as an episode and its parent series is fetched
                    // by series id.
                    if (mCurrentSeriesId == null || !mCurrentSeriesId.equalsIgnoreCase(mVod.getSeriesId()))
                    {
                        mCurrentSeriesId = mVod.getSeriesId();
                        new VodDetailRequest().id(mVod.getSeriesId())
                                .onSuccess(new Response.Listener<VodDetailResponse>() {
                                    @Override
                                    public void onResponse(VodDetailResponse vodDetailResponse) {

                                        // Stale responses are dropped here too; no clear follows
                                        // because the placeholders were removed before the request
                                        // was sent.
                                        if (generation != mRequestGeneration) return;
                                        mSeasons = vodDetailResponse.getSeasons();

                                        for (Season season : vodDetailResponse.getSeasons())
                                        {
                                            ArrayList<Episode> episodes = vodDetailResponse.getEpisodes(season);

                                            if (episodes != null && episodes.size() > 0)
                                            {
                                                SeriesAdapter adapter = new SeriesAdapter(episodes, mCardHeight, mCardWidth);
                                                mAdapters.add(adapter);
                                                mTitles.add(TranslationManager.getTranslation("detail_season") + " " + season.getSeason());
                                            }
                                        }

                                        notifyItemRangeInserted(1, getItemCount() - 1);
                                    }
                                })
                                .execute();
                    }
                }
            }
        }
    }

    /**
     * True for the cases where getSeries has seasons to load: a series, a show in a series, or a
     * VOD that is a series with seasons or carries a series id.
     */
    private boolean hasSeries()
    {
        return mSeries != null || (mShow != null && mShow.getSeries() != null) || (mVod != null && ((mVod.getType().equalsIgnoreCase("SERIES") && mVod.getSeasons() != null) || mVod.getSeriesId() != null));
    }

    private void resetSelectedTab()
    {
        // Nulling first makes setSelectedTab see a change even when the same tab name is chosen
        // again, so new content triggers a fresh load unless it came from the player.
        mSelectedTab = null;

        if (hasSeries())
        {
            setSelectedTab("other_episodes");
        }
        else
        {
            setSelectedTab("related");
        }
    }

    @Override
    public int getItemCount()
    {
        // One header row plus one row per ribbon, so the count is at least 1 even with no ribbons.
        return mAdapters.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            // With no content set, position 0 still reports the VOD header type, and
            // onBindViewHolder then binds nothing to it.
            return mShow != null || mSeries != null ? TYPE_HEADER_EPG : TYPE_HEADER_VOD;
        }

        return TYPE_LIST;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos)
    {
        // Show takes precedence over VOD and series, though each setter nulls the other kinds.
        if (pos == 0)
        {
            if (mShow != null)
            {
                // A new card is built on every bind of row 0 and stored in mCard, so
                // updateCachedData reaches the most recently bound card.
                mCard = new EPGDetailCard(holder.itemView, mFromPlayer);
                ((EPGDetailCard) mCard).setData(mShow, mBroadcast);
                ((EPGDetailCard) mCard).setActivity(mActivity);
                mCard.updateCard();
            }
            else if (mVod != null)
            {
                mCard = new VODDetailCard(holder.itemView, mFromPlayer);
                ((VODDetailCard) mCard).setActivity(mActivity);
                ((VODDetailCard) mCard).setData(mVod, mSeasons);
                mCard.updateCard();
            }
            else if (mSeries != null)
            {
                // The series card gets no activity, unlike the EPG and VOD cards.
                mCard = new EPGSeriesCard(holder.itemView, mFromPlayer);
                ((EPGSeriesCard) mCard).setData(mSeries);
                mCard.updateCard();
            }
        }
        else
        {
            // The cast holds because every non-zero position is TYPE_LIST, and onCreateViewHolder
            // builds a ContainerViewHolder for that type.
            ContainerViewHolder holderView = (ContainerViewHolder) holder;
            holderView.titleView.setText(mTitles.get(pos - 1));
            // onBind is called on the ribbon adapter before it is attached, and the same adapter
            // object is reattached whenever this row is rebound.
            mAdapters.get(pos - 1).onBind();
            holderView.recyclerView.setAdapter(mAdapters.get(pos - 1));

        }
    }

    @Override
    public DetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = null;
        ViewHolder holder;

        if (viewType == TYPE_HEADER_EPG)
        {
            // mSmallLayout chooses between the phone and full-size header layouts for EPG content;
            // the VOD branch does the same.
            v = mSmallLayout ? LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragment_phone_epg, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragment_epg, parent, false);
            holder = new ViewHolder(v);
        }
        else if (viewType == TYPE_HEADER_VOD)
        {
            v = mSmallLayout ? LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragment_phone_vod, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragment_vod, parent, false);
            holder = new ViewHolder(v);
        }
        else
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_adapter_item, parent, false);
            ContainerViewHolder containerHolder = new ContainerViewHolder(v);

            // Each ribbon scrolls horizontally inside the vertical list.
            containerHolder.recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The nested list's height is fixed to mCardHeight so every ribbon row is one card
            // tall.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, mCardHeight);
            containerHolder.recyclerView.setLayoutParams(layoutParams);

            holder = containerHolder;
        }

        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View v)
        {
            super(v);
        }

    }

    public class ContainerViewHolder extends ViewHolder
    {
        RecyclerView recyclerView;
        TextView titleView;
        View favoriteView;

        public ContainerViewHolder(View v)
        {
            super(v);

            // Views are looked up once per holder so rebinding only sets text and adapter.
            recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
            titleView = (TextView) v.findViewById(R.id.title);
            favoriteView = v.findViewById(R.id.favorite);
        }
    }

    /**
     * Switches between the "other_episodes" and "related" ribbon sets and starts loading them.
     */
    public void setSelectedTab(String selectedTab)
    {
        // Ignored for null, for the tab already selected (case-insensitive), and whenever the
        // content was opened from the player.
        if (selectedTab != null && !selectedTab.equalsIgnoreCase(mSelectedTab) && !mFromPlayer)
        {
            mSelectedTab = selectedTab;
            // Invalidates any responses still pending from the previous selection.
            mRequestGeneration++;

            int adapterCount = mAdapters.size();

            mAdapters.clear();
            mTitles.clear();

            // Removes rows 1 to adapterCount, leaving only the header.
            if (adapterCount > 0)
                notifyItemRangeRemoved(1, adapterCount);

            // Two empty placeholder rows, replaced once the data arrives
            try {
                // Exactly two are added because clearAdapterHolders recognises the placeholder
                // state by a count of two.
                SeriesAdapter adapter = new SeriesAdapter(new ArrayList<Episode>(), 2000, mCardWidth);
                mAdapters.add(adapter);
                mTitles.add("");
                SeriesAdapter adapter2 = new SeriesAdapter(new ArrayList<Episode>(), 2000, mCardWidth);
                mAdapters.add(adapter2);
                mTitles.add("");
                notifyItemRangeInserted(1, 2);
            } catch (Exception e) {
                // Placeholders are optional; failures are ignored
            }

            // Any other tab name leaves only the placeholders in place.
            if (mSelectedTab != null && mSelectedTab.equalsIgnoreCase("other_episodes"))
            {
                // Nulled so getSeries treats the series as new and requests it even if it matches
                // the last one.
                mCurrentSeriesId = null;
                getSeries();
            }
            else if (mSelectedTab != null && mSelectedTab.equalsIgnoreCase("related"))
            {
                getRelated();
            }
        }
    }

    /**
     * Each content setter nulls the fields of the other kinds so the header type and the loaders
     * see one kind of content.
     */
    public void setSeries(SeriesDetail series)
    {
        mSeries = series;
        mShow = null;
        mVod = null;
        mBroadcast = null;
        setSelectedTab(mSelectedTab);
        // Forces a reload of the ribbons for the new content.
        resetSelectedTab();

        // Rebinds every row, including the header with the new content.
        notifyDataSetChanged();
    }

    public void setShow(TVShowDetail show, TVShowBroadcast broadcast, boolean fromPlayer)
    {
        mShow = show;
        mBroadcast = broadcast;
        mSeries = null;
        mVod = null;
        // Must be set before resetSelectedTab, since setSelectedTab and the loaders check it.
        mFromPlayer = fromPlayer;
        setSelectedTab(mSelectedTab);
        resetSelectedTab();

        notifyDataSetChanged();
    }

    public void setVod(VodDetailResponse vod, boolean fromPlayer)
    {
        mVod = vod;
        mShow = null;
        mBroadcast = null;
        mSeries = null;
        mFromPlayer = fromPlayer;
        // mFromPlayer is set first, so opening from the player skips all ribbon loads.
        resetSelectedTab();

        notifyDataSetChanged();
    }

    /**
     * Does nothing until row 0 has been bound at least once.
     */
    public void updateCachedData() {

        if (mCard != null) {
            mCard.updateCachedData();
        }
    }
}
