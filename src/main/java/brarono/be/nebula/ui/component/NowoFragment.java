/*
 * Base fragment that makes paired calls on the shared EventBus instance in onStart and onStop and
 * receives String events through an empty onEvent handler. When it becomes visible to the user it
 * calls updateFilter, which by default hides the filter on MainActivity; subclasses can override
 * updateFilter.
 */
package brarono.be.nebula.ui.component;

import androidx.fragment.app.Fragment;

import brarono.be.nebula.ui.MainActivity;
import brarono.be.nebula.ui.filter.FilterAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NowoFragment extends Fragment {

    public boolean mIsVisible = false;

    @Override
    public void onStart() {
        super.onStart();

        // Each bus call is guarded by a check on this fragment, so a repeated onStart or onStop
        // does not act twice.
        if (!EventBus.a().b(this)) {
            EventBus.a().a(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (EventBus.a().b(this)) {
            EventBus.a().c(this);
        }
    }


    public FilterAdapter getFilterAdapter() {
        return MainActivity.getFilterAdapter();
    }

    @Subscribe
    public void onEvent(String event) {

    }

    public void updateFilter() {
        setFilterVisibility(false);
    }

    public void setFilterVisibility(boolean visible) {
        MainActivity.updateFilter(visible);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the visible-only update, so the flag also records when the fragment
        // becomes hidden.
        mIsVisible = isVisibleToUser;
        if (isVisibleToUser) {
            updateFilter();
        }
    }
}
