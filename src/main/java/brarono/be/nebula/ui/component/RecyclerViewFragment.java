/*
 * Base fragment that inflates a layout holding a RecyclerView, sets it up as a vertical grid and
 * leaves filling it to subclasses through initData. onCreateView works in a fixed order: inflate
 * mLayout, optionally clear padding, configure the RecyclerView, build the layout manager, clear
 * the activity's error display, attach RecyclerViewHelper, look up the title, then call initData.
 * mLayout, mRemovePadding and mScrollListener are read here only in onCreateView, so they must be
 * set before it runs.
 */
package brarono.be.nebula.ui.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import brarono.be.nebula.R;
import brarono.be.nebula.ui.MainActivity;
import brarono.be.nebula.ui.util.RecyclerViewHelper;

/*
Loads Fragment with RecyclerView as main item
 */
public abstract class RecyclerViewFragment extends BaseFragment {

    /**
     * Assigned in initLayoutManager; addBottomPadding reads padding through it, so it must be set
     * first.
     */
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView mRecyclerView;
    protected TextView mTitle;
    /**
     * Handed to RecyclerViewHelper in onCreateView; null unless set earlier.
     */
    protected RecyclerView.OnScrollListener mScrollListener = null;
    protected boolean mRemovePadding = false;
    protected int mLayout = R.layout.fragment_recyclerview;

    /**
     * Main methods
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(mLayout, container, false);

        if (mRemovePadding) {
            rootView.setPadding(0,0,0,0);
        }

        // mLayout must contain R.id.recyclerview, otherwise this is null and the setup calls below
        // throw.
        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Needs mRecyclerView from above, because it sets the manager on it and adjusts its
        // padding.
        initLayoutManager();
        initErrorView();
        new RecyclerViewHelper().initRecyclerView(mRecyclerView, getActivity().findViewById(R.id.bottom_navigation), getActivity().findViewById(R.id.castMiniController), mScrollListener);

        mTitle = rootView.findViewById(R.id.playing_title);
        initData();
        return rootView;
    }

    /**
     * Abstract methods
     */
    protected abstract void initData();


    /**
     * Inits
     */
    protected void initErrorView() {
        FragmentActivity activity = getActivity();
        // Compares the exact class, so an activity that merely extends MainActivity is not asked
        // to displayError.
        if (activity != null && activity.getClass() == MainActivity.class) {
            ((MainActivity) activity).displayError(null);
        }
    }

    protected void initLayoutManager(){
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), getColumnCount(), GridLayoutManager.VERTICAL, false);
        mLayoutManager = mGridLayoutManager;
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        addBottomPadding();
    }

    protected void addBottomPadding(){
        // Returns early with no activity or no bottom navigation view, leaving the padding
        // unchanged.
        if (getActivity() == null || (getActivity() != null && getActivity().findViewById(R.id.bottom_navigation) == null)){
            return;
        }

        int height = getActivity().findViewById(R.id.bottom_navigation).getHeight();
        // Keeps the current left, top and right padding, which the LayoutManager reports from the
        // RecyclerView, and sets the bottom padding to the navigation bar height.
        mRecyclerView.setPadding(mLayoutManager.getPaddingLeft(), mLayoutManager.getPaddingTop(), mLayoutManager.getPaddingRight(), height);
    }


    /**
     * Other
     */
    protected int getColumnCount(){
        // Read from an integer resource, so it can differ by configuration qualifier; subclasses
        // may override.
        return getResources().getInteger(R.integer.watchtv_columns);
    }



    /**
     * Getters & Setters
     */
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
    protected RecyclerView.LayoutManager getLayoutManager(){
        return mLayoutManager;
    }

}
