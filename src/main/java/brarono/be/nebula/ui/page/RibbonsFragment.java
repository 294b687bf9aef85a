/*
 * Loads one page of ribbons in a chain of requests: a channels request, then the page request,
 * then one ribbon request per ribbon in the page. Each ribbon result fills the RibbonAdapter at
 * the same index. When every adapter reports it is updated, empty ribbons that show no error are
 * dropped, and a new RecyclerViewAdapter with the titles and banner is attached to the vertical
 * list. mUpdating blocks overlapping loads. It is cleared when a request fails, when the page has
 * no ribbons, or when all ribbons are done. Loads start when the fragment becomes visible, or on
 * resume after a RibbonsChangedEvent.
 */
package brarono.be.nebula.ui.page;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.epg.ChannelsRequest;
import brarono.be.nebula.core.log.LogManager;
import brarono.be.nebula.core.page.PageRequest;
import brarono.be.nebula.core.page.RibbonRequest;
import brarono.be.nebula.core.web.ErrorListener;
import brarono.be.nebula.data.log.CategorySubType;
import brarono.be.nebula.data.log.CategoryType;
import brarono.be.nebula.data.log.LogEvent;
import brarono.be.nebula.data.responses.page.Banner;
import brarono.be.nebula.data.responses.page.PageResponse;
import brarono.be.nebula.data.responses.page.RibbonItem;
import brarono.be.nebula.ui.component.RecyclerViewFragment;
import brarono.be.nebula.ui.events.RibbonsChangedEvent;
import brarono.be.nebula.ui.util.CardSizeManager;
import brarono.be.nebula.ui.util.NowoAdapter;
import brarono.be.nebula.ui.util.RecyclerViewAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class RibbonsFragment extends RecyclerViewFragment
{
    /**
     * Argument keys that onCreateView reads from the fragment's bundle: the page to request, the
     * replay flag passed to every adapter, and whether to drop the top and bottom padding.
     */
    public static final String RIBBON_PAGE = "RIBBON_PAGE";
    public static final String RIBBON_REPLAY = "RIBBON_REPLAY";
    public static final String RIBBON_DISABLE_PADDING = "RIBBON_DISABLE_PADDING";

    /**
     * mAdapters and mTitles are parallel lists, and index i in both belongs to ribbon i of the
     * page response; any removal must hit both lists at the same index.
     */
    ArrayList<NowoAdapter> mAdapters = null;
    ArrayList<RecyclerViewAdapter.TitleItem> mTitles = null;
    protected String mPage;
    private boolean mIsReplay;
    /**
     * True from the start of initData until the load ends, so repeated visibility or resume calls
     * during a load do not start a second chain.
     */
    private boolean mUpdating = false;
    private Banner mBanner = null;
    private RecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Set by the event subscriber and consumed in onResume, so a reload waits until the fragment
     * is resumed.
     */
    public boolean mRibbonsChanged = false;

    /**
     * Chooses card dimensions from the type of the first item only, so the whole ribbon uses one
     * card size. Guide, schedule, series, program and channel types get guide poster sizes; every
     * other type gets video-on-demand sizes. The meta height is the guide meta height in both
     * branches. A null adapter is ignored.
     */
    private void updateAdapter(ArrayList<RibbonItem> inRibbon, RibbonAdapter inAdapter)
    {
        if (inAdapter != null)
        {
            if (inRibbon != null && inRibbon.size() > 0)
            {
                RibbonItem ribitem = inRibbon.get(0);
                int height;
                int width;

                if (ribitem.getType() == AssetType.CHANNEL_LOGO || ribitem.getType() == AssetType.CHANNEL || ribitem.getType() == AssetType.SCHEDULE || ribitem.getType() == AssetType.SERIES || ribitem.getType() == AssetType.PROGRAM || ribitem.getType() == AssetType.CHANNEL_TOGGLE )
                {
                    height = CardSizeManager.getEpgCardPosterHeight(getActivity());
                    width = CardSizeManager.getEpgCardPosterWidth(getActivity());
                    inAdapter.setData(inRibbon,height,CardSizeManager.getEpgCardMetaHeight(),width, mIsReplay);
                }
                else
                {
                    height = CardSizeManager.getVodCardHeight(getActivity());
                    width = CardSizeManager.getVodCardWidth(getActivity());
                    inAdapter.setData(inRibbon,height,CardSizeManager.getEpgCardMetaHeight(),width, mIsReplay);
                }
            }
            else
            {
                // A null or empty list goes through the shorter setData overload with all sizes
                // zero.
                inAdapter.setData(null,0,0,0);//don't set any data
            }
        }
    }

    /**
     * Runs after each ribbon callback but does nothing until every adapter reports updated, so the
     * list is built once per load from the final data. For example, with three ribbons the first
     * two calls return early and the third builds the view.
     */
    private void updateView()
    {
        Boolean allUpdated = true;
        for(NowoAdapter adapter : mAdapters)
        {
            // Once any adapter is not updated, the flag stays false for the rest of the loop.
            allUpdated = !((RibbonAdapter)adapter).isUpdated()?false:allUpdated;
        }

        if(allUpdated)
        {
            mUpdating = false;

            // Remove all adapters that have Zero items and are NOT displaying error messages
            // As there is no point in displaying ribbons that are empty
            for(int i = mAdapters.size() - 1 ; i >= 0 ; i --)
            {
                // Walking from the end means removing index i does not shift entries that are
                // still to be checked; the title at the same index is removed so the two lists
                // stay aligned.
                if((((RibbonAdapter)mAdapters.get(i)).isUpdated() && ((RibbonAdapter)mAdapters.get(i)).getItemCount() == 0)
                        && (!((RibbonAdapter)mAdapters.get(i)).displaysErrorMessage()))
                {
                    mAdapters.remove(i);
                    mTitles.remove(i);
                }
            }

            // A new adapter is built on every completed load instead of updating the old one, so
            // the banner and any dropped ribbons are current.
            mRecyclerViewAdapter = new RecyclerViewAdapter(mAdapters,mTitles,-2);
            mRecyclerViewAdapter.setErrorsEnabled(true);
            mRecyclerViewAdapter.setBanner(mBanner);

            mRecyclerView.setAdapter(mRecyclerViewAdapter);
        }

    }

    /**
     * Starts a new load unless one is already running, resetting the banner and both lists first.
     * Ribbon requests run in parallel and may finish in any order, and each callback writes only
     * to its own index.
     */
    @Override
    public void initData()
    {
        if(!mUpdating)
        {
            mUpdating = true;
            mBanner = null;
            mAdapters = new ArrayList<NowoAdapter>();
            mTitles = new ArrayList<RecyclerViewAdapter.TitleItem>();

            // The page request is sent only after the channels request succeeds; if the channels
            // request fails, the chain stops here.
            ChannelsRequest chr = new ChannelsRequest();
            chr.onSuccess(new Response.Listener()
            {
                @Override
                public void onResponse(Object channels)
                {
                    PageRequest pr = new PageRequest();
                    pr.page(mPage).onSuccess(new Response.Listener<PageResponse>()
                    {
                        @Override
                        public void onResponse(PageResponse response)
                        {
                            // A page without ribbons ends the load here, as no ribbon callback
                            // will run.
                            if (response.getRibbons() == null || response.getRibbons().size() == 0)
                            {
                                mUpdating = false;
                            }

                            if (response.getRibbons() != null)
                            {
                                // The banner is taken only when the ribbon list is present.
                                mBanner = response.getBanner();

                                for(int i = 0 ; i < response.getRibbons().size() ; i ++)
                                {
                                    // Adapter i is first given the ribbon's error message, its
                                    // default contents and its properties, so a failed or empty
                                    // ribbon request can still show something.
                                    mAdapters.add(new RibbonAdapter());

                                    ((RibbonAdapter) mAdapters.get(i)).setErrorMessage(response.getRibbons().get(i).getContentMessage());
                                    ((RibbonAdapter) mAdapters.get(i)).setDefaultData(response.getRibbons().get(i).getContents());
                                    ((RibbonAdapter) mAdapters.get(i)).setProperties(response.getRibbons().get(i).getProperties());

                                    // Title i takes the ribbon's title, content message and icon,
                                    // matching adapter i.
                                    mTitles.add(new RecyclerViewAdapter.TitleItem(response.getRibbons().get(i).getTitle(),
                                            false,
                                            response.getRibbons().get(i).getContentMessage(),
                                            null,
                                            response.getRibbons().get(i).getIconImage()));

                                }

                                // Requests start only after the first loop has created every
                                // adapter, so a fast callback always finds its index in mAdapters.
                                for(int i = 0 ; i < response.getRibbons().size() ; i ++)
                                {
                                    // ref holds the loop index for the callbacks, which run later.
                                    final int ref = i;
                                    RibbonRequest rr = new RibbonRequest();
                                    rr.url(response.getRibbons().get(i).getContentUrl()).onSuccess(new Response.Listener<ArrayList<RibbonItem>>()
                                    {
                                        @Override
                                        public void onResponse(ArrayList<RibbonItem> response) {
                                            // The size check stops the callback from reading past
                                            // the end of the adapter list.
                                            if (mAdapters.size() > ref)
                                            {
                                                RibbonAdapter adapter = (RibbonAdapter) mAdapters.get(ref);

                                                // An empty ribbon response falls back to the default
                                                // contents from the page response.
                                                updateAdapter(response.size()>0?response : adapter.getDefaultData(),adapter);
                                                updateView();
                                            }

                                        }
                                    }).onFailure(new ErrorListener()
                                    {
                                        @Override
                                        public void onError(VolleyError error)
                                        {
                                            if (mAdapters.size() > ref)
                                            {
                                                RibbonAdapter adapter = (RibbonAdapter) mAdapters.get(ref);

                                                // A failed request also uses the default contents
                                                // and still calls updateView, so one failed ribbon
                                                // does not stop the page from being shown.
                                                updateAdapter(adapter.getDefaultData(),adapter);
                                                updateView();
                                            }
                                        }
                                    }).execute();
                                }

                            }
                        }
                    }).onFailure(new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // A failed page request ends the load, so the next visibility change
                            // can try again.
                            mUpdating = false;
                        }
                    }).execute();
                }
            }).onFailure(new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    mUpdating = false;
                }
            }).execute();
        }

    }

    @Override
    public void initLayoutManager()
    {
        // Ribbons are stacked top to bottom; any horizontal scrolling happens inside each ribbon's
        // own adapter.
        mLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The arguments are read before super.onCreateView, so mPage and mIsReplay are set before
        // the base fragment builds the view.
        Bundle extras = getArguments();
        mPage = extras.getString(RIBBON_PAGE);
        mIsReplay = extras.getBoolean(RIBBON_REPLAY,false);

        View view = super.onCreateView(inflater, container, savedInstanceState);

        boolean disablePadding = extras.getBoolean(RIBBON_DISABLE_PADDING, false);
        if (disablePadding)
        {
            // Only the top and bottom padding are cleared; the left and right padding are kept.
            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
        }

        return view;
    }

    @Subscribe
    public void onEvent(RibbonsChangedEvent event)
    {
        mRibbonsChanged = true;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (mRibbonsChanged)
        {
            mRibbonsChanged = false;

            // The old adapter is detached before reloading, so the previous ribbons do not stay on
            // screen while the new load runs.
            if (mRecyclerView != null)
            {
                mRecyclerViewAdapter = null;
                mRecyclerView.setAdapter(null);
            }

            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // When the page becomes visible and the list exists, a page view is logged for mPage and
        // the data is reloaded. When it is hidden, the adapter is detached so its data can be
        // released.
        if(isVisibleToUser && mRecyclerView!=null)
        {
            LogManager.addEvent(new LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW).pageUrl(mPage));
            initData();
        }
        else if(!isVisibleToUser && mRecyclerView!=null)
        {
            //clear the data
            mRecyclerViewAdapter = null; //release data
            mRecyclerView.setAdapter(null);
        }
    }
}
