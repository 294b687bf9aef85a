/*
 * Shows the user's favourites as a vertical list of ribbons, one each for channels, programs and
 * VOD, leaving out any ribbon that would be empty. initData runs a channels request first and,
 * once it succeeds, a favourites request. The favourites are split by asset type, and channel
 * favourites are looked up in the EPG cache and sorted by number. Each non-empty group becomes a
 * RibbonAdapter with a matching title. A favourite-change event rebuilds everything, while a
 * ribbon-change event only marks the ribbons to be redrawn at the next onResume.
 */
package brarono.be.nebula.ui.mystuff;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.epg.ChannelsRequest;
import brarono.be.nebula.core.epg.EPGService;
import brarono.be.nebula.core.history.FavoritesRequest;
import brarono.be.nebula.core.util.TranslationManager;
import brarono.be.nebula.core.web.ErrorListener;
import brarono.be.nebula.data.epg.TVChannel;
import brarono.be.nebula.data.responses.history.FavoriteResponse;
import brarono.be.nebula.data.responses.page.RibbonItem;
import brarono.be.nebula.ui.component.RecyclerViewFragment;
import brarono.be.nebula.ui.events.FavoritesChangedEvent;
import brarono.be.nebula.ui.events.RibbonsChangedEvent;
import brarono.be.nebula.ui.page.RibbonAdapter;
import brarono.be.nebula.ui.util.CardSizeManager;
import brarono.be.nebula.ui.util.NowoAdapter;
import brarono.be.nebula.ui.util.RecyclerViewAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FavoritesFragment extends RecyclerViewFragment {

    /**
     * Parallel to mTitles: index i in both lists describes the same ribbon, so the two lists must
     * always be added to together.
     */
    ArrayList<NowoAdapter> mAdapters = new ArrayList<>();

    ArrayList<RecyclerViewAdapter.TitleItem> mTitles = new ArrayList<>();

    private RecyclerViewAdapter mRecyclerViewAdapter;

    private boolean mRibbonsChanged = false;

    @Override
    protected void initData() {

        // Clearing the lists and detaching the adapter first means a reload neither appends to the
        // old ribbons nor keeps showing them while the requests run.
        mAdapters.clear();
        mTitles.clear();

        mRecyclerView.setAdapter(null);

        // The channel response is not read. Its success only starts the favourites request, so
        // channel favourites are looked up after the channels request has finished.
        new ChannelsRequest().onSuccess(new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                new FavoritesRequest()
                        .onSuccess(new Response.Listener<List<FavoriteResponse>>() {
                            @Override
                            public void onResponse(List<FavoriteResponse> favoritesList) {

                                ArrayList<TVChannel> favoriteChannels = new ArrayList<>();

                                ArrayList<RibbonItem> favoriteChannelItems = new ArrayList<>();
                                ArrayList<RibbonItem> favoriteProgramItems = new ArrayList<>();
                                ArrayList<RibbonItem> favoriteVodItems = new ArrayList<>();

                                for (FavoriteResponse item : favoritesList) {

                                    // This item is built for every favourite, but only program,
                                    // series and VOD entries use it; channel favourites get their
                                    // own items after sorting.
                                    RibbonItem ribbonItem = new RibbonItem(AssetType.valueOf(item.getType()), item.getId());

                                    if (item.getType().equalsIgnoreCase(AssetType.CHANNEL.getValue())) {

                                        // Channel favourites are resolved from the EPG channel
                                        // cache by id so they can be sorted by channel number.
                                        favoriteChannels.add(EPGService.getCachedChannel(item.getId()));
                                    }
                                    else if (item.getType().equalsIgnoreCase(AssetType.PROGRAM.getValue()) || item.getType().equalsIgnoreCase(AssetType.SERIES.getValue())) {

                                        favoriteProgramItems.add(ribbonItem);
                                    }
                                    else if (item.getType().equalsIgnoreCase(AssetType.VOD.getValue())) {

                                        favoriteVodItems.add(ribbonItem);
                                    }
                                }
                                // Sorts by ascending channel number; for example, favourites on
                                // channels 12, 3 and 7 end up in the order 3, 7, 12.
                                Collections.sort(favoriteChannels, new Comparator<TVChannel>() {
                                    @Override
                                    public int compare(TVChannel lhs, TVChannel rhs) {
                                        return lhs.getChannelNumber() - rhs.getChannelNumber();
                                    }
                                });

                                for (TVChannel channel : favoriteChannels) {

                                    // Channel ribbon items use CHANNEL_LOGO, not CHANNEL.
                                    favoriteChannelItems.add(new RibbonItem(AssetType.CHANNEL_LOGO, channel.getId()));
                                }
                                // Ribbons are added in the order channels, programs, VOD, and only
                                // when they have items, so an empty favourites list produces an
                                // adapter with no ribbons.
                                if (favoriteChannelItems.size() > 0) {

                                    RibbonAdapter channelAdapter = new RibbonAdapter();

                                    int itemHeight = CardSizeManager.getEpgCardPosterHeight(getActivity());
                                    int itemWidth = CardSizeManager.getEpgCardPosterWidth(getActivity());

                                    channelAdapter.setData(favoriteChannelItems, itemHeight, CardSizeManager.getEpgCardMetaHeight(), itemWidth);

                                    mAdapters.add(channelAdapter);
                                    mTitles.add(new RecyclerViewAdapter.TitleItem(TranslationManager.getTranslation("mystuff_favorite_channels"), false, null, null, null));
                                }

                                if (favoriteProgramItems.size() > 0) {
                                    RibbonAdapter programAdapter = new RibbonAdapter();

                                    int itemHeight = CardSizeManager.getEpgCardPosterHeight(getActivity());
                                    int itemWidth = CardSizeManager.getEpgCardPosterWidth(getActivity());

                                    programAdapter.setData(favoriteProgramItems, itemHeight, CardSizeManager.getEpgCardMetaHeight(), itemWidth);

                                    mAdapters.add(programAdapter);
                                    mTitles.add(new RecyclerViewAdapter.TitleItem(TranslationManager.getTranslation("mystuff_favorite_programs"), false, null, null, null));
                                }

                                if (favoriteVodItems.size() > 0) {

                                    RibbonAdapter vodAdapter = new RibbonAdapter();

                                    // VOD cards take the VOD card size but keep the EPG meta
                                    // height that the other ribbons use.
                                    int itemSize = CardSizeManager.getVodCardHeight(getActivity());
                                    int itemWidth = CardSizeManager.getVodCardWidth(getActivity());

                                    vodAdapter.setData(favoriteVodItems, itemSize, CardSizeManager.getEpgCardMetaHeight(), itemWidth);

                                    mAdapters.add(vodAdapter);
                                    mTitles.add(new RecyclerViewAdapter.TitleItem(TranslationManager.getTranslation("mystuff_favorite_vod"), false, null, null, null));
                                }
                                // This replaces the adapter that was set to null at the start of
                                // initData; error display is turned off and no banner is shown.
                                mRecyclerViewAdapter = new RecyclerViewAdapter(mAdapters, mTitles, -2);
                                mRecyclerViewAdapter.setErrorsEnabled(false);
                                mRecyclerViewAdapter.setBanner(null);

                                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                            }
                        })
                        .onFailure(new ErrorListener() {

                            @Override
                            public void onError(VolleyError volleyError) {

                            }
                        }).execute();
            }
        }).execute();
    }

    @Override
    protected void initLayoutManager() {

        // One ribbon per row, stacked vertically.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Halves the inherited top and bottom padding, so 32 px becomes 16 px; left and right
        // padding stay the same.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() / 2, view.getPaddingRight(), view.getPaddingBottom() / 2);

        return view;
    }

    @Subscribe
    public void onEvent(FavoritesChangedEvent event) {

        // Channel favourites and channel toggles do not trigger a reload; every other type
        // rebuilds all ribbons by running both requests again.
        if ((event.getType() != AssetType.CHANNEL) && (event.getType() != AssetType.CHANNEL_TOGGLE)) {

            initData();
        }
    }

    @Subscribe
    public void onEvent(RibbonsChangedEvent event) {

        // Only sets a flag; the redraw waits for onResume so it happens when the fragment is
        // visible again.
        mRibbonsChanged = true;
    }

    @Override
    public void onResume() {

        super.onResume();

        // The flag is cleared before redrawing, so one resume handles any number of ribbon events
        // received since the last one.
        if (mRibbonsChanged) {

            mRibbonsChanged = false;

            for (int i = 0; i < mAdapters.size(); i++) {

                // Rebinds every item in each ribbon without changing the ribbon's size.
                mAdapters.get(i).notifyItemRangeChanged(0, mAdapters.get(i).getItemCount());
            }
        }
    }
}
