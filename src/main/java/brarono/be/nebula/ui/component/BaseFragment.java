package brarono.be.nebula.ui.component;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import brarono.be.nebula.ui.BraronoTvFilterActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's own screens (guide, profiles). It is subscribed to the EventBus from onStart
 * to onStop, and it switches the filter button of the hosting BraronoTvFilterActivity.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * When set, onStop leaves the fragment subscribed. The subclass then unregisters itself, for
     * example in onDestroyView.
     */
    protected boolean keepSubscribedOnStop = false;

    @Override
    public void onStart() {
        super.onStart();

        // Registration is held between onStart and onStop. The checks avoid registering or
        // unregistering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (!keepSubscribedOnStop && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus refuses to register a class without any subscriber method, so every subclass gets
     * this one.
     */
    @Subscribe
    public void onEvent(String event) {

    }

    /**
     * Called each time the fragment becomes visible. By default it hides the filter.
     */
    protected void updateFilter() {
        setFilterVisibility(false);
    }

    public void setFilterVisibility(boolean visible) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BraronoTvFilterActivity) {
            ((BraronoTvFilterActivity) activity).updateFilter(visible);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateFilter();
        }
    }
}
