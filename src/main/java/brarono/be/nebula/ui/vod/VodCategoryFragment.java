/*
 * Shows a VOD category either as the inherited ribbon list or, once a genre, year or score filter
 * is set, as a paged grid of filtered results. Filter events update their field and then call
 * initLayoutManager before initData. The order matters because initLayoutManager swaps the layout,
 * drops the adapter and bumps the request generation that initData's callbacks check. In grid mode
 * a scroll listener requests the next page near the end, and the loading flag allows one pending
 * request at a time. updateFilter fills the filter panel with categories and years for the
 * fragment's root tag.
 */
package brarono.be.nebula.ui.vod;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;

import brarono.be.nebula.R;
import brarono.be.nebula.core.vod.VodCategoriesRequest;
import brarono.be.nebula.core.vod.VodFilterRequest;
import brarono.be.nebula.core.vod.VodYearsRequest;
import brarono.be.nebula.data.responses.CategoriesResponse;
import brarono.be.nebula.data.responses.vod.VodFilterResponse;
import brarono.be.nebula.ui.events.ClearFilterEvent;
import brarono.be.nebula.ui.events.GenreFilterEvent;
import brarono.be.nebula.ui.events.ScoreFilterEvent;
import brarono.be.nebula.ui.events.YearFilterEvent;
import brarono.be.nebula.ui.filter.FilterAdapter;
import brarono.be.nebula.ui.page.RibbonsFragment;
import brarono.be.nebula.ui.util.CardSizeManager;
import brarono.be.nebula.ui.util.RecyclerViewHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class VodCategoryFragment extends RibbonsFragment {
    public static final String ROOT_TAG = "ROOT_TAG";
    public final String TAG = getClass().getCanonicalName();
    /**
     * A null list, together with year and score at -1, means no filter is active; that combination
     * selects the ribbon view throughout.
     */
    private ArrayList<String> mGenreFilters = null;
    private VodAdapter mAdapter = null;

    private boolean mFilterChanged = false;
    private int mYearFilter = -1;
    private int mScoreFilter = -1;

    private String mRootTag;

    /**
     * True only when another page may be requested. It is cleared when a request starts and set
     * again by a response with more pages or by a failed later page.
     */
    private boolean loading;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;
    private int mPage;
    /**
     * Incremented on every layout reset. Each request captures the current value, so callbacks
     * from an older filter can tell that they are stale.
     */
    private int mRequestGeneration;


    @Override
    protected void initData() {
        if (mGenreFilters == null && mYearFilter == -1 && mScoreFilter == -1) {
            super.initData();
        } else {

            ArrayList<String> mTgs = mGenreFilters;
            // With no genre selected, the filter request falls back to the fragment's root tag
            // alone.
            if (mTgs == null || mTgs.size() == 0) {
                mTgs = new ArrayList<>();
                mTgs.add(mRootTag);
            }

            final int generation = mRequestGeneration;
            new VodFilterRequest().year(mYearFilter).tags(mTgs).page(mPage).minimumScore(mScoreFilter).onSuccess(new Response.Listener<VodFilterResponse>() {
                @Override
                public void onResponse(VodFilterResponse response) {
                    // Responses for a filter that has since been replaced are ignored.
                    if (generation != mRequestGeneration)
                        return;
                    // For example, page 1 with a page count of 20 and a total of 45 gives 40 < 45,
                    // so scrolling may load another page; page 2 gives 60 and loading stays false.
                    if (((mPage + 1) * response.getPageCount()) < response.getTotalCount())
                        loading = true;

                    // The adapter is created lazily because initLayoutManager discards it on every
                    // filter change.
                    if (mAdapter == null) {
                        mAdapter = new VodAdapter(CardSizeManager.getVodCardHeight(getActivity()));
                        mRecyclerView.setAdapter(mAdapter);
                    }

                    // Page 0 is a fresh filter, so any earlier results are removed before the
                    // first page is appended.
                    if (mPage == 0) {
                        mAdapter.clear();
                    }
                    mAdapter.addResults(response.getAssets());
                }
            }).onFailure(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (generation != mRequestGeneration)
                        return;
                    // A failed later page is requested again on the next scroll.
                    if (mPage > 0) {
                        // The page number is stepped back so the next scroll asks for the same
                        // page again.
                        mPage--;
                        loading = true;
                    }
                }
            }).execute();
        }
    }

    @Override
    protected void initLayoutManager() {

        if (mAdapter != null)
            mAdapter.clear();

        // A null adapter makes the next successful response build a new one.
        mAdapter = null;
        mRequestGeneration++;
        if (mGenreFilters == null && mYearFilter == -1 && mScoreFilter == -1) {
            // Paging stops in ribbon mode.
            loading = false;
            mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);

            // Drop the scroll listeners registered for the filtered grid
            if (mRecyclerView.G != null) {
                mRecyclerView.G.clear();
            }

            RecyclerViewHelper recyclerViewHelper = new RecyclerViewHelper();
            recyclerViewHelper.initRecyclerView(mRecyclerView, getActivity().findViewById(R.id.tabbar_container), getActivity().findViewById(R.id.bottom_navigation));

        } else {

            // Every grid rebuild starts again from the first page.
            mPage = 0;
            TypedValue tv = new TypedValue();
            getResources().getValue(R.dimen.vod_grid_columns, tv, true);
            // The column count is read as a float resource and truncated to an int for the grid.
            // The float value is also kept as the margin, in items, for the end-of-list check.
            final float columns = tv.getFloat();
            mLayoutManager = new GridLayoutManager(getContext(), (int) columns);
            mRecyclerView.setLayoutManager(mLayoutManager);

            RecyclerViewHelper recyclerViewHelper = new RecyclerViewHelper();
            recyclerViewHelper.initRecyclerView(mRecyclerView, getActivity().findViewById(R.id.tabbar_container), getActivity().findViewById(R.id.bottom_navigation));

            mRecyclerView.a(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(final RecyclerView v, final int dx, final int dy) {
                    // Only downward scrolls can trigger the next page.
                    if (dy > 0) {
                        visibleItemCount = mLayoutManager.o();
                        RecyclerView.LayoutManager manager = mLayoutManager;
                        RecyclerView.Adapter adapter = manager.q != null ? manager.q.getAdapter() : null;
                        totalItemCount = adapter != null ? adapter.getItemCount() : 0;
                        pastVisibleItems = ((GridLayoutManager) mLayoutManager).k();
                        if (loading) {
                            // For example, with 3 columns and 30 items, 12 visible plus 15 past
                            // gives 27, which reaches 30 - 3, so the next page is requested.
                            if ((visibleItemCount + pastVisibleItems) >= (totalItemCount - columns)) {
                                // Clearing loading first stops further scroll events from
                                // requesting the same page again before the response arrives.
                                loading = false;
                                mPage++;
                                initData();
                            }
                        }
                    }
                }
            });
        }
        // The view is left without an adapter until data arrives; in grid mode the first
        // successful response attaches a new one.
        mRecyclerView.setAdapter(null);
    }

    @Subscribe
    public void onEvent(ClearFilterEvent event) {
        // Any active genre, year or score filter marks a change, so the next visibility change
        // reloads.
        if (mGenreFilters != null || mYearFilter != -1 || mScoreFilter != -1) {
            mFilterChanged = true;
        }
        // The filters are reset without reloading. The reload happens in setUserVisibleHint when
        // the fragment next becomes visible.
        mGenreFilters = null;
        mYearFilter = -1;
        mScoreFilter = -1;
    }

    @Subscribe
    public void onEvent(GenreFilterEvent event) {
        // Filter events are ignored while the fragment is not visible.
        if (mIsVisible) {
            mGenreFilters = event.getTags();
            initLayoutManager();
            initData();
        }
    }

    @Subscribe
    public void onEvent(ScoreFilterEvent event) {
        if (mIsVisible) {
            mScoreFilter = event.score;
            initLayoutManager();
            initData();
        }
    }

    @Subscribe
    public void onEvent(YearFilterEvent event) {
        if (mIsVisible) {
            mYearFilter = event.year;
            initLayoutManager();
            initData();
        }
    }

    @Override
    public void onResume() {
        // With a genre, year or score filter active, mRibbonsChanged is reset before the base resume
        // runs.
        if (mGenreFilters != null || mYearFilter != -1 || mScoreFilter != -1) {
            mRibbonsChanged = false;
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The check on mRecyclerView makes sure the view exists before the layout is rebuilt; the
        // flag is cleared so that the reload runs once per clear.
        if (visible && mRecyclerView != null && mFilterChanged) {
            initLayoutManager();
            initData();
            mFilterChanged = false;
        }
    }

    @Override
    protected void updateFilter() {
        // The fragment's arguments must be present. When they hold no root tag, only the
        // visibility and rating filter are set and neither request is sent.
        mRootTag = getArguments().getString(ROOT_TAG);
        setFilterVisibility(true);

        final FilterAdapter adapter = getFilterAdapter();
        if (adapter != null) {
            adapter.setRatingFilter();

            if (mRootTag != null) {
                new VodCategoriesRequest().onSuccess(new Response.Listener<ArrayList<CategoriesResponse>>() {
                    @Override
                    public void onResponse(ArrayList<CategoriesResponse> response) {
                        if (response != null) {
                            for (CategoriesResponse categoriesResponse : response) {
                                // The category whose tag matches the root tag, compared
                                // case-insensitively, supplies the category filter, but only if it
                                // has subcategories.
                                if (categoriesResponse.getTag() != null && categoriesResponse.getTag().equalsIgnoreCase(mRootTag)) {
                                    new ArrayList<>();
                                    if (categoriesResponse.getSubcategories() != null) {
                                        adapter.setCategoryFilter(categoriesResponse.toFilterListItem(categoriesResponse, false));
                                    }
                                }
                            }
                        }
                    }
                }).execute();

                new VodYearsRequest().tag(mRootTag).onSuccess(new Response.Listener<ArrayList<Integer>>() {
                    @Override
                    public void onResponse(ArrayList<Integer> response) {
                        // The years list from the response is passed to the filter adapter
                        // unchanged.
                        adapter.setYears(response);
                    }
                }).execute();
            }
        }
    }

}
